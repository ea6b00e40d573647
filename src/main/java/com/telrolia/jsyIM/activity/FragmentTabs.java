package com.telrolia.jsyIM.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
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
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tabs);
        mTabBar = (LinearLayout) findViewById(R.id.tab_bar);
        NativeYunFragment yun = NativeYunFragment.newInstance(this);
        addTab(yun.getArguments().getString(NativeYunFragment.TITLE), yun);
        if (!mFragments.isEmpty()) {
            showTab(0);
        }
    }

    private void addTab(String title, Fragment fragment) {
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
        mFragments.add(fragment);
        getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragment).hide(fragment).commitNow();
    }

    private void showTab(int index) {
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
