/*
 * Hosts an OnlineChoiceFragment over the whole content area and passes it only the caller's type
 * extra, which is 0 when absent.
 */
package com.telrolia.jsyIM.inform;

import android.os.Bundle;

import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.onlinecontacts.OnlineChoiceFragment;

/**
 * 从在线通讯录选接收人（人员、部门），结果由 OnlineChoiceFragment 设置：
 * 1 确定（存入 unchoice），7 返回（存入 choice），1111 群组已创建；
 * extra type=1 时选完进入创建群组
 */
public class OnlineSendGroupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            OnlineChoiceFragment fragment = new OnlineChoiceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", getIntent().getIntExtra("type", 0));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
