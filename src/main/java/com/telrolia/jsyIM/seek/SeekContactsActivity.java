/*
 * Searches the contacts of the current organization in the local DBFlow database and shows the
 * matches in a paged ListView with a checkbox on each row. Each text change raises a shared
 * generation counter under the activity lock and resets the paging fields; a LoadDataTask captures
 * that generation and the text, queries on a background thread, cuts the next page from the full
 * result, and binds it only if no newer text arrived. Rows get their department path by walking
 * GroupEntity parents upward. Ticking or unticking a contact posts an event and closes the
 * activity.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * Preselected usernames start out checked, and usernames passed in the intent are drawn disabled
 * and cannot be toggled.
 */
public class SeekContactsActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_back;
    private TextView title_self_title;
    private RelativeLayout people;
    private RelativeLayout isqx;
    private RelativeLayout nosearch;//没有搜索到相关人

    private RelativeLayout quedingren1;
    private RelativeLayout main_layout;//滚动列表布局
    private SearchContactsAdapter searchContactsAdapter;
    private RelativeLayout fastmoot;
    private RelativeLayout moveview;
    /**
     * Text used by the next LoadDataTask; an empty value means no query is run.
     */
    private String seek = "";
    private ListView linkmanlist;
    /**
     * Full result of the latest query, from which LoadDataTask cuts each page.
     */
    private List<PersonEntity> personEntityList = new ArrayList<>();
    private View title_self_state;
    /**
     * Created in inview and posted when the confirm button is pressed.
     */
    private static MsgEvent msgEvent;
    /**
     * Organization id read from preferences; every query in this class filters on it.
     */
    private String groupnumber;
    /**
     * Usernames currently checked; the adapter gets this same list and adds or removes names in it
     * when rows are toggled.
     */
    private List<String> checkusername;
    private Boolean ischeck = false;
    /**
     * Parent id that marks a top-level group and stops the upward walk in getParentpath.
     */
    private String Old_ROOT_PARENT_ID = "-1";
    private RelativeLayout head_margin;
    private Button btn_confirm;
    /**
     * Rows on screen; the adapter holds this same list, so clearing it or appending pages here
     * changes what the adapter shows.
     */
    private List<PersonEntity> list = new ArrayList<>();
    private MyEditView seekcontent;
    /**
     * Exclusive end of the next page; the first page is 12 rows and later full pages are 13.
     */
    private int maxvalue = 12;
    /**
     * Start index of the next page within personEntityList.
     */
    private int minvalue = 0;
    private List<PersonEntity> checkpeople;//已选择的人
    /**
     * Usernames drawn with a disabled checkbox; clicks on them change no selection.
     */
    private List<String> uncheck;
    /**
     * Set to 1 once a result of at most 12 rows has been returned for the current text, so it is
     * not returned again; reset on each text change.
     */
    private int peopleint = 0;
    /**
     * Generation of the search text; a task whose captured value differs from this one discards
     * its result.
     */
    private int searchgen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first, because both the adapter and the queries filter on this id; a missing
        // preference yields an empty id.
        groupnumber = SharePreferenceUtil.getInstance(SeekContactsActivity.this).getString("mechainsmid", "");
        checkusername = new ArrayList<>();
        // On KitKat and later the status bar is made translucent and a separate layout is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_seekcontact);
        } else {
            setContentView(R.layout.activity_seekcontactlow);
        }
        checkpeople = new ArrayList<>();
        uncheck = new ArrayList<>();
        uncheck.clear();
        checkpeople.clear();
        checkusername.clear();
        // The empty list created above is replaced by the extra passed by the caller.
        uncheck = (ArrayList<String>) getIntent().getSerializableExtra("usernameentity");
        // Usernames of the preselected contacts are copied into checkusername so their rows render
        // as checked.
        checkpeople = (List<PersonEntity>) ImHelper.getInstance().getnotification(this, "sendnotification");
        for (int i = 0; i < checkpeople.size(); i++) {
            checkusername.add(checkpeople.get(i).getUsername());
        }
        // Must run after checkpeople is loaded, because inview reads its size for the confirm
        // button label.
        inview();
        SoftHideKeyBoardUtil.assistActivity(this);//设置activity界面随Activity布局而变化
    }

    private void inview() {
        moveview = (RelativeLayout) findViewById(R.id_2.moveview);
        title_self_state = findViewById(R.id_2.title_self_state);
        fastmoot = (RelativeLayout) findViewById(R.id_2.fastmoot);
        msgEvent = new MsgEvent("MSG_FINISH_GROUP");

        quedingren1 = (RelativeLayout) findViewById(R.id_2.quedingren1);
        btn_confirm = (Button) findViewById(R.id_2.btn_confirm);
        btn_confirm.setOnClickListener(this);
        title_self_title = (TextView) findViewById(R.id_2.title_self_title);
        main_layout = (RelativeLayout) findViewById(R.id_2.main_layout);
        title_back = (TextView) findViewById(R.id_2.title_back);
        title_back.setVisibility(View.VISIBLE);
        title_back.setText("返回");
        title_self_title.setText("选择联系人");
        title_self_title.getPaint().setFakeBoldText(true);
        title_back.setOnClickListener(this);
        nosearch = (RelativeLayout) findViewById(R.id_2.nosearch);
        isqx = (RelativeLayout) findViewById(R.id_2.isqx);
        isqx.setVisibility(View.GONE);
        people = (RelativeLayout) findViewById(R.id_2.people);
        linkmanlist = (ListView) findViewById(R.id_2.linkmanlist);
        seekcontent = (MyEditView) findViewById(R.id_2.seekcontent);
        head_margin = (RelativeLayout) findViewById(R.id_2.head_margin);
        ImHelper.getInstance().setTitleMoudle(title_self_state, this);
        // The confirm bar appears, with the count, only when contacts were preselected.
        if (checkpeople.size() > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            btn_confirm.setText("确定(" + checkpeople.size() + ")");
        }
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {//响应按下回车键
                    event.getAction();
                }
                // Returning false leaves Enter to the edit view's own handling.
                return false;
            }
        });
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Raising the generation under the same lock the tasks use makes any task started
                // for older text drop its result; the paging fields go back to the first page.
                synchronized (SeekContactsActivity.this) {
                    searchgen++;
                    list.clear();
                    personEntityList.clear();
                    maxvalue = 12;
                    minvalue = 0;
                    peopleint = 0;
                }
                // With empty text the task runs no query and returns nothing, so BinderListDatad
                // finds the list empty with seek empty and shows the fastmoot panel.
                if (s.toString().length() == 0) {
                    seek = "";
                    peopleint = 0;
                    fastmoot.setVisibility(View.VISIBLE);
                    new LoadDataTask().execute();

                }
                // Text that contains the LIKE wildcards % or _ or a space is not used as typed;
                // seek is set to a fixed literal, so those characters never reach the LIKE
                // patterns.
                if (s.toString().trim().contains("%") || s.toString().trim().contains("_") || s.toString().contains(" ")) {
                    peopleint = 0;
                    seek = "|xa8(";
                    new LoadDataTask().execute();

                } else {
                    // Leading and trailing spaces are trimmed before the text is captured by the
                    // new task.
                    seek = s.toString().trim();
                    new LoadDataTask().execute();
                }
            }
        });
        // A further page is requested only after scrolling stops with the last loaded row visible;
        // the new task reuses the current generation, so its rows are appended.
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = linkmanlist.getLastVisiblePosition();
                    if (lastVisiblePosition == list.size() - 1) {
                        if (lastVisiblePosition <= personEntityList.size() - 1) {
                            new LoadDataTask().execute();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Any down, up or move touch on the no-results panel hides the keyboard; returning false
        // lets the touch go on.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        InputMethodManager im1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im1.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager im2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im2.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
        // Row clicks are handled instead by the listeners that getView sets on each row's layout
        // and checkbox.
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Same keyboard hiding for touches on the list; returning false keeps scrolling and row
        // clicks working.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        InputMethodManager im1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im1.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager im2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im2.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * On each layout pass, the keyboard is treated as open when the part of the root view below
     * the visible frame is taller than a quarter of the root height. Then main is scrolled so the
     * bottom of scroll lines up with the visible bottom. Example: root 2000, rect.bottom 1200
     * gives 800 > 500; scroll at y 1000 with height 400 scrolls main by 200.
     */
    public void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        main.getWindowVisibleDisplayFrame(rect);
                        int mainInvisibleHeight = main.getRootView()
                                .getHeight()
                                - rect.bottom;
                        if (mainInvisibleHeight > main.getRootView().getHeight() / 4) {
                            int[] location = new int[2];
                            scroll.getLocationInWindow(location);
                            int srollHeight = (location[1] + scroll.getHeight())
                                    - rect.bottom;
                            main.scrollTo(0, srollHeight);
                        } else {
                            main.scrollTo(0, 0);
                        }
                    }
                });
    }

    /**
     * Back just closes; confirm first posts the MSG_FINISH_GROUP event and then closes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id_2.title_back) {
            finish();
        } else if (id == R.id_2.btn_confirm) {
            MsgEvent.post(msgEvent);
            finish();
        }
    }

    /**
     * Appends a page to the shared list. The adapter is created once, on the first non-empty page;
     * later pages only notify it. An empty list shows the fastmoot panel when seek is empty and
     * the no-results panel otherwise.
     */
    private void BinderListDatad(List<PersonEntity> personEntities) {
        list.addAll(personEntities);
        if (list.size() > 0) {
            nosearch.setVisibility(View.GONE);
            if (searchContactsAdapter == null) {
                searchContactsAdapter = new SearchContactsAdapter(list, this, groupnumber, checkusername);
                linkmanlist.setAdapter(searchContactsAdapter);
            } else {
                // The list is hidden and shown again around the notify call.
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
            if (seek.equals("")) {
                nosearch.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
                fastmoot.setVisibility(View.VISIBLE);
            } else {
                main_layout.setVisibility(View.GONE);
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
                people.setVisibility(View.GONE);
            }

        }
    }

    /**
     * gen and text are captured when the task is constructed on the UI thread, so later typing
     * cannot change this task's query or its generation check.
     */
    class LoadDataTask extends AsyncTask<Void, Void, List<PersonEntity>> {
        private final int gen = searchgen;
        private final String text = seek;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<PersonEntity> doInBackground(Void... params) {
            List<PersonEntity> gentity = new ArrayList<>();
            gentity.clear();
            // Empty text skips the query and yields an empty page.
            if (!text.equals("")) {
                // Loads only name, username and sex, distinct, for this organization where phone
                // number, name or pyshortname contains the text, sorted ascending by sort. The
                // adapter therefore loads the full rows again per username.
                List<PersonEntity> result = SQLite.select(PersonEntity_Table.name, PersonEntity_Table.username, PersonEntity_Table.sex).distinct().from(PersonEntity.class)
                        .where(PersonEntity_Table.org_id.eq(groupnumber))
                        .and(ConditionGroup.clause().or(PersonEntity_Table.phonenumber.like("%" + text + "%")).
                                or(PersonEntity_Table.name.like("%" + text + "%")).or(PersonEntity_Table.pyshortname.like("%" + text + "%")))
                        .orderBy(PersonEntity_Table.sort, true)
                        .queryList();
                // The generation is checked under the activity lock before the shared paging
                // fields are touched, so a stale query leaves them alone and returns an empty
                // page.
                synchronized (SeekContactsActivity.this) {
                    if (gen != searchgen) {
                        return gentity;
                    }
                    // Each call stores a fresh query result; pages are sublists of it.
                    personEntityList = result;
                    // Results are handed out page by page as the list is scrolled
                    if (personEntityList.size() > 0) {
                        // Paging over the full query result, for example with 30 matches: the first
                        // call returns subList(0, 12), then minvalue becomes 12 and maxvalue becomes
                        // 25, because 30 - 12 = 18 is at least 13. The next call returns subList(12,
                        // 25), and maxvalue stays 25.
                        if (personEntityList.size() - minvalue > 12) {
                            gentity = personEntityList.subList(minvalue, maxvalue);
                            minvalue = maxvalue;
                            if (personEntityList.size() - maxvalue >= 13) {
                                maxvalue = maxvalue + 13;
                            }
                        } else {
                            // Tail branch: continuing the 30-match example, the third call finds
                            // 30 - 25 = 5, list holds 25 < 30 and maxvalue 25 < 30, so it returns
                            // subList(25, 30) and sets maxvalue to 30. A fourth call falls through
                            // and returns an empty page. With 20 matches: the first page is
                            // subList(0, 12), maxvalue stays 12 because 8 < 13, and the next call
                            // returns subList(12, 20).
                            if (list.size() < personEntityList.size() && maxvalue < personEntityList.size() && peopleint < 1) {
                                gentity = personEntityList.subList(maxvalue, personEntityList.size());
                                maxvalue = personEntityList.size();
                            } else {
                                // When the whole result fits in one page it is returned once for the
                                // current text, and peopleint records that it has been.
                                if (personEntityList.size() <= 12 && peopleint < 1) {
                                    gentity = personEntityList;
                                    peopleint++;
                                }
                            }

                        }
                    }
                }
            }
            return gentity;
        }

        /**
         * Runs on the UI thread and binds only if the text did not change while the query ran.
         */
        @Override
        protected void onPostExecute(List<PersonEntity> personEntities) {
            synchronized (SeekContactsActivity.this) {
                if (gen == searchgen) {
                    BinderListDatad(personEntities);
                }
            }
        }
    }

    /**
     * Works on the activity's row list and checked-username list by reference, and reads the
     * activity's uncheck list directly.
     */
    public class SearchContactsAdapter extends BaseAdapter {

        private Context mContext;
        private List<PersonEntity> mList;
        private List<String> checkusername;
        private String groupnumber;

        public SearchContactsAdapter(List<PersonEntity> sList, Context sContext, String groupid, List<String> checkusername) {
            this.mContext = sContext;
            this.mList = sList;
            this.groupnumber = groupid;
            this.checkusername = checkusername;
        }

        @Override
        public int getCount() {
            // A null list is shown as zero rows.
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
         * Inflates each row once and keeps its views in a ViewHoder stored as the view's tag;
         * recycled views reuse it.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHoder mViewHoder;
            if (view == null) {
                mViewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts, null);
                mViewHoder.seek_head = (ImageView) view.findViewById(R.id_2.seek_head);
                mViewHoder.seek_name = (TextView) view.findViewById(R.id_2.seek_name);
                mViewHoder.content = (TextView) view.findViewById(R.id_2.content);
                mViewHoder.itemforcustom = (RelativeLayout) view.findViewById(R.id_2.itemforcustom);
                mViewHoder.person_choice = (CheckBox) view.findViewById(R.id_2.person_choice);
                view.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) view.getTag();
            }
            // A null sex, or any value other than "女", shows the male icon.
            if (mList.get(position).getSex() == null) {
                mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
                mViewHoder.seek_name.setText(mList.get(position).getName());
            } else {
                if (mList.get(position).getSex().trim().equals("女")) {
                    mViewHoder.seek_head.setImageResource(R.drawable.icon_woman);
                    mViewHoder.seek_name.setText(mList.get(position).getName());
                } else {
                    mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
                    mViewHoder.seek_name.setText(mList.get(position).getName());
                }
            }
            // All full PersonEntity rows for this username in the organization, one per group
            // membership; getGroup joins their paths into the second text line.
            List<PersonEntity> personEntities = SQLite.select().from(PersonEntity.class).
                    where(PersonEntity_Table.org_id.eq(groupnumber)).and(PersonEntity_Table.username.eq(mList.get(position).getUsername())).
                    orderBy(PersonEntity_Table.sort, true)
                    .queryList();
            mViewHoder.content.setText(getGroup(personEntities));
            // Cleared first because recycled views keep the previous row's checked state.
            mViewHoder.person_choice.setChecked(false);
            for (int j = 0; j < checkusername.size(); j++) {
                if (mList.get(position).getUsername().equals(checkusername.get(j))) {
                    mViewHoder.person_choice.setChecked(true);
                }
            }
            // A disabled username gets the disabled background whatever its checked state.
            if (uncheck.contains(mList.get(position).getUsername())) {
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            } else {
                if (mViewHoder.person_choice.isChecked()) {
                    mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
                } else {
                    mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
                }
            }
            final ViewHoder finalMViewHoder = mViewHoder;
            // The CheckBox has already toggled itself when onClick runs, so isChecked gives the
            // new state: checked adds the username and posts checked true, unchecked removes it
            // and posts false. The event carries the first full row for the username, and the
            // activity then closes.
            mViewHoder.person_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a disabled username the box is forced back to unchecked and the activity
                    // stays open.
                    if (uncheck.contains(mList.get(position).getUsername())) {
                        finalMViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
                        finalMViewHoder.person_choice.setChecked(false);
                    } else {
                        if (finalMViewHoder.person_choice.isChecked()) {
                            checkusername.add(mList.get(position).getUsername());
                            MsgEvent event = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            event.put("object", personEntities.get(0));
                            event.put("checked", true);
                            MsgEvent.post(event);

                        } else {
                            checkusername.remove(mList.get(position).getUsername());
                            MsgEvent event = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            event.put("object", personEntities.get(0));
                            event.put("checked", false);
                            MsgEvent.post(event);
                        }
                        finish();
                    }
                }
            });
            // A click on the row body does not toggle the box, so the current state is inverted
            // instead: checked posts false and removes the name, unchecked posts true and adds it.
            // Then the activity closes.
            mViewHoder.itemforcustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uncheck.contains(mList.get(position).getUsername())) {
                        finalMViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
                    } else {
                        if (finalMViewHoder.person_choice.isChecked()) {
                            checkusername.remove(mList.get(position).getUsername());
                            MsgEvent event = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            event.put("object", personEntities.get(0));
                            event.put("checked", false);
                            MsgEvent.post(event);
                        } else {
                            checkusername.add(mList.get(position).getUsername());
                            MsgEvent event = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            event.put("object", personEntities.get(0));
                            event.put("checked", true);
                            MsgEvent.post(event);
                        }
                        finish();
                    }
                }
            });
            return view;
        }


        /**
         * Holds a row's view references so findViewById runs only when the row is inflated.
         */
        class ViewHoder {
            public ImageView seek_head;
            public TextView seek_name;
            public TextView content;
            public CheckBox person_choice;
            public RelativeLayout itemforcustom;
        }

        /**
         * For each membership row, finds its group within the organization and builds parent
         * path/group name/post. The post is left out when it is null, empty or "无职位", and entries
         * are joined with commas. Example: group B under root group A with post X gives "A/B/X". A
         * group that is not found adds nothing, but its comma is still written.
         */
        public String getGroup(List<PersonEntity> personEntities) {
            String a = "";
            for (int i = 0; i < personEntities.size(); i++) {
                if (i > 0) {
                    a = a + ",";
                }
                GroupEntity query = new Select().from(GroupEntity.class)
                        .where(GroupEntity_Table.id.eq(personEntities.get(i).getGroup_id())).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                if (query != null) {
                    String parentid = query.getParentid();
                    // A group whose parent is the root marker is written by its own name alone,
                    // with no parent path.
                    if (!parentid.equals(Old_ROOT_PARENT_ID)) {
                        String parent_id = getParentpath(parentid);
                        if (personEntities.get(i).getPosts() == null || personEntities.get(i).getPosts().equals("") || personEntities.get(i).getPosts().equals("无职位")) {
                            a = a + parent_id + "/" + query.getName();
                        } else {
                            a = a + parent_id + "/" + query.getName() + "/" + personEntities.get(i).getPosts();
                        }
                    } else {
                        if (personEntities.get(i).getPosts() == null || personEntities.get(i).getPosts().equals("") || personEntities.get(i).getPosts().equals("无职位")) {
                            a = a + query.getName();
                        } else {
                            a = a + query.getName() + "/" + personEntities.get(i).getPosts();
                        }
                    }
                }
            }
            return a;
        }

        /**
         * Walks upward by recursion, calling itself on each parent until one has the root marker
         * as its parent. Example: C under B under root child A gives "A" for A, "A/B" for B and
         * "A/B/C" for C. A group that is not found yields an empty string, so that level adds
         * nothing.
         */
        public String getParentpath(String k) {
            String a = "";
            String parent_id = "";
            GroupEntity query = new Select().from(GroupEntity.class)
                    .where(GroupEntity_Table.id.eq(k)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
            if (query != null) {
                if (!query.getParentid().equals(Old_ROOT_PARENT_ID)) {
                    parent_id = getParentpath(query.getParentid());
                }
            }
            // When the parent part comes back empty, only this group's name is returned, with no
            // leading slash.
            if (query != null && !parent_id.equals("")) {
                a = parent_id + "/" + query.getName();
            } else {
                if (query != null) {
                    a = query.getName();
                }
            }
            return a;
        }
    }
}
