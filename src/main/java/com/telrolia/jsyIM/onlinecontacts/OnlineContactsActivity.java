/*
 * Hosts OnlineContactsSFragment in the content area and passes it the launching Intent's extras
 * unchanged as arguments.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.os.Bundle;

import com.telrolia.jsyIM.activity.BaseActivity;

/**
 * 在线通讯录的部门页：OnlineContactsSFragment，Intent的参数即其参数
 */
public class OnlineContactsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnlineContactsSFragment fragment = new OnlineContactsSFragment();
        fragment.setArguments(getIntent().getExtras());
        // replace runs on every create, including recreation, and swaps in a fresh fragment each
        // time.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
