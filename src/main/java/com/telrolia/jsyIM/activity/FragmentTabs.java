/*
 * Builds the main screen after the account status check: five tabs, each a TextView in the bottom
 * bar paired by index with a Fragment in mFragments. Each fragment is added once under the tag
 * "tab" plus its index and from then on is only hidden or shown, never replaced, so it keeps its
 * state. When the activity is recreated, the fragment the manager restored under that tag is
 * reused. showTab moves both the visibility and the selected state from the old tab to the new
 * one.
 */
package com.telrolia.jsyIM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.inform.InformFragment;
import com.telrolia.jsyIM.contacts2.ContactsFragment;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsFragment;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.yunapp.NativeYunFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部标签栏，用 hide/show 切换各标签的 Fragment（Fragment 在 onHiddenChanged 中刷新）
 */
public class FragmentTabs extends FragmentActivity {
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();
    private LinearLayout mTabBar;
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tabs);
        mTabBar = (LinearLayout) findViewById(R.id.tab_bar);
        // 账号已停用或已过期：退出登录并提示，不进入主界面
        if (!new LoginBiz().dealStatus(this, null)) {
            return;
        }
        // 登录或切换机构后进入主界面时同步本地通讯录
        if (getIntent().getStringExtra("loginSuccess") != null) {
            startService(new Intent(this, MyIntentService.class));
        }
        addTab("通知", new InformFragment());
        addTab("本地通讯录", new ContactsFragment());
        // The title is saved per organization, e.g. for mechainsmid "12" under the key
        // contacts_tab_lable_title_12, and falls back to "通讯录".
        addTab(SharePreferenceUtil.getInstance(this).getString("contacts_tab_lable_title_" + SharePreferenceUtil.getInstance(this).getString("mechainsmid", ""), "通讯录"), new OnlineContactsFragment());
        NativeYunFragment yun = NativeYunFragment.newInstance(this);
        // The title is read from the arguments that newInstance put on the fragment.
        addTab(yun.getArguments().getString(NativeYunFragment.TITLE), yun);
        addTab("我的", new MineFragment());
        if (!mFragments.isEmpty()) {
            showTab(0);
        }
    }

    /**
     * 标签页的列表用本界面启动详情页（如通知列表的1024–1027），结果转给各标签页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets every result, so each one must check requestCode itself.
        for (Fragment fragment : mFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void addTab(String title, Fragment fragment) {
        // index is the position the tab and the fragment take in both lists, e.g. 2 for the third
        // call; the click listener keeps it.
        final int index = mFragments.size();
        TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.fragment_tabs_item, mTabBar, false);
        tab.setText(title);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(index);
            }
        });
        mTabBar.addView(tab);
        mTabs.add(tab);
        // After recreation the manager already holds the fragment under this tag. Reusing it
        // avoids a second copy, and the new instance passed in is dropped.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + index);
        if (restored != null) {
            fragment = restored;
        }
        mFragments.add(fragment);
        // 第一个标签不隐藏：onCreate中Fragment还没有界面，显示它时不能触发 onHiddenChanged
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (restored == null) {
            // commitNow runs the transaction at once, so the fragment is in the manager before the
            // next tab is added or showTab(0) runs.
            ft.add(R.id.realtabcontent, fragment, "tab" + index);
        }
        (index > 0 ? ft.hide(fragment) : ft).commitNow();
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            ft.hide(mFragments.get(mCurrent));
            mTabs.get(mCurrent).setSelected(false);
        }
        ft.show(mFragments.get(index)).commitNow();
        mTabs.get(index).setSelected(true);
        mCurrent = index;
    }
}
