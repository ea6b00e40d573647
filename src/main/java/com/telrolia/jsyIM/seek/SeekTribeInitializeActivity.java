/*
 * Lets the user search the contacts of the organization stored under the "mechainsmid" preference
 * and toggle one of them, reporting the change through MsgEvent. Each text change starts
 * LoadDataTask, which queries PersonEntity rows by phone number, name or short name on a
 * background thread and hands one page to BinderListDatad, which appends it to the list shared
 * with SearchContactsAdapter. Scrolling to the bottom asks for the next page. The paging fields
 * are shared by the UI thread and the task, and are reset when loadGeneration moves past
 * pagedGeneration.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.SoftHideKeyBoardUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 新建群搜索界面
 */
public class SeekTribeInitializeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Current search term used in the LIKE patterns; an empty value makes LoadDataTask return no
     * rows.
     */
    private String seek = "";
    /**
     * Full result of the latest query; each LoadDataTask run replaces it and pages are cut from it
     * as subList views.
     */
    private List<PersonEntity> personEntityList = new ArrayList<>();
    private View title_self_state;
    private RelativeLayout people, nosearch, isqx, quedingren1,
            fastmoot;
    private Button btn_confirm;
    private RelativeLayout main_layout;
    private ListView linkmanlist;
    private MyEditView seekcontent;
    private SearchContactsAdapter searchContactsAdapter;
    private String groupnumber;
    private Boolean ischeck = false;
    private TextView title_back, title_self_title;
    private List<String> checkusername = new ArrayList<>();
    /**
     * Parent id that marks a top-level group; the group-path walk stops when it reaches this
     * value.
     */
    private String Old_ROOT_PARENT_ID = "-1";
    /**
     * Exclusive end of the next page window in personEntityList, starting at 12 for a new search.
     */
    private int maxvalue = 12;
    /**
     * Start index of the next page window in personEntityList.
     */
    private int minvalue = 0;
    /**
     * Set to 1 once a result of 12 or fewer rows, or the tail of a longer result, has been
     * returned, so later pages for the same search return nothing.
     */
    private int peopleint = 0;
    /**
     * Bumped on every text change; each LoadDataTask captures it so stale results can be dropped.
     */
    private int loadGeneration = 0;
    /**
     * Generation whose paging state is currently held in minvalue, maxvalue and peopleint; a
     * mismatch makes the next load reset paging.
     */
    private int pagedGeneration = 0;
    //预选中联系人集合
    private List<PersonEntity> checkpeople = new ArrayList<>();
    //不可点击联系人集合
    private List<String> uncheck = new ArrayList<>();
    /**
     * Event posted when the confirm button is pressed; created in inview.
     */
    private static MsgEvent msgEvent;
    /**
     * Rows shown so far for the current search; the adapter holds this same list object, so it is
     * cleared and appended to rather than replaced.
     */
    private List<PersonEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty organization id means the queries match only rows whose org_id is empty.
        groupnumber = SharePreferenceUtil.getInstance(SeekTribeInitializeActivity.this).getString("mechainsmid", "");
        // API 19 and above get a translucent status bar and the matching layout; older devices use
        // the low layout.
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_seekcontact);
        } else {
            setContentView(R.layout.activity_seekcontactlow);
        }
        // These clears act on the field initial lists; uncheck and checkpeople are then replaced
        // by the intent extra and the helper result.
        uncheck.clear();
        checkpeople.clear();
        checkusername.clear();
        //初始不可点击联系人集合人名和集合
        uncheck = (ArrayList<String>) getIntent().getSerializableExtra
                ("usernameentity");
        // Pre-selected contacts come from the helper under the "sendnotification" key; their
        // usernames seed checkusername so their rows show as checked.
        checkpeople = ImHelper.getInstance().getnotification(SeekTribeInitializeActivity.this, "sendnotification");
        for (int r = 0; r < checkpeople.size(); r++) {
            checkusername.add(checkpeople.get(r).getUsername());
        }
        // inview must run after checkpeople is loaded, since it sizes the confirm button label
        // from it.
        inview();
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    private void inview() {
        title_self_state = findViewById(R.id.title_self_state);
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        // Stored in the static field so the confirm click can post it later.
        msgEvent = new MsgEvent(" MSG_TRIBE_F");
        quedingren1 = (RelativeLayout) findViewById(R.id.quedingren1);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        title_back = (TextView) findViewById(R.id.title_back);
        title_back.setVisibility(View.VISIBLE);
        title_back.setText("返回");
        title_self_title.setText("选择联系人");
        title_self_title.getPaint().setFakeBoldText(true);
        title_back.setOnClickListener(this);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        isqx = (RelativeLayout) findViewById(R.id.isqx);
        isqx.setVisibility(View.GONE);
        people = (RelativeLayout) findViewById(R.id.people);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        ImHelper.getInstance().setTitleMoudle(title_self_state, SeekTribeInitializeActivity.this);
        // With pre-selected contacts, the confirm bar is shown with their count, for example
        // "确定(3)" for three.
        if (checkpeople.size() > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            Log.d("diwdjoiwdjpiwdw", "1213");
            btn_confirm.setText("确定(" + checkpeople.size() + ")");
        }
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is not handled here and false is returned, so the key event still reaches
                // the edit view.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (KeyEvent.ACTION_UP == event.getAction())) {
                }
                return false;
            }
        });
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("diwdjoiwdjpiwdw", "123");
                list.clear();
                // The paging fields are reset by the next load on the background thread.
                loadGeneration++;
                // Empty text shows the placeholder and starts a load; it then also reaches the
                // else branch below, which sets seek to "" again and starts a second load of the
                // same generation, and both return no rows.
                if (s.toString().length() == 0) {
                    seek = "";
                    peopleint = 0;
                    fastmoot.setVisibility(View.VISIBLE);
                    new LoadDataTask().execute();
                    Log.d("diwdjoiwdjpiwdw", "456");
                }
                // Text containing a SQL LIKE wildcard or a space is not searched as typed; seek is
                // set to a fixed literal instead.
                if (s.toString().trim().contains("%") || s.toString().trim().contains("_") || s.toString().contains(" ")) {
                    peopleint = 0;
                    seek = "|xa8(";
                    new LoadDataTask().execute();

                } else {
                    seek = s.toString().trim();
                    new LoadDataTask().execute();
                    Log.d("diwdjoiwdjpiwdw", "789");
                }
            }
        });
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is checked only when scrolling stops, not on every scroll frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = linkmanlist.getLastVisiblePosition();
                    Log.d("dwnwjdpwpdipwodw", personEntityList.size() + "cccccccccccccccccc" + linkmanlist.getLastVisiblePosition() + "/" + lastVisibleItemPosition);
                    //获取当前最后一条的位置==整个adapter的执行位置，表示滑动到底部
                    if (lastVisibleItemPosition == (list.size() - 1)) {
                        //上一次滑动的位置小于需要滑动的位置就向后走
                        if (lastVisibleItemPosition <= (personEntityList.size() - 1)) {
                            Log.d("dwnwjdpwpdipwodw", "aaaaaaaaaaaaaaaa");
                            new LoadDataTask().execute();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Touching the empty-result area hides the keyboard; returning false lets the touch
        // continue to other handlers.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Touching the result list hides the keyboard; returning false keeps scrolling and row
        // clicks working.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Loads one page of search results off the main thread. It reads and advances the paging
     * fields minvalue, maxvalue and peopleint, and replaces personEntityList, so each execute()
     * continues from where the previous one stopped until the first load after a text change
     * resets them.
     */
    class LoadDataTask extends AsyncTask<Void, Void, List<PersonEntity>> {
        /**
         * Captured when the task is constructed on the UI thread, tying the task to the search
         * text in effect at that moment.
         */
        private final int generation = loadGeneration;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<PersonEntity> doInBackground(Void... values) {
            // Local page returned to onPostExecute; it shadows the activity field of the same
            // name, which is reached below through SeekTribeInitializeActivity.this.
            List<PersonEntity> list = new ArrayList<>();
            list.clear();
            // The first task of a new generation resets paging before querying, so the UI thread
            // never has to touch these fields on a text change; tasks started with execute() run
            // one at a time, so this happens in submission order.
            if (generation != pagedGeneration) {
                pagedGeneration = generation;
                personEntityList = new ArrayList<>();
                maxvalue = 12;
                minvalue = 0;
                peopleint = 0;
            }
            if (!seek.equals("")) {
                String str = seek;
                // The whole matching set is queried again on every page and then windowed in
                // memory, ordered by sort ascending.
                personEntityList = SQLite.select(PersonEntity_Table.name, PersonEntity_Table.username, PersonEntity_Table.sex).distinct().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber)).and(ConditionGroup.clause().or(PersonEntity_Table.phonenumber.like("%" + str + "%")).or(PersonEntity_Table.name.like("%" + str + "%")).or(PersonEntity_Table.pyshortname.like("%" + str + "%"))).orderBy(PersonEntity_Table.sort, true).queryList();
                Log.d("dwnwjdpwpdipwodw", "/" + minvalue + "/" + maxvalue);
                if (personEntityList.size() > 0) {
                    // More than 12 results remain past minvalue, so one window is returned. With
                    // 40 results, the first call returns indices 0–11, then sets minvalue to 12
                    // and, since 40 - 12 > 12, sets maxvalue to 25.
                    if (((personEntityList.size()) - minvalue) > 12) {
                        // Continuing the 40-row example: the second call returns 12–24 and moves
                        // maxvalue to 38, the third returns 25–37 and leaves maxvalue at 38
                        // because only 2 rows remain after it.
                        list = personEntityList.subList(minvalue, maxvalue);
                        minvalue = maxvalue;
                        if (((personEntityList.size()) - maxvalue) > 12) {
                            maxvalue = (maxvalue + 13);
                        }
                        Log.d("dwnwjdpwpdipwodw", "a");
                    } else if (SeekTribeInitializeActivity.this.list.size() < personEntityList.size() && maxvalue < personEntityList.size() && peopleint < 1) {
                        Log.d("dwnwjdpwpdipwodw", "b");
                        list = personEntityList.subList(maxvalue, personEntityList.size());
                        maxvalue = personEntityList.size();
                    } else if (personEntityList.size() <= 12 && peopleint < 1) {
                        Log.d("dwnwjdpwpdipwodw", "c");
                        list = personEntityList;
                        peopleint++;
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<PersonEntity> mList) {
            // Results from an older search text are dropped so they are not appended to the new
            // search's list.
            if (generation != loadGeneration) {
                return;
            }
            BinderListDatad(mList);
        }

    }

    /**
     * Appends a page to the shown list and switches between the result list, the empty-search
     * placeholder and the no-match view depending on whether any rows exist and whether a term was
     * entered.
     */
    private void BinderListDatad(List<PersonEntity> mList) {
        list.addAll(mList);
        if (list.size() > 0) {
            Log.d("diwdjoiwdjpiwdw123", "12");
            nosearch.setVisibility(View.GONE);
            // The adapter is created once around the shared list; later pages only need a notify
            // because the adapter sees the same list object.
            if (searchContactsAdapter == null) {
                searchContactsAdapter = new SearchContactsAdapter(list, SeekTribeInitializeActivity.this, groupnumber, checkusername);
                linkmanlist.setAdapter(searchContactsAdapter);
            } else {
                // peopleint only takes 0 or 1 in this class, so the refresh runs whenever the
                // adapter already exists.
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
            // No rows with an empty term shows the initial placeholder; no rows with a term shows
            // the no-match view.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_confirm:
                // Posts the event without any payload, then closes the screen.
                MsgEvent.post(msgEvent);
                finish();
                break;
        }
    }

    /**
     * @description 用于搜索时的Adapter
     */

    public class SearchContactsAdapter extends BaseAdapter {

        private Context mContext;
        private List<PersonEntity> mList;
        private String groupnumber;
        private List<String> checkusername;

        public SearchContactsAdapter(List<PersonEntity> list, Context context, String groupnumber,
                                     List<String> checkusername) {
            this.mContext = context;
            // Holds the activity's list and checkusername by reference, so appended pages and
            // selection changes are seen directly.
            this.mList = list;
            this.groupnumber = groupnumber;
            this.checkusername = checkusername;
        }

        @Override
        public int getCount() {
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

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHoder mViewHoder;
            if (view == null) {
                mViewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts, null);
                mViewHoder.seek_head = (ImageView) view.findViewById(R.id.seek_head);
                mViewHoder.seek_name = (TextView) view.findViewById(R.id.seek_name);
                mViewHoder.content = (TextView) view.findViewById(R.id.content);
                mViewHoder.itemforcustom = (RelativeLayout) view.findViewById(R.id.itemforcustom);
                mViewHoder.person_choice = (CheckBox) view.findViewById(R.id.person_choice);
                view.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) view.getTag();
            }
            //设置图片
            if (mList.get(position).getSex().trim().equals("女")) {
                Log.d("CWSASADSA", "2");
                mViewHoder.seek_head.setImageResource(R.drawable.icon_woman);
                mViewHoder.seek_name.setText(mList.get(position).getName());
            } else {
                Log.d("CWSASADSA", "3");
                mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
                mViewHoder.seek_name.setText(mList.get(position).getName());
            }
            //设置组织
            List<PersonEntity> group = SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber)).and(PersonEntity_Table.username.eq(mList.get(position).getUsername())).orderBy(PersonEntity_Table.sort, true).queryList();
            mViewHoder.content.setText(getGroup(group));
            //设置CheckBox样式
            mViewHoder.person_choice.setChecked(false);
            int m = 0;
            while (m < checkusername.size()) {
                if (mList.get(position).getUsername().equals(checkusername.get(m))) {
                    mViewHoder.person_choice.setChecked(true);
                }
                m++;
            }
            // Usernames passed in "usernameentity" always show the disabled box, whatever their
            // checked state.
            if (uncheck.contains(mList.get(position).getUsername())) {
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            } else {
                if (mViewHoder.person_choice.isChecked()) {
                    mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
                } else {
                    mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
                }
            }
            // A row tap reads the checkbox before any toggle, so a checked box means the contact
            // is being removed and an unchecked one means it is being added.
            mViewHoder.itemforcustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (uncheck.contains(mList.get(position).getUsername())) {
                        mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
                    } else {
                        if (mViewHoder.person_choice.isChecked()) {
                            checkusername.remove(mList.get(position).getUsername());
                            MsgEvent msg = new MsgEvent("MSG_CONTACTS_CLICK_BACK_GROUP");
                            msg.put("object", group.get(0));
                            msg.put("checked", false);
                            MsgEvent.post(msg);
                        } else {
                            checkusername.add(mList.get(position).getUsername());
                            MsgEvent msg = new MsgEvent("MSG_CONTACTS_CLICK_BACK_GROUP");
                            msg.put("object", group.get(0));
                            msg.put("checked", true);
                            MsgEvent.post(msg);
                        }
                        SeekTribeInitializeActivity.this.finish();
                    }
                }
            });
            // A CheckBox toggles itself before its click listener runs, so isChecked() here is the
            // new state: true means just checked, and the username is added.
            mViewHoder.person_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a disabled contact the box's own toggle is undone by forcing it back to
                    // unchecked.
                    if (uncheck.contains(mList.get(position).getUsername())) {
                        mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
                        mViewHoder.person_choice.setChecked(false);
                    } else {
                        if (mViewHoder.person_choice.isChecked()) {
                            checkusername.add(mList.get(position).getUsername());
                            MsgEvent msg = new MsgEvent("MSG_CONTACTS_CLICK_BACK_GROUP");
                            msg.put("object", group.get(0));
                            msg.put("checked", true);
                            MsgEvent.post(msg);
                            Log.d("CWSASADSA", "77777");

                        } else {
                            checkusername.remove(mList.get(position).getUsername());
                            MsgEvent msg = new MsgEvent("MSG_CONTACTS_CLICK_BACK_GROUP");
                            msg.put("object", group.get(0));
                            msg.put("checked", false);
                            MsgEvent.post(msg);
                            Log.d("CWSASADSA", "888888");
                        }
                        SeekTribeInitializeActivity.this.finish();
                    }
                }
            });
            return view;
        }

        /**
         * Builds one path per group row of the person, joined with commas. Example: a person in
         * group C whose parent is B and grandparent A, with post "Engineer", gives
         * "A/B/C/Engineer"; a second row in top-level group D with no post adds ",D".
         */
        public String getGroup(List<PersonEntity> personEntities) {
            String groupFullName;
            groupFullName = "";
            // Rows whose group is not found in this organization add nothing but still get a comma
            // once a row precedes them.
            for (int i = 0; i < personEntities.size(); i++) {
                if (i > 0) {
                    groupFullName = groupFullName + ",";
                }
                GroupEntity groupEntity = SQLite.select().from
                        (GroupEntity.class).where(GroupEntity_Table.id.eq
                        (personEntities.get(i).getGroup_id())).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                if (groupEntity != null) {
                    String id = groupEntity.getParentid();
                    if (!id.equals(Old_ROOT_PARENT_ID)) {
                        String name = getParentpath(id);
                        // A post that is null, empty or "无职位" is left out of the path.
                        if (personEntities.get(i)
                                .getPosts() != null && !personEntities.get(i).
                                getPosts().equals("") && !personEntities.get(i).
                                getPosts().equals("无职位")) {
                            groupFullName = groupFullName + name + "/" + groupEntity.getName() + "/" + personEntities.get(i).
                                    getPosts();
                        } else {
                            groupFullName = groupFullName + name + "/" + groupEntity.getName();
                        }
                    } else {
                        if (personEntities.get(i)
                                .getPosts() != null && !personEntities.get(i).
                                getPosts().equals("") && !personEntities.get(i).
                                getPosts().equals("无职位")) {
                            groupFullName = groupFullName + groupEntity.getName() + "/" + personEntities.get(i).
                                    getPosts();
                        } else {
                            groupFullName = groupFullName + groupEntity.getName();
                        }
                    }
                }

            }
            return groupFullName;
        }

        /**
         * Recursively returns the path of names from the top-level group down to groupid, such as
         * "A/B" for group B under top-level A, or "" if groupid is not found.
         */
        public String getParentpath(String groupid) {
            String groupFullName;
            String name1 = "";
            groupFullName = "";
            GroupEntity pgroup = SQLite.select()
                    .from
                            (GroupEntity.class)
                    .where(GroupEntity_Table.id.eq
                            (groupid)).and(GroupEntity_Table.organization_id.like(groupnumber)).

                            querySingle();
            // Recursion stops at a group whose parent id is the root marker, so that group's name
            // becomes the first segment.
            if (pgroup != null) {
                if (!pgroup.getParentid().

                        equals(Old_ROOT_PARENT_ID)

                        )
                    groupFullName = getParentpath(pgroup.getParentid());
            }
            if (pgroup != null && !groupFullName.

                    equals("")

                    )
                name1 = groupFullName + "/" + pgroup.getName();
            else if (pgroup != null)
                name1 = pgroup.getName();
            return name1;
        }

        /**
         * Caches the row's views in the view tag so recycled rows skip findViewById.
         */
        class ViewHoder {
            ImageView seek_head;
            TextView seek_name;
            TextView content;
            RelativeLayout itemforcustom;
            CheckBox person_choice;
        }
    }
}
