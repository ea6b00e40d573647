/*
 * Picks one of two picker fragments depending on whether the Intent has a groupid extra. It copies
 * a fixed set of extras into a new Bundle for that fragment, applying defaults where an extra is
 * missing.
 */
package com.telrolia.jsyIM.tribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.telrolia.jsyIM.R;

/**
 * 给群组选人：带 groupid 时是在线通讯录选人（OnlineTribeChoiceFragment），
 * 否则是本地通讯录选人（ContactsTribeFragment），启动参数原样交给 Fragment，结果由 Fragment 设置
 */
public class TribeGroupActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat);
        // Content is drawn under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Fragment fragment;
        Bundle bundle = new Bundle();
        // hasExtra checks only that the key is present, so a groupid extra explicitly set to null
        // still selects the online picker.
        if (getIntent().hasExtra("groupid")) {
            fragment = new OnlineTribeChoiceFragment();
            bundle.putString("groupid", getIntent().getStringExtra("groupid"));
        } else {
            fragment = new ContactsTribeFragment();
            // The group checkbox is always shown on this path.
            bundle.putBoolean("mGroupCheckBoxHide", false);
            // When an extra is absent the defaults are false for the booleans, 0 for
            // recipientidgroup, -1 for ischecktribe, and null for username and tribeid.
            bundle.putSerializable("username", getIntent().getSerializableExtra("username"));
            bundle.putBoolean("startactivityforresult", getIntent().getBooleanExtra("startactivityforresult", false));
            bundle.putBoolean("istribeoradd", getIntent().getBooleanExtra("istribeoradd", false));
            bundle.putString("tribeid", getIntent().getStringExtra("tribeid"));
            bundle.putInt("recipientidgroup", getIntent().getIntExtra("recipientidgroup", 0));
            bundle.putBoolean("isadressd", getIntent().getBooleanExtra("isadressd", false));
            bundle.putInt("ischecktribe", getIntent().getIntExtra("ischecktribe", -1));
        }
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.contacts_fragment_content, fragment).commit();
    }
}
