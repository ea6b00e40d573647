/*
 * Inflates its layout and places a SeekGroupFragment in seekforgroup_content, passing it the
 * launching Intent's extras unchanged.
 */
package com.telrolia.jsyIM.seek;

import android.os.Bundle;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;

/**
 * 搜索到的部门：在本地通讯录（SeekGroupFragment）中打开该部门，调用方的参数原样交给它，
 * "完成"后返回搜索
 */
public class SeekForGroupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seekforgroup);
        SeekGroupFragment fragment = new SeekGroupFragment();
        fragment.setArguments(getIntent().getExtras());
        // replace runs on every create, so recreation also installs a fresh fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.seekforgroup_content, fragment).commit();
    }
}
