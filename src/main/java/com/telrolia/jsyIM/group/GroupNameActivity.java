/*
 * Lets the user rename a group. The current name comes from the intent extras and is shown in an
 * editable field. On confirm, the new name is saved in the background to the UserGroup object with
 * the given id. On success, the screen updates the matching local TribeEntity row, returns the
 * name to the caller with result code 11222 and closes. On failure, it shows a message that a
 * worker thread dismisses about a second later. Two handlers move these dismissals back to the
 * thread that created the activity: one closes the loading dialog and the other closes the failure
 * message.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class GroupNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText account;
    private TextView title_back, title_self_selectall, title_self_title;
    private View title_self_state;
    String mGroupName = "";
    String mGroupId = "";
    /**
     * Any message, whatever its what value, closes the loading dialog if it is showing. The save
     * callback sends one in both the success and the failure branch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_WaitATribe != null && dialog_WaitATribe.isShowing()) {
                dialog_WaitATribe.dismiss();
            }
        }
    };
    /**
     * Closes the failure message. RunnableOne posts to this handler from its worker thread, and
     * the handler runs the dismissal on the looper of the thread that created the activity.
     */
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }
        }
    };
    private AlerDialogTxl showsussess;
    private LoadingDialog dialog_WaitATribe;

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // Resets the configuration to defaults on every lookup, so values such as the font scale
        // fall back to their defaults.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 19 and above get a translucent status bar and a layout designed for it. Older
        // versions use the low variant.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            setContentView(R.layout.activity_groupname);
        } else {
            setContentView(R.layout.activity_groupnamelow);

        }
        // Requires the activity to be started with extras. Missing keys fall back to an empty
        // string.
        mGroupName = getIntent().getExtras().getString("jgname", "");
        mGroupId = getIntent().getExtras().getString("groupid", "");
        inview();
    }

    private void inview() {
        title_self_state = findViewById(R.id.title_self_state);
        // Created once and reused for every save attempt.
        dialog_WaitATribe = new LoadingDialog(this, "修改群名");
        title_back = findViewById(R.id.title_back);
        title_self_selectall = findViewById(R.id.title_self_selectall);
        title_self_title = findViewById(R.id.title_self_title);
        account = findViewById(R.id.account);
        title_back.setVisibility(View.VISIBLE);
        title_self_selectall.setVisibility(View.VISIBLE);
        title_self_selectall.setText("确定");
        title_self_title.setVisibility(View.VISIBLE);
        title_self_title.setText("群组名称");
        title_self_title.getPaint().setFakeBoldText(true);
        title_back.setOnClickListener(this);
        title_self_selectall.setOnClickListener(this);
        account.setText(mGroupName);
        // Puts the cursor after the prefilled name.
        account.setSelection(account.getText().length());
        ImHelper.getInstance().setTitleMoudle(title_self_state, this);
    }

    @Override
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
                finish();
                break;
            case R.id.title_self_selectall:
                ApiLogHelper.submitApiLog("群组", "修改群组名称");
                updatename();
                break;
            default:
                break;
        }
    }

    private void updatename() {
        // Text that exactly equals the original name sends no request. Blank text is judged by its
        // trimmed length, while the untrimmed text is what gets saved. For example, with the
        // original name "A", the text "   " shows the empty-name alert, and "A " is saved with its
        // trailing space.
        if (!mGroupName.equals(account.getText().toString())) {
            if (account.getText().toString().trim().length() == 0) {
                new AlertDialog(GroupNameActivity.this).builder().setMsg("群组名称不能为空")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
            } else {
                // Stops the user from closing the loading dialog by tapping outside while the save
                // is running.
                dialog_WaitATribe.setCanceledOnTouchOutside(false);
                dialog_WaitATribe.show();
                dialog_WaitATribe.setColor();
                // Refers to the existing UserGroup by id without fetching it, so the save carries
                // only the groupName change.
                AVObject avObject = AVObject.createWithoutData("UserGroup", mGroupId);
                avObject.put("groupName", account.getText().toString());
                avObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            // Closes the loading dialog first, then copies the new name into the
                            // local cache. If no local row has this groupId, only the server copy
                            // changes.
                            mHandler.sendEmptyMessage(1);
                            // 本地群组列表（GroupActivity）读 TribeEntity，同步改名
                            TribeEntity tribe = SQLite.select().from(TribeEntity.class)
                                    .where(TribeEntity_Table.groupId.eq(mGroupId)).querySingle();
                            if (tribe != null) {
                                tribe.setGroupName(account.getText().toString());
                                tribe.update();
                            }
                            Intent data = new Intent(GroupNameActivity.this, TribeActivity.class);
                            data.putExtra("jgname", account.getText().toString());
                            // Returns the new name under jgname, the same key this screen reads at
                            // start, together with result code 11222.
                            setResult(11222, data);
                            finish();
                        } else {
                            mHandler.sendEmptyMessage(1);
                            showsussess = new AlerDialogTxl(GroupNameActivity.this).builder().setMsg("修改名称失败");
                            showsussess.show();
                            // The failure message stays up until the worker thread posts to
                            // mHandler_Susscess about one second later.
                            new Thread(new RunnableOne()).start();
                        }
                    }
                });
            }
        }
    }

    /**
     * Sleeps for one second off the main thread, then posts the dismissal. If the sleep is
     * interrupted, nothing is posted and the message is not closed by this path.
     */
    class RunnableOne implements Runnable {//延时方法
        @Override
        public void run() {
            try {
                Thread thread = new Thread();
                Thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);// 执行
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
