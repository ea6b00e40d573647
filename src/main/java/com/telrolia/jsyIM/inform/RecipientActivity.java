package com.telrolia.jsyIM.inform;

import com.telrolia.jsyIM.activity.BaseActivity;

/**
 * 本地接收人（PersonEntity）列表；代码里只作为选人界面返回结果的 Intent 组件出现，没有界面启动它
 */
public class RecipientActivity extends BaseActivity {
}
