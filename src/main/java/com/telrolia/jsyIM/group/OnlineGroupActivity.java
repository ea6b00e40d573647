package com.telrolia.jsyIM.group;

import com.telrolia.jsyIM.activity.BaseActivity;

/**
 * 在线群组列表（通讯录页头部进入；列表由群组部分补全）
 */
public class OnlineGroupActivity extends BaseActivity {
}
