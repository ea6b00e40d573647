/*
 * Shows one person of the current organization's local directory, chosen by the "USERNAME" extra,
 * with call and SMS rows. onCreate loads every PersonEntity row of that user in the organization
 * saved as mechainsmid, ordered by sort. The first row gives the name, icon and phone, and each
 * row adds a department line. phoneNumber keeps the number for the click handler and the
 * permission callback.
 */
package com.telrolia.jsyIM.contacts2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.List;

/**
 * 通讯录  联系人详情（本地通讯录）：姓名、电话、所在部门和职位，打电话、发短信
 */
public class ContactsDetailActivity extends BaseActivity implements View.OnClickListener {
    private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Set in onCreate from the first matching row; used by the call, SMS and permission paths.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localcontacts_detail);
        String username = getIntent().getStringExtra("USERNAME");
        String groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        String mAccount = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        ImHelper.getInstance().setTitleMoudle(findViewById(R.id.title_self_state), this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.rela_phone).setOnClickListener(this);
        findViewById(R.id.rela_sms).setOnClickListener(this);
        // 同一人在每个所在部门各有一行
        List<PersonEntity> rows = SQLite.select().from(PersonEntity.class)
                .where(PersonEntity_Table.username.eq(username))
                .and(PersonEntity_Table.org_id.eq(groupnumber))
                .orderBy(PersonEntity_Table.sort, true)
                .queryList();
        // No row for this user in the current organization, so the screen closes at once.
        if (rows.isEmpty()) {
            finish();
            return;
        }
        // Rows are sorted ascending, so the row with the lowest sort supplies the name, sex and
        // phone. Sex "女" picks the woman icon; any other value picks the man icon.
        PersonEntity person = rows.get(0);
        ((ImageView) findViewById(R.id.wopic)).setImageResource("女".equals(person.getSex()) ? R.drawable.icon_woman : R.drawable.icon_man);
        ((TextView) findViewById(R.id.detail_myname)).setText(person.getName());
        phoneNumber = person.getPhonenumber();
        TextView mPhone = (TextView) findViewById(R.id.detail_myphone);
        // The user's own entry always shows the full number. For other users the pattern replaces
        // the first eight digits and keeps three, e.g. 13812345678 becomes 138*****678; a number
        // that does not start with eight digits stays unchanged.
        if ("0".equals(person.getShowphonenumber()) && !mAccount.equals(username)) {
            // 不公开电话号码：只显示前三位和后三位，不能打电话和发短信
            mPhone.setText(phoneNumber.replaceAll("^(\\d{3})\\d{5}", "$1*****"));
            findViewById(R.id.rela_phone).setEnabled(false);
            findViewById(R.id.rela_sms).setEnabled(false);
        } else {
            mPhone.setText(phoneNumber);
        }
        // Each row adds one line, separated by a line break: the department name, or nothing if no
        // GroupEntity matches. Two spaces and the post follow unless the post is empty or "无职位".
        StringBuilder departments = new StringBuilder();
        for (PersonEntity row : rows) {
            GroupEntity group = SQLite.select().from(GroupEntity.class)
                    .where(GroupEntity_Table.id.eq(row.getGroup_id()))
                    .and(GroupEntity_Table.organization_id.eq(groupnumber))
                    .querySingle();
            departments.append(departments.length() > 0 ? "\n" : "").append(group != null ? group.getName() : "");
            if (!TextUtils.isEmpty(row.getPosts()) && !row.getPosts().equals("无职位")) {
                departments.append("  ").append(row.getPosts());
            }
        }
        ((TextView) findViewById(R.id.detail_department)).setText(departments);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_phone:
                // Below API 23 the permission is granted at install, so the call starts at once;
                // otherwise the answer to the request arrives in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                } else {
                    AndroidUtil.openCallIntent(this, phoneNumber);
                }
                break;
            case R.id.rela_sms:
                // smsto: opens an SMS app addressed to the number.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber)));
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so the first result decides; a denial does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AndroidUtil.openCallIntent(this, phoneNumber);
        }
    }
}
