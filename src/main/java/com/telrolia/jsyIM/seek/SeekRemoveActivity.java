/*
 * Lets the user search a fixed set of selected people in the local DBFlow database and change
 * which of them are marked for removal, then remove the marked ones. Typing starts a LoadDataTask
 * that queries matching rows on a background thread, hands out one page of the result, and
 * BinderListDatad appends that page to the list shown by SearchContactsAdapter; scrolling to the
 * bottom asks for the next page. Tapping a row or its check box updates checkusername and returns
 * it to the caller at once. The confirm button either returns the marked usernames, deletes their
 * member records on the cloud backend and locally, or deletes the whole group when no one would
 * remain.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.group.GroupRemoveActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.SoftHideKeyBoardUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.MyEditView;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The paging window fields, searchgen and loadedgen are read and written both by the text watcher
 * on the UI thread and by LoadDataTask on a background thread.
 */
public class SeekRemoveActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout nosearch, people, main_layout, isqx, quedingren1, fastmoot;
    private ListView linkmanlist;
    /**
     * Text the query matches against phone number, name and pinyin short name; empty means no
     * query runs.
     */
    private String seek = "";
    /**
     * Full, unpaged result of the latest task that was still current when it finished; the scroll
     * listener compares against its size.
     */
    private List<PersonEntity> personEntityList = new ArrayList<PersonEntity>();

    /**
     * Created on the first non-empty page and kept afterwards; later pages only notify it.
     */
    private SearchContactsAdapter searchContactsAdapter;
    private Button btn_confirm;
    /**
     * Usernames currently marked for removal, read from the launching intent; the adapter holds
     * this same list, toggles entries in it and it is sent back with every result.
     */
    private List<String> checkusername = new ArrayList<>();
    private Boolean ischeck = false;
    private String Old_ROOT_PARENT_ID = "-1";
    /**
     * Rows shown so far, grown one page at a time; the adapter keeps a reference to this same
     * list, so it must be cleared and added to, never replaced.
     */
    private List<PersonEntity> list = new ArrayList<>();
    /**
     * People passed in under "ischeckgroup"; only their usernames are copied into check.
     */
    private List<PersonEntity> checkpeople = new ArrayList<>();
    /**
     * maxvalue and minvalue bound the next slice of the result; peopleint marks that a result of
     * at most 12 rows was already handed out whole.
     */
    private int maxvalue = 12;
    private int minvalue = 0;
    private int peopleint = 0;
    /**
     * Goes up on every text change. A task only shows its page while its own value is still the
     * current one, and the first task of a new value resets the paging window.
     */
    private volatile int searchgen = 0;
    /**
     * Generation whose paging window was last reset, written only inside doInBackground.
     */
    private int loadedgen = 0;
    private TextView title_back;
    private TextView title_self_title;
    private View title_self_state;

    /**
     * Shared through ImHelper under "usernameentity"; an empty list makes confirm take the
     * group-removal path and chooses result code 4545 when there is no group id.
     */
    private List<PersonEntity> currentUsernameEntity = new ArrayList<>();
    /**
     * Only picks the screen title.
     */
    private boolean issendortribe = false;
    /**
     * Usernames the search may return; the query restricts PersonEntity rows to this list.
     */
    private List<String> check = new ArrayList<>();
    private String username = "";
    /**
     * Organisation id from preferences, used to scope every local query and the cloud member
     * query.
     */
    private String groupnumber;
    /**
     * Empty when the screen has no cloud group; confirm then just returns the selection instead of
     * deleting anything.
     */
    private String mGroupId = "";

    private MyEditView seekcontent;
    private LoadingDialog dialog_WaitATribe;

    /**
     * Failure message dialog, closed about a second later by RunnableOne through
     * mHandler_Susscess.
     */
    private AlerDialogTxl showsussess;

    /**
     * Result code for the confirm paths: 7 by default, 4545 after the group itself was deleted or
     * when no group id is set and currentUsernameEntity is empty.
     */
    private int backnumber = 7;

    /**
     * Reads the launch data before inview, because inview uses checkusername and issendortribe to
     * set the button and title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupnumber = SharePreferenceUtil.getInstance(this)
                .getString("mechainsmid", "");
        // On API 19 and up the status bar is made translucent and a separate layout is used for
        // that case.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_seekremove);
        } else {
            setContentView(R.layout.activity_seekremovelow);
        }
        checkpeople.clear();
        checkusername.clear();
        check.clear();
        username = SharePreferenceUtil.getInstance(SeekRemoveActivity.this).getString(
                "openimaccountkey", "");
        // getExtras() must return a bundle here, so the launching intent has to carry at least one
        // extra.
        mGroupId = getIntent().getExtras().getString("groupid", "");
        // Both lists come through ImHelper and are cast without checks; checkpeople is iterated
        // next, so it must not be null.
        currentUsernameEntity = (List<PersonEntity>) ImHelper.getInstance().getnotification(SeekRemoveActivity.this, "usernameentity");
        checkpeople = (List<PersonEntity>) ImHelper.getInstance().getnotification(SeekRemoveActivity.this, "ischeckgroup");
        // This replaces the list cleared above; it must not be null because inview reads its size.
        checkusername = (List<String>) getIntent().getSerializableExtra("ischeckremove");
        issendortribe = getIntent().getBooleanExtra("issendortribe", false);
        // Copies the usernames of the passed-in people into check, which limits every search to
        // them.
        for (int q = 0; q < checkpeople.size(); q++) {
            check.add(checkpeople.get(q).getUsername());
        }
        // Views and listeners are set up only after all the data above is in place.
        inview();
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    /**
     * Finds the views, sets the title by issendortribe, shows the confirm bar with the selected
     * count, and wires text, scroll, touch and click listeners.
     */
    private void inview() {
        title_self_state = this.findViewById(R.id.title_self_state);
        // One loading dialog is made here and reused by both removal paths; mHandler closes it.
        dialog_WaitATribe = new LoadingDialog(this, "移出成员");
        fastmoot = (RelativeLayout) this.findViewById(R.id.fastmoot);
        quedingren1 = (RelativeLayout) this.findViewById(R.id.quedingren1);
        btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        title_self_title = (TextView) this.findViewById(R.id.title_self_title);
        main_layout = (RelativeLayout) this.findViewById(R.id.main_layout);
        title_back = (TextView) this.findViewById(R.id.title_back);
        title_back.setVisibility(View.VISIBLE);
        title_back.setText("取消");
        if (issendortribe) {
            title_self_title.setText("移出成员");
        } else {
            title_self_title.setText("移出接收人");
        }
        title_back.setOnClickListener(this);
        nosearch = (RelativeLayout) this.findViewById(R.id.nosearch);
        isqx = (RelativeLayout) this.findViewById(R.id.isqx);
        isqx.setVisibility(View.GONE);
        people = (RelativeLayout) this.findViewById(R.id.people);
        linkmanlist = (ListView) this.findViewById(R.id.linkmanlist);
        seekcontent = (MyEditView) this.findViewById(R.id.seekcontent);
        ImHelper.getInstance().setTitleMoudle(title_self_state, this);
        // With 3 usernames already marked the bar shows and the button reads 移出(3); with none the
        // bar keeps its layout visibility.
        if (checkusername.size() > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            btn_confirm.setText("移出(" + checkusername.size() + ")");
        }
        // Returning false leaves every key, Enter included, to the edit view's normal handling.
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    }
                }
                return false;
            }
        });

        // Each change discards the shown rows and any task still running for older text, then
        // starts a fresh search.
        seekcontent.addTextChangedListener(new TextWatcher() {//编辑框内容改变的事件
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable c) {
                // Clearing list and notifying at once removes old rows before the new result
                // arrives.
                list.clear();
                if (searchContactsAdapter != null) {
                    searchContactsAdapter.notifyDataSetChanged();
                }
                // Tasks built before this line capture the old value and drop their result.
                searchgen++;
                personEntityList.clear();
                // The window is also reset by the first task of the new generation; this covers
                // code that reads it before that task runs.
                maxvalue = 12;
                minvalue = 0;
                peopleint = 0;
                // For empty text this block runs and then the else branch below also starts a task
                // with seek empty, so both return no rows and BinderListDatad shows fastmoot.
                if (c.toString().length() == 0) {
                    seek = "";
                    peopleint = 0;
                    fastmoot.setVisibility(View.VISIBLE);
                    new LoadDataTask().execute();
                }
                // Text containing %, _ or a space is not used in the LIKE pattern; seek is set to
                // a fixed literal instead.
                if (c.toString().trim().contains("%") || c.toString().trim().contains("_") || c.toString().contains(" ")) {
                    peopleint = 0;
                    seek = "|xa8(";
                    new LoadDataTask().execute();
                } else {
                    // Trimmed text goes straight into the %seek% patterns.
                    seek = c.toString().trim();
                    new LoadDataTask().execute();
                    Log.d("diwdjoiwdjpiwdw", "789");
                }
            }
        });

        // Paging trigger: more rows are fetched only after scrolling stops, not while it runs.
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Checked only when the list comes to rest.
                if (scrollState == SCROLL_STATE_IDLE) {//滚动停止
                    //判断是否滚动到底部
                    int i = linkmanlist.getLastVisiblePosition();
                    Log.d("dwnwjdpwpdipwodw", personEntityList.size() + "cccccccccccccccccc" + linkmanlist.getLastVisiblePosition() + "/" + i);
                    // Loads the next page when the last visible row is the last row already shown;
                    // for example with 12 rows shown and 20 found, resting on position 11 starts a
                    // task that appends rows 12 to 19.
                    if ((i == list.size() - 1) && i <= personEntityList.size() - 1) { //判断listview已经滑动到底部
                        Log.d("dwnwjdpwpdipwodw", "aaaaaaaaaaaaaaaa");
                        // The new task shares the current searchgen, so it continues the same
                        // window instead of resetting it.
                        new LoadDataTask().execute();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Any touch on the empty-result view hides the keyboard; returning false lets the event
        // continue to other handling.
        nosearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                // false so the touch is not consumed.
                return false;
            }
        });
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // Same keyboard hiding for the list; returning false keeps scrolling and row clicks
        // working.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Deletes the group object on the cloud backend, then its local TribeEntity rows, then the
     * member rows through RemoveTribe; the loading dialog must already be shown because both
     * outcomes close it through mHandler.
     */
    private void RemoveGroup() {
        // Builds a reference by id only, so no fetch is needed before the delete.
        AVObject groupObject = AVObject.createWithoutData("UserGroup", mGroupId);
        groupObject.deleteInBackground(new DeleteCallback() {
            @Override
            public void done(AVException e) {
                // The callback runs after the network call finishes, not inside RemoveGroup.
                if (e == null) {
                    backnumber = 4545;
                    Log.d("Asaad", "121121///" + mGroupId);
                    // Local group rows go only after the cloud delete succeeded, so a failure
                    // leaves both sides as they were.
                    SQLite.delete().
                            from(TribeEntity.class)
                            .where(TribeEntity_Table.groupId
                                    .eq(mGroupId)).query();
                    // backnumber is already 4545 here, so the result sent by RemoveTribe reports
                    // that the group is gone.
                    RemoveTribe();
                } else {
                    // Failure: close the loading dialog, show the failure message, and let
                    // RunnableOne close that message later.
                    mHandler.sendEmptyMessage(1);
                    showsussess = new AlerDialogTxl(SeekRemoveActivity.this).builder()
                            .setMsg("移出成员失败");
                    showsussess.show();
                    new Thread(new RunnableOne()).start();
                }

            }
        });
    }

    /**
     * Waits on its own thread so the UI thread is not blocked, then asks mHandler_Susscess to
     * close the failure dialog.
     */
    class RunnableOne implements Runnable {
        public void run() {
            try {
                Thread thread = new Thread();
                // sleep is static, so this pauses the running thread; the new Thread object is
                // never started.
                thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Made while the activity is constructed on the UI thread, so messages posted from RunnableOne
     * run there; overriding dispatchMessage handles every message the same way.
     */
    private Handler mHandler_Susscess = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            // Dismisses only if the dialog exists and reports itself shown.
            if ((showsussess != null) && (showsussess.setIsShow())) {
                showsussess.setDismiss();
            }
        }

        ;
    };


    /**
     * Deletes the cloud member records of the marked usernames for this group and owner, then the
     * matching local MemberEntity rows, and returns the removed usernames to the caller.
     */
    private void RemoveTribe() {
        // All four conditions must match: owner is the logged-in account, username is marked, and
        // group and organisation are the current ones.
        AVQuery<AVObject> query = new AVQuery<>("UserGroupMember");
        query.whereEqualTo("ownerId", username);
        query.whereContainedIn("username", checkusername);
        query.whereEqualTo("groupId", mGroupId);
        query.whereEqualTo("orgId", groupnumber);
        // On success every found record is deleted in one batch call; an empty result still
        // reaches that call.
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    // Local rows are touched only after the cloud batch delete succeeds.
                    AVObject.deleteAllInBackground(avObjects, new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                mHandler.sendEmptyMessage(1);
                                // Removes the marked usernames from this group in the local table
                                // so it matches the cloud side.
                                SQLite.delete().
                                        from(MemberEntity.class)
                                        .where(MemberEntity_Table.username
                                                .in(checkusername))
                                        .and(MemberEntity_Table.groupId
                                                .eq(mGroupId))
                                        .query();
                                // The intent goes back to the caller as the result data; the
                                // GroupRemoveActivity class in it is not started here.
                                Intent intent = new Intent(SeekRemoveActivity.this, GroupRemoveActivity.class);
                                Bundle bundle = new Bundle();
                                // Hands the unchanged currentUsernameEntity back through ImHelper
                                // before the result is set.
                                ImHelper.getInstance().sendnotification(currentUsernameEntity, SeekRemoveActivity.this, "usernameentity");
                                bundle.putSerializable("usernameremove", (Serializable) checkusername);
                                intent.putExtras(bundle);
                                // backnumber is 7 here unless RemoveGroup succeeded first and set
                                // 4545.
                                SeekRemoveActivity.this.setResult(backnumber, intent);
                                SeekRemoveActivity.this.finish();
                            } else {
                                // A failed batch delete only closes the loading dialog; the screen
                                // stays open with no message.
                                Log.d("Asaad", "1212121///" + e.getMessage());
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    });
                } else {
                    Log.d("sdadsadas", "2");
                    // Failed member query: close the loading dialog and show the failure message
                    // for about a second.
                    mHandler.sendEmptyMessage(1);
                    showsussess = new AlerDialogTxl(SeekRemoveActivity.this).builder()
                            .setMsg("移出成员失败");
                    showsussess.show();
                    new Thread(new RunnableOne()).start();
                }
            }
        });
    }

    /**
     * Closes the loading dialog from any message, so every removal outcome ends in the same place.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {

            if ((dialog_WaitATribe != null) && (dialog_WaitATribe.isShowing())) {

                dialog_WaitATribe.dismiss();

            }

        }

        ;
    };

    /**
     * Back finishes with no result set; confirm picks one of three paths from mGroupId and
     * currentUsernameEntity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // No result is set, so the caller gets no selection back.
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_confirm:
                // No group id: nothing is deleted, the marked usernames are only sent back.
                if (mGroupId.equals("")) {
                    // For example an empty currentUsernameEntity gives code 4545, any entries give
                    // 7.
                    if (currentUsernameEntity.size() > 0) {
                        backnumber = 7;
                    } else {
                        backnumber = 4545;
                    }
                    // The result is set only when the user confirms; cancel leaves the screen
                    // open.
                    final AlertDialog dialog = new AlertDialog(this).builder()
                            .setMsg("是否确定移出？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SeekRemoveActivity.this, GroupRemoveActivity.class);
                                    Bundle bundle = new Bundle();
                                    ImHelper.getInstance().sendnotification(currentUsernameEntity, SeekRemoveActivity.this, "usernameentity");
                                    bundle.putSerializable("usernameremove", (Serializable) checkusername);
                                    intent.putExtras(bundle);
                                    SeekRemoveActivity.this.setResult(backnumber, intent);
                                    SeekRemoveActivity.this.finish();
                                }
                            });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    // A group id and a non-empty currentUsernameEntity delete only the marked
                    // members.
                    if (currentUsernameEntity.size() > 0) {
                        final AlertDialog dialog = new AlertDialog(this).builder()
                                .setMsg("是否确定移出？")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_WaitATribe.setCanceledOnTouchOutside(false);
                                        dialog_WaitATribe.show();
                                        dialog_WaitATribe.setColor();
                                        // The loading dialog is shown before the network call so
                                        // its callbacks can close it.
                                        RemoveTribe();
                                    }
                                });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        // An empty currentUsernameEntity leads to deleting the whole group; the
                        // message warns that the group will be dissolved.
                        final AlertDialog dialog = new AlertDialog(this).builder()
                                .setMsg("全部移出后，该群组将解散，是否确定移出？")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_WaitATribe.setCanceledOnTouchOutside(false);
                                        dialog_WaitATribe.show();
                                        dialog_WaitATribe.setColor();
                                        // RemoveGroup chains into RemoveTribe, so members are
                                        // removed as well.
                                        RemoveGroup();
                                    }
                                });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs one search and returns one page of its result; gen ties the task to the text it was
     * started for.
     */
    class LoadDataTask extends AsyncTask<Void, Void, List<PersonEntity>> {
        /**
         * Read when the task is constructed on the UI thread, before doInBackground runs.
         */
        private final int gen = searchgen;
        /**
         * Full query result, kept so onPostExecute can publish it alongside the page.
         */
        private List<PersonEntity> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<PersonEntity> doInBackground(Void... voids) {
            List<PersonEntity> thisoneist = new ArrayList<>();
            thisoneist.clear();
            // If the text changed before the task started it does no query and returns no rows.
            if (gen != searchgen) {
                return thisoneist;
            }
            // Only the first task of a generation resets the window; later scroll tasks reuse it.
            if (gen != loadedgen) {
                loadedgen = gen;
                maxvalue = 12;
                minvalue = 0;
                peopleint = 0;
            }
            // Empty seek returns an empty page, which makes BinderListDatad show the default view.
            if (!seek.equals("")) {
                // The whole result is queried again on every page request; only the returned slice
                // changes.
                List<PersonEntity> personEntityList = new Select(PersonEntity_Table.name, PersonEntity_Table.username, PersonEntity_Table.sex).distinct().from(PersonEntity.class)
                        .where(PersonEntity_Table.org_id.eq(groupnumber))
                        .and(PersonEntity_Table.username.in(check))
                        .and(
                                ConditionGroup.clause()
                                        .or(PersonEntity_Table.phonenumber.like("%" + seek + "%"))
                                        .or(PersonEntity_Table.name.like("%" + seek + "%"))
                                        .or(PersonEntity_Table.pyshortname.like("%" + seek + "%"))
                        )
                        .orderBy(PersonEntity_Table.sort, true)
                        .queryList();
                // Kept even when this call returns an empty page.
                found = personEntityList;

                Log.d("dwnwjdpwpdipwodw", "/" + minvalue + "/" + maxvalue);
                if (personEntityList.size() > 0) {
                    // Worked example with 30 results. The first call takes subList(0,12) and moves
                    // the window to min 12, max 25. The second call takes subList(12,25), giving
                    // min 25 while max stays 25. The third call falls into the next branch and
                    // takes subList(25,30), then sets max to 30.
                    if (personEntityList.size() - minvalue > 12) {
                        thisoneist = personEntityList.subList(minvalue, maxvalue);
                        minvalue = maxvalue;
                        if (personEntityList.size() - maxvalue > 12) {
                            maxvalue = maxvalue + 13;
                        }
                        Log.d("dwnwjdpwpdipwodw", "a");
                    } else {
                        // With 20 results: the first call returns 0 to 12, leaving min and max at
                        // 12; the second lands here and returns 12 to 20, making max 20; a third
                        // finds list holding 20 rows and returns nothing.
                        if ((list.size() < personEntityList.size()) && maxvalue < personEntityList.size() && peopleint < 1) {
                            Log.d("dwnwjdpwpdipwodw", "b");
                            // subList is a view of the query result and is added to list by
                            // BinderListDatad.
                            thisoneist = personEntityList.subList(maxvalue, personEntityList.size());
                            maxvalue = personEntityList.size();
                        } else {
                            // When the whole result fits in one page, the full list is returned
                            // once and peopleint goes up. Later scrolls then return nothing.
                            if (personEntityList.size() <= 12 && peopleint < 1) {
                                Log.d("dwnwjdpwpdipwodw", "c");
                                thisoneist = personEntityList;
                                peopleint++;
                            }
                        }
                    }
                }
            }
            return thisoneist;
        }

        /**
         * Runs on the UI thread; results from an outdated generation are dropped without touching
         * the views.
         */
        @Override
        protected void onPostExecute(List<PersonEntity> personEntityList_Result) {
            if (gen != searchgen) {
                return;
            }
            // Publishes the full result so the scroll listener can compare against its size.
            SeekRemoveActivity.this.personEntityList = found;
            // Only the page is passed on; it is appended, not swapped in.
            BinderListDatad(personEntityList_Result);
        }
    }

    /**
     * Appends a page to list and picks which of the result, empty-result and default views are
     * visible.
     */
    private void BinderListDatad(List<PersonEntity> personEntityList_Result) {
        // Pages add up, so after three pages list holds all three.
        list.addAll(personEntityList_Result);
        if (list.size() > 0) {
            Log.d("diwdjoiwdjpiwdw123", "12");
            nosearch.setVisibility(View.GONE);
            // The adapter is created once and holds list and checkusername by reference.
            if (searchContactsAdapter == null) {
                searchContactsAdapter = new SearchContactsAdapter(list, this, groupnumber, checkusername);
                linkmanlist.setAdapter(searchContactsAdapter);
            } else {
                // The list is briefly hidden and shown around the refresh.
                if (peopleint < 2) {
                    linkmanlist.setVisibility(View.GONE);
                    searchContactsAdapter.notifyDataSetChanged();
                    linkmanlist.setVisibility(View.VISIBLE);
                }
            }
            nosearch.setVisibility(View.GONE);
            fastmoot.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
            people.setVisibility(View.VISIBLE);
        } else {
            Log.d("diwdjoiwdjpiwdw123", "13" + seek);
            // No rows and no query text: the default view shows; no rows with text: the
            // empty-result view shows.
            if (seek.equals("")) {
                nosearch.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
                fastmoot.setVisibility(View.VISIBLE);
                Log.d("diwdjoiwdjpiwdw123", "14");
            } else {
                Log.d("diwdjoiwdjpiwdw123", "15");
                main_layout.setVisibility(View.GONE);
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
                people.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row adapter over the activity's list; a tap on a row or its check box changes the marked set
     * and ends the screen with result 7788.
     */
    public class SearchContactsAdapter extends BaseAdapter {
        private Context mContext;
        private List<PersonEntity> mList = new ArrayList<PersonEntity>();
        private List<String> checkusername = new ArrayList<>();
        private String groupnumber = "";

        public SearchContactsAdapter(List<PersonEntity> personEntities, Context context, String group_id, List<String> checkusername) {
            this.mContext = context;
            // Same list object as the activity's list, so appended pages appear after
            // notifyDataSetChanged.
            this.mList = personEntities;
            this.groupnumber = group_id;
            // Same list object as the activity's checkusername, so toggles here change the list
            // that is sent back.
            this.checkusername = checkusername;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row through its holder, sets icon and name, builds the group text,
         * and sets the check box from checkusername.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHoder mViewHoder;
            // A new row is inflated only when no recycled view is given; the holder stored in its
            // tag saves later lookups.
            if (convertView == null) {
                mViewHoder = new ViewHoder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts, null);
                mViewHoder.seek_head = (ImageView) convertView.findViewById(R.id.seek_head);
                mViewHoder.seek_name = (TextView) convertView.findViewById(R.id.seek_name);
                mViewHoder.content = (TextView) convertView.findViewById(R.id.content);
                mViewHoder.itemforcustom = (RelativeLayout) convertView.findViewById(R.id.itemforcustom);
                mViewHoder.person_choice = (CheckBox) convertView.findViewById(R.id.person_choice);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            // Any value other than "女" shows the male icon. getSex() must not be null.
            if (mList.get(position).getSex().trim().equals("女")) {
                // Both branches set the same name; only the icon differs.
                Log.d("CWSASADSA", "2");
                mViewHoder.seek_head.setImageResource(R.drawable.icon_woman);
                mViewHoder.seek_name.setText(mList.get(position).getName());
            } else {
                Log.d("CWSASADSA", "3");
                mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
                mViewHoder.seek_name.setText(mList.get(position).getName());
            }
            // Queries every PersonEntity row of this username in the organisation, one per group
            // the person belongs to, each time a row is drawn.
            List<PersonEntity> list = new Select().from(PersonEntity.class)
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .and(PersonEntity_Table.username.eq(mList.get(position).getUsername()))
                    .orderBy(PersonEntity_Table.sort, true)
                    .queryList();

            // For example two rows in groups A and B give the text A,B plus any paths and posts.
            mViewHoder.content.setText(getGroup(list));
            // Reset first because a recycled view keeps the previous row's state.
            mViewHoder.person_choice.setChecked(false);
            // Marked when this row's username appears in checkusername.
            if (checkusername.size() > 0) {
                for (int i = 0; i < checkusername.size(); i++) {
                    if (mList.get(position).getUsername().equals(checkusername.get(i))) {
                        mViewHoder.person_choice.setChecked(true);
                    }
                }
            }
            // The background drawable follows the checked state set above.
            if (mViewHoder.person_choice.isChecked()) {
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            } else {
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            }
            // A tap on the row does not change the check box first, so a checked box means the
            // username is already marked and is removed.
            mViewHoder.itemforcustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecked adds the username, checked removes it, then the screen closes with
                    // the new set.
                    if (mViewHoder.person_choice.isChecked()) {
                        checkusername.remove(mList.get(position).getUsername());
                    } else {
                        checkusername.add(mList.get(position).getUsername());
                    }
                    Intent intent = new Intent(SeekRemoveActivity.this, GroupRemoveActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ischeckremove", (Serializable) checkusername);
                    intent.putExtras(bundle);
                    SeekRemoveActivity.this.setResult(7788, intent);
                    SeekRemoveActivity.this.finish();
                }
            });
            // A check box toggles its own state before its listener runs, so isChecked is the new
            // state and the branches run opposite to the row listener.
            mViewHoder.person_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked now means just marked: add; unchecked: remove.
                    if (mViewHoder.person_choice.isChecked()) {
                        checkusername.add(mList.get(position).getUsername());
                    } else {
                        checkusername.remove(mList.get(position).getUsername());
                    }
                    Intent intent = new Intent(SeekRemoveActivity.this, GroupRemoveActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ischeckremove", (Serializable) checkusername);
                    intent.putExtras(bundle);
                    SeekRemoveActivity.this.setResult(7788, intent);
                    SeekRemoveActivity.this.finish();
                }
            });
            return convertView;
        }

        /**
         * Builds one entry per row, joined by commas: ancestor path, group name and post, each
         * part separated by a slash.
         */
        public String getGroup(List<PersonEntity> personEntityList) {
            String content = "";
            for (int i = 0; i < personEntityList.size(); i++) {
                // A comma goes before every entry after the first.
                if (i > 0) {
                    content += ",";
                }
                // organization_id uses like, so any % or _ in groupnumber acts as a wildcard.
                GroupEntity groupEntity = new Select().from(GroupEntity.class)
                        .where(GroupEntity_Table.id.eq(personEntityList.get(i).getGroup_id()))
                        .and(GroupEntity_Table.organization_id.like(groupnumber))
                        .querySingle();
                // A row whose group is not found adds nothing after its comma.
                if (groupEntity != null) {
                    String parentid = groupEntity.getParentid();
                    // Groups whose parent is "-1" are top level and get no parent path.
                    if (!parentid.equals(Old_ROOT_PARENT_ID)) {
                        String parentpath = getParentpath(parentid);
                        // The post is appended unless it is null, empty or 无职位; for example group
                        // Sales under top group East with post Manager gives East/Sales/Manager.
                        if (personEntityList.get(i).getPosts() != null
                                && !personEntityList.get(i).getPosts().equals("")
                                && !personEntityList.get(i).getPosts().equals("无职位")) {
                            content += parentpath + "/" + groupEntity.getName() + "/" + personEntityList.get(i).getPosts();
                        } else {
                            content += parentpath + "/" + groupEntity.getName();
                        }
                    } else {
                        if (personEntityList.get(i).getPosts() != null
                                && !personEntityList.get(i).getPosts().equals("")
                                && !personEntityList.get(i).getPosts().equals("无职位")) {
                            content += groupEntity.getName() + "/" + personEntityList.get(i).getPosts();
                        } else {
                            content += groupEntity.getName();
                        }
                    }
                }
            }
            return content;
        }

        /**
         * Walks up the group tree recursively and returns the names from the top down joined by
         * slashes, or an empty string when the id is not found.
         */
        public String getParentpath(String parentid) {
            // Same organisation filter as getGroup, with like.
            GroupEntity groupEntity = new Select().
                    from(GroupEntity.class).
                    where(GroupEntity_Table.id.eq(parentid)).
                    and(GroupEntity_Table.organization_id.like(groupnumber)).
                    querySingle();
            String parenttoppath = "";
            // Recursion stops at a group whose parent is "-1" or at an id with no row.
            if (groupEntity != null) {
                if (!groupEntity.getParentid().equals(Old_ROOT_PARENT_ID)) {
                    parenttoppath = getParentpath(groupEntity.getParentid());//获取父级上次的路径
                }
            }
            // With parent path East and this group Sales the result is East/Sales; with no parent
            // path it is just Sales.
            String path = "";
            // An empty parent path means this group starts the path.
            if (groupEntity != null && !parenttoppath.equals("")) {
                path = parenttoppath + "/" + groupEntity.getName();
            } else {
                if (groupEntity != null) {
                    path = groupEntity.getName();
                }
            }
            return path;
        }

        /**
         * Holds the row's views so getView need not search for them again when a view is reused.
         */
        class ViewHoder {
            ImageView seek_head;
            TextView seek_name, content;
            RelativeLayout itemforcustom;
            CheckBox person_choice;
        }
    }
}
