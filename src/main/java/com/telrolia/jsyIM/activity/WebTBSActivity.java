package com.telrolia.jsyIM.activity;

/**
 * 应用内浏览器（与 WebActivity 相同的 extra）
 */
public class WebTBSActivity extends WebActivity {
}
