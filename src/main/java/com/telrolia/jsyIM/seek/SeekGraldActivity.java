/*
 * Searches the organization's people or departments in the local DBFlow database as the user
 * types, and pages the results into a list. The "isgrouporpeople" extra picks the mode: 1 for
 * people, 2 for departments. Each text change clears the shown rows, resets paging and bumps a
 * generation counter, then starts a background task that runs the query and returns one page. The
 * task's onPostExecute hands that page to a binder, which appends it and switches between the
 * hint, no-result and result layouts. When scrolling stops on the last row, another task loads the
 * next page, and it shares minvalue, maxvalue and the full result lists with earlier tasks.
 */
package com.telrolia.jsyIM.seek;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the back view and the cancel text, and owns all search and paging state for
 * one screen.
 */
public class SeekGraldActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout seekbackrela;
    private MyEditView seekcontent;
    private RelativeLayout moveview;
    //整个布局
    private RelativeLayout main_layout;
    //搜索不到结果
    private RelativeLayout nosearch;
    //输入框无字符时的布局
    private RelativeLayout fastmoot;
    private TextView seekqx;
    private ImageView linecent;
    //人员
    private RelativeLayout people;
    //部门
    private RelativeLayout department;
    private ListView linkmanlist;
    private ListView sectionlist;
    private SearchPeopleAdapter searchPeopleAdapter;
    private SearchDepartmentAdapter searchDepartmentAdapter;
    /**
     * Organization id read from preferences in onCreate; every query filters on it and both
     * adapters receive it.
     */
    private String groupnumber;
    /**
     * Initial query text from the "oldseek" extra, written into the edit box before the text
     * watcher is attached.
     */
    private String seek = "";
    //输入框输入信息
    private String upseek = "";
    //上拉加载数量累加值
    private int peopleint = 0;
    /**
     * Counts passes through the task's small-result branch, as peopleint does for people; further
     * loading on scroll needs it below 1, and the binder notifies the adapter only while it is
     * below 2.
     */
    private int groupint = 0;
    //person所有值
    private List<PersonEntity> personEntityList = new ArrayList<PersonEntity>();
    //部门所有值
    private List<GroupEntity> groupEntityList = new ArrayList<GroupEntity>();
    //list初始化人员没搜索之前
    private List<PersonEntity> list = new ArrayList<PersonEntity>();
    //dlist部门表初始化没搜索之前
    private List<GroupEntity> dlist = new ArrayList<GroupEntity>();
    /**
     * Passed to SearchPeopleAdapter; nothing in this activity adds entries to it.
     */
    private List<String> checkusername = new ArrayList<String>();
    private Boolean ischeck = false;
    /**
     * Replaced in onCreate by the "rootparentid" extra and forwarded unchanged to
     * SeekForGroupActivity as "oldrootparentid".
     */
    private String Old_ROOT_PARENT_ID = "-1";
    /**
     * 1 selects people mode and 2 selects department mode; any other value shows no initial list
     * and starts no search task.
     */
    private int isgrouporispeople = 0;
    /**
     * Exclusive end index of the next page window into the full result; it starts at 12, and each
     * later full window adds 13.
     */
    private int maxvalue = 12;
    /**
     * Start index of the next page window; afterTextChanged resets it to 0 together with maxvalue.
     */
    private int minvalue = 0;
    //每次输入变化时递增,旧的搜索任务结果将被丢弃
    private volatile int seekgeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seekgrald);
        // If the preference is absent the id is the empty string, and queries then match only rows
        // whose organization id equals "".
        groupnumber = SharePreferenceUtil.getInstance(SeekGraldActivity.this).getString("mechainsmid", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Read before inview runs, so the value is in place when the department click handler
        // forwards it.
        Old_ROOT_PARENT_ID = getIntent().getStringExtra("rootparentid");
        isgrouporispeople = getIntent().getIntExtra("isgrouporpeople", 0);
        if (isgrouporispeople == 1) {
            // In people mode the first rows shown come from ImHelper under the "seeknotification"
            // key, not from a query.
            list = ImHelper.getInstance().getnotification(SeekGraldActivity.this, "seeknotification");
        } else if (isgrouporispeople == 2) {
            // In department mode the caller's serialized department list becomes the initial dlist
            // shown by inview.
            ArrayList<GroupEntity> gp = (ArrayList<GroupEntity>) getIntent().getSerializableExtra("seekgroup");
            dlist = gp;
        }
        seek = getIntent().getStringExtra("oldseek");
        inview();
    }

    /**
     * Looks up the views, shows any initial rows from onCreate, then attaches the key, text,
     * touch, click and scroll listeners.
     */
    private void inview() {
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        seekbackrela = (RelativeLayout) findViewById(R.id.seekbackrela);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        people = (RelativeLayout) findViewById(R.id.people);
        department = (RelativeLayout) findViewById(R.id.department);
        linecent = (ImageView) findViewById(R.id.linecent);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);
        sectionlist = (ListView) findViewById(R.id.sectionlist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        seekqx = (TextView) findViewById(R.id.seekqx);
        seekbackrela.setVisibility(View.VISIBLE);
        seekqx.setOnClickListener(this);
        seekbackrela.setOnClickListener(this);
        //当输入回车键的时候回调
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {//回车键的键位码是66
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN://当按下回车键时执行 唯一一次
                            break;
                        case KeyEvent.ACTION_UP://松开回车键时执行 唯一一次
                            break;
                    }
                }
                // With no action taken in either case, Enter has no effect of its own here.
                return false;//这里注意回车键事件执行后onKey会调用两次,所以这里返回false让其继续向下传播
            }
        });
        // The restored text is set before the TextWatcher is added, so it does not start a search;
        // the initial rows come from list or dlist instead.
        seekcontent.setText(seek);
        // Puts the cursor after the restored text.
        seekcontent.setSelection(seekcontent.getText().length());
        // Result layouts are switched on only when the initial list is non-empty; otherwise the
        // layout's default visibility stays.
        if (isgrouporispeople == 1) {
            if (list.size() > 0) {
                nosearch.setVisibility(View.GONE);
                searchPeopleAdapter = new SearchPeopleAdapter(list, SeekGraldActivity.this, groupnumber, checkusername);
                linkmanlist.setAdapter(searchPeopleAdapter);
                fastmoot.setVisibility(View.GONE);
                main_layout.setVisibility(View.VISIBLE);
                people.setVisibility(View.VISIBLE);
            }
        } else if (isgrouporispeople == 2) {
            if (dlist.size() > 0) {
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.GONE);
                searchDepartmentAdapter = new SearchDepartmentAdapter(dlist, SeekGraldActivity.this, groupnumber);
                sectionlist.setAdapter(searchDepartmentAdapter);
                department.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.VISIBLE);
            }
        }
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                list.clear();
                dlist.clear();
                if (searchPeopleAdapter != null) {
                    searchPeopleAdapter.notifyDataSetChanged();
                }
                if (searchDepartmentAdapter != null) {
                    searchDepartmentAdapter.notifyDataSetChanged();
                }
                personEntityList.clear();
                groupEntityList.clear();
                maxvalue = 12;
                minvalue = 0;
                peopleint = 0;
                groupint = 0;
                seekgeneration++;
                // With an empty box upseek becomes "", so the task skips the query and returns an
                // empty page; the binder then shows the fastmoot hint layout.
                if (s.toString().length() == 0) {
                                upseek = "";
                    fastmoot.setVisibility(View.VISIBLE);
                    if (isgrouporispeople == 1) {
                        new LoadDataTask().execute();
                    } else if (isgrouporispeople == 2) {
                        new LoadDataTaskG().execute();
                    }
                } else {
                    // The "%" and "_" checks apply to trimmed text, but the space check does not,
                    // so input such as "li " with a trailing space also takes this branch.
                    if (s.toString().trim().contains("%") || s.toString().trim().contains("_") || s.toString().contains(" ")) {
                        //含通配符或空格时换成固定关键字查询
                        upseek ="|xa8(";
                        if (isgrouporispeople == 1) {
                            new LoadDataTask().execute();
                        } else if (isgrouporispeople == 2) {
                            new LoadDataTaskG().execute();
                        }
                    } else {
                        // The trimmed text is wrapped as "%text%" in the LIKE clauses, so "li"
                        // matches any row where the text appears anywhere in a searched column.
                        upseek = s.toString().trim();
                        if (isgrouporispeople == 1) {
                            new LoadDataTask().execute();
                        } else if (isgrouporispeople == 2) {
                            new LoadDataTaskG().execute();
                        }
                    }
                }
            }
        });
        // Any touch on the empty-result view hides the soft keyboard; returning false lets the
        // touch continue to its normal handling.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        closekey();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        closekey();
                        break;
                    case MotionEvent.ACTION_UP:
                        closekey();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SeekGraldActivity.this, ContactsDetailActivity.class);
                // Position indexes list, the same list object the adapter displays, so the tapped
                // row and the entity agree.
                intent.putExtra("USERNAME", list.get(position).getUsername());
                startActivity(intent);
            }
        });
        sectionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the "showrootpage" preference, then opens SeekForGroupActivity on the
                // tapped department's id.
                SharePreferenceUtil.getInstance(SeekGraldActivity.this).setValue("showrootpage", false);
                Intent intent = new Intent(SeekGraldActivity.this, SeekForGroupActivity.class);
                intent.putExtra("istribeoradd", false);
                intent.putExtra("finish", true);
                intent.putExtra("rootparentid", dlist.get(position).getId());
                intent.putExtra("oldrootparentid", Old_ROOT_PARENT_ID);
                startActivity(intent);
            }
        });
        // Touching or scrolling the department list hides the keyboard without consuming the
        // event.
        sectionlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        closekey();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        closekey();
                        break;
                    case MotionEvent.ACTION_UP:
                        closekey();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Same keyboard handling for the people list.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        closekey();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        closekey();
                        break;
                    case MotionEvent.ACTION_UP:
                        closekey();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int visibility = linkmanlist.getLastVisiblePosition();
                    // Loads the next page only when scrolling stops with the last loaded row
                    // visible, the row is within the full result, and peopleint is still 0.
                    // Example: 12 of 30 rows shown, last visible position 11 equals 12 - 1 and 11
                    // is at most 29, so a task starts.
                    if (visibility == list.size() - 1 && visibility <= personEntityList.size() - 1 && peopleint < 1) {
                        new LoadDataTask().execute();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        sectionlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        int visibility = sectionlist.getLastVisiblePosition();

                    // Same rule for departments. Example: 13 of 13 rows shown, position 12 is at
                    // most 12, but groupint was set to 1 by the small-result branch, so no task
                    // starts.
                    if (visibility == dlist.size() - 1 && visibility <= groupEntityList.size() - 1 && groupint < 1) {
                        new LoadDataTaskG().execute();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Hides the soft keyboard for the edit box's window; the touch listeners call it.
     */
    private void closekey(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
    }

    //展示人员搜索结果
    private void BinderListDatadPeople(List<PersonEntity> persons) {
        // Appends the page to list, which is the adapter's backing list, so a notify is enough
        // after the adapter exists. The adapter is created lazily on the first non-empty page.
        list.addAll(persons);
        if (list.size() > 0) {
            if (searchPeopleAdapter == null) {
                nosearch.setVisibility(View.GONE);
                searchPeopleAdapter = new SearchPeopleAdapter(list, SeekGraldActivity.this, groupnumber, checkusername);
                linkmanlist.setAdapter(searchPeopleAdapter);
            } else if (peopleint < 2) {
                searchPeopleAdapter.notifyDataSetChanged();
            }
            people.setVisibility(View.VISIBLE);
            fastmoot.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);

        } else {
            // An empty list after a real query shows the no-result layout. With an empty query it
            // shows the fastmoot hint.
            if(!upseek.equals("")){
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
            }else{
                fastmoot.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                nosearch.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Department counterpart of the people binder. It appends to dlist, creates the adapter on the
     * first non-empty page and picks the same layouts.
     */
    private void BinderListDataGroup(List<GroupEntity> lists) {
        dlist.addAll(lists);
        if (dlist.size() > 0) {
            if (searchDepartmentAdapter == null) {
                nosearch.setVisibility(View.GONE);
                searchDepartmentAdapter = new SearchDepartmentAdapter(dlist, SeekGraldActivity.this, groupnumber);
                sectionlist.setAdapter(searchDepartmentAdapter);
            } else if (groupint < 2) {
                searchDepartmentAdapter.notifyDataSetChanged();
            }
            fastmoot.setVisibility(View.GONE);
            department.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        } else {
            // Same empty handling as for people: a non-empty query shows nosearch, and an empty
            // one shows fastmoot.
            if(!upseek.equals("")){
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
            }else{
                fastmoot.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seekbackrela:
                // The back view finishes without setting a result, so the caller receives the
                // default canceled code.
                finish();
                break;
            case R.id.seekqx:
                // Cancel returns result code 1101 to the caller before closing.
                setResult(101 + 1000);
                finish();
                break;
        }
    }

    /**
     * Runs the people query off the UI thread and returns one page. The generation is captured
     * when the task object is built on the UI thread, and it is compared again in the background
     * and in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadDataTask extends AsyncTask<Void, Void, List<PersonEntity>> {
        private final int generation = seekgeneration;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<PersonEntity> doInBackground(Void... voids) {
            // Defaults to an empty page, which is returned if the query is skipped or no branch
            // below picks a window.
            List<PersonEntity> p = new ArrayList<PersonEntity>();
            p.clear();
            // Skips the query for an empty search or when the input changed after this task was
            // created.
            if (!upseek.equals("") && generation == seekgeneration) {
                // Selects distinct name, username and sex of people in the organization whose
                // phone number, name or pyshortname contains upseek, sorted by sort ascending. The
                // result replaces personEntityList, which the scroll listener also reads.
                personEntityList = SQLite.select(PersonEntity_Table.name,PersonEntity_Table.username,PersonEntity_Table.sex).distinct()
                        .from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber)).and(ConditionGroup.clause()
                                .or(PersonEntity_Table.phonenumber.like("%" + upseek + "%"))
                                .or(PersonEntity_Table.name.like("%" + upseek + "%"))
                                .or(PersonEntity_Table.pyshortname.like("%" + upseek + "%")))
                        .orderBy(PersonEntity_Table.sort, true).queryList();
                if (personEntityList.size() > 0 && generation == seekgeneration) {
                    // Paging takes windows of the full result by index. With 30 matches: the first
                    // call returns items 0 to 11 and sets minvalue to 12 and maxvalue to 25. The
                    // second returns items 12 to 24 and sets minvalue to 25. The third call falls
                    // to the next branch and returns items 25 to 29.
                    if (personEntityList.size() - minvalue > 12 && maxvalue > minvalue) {
                        p = personEntityList.subList(minvalue, maxvalue);
                        minvalue = maxvalue;
                        if (personEntityList.size() - maxvalue > 13) {
                            maxvalue = maxvalue + 13;
                        }
                    } else if (list.size() < personEntityList.size() && maxvalue < personEntityList.size()) {
                        p = personEntityList.subList(maxvalue, personEntityList.size());
                        maxvalue = personEntityList.size();
                    } else {
                        // Covers results of at most 12 items. For 10 matches, maxvalue 12 is not
                        // below 10, so the whole list is one page and peopleint becomes 1, which
                        // stops loading on scroll.
                        if (personEntityList.size() <= 12) {
                            p = personEntityList;
                            peopleint++;
                        }
                    }
                }
            }

            return p;
        }

        @Override
        protected void onPostExecute(List<PersonEntity> aVoid) {
            // Discards a page from a task built before the latest text change, so old query
            // results never append to the new list.
            if (generation == seekgeneration) {
                BinderListDatadPeople(aVoid);
            }
        }
    }

    /**
     * Department counterpart of LoadDataTask, using the same paging fields and the same generation
     * check.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadDataTaskG extends AsyncTask<Void, Void, List<GroupEntity>> {
        private final int generation = seekgeneration;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<GroupEntity> doInBackground(Void... voids) {
            List<GroupEntity> g = new ArrayList<GroupEntity>();
            g.clear();
            if (!upseek.equals("") && generation == seekgeneration) {
                // Selects all columns of departments in the organization, except the one with id
                // "-1", whose name or pyshortname contains upseek, sorted by sort ascending.
                groupEntityList = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.organization_id.eq(groupnumber)).and(GroupEntity_Table.id.notEq("-1")).and(ConditionGroup.clause().or(GroupEntity_Table.name.like("%" + upseek + "%")).or(GroupEntity_Table.pyshortname.like("%" + upseek + "%"))).orderBy(GroupEntity_Table.sort,true).queryList();
                if (groupEntityList.size() > 0 && generation == seekgeneration) {
                    // Same index windows as the people task, but applied to the department result.
                    // With 30 matches the pages are items 0 to 11, 12 to 24 and 25 to 29.
                    if (groupEntityList.size() - minvalue > 12 && maxvalue > minvalue) {
                        g = groupEntityList.subList(minvalue, maxvalue);
                        minvalue = maxvalue;
                        if (groupEntityList.size() - maxvalue > 13) {
                            maxvalue = maxvalue + 13;
                        }
                    } else if (list.size() < groupEntityList.size() && maxvalue < groupEntityList.size()) {
                        g = groupEntityList.subList(maxvalue, groupEntityList.size());
                        maxvalue = groupEntityList.size();
                    } else {
                        // A result of at most 12 departments is returned whole, and groupint is
                        // incremented, which blocks further scroll loading.
                        if (groupEntityList.size() <= 12) {
                            g = groupEntityList;
                            groupint++;
                        }
                    }
                }
            }
            // Empty when the query was skipped or no window applied; the binder then picks the
            // hint or no-result layout.
            return g;
        }

        @Override
        protected void onPostExecute(List<GroupEntity> aVoid) {
            // Pages from a task created before the latest text change are dropped here.
            if (generation == seekgeneration) {
                BinderListDataGroup(aVoid);
            }
        }
    }
}
