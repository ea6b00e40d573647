/*
 * Hosts a GroupContactsFragment and copies the launch intent's extras into its arguments, with the
 * checkbox flag set to false; the fragment then decides how the contact list behaves. Back closes
 * the screen at once when it was started for a result. Page views are reported to Umeng under
 * "GroupChatActivity".
 */
package com.telrolia.jsyIM.group;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.telrolia.jsyIM.R;
import com.umeng.analytics.MobclickAgent;

public class GroupTribeActivity extends FragmentActivity{

    boolean mStartActivityForResult;
    boolean istribeoraddperson;
    int recipientgroup;
    boolean isadressd;

    @Override
    protected void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Missing extras default to false or 0.
        mStartActivityForResult = getIntent().getBooleanExtra("startactivityforresult", false);
        istribeoraddperson = getIntent().getBooleanExtra("istribeoradd",false);
        recipientgroup = getIntent().getIntExtra("recipientidgroup", 0);
        isadressd = getIntent().getBooleanExtra("isadressd", false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        GroupContactsFragment contactsFragment = new GroupContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("mGroupCheckBoxHide", false);
        bundle.putSerializable("username", getIntent().getSerializableExtra("username"));
        bundle.putSerializable("groupentiy", getIntent().getSerializableExtra("groupentiy"));
        bundle.putBoolean("startactivityforresult", mStartActivityForResult);
        bundle.putBoolean("istribeoradd", istribeoraddperson);
        bundle.putInt("recipientidgroup", recipientgroup);
        bundle.putBoolean("isadressd", isadressd);
        contactsFragment.setArguments(bundle);
        // The replace runs on every creation, including after recreation, so a restored fragment
        // is swapped for a new one built from the intent.
        fragmentTransaction.replace(R.id.contacts_fragment_content, contactsFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // When started for a result, finish ends the screen directly instead of going through the
        // default back handling.
        if (mStartActivityForResult) {
            finish();
        } else {
            super.onBackPressed();
        }


    }
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so each visible period is
        // timed.
        MobclickAgent.onPageEnd("GroupChatActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on each lookup, so fontScale and similar values
        // ignore system settings.
        Resources res = super.getResources();
        android.content.res.Configuration config = new Configuration();
        config.setToDefaults();//重置
        res.updateConfiguration(config,res.getDisplayMetrics() );

        return res;
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GroupChatActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {



    }
}
