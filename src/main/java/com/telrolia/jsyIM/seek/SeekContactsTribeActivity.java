package com.telrolia.jsyIM.seek;

/**
 * 按群组选接收人时的检索：与 SeekContactsActivity 相同（读 usernameentity 和 sendnotification，
 * 勾选经 MSG_CONTACTS_CLICK_BACK_TRIBE 交回 SendGroupActivity）
 */
public class SeekContactsTribeActivity extends SeekContactsActivity {
}
