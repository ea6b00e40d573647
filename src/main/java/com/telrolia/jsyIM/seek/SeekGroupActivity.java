/*
 * Searches the current user's groups by name within one organisation. An empty query shows a
 * recently viewed group list; any other query shows a paged result list. Each text change resets
 * the paging state, bumps a generation counter and starts a LoadDataTask, which re-runs a LIKE
 * query on a worker thread and returns the next slice of matches. BinderListDatadPeople appends
 * that slice to the list behind the result adapter, and scrolling to the end of the results starts
 * another task for the following slice. Results from tasks started before the latest text change
 * are dropped, and tapping a result opens that group with its member usernames.
 */
package com.telrolia.jsyIM.seek;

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
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 搜索群
 *
 */
public class SeekGroupActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout seekbackrela;//返回
    private RelativeLayout moveview;//组织机构小标题
    private RelativeLayout nosearch;//暂无搜索结果
    private RelativeLayout main_layout;//主布局
    private RelativeLayout people;//人员布局的框架
    private RelativeLayout department;//组织机构
    private ImageView linecent;//横线
    private ListView linkmanlist;//人员控件
    private ListView sectionlist;//组织机构
    private MyEditView seekcontent;//搜索框内容
    private TextView seekqx;//取消
    private String seek = "";
    /**
     * Term actually sent to the query; an empty value means no search is active, and both the
     * loader and the no-results panel check for that.
     */
    private String upseek = "";
    private String username = "";
    /**
     * Raised by the loader once a result set of at most 12 rows has been returned whole; the
     * scroll listener stops loading when it is 1 or more.
     */
    private int peopleint = 0;//用来判断是不是已经刷新完毕了
    private int groupint = 0;//用来判断是不是已经刷新完毕了部门
    /**
     * Full match set from the latest query; pages are cut from it with subList, so each page is a
     * view of this list, not a copy.
     */
    private List<TribeEntity> tribeEntityList=new ArrayList<TribeEntity>();
    private SearchTribeAdapter searchTribeAdapter;//联系人的适配器
    /**
     * Backs searchTribeAdapter and is appended to page by page, so item positions in linkmanlist
     * index straight into it.
     */
    private List<TribeEntity> list = new ArrayList<TribeEntity>();//人员列表
    private SearchRTribeAdapter searchRTribeAdapter;//点了最近浏览之后的适配器
    private List<TribeEntity> mfafsdasdalist = new ArrayList<TribeEntity>();//最近浏览的人和组织机构

    /**
     * maxvalue and minvalue bound the next slice of tribeEntityList; every reset path puts them
     * back to 12 and 0.
     */
    private int maxvalue = 12;//每次加载的数量的最大值
    private int minvalue = 0;//每次加载的数量的最小值
    private String groupnumber;//公司代码
    /**
     * Bumped on every text change; each LoadDataTask keeps the value it saw when created and does
     * nothing if the two no longer match.
     */
    private volatile int loadGeneration = 0;//当前搜索的批次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seekrecipient);
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        list.clear();
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        // The caller's extra replaces list outright, so the clear above only empties the field's
        // initial list.
        list = (List<TribeEntity>) getIntent().getSerializableExtra("seektribe");
        // Copies the elements into a separate list, so clearing list on the first keystroke does
        // not empty the recent list shown in sectionlist.
        mfafsdasdalist.addAll(list);
        inview();
    }

    //初始化数据和控件
    private void inview() {
        seekbackrela = (RelativeLayout) findViewById(R.id_2.seekbackrela);
        moveview = (RelativeLayout) findViewById(R.id_2.moveview);
        nosearch = (RelativeLayout) findViewById(R.id_2.nosearch);
        main_layout = (RelativeLayout) findViewById(R.id_2.main_layout);
        people = (RelativeLayout) findViewById(R.id_2.people);
        department = (RelativeLayout) findViewById(R.id_2.department);
        linecent = (ImageView) findViewById(R.id_2.linecent);
        linkmanlist = (ListView) findViewById(R.id_2.linkmanlist);
        sectionlist = (ListView) findViewById(R.id_2.sectionlist);
        seekcontent = (MyEditView) findViewById(R.id_2.seekcontent);
        seekqx = (TextView) findViewById(R.id_2.seekqx);
        seekqx.setOnClickListener(this);
        // Returning false lets the edit view handle every key itself, Enter included.
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER) {
                    keyEvent.getAction();
                }
                return false;
            }
        });
        seekcontent.setText(seek);
        // Places the cursor after any preset text.
        seekcontent.setSelection(seekcontent.getText().length());


        // With entries from the caller, the recent list is shown in the department panel and the
        // result panel stays hidden.
        if (mfafsdasdalist.size() > 0) {
            nosearch.setVisibility(View.GONE);
            searchRTribeAdapter = new SearchRTribeAdapter(mfafsdasdalist, SeekGroupActivity.this);
            sectionlist.setAdapter(searchRTribeAdapter);
            people.setVisibility(View.GONE);
            department.setVisibility(View.VISIBLE);

        }
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing and notifying first keeps the result list from drawing old rows while
                // the new query runs.
                list.clear();
                if (searchTribeAdapter != null) searchTribeAdapter.notifyDataSetChanged();
                tribeEntityList = new ArrayList<TribeEntity>();
                // Any task still running from an earlier keystroke now holds an old generation, so
                // its rows will not be appended.
                loadGeneration++;
                maxvalue = 12;//每次加载的数量的最大值
                minvalue = 0;//每次加载的数量的最小值
                peopleint = 0;
                groupint = 0;
                if (editable.toString().length() == 0) {
                    upseek = "";
                    mfafsdasdalist.clear();
                    // An empty box reloads the recent list from the database, limited to this
                    // organisation and user and ordered newest createdAt first.
                    mfafsdasdalist = SQLite.select().from(TribeEntity.class).where(TribeEntity_Table.orgId.eq(groupnumber)).and(TribeEntity_Table.username.eq(username))
                            .orderBy(TribeEntity_Table.createdAt, false).queryList();
                    if (mfafsdasdalist.size() > 0) {
                        nosearch.setVisibility(View.GONE);
                        searchRTribeAdapter = new SearchRTribeAdapter(mfafsdasdalist, SeekGroupActivity.this);
                        sectionlist.setAdapter(searchRTribeAdapter);
                        people.setVisibility(View.GONE);
                        main_layout.setVisibility(View.VISIBLE);
                        department.setVisibility(View.VISIBLE);
                    } else {
                        main_layout.setVisibility(View.GONE);
                        nosearch.setVisibility(View.GONE);
                        people.setVisibility(View.GONE);
                        department.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Input containing %, _ or a space is not sent as typed; a fixed term is
                    // queried in its place, so the typed text never reaches the LIKE pattern.
                    if(editable.toString().trim().contains("%")||editable.toString().trim().contains("_")
                            ||editable.toString().contains(" "))
                    {
                        upseek="|xa8(";
                        new LoadDataTask().execute();
                    }else
                    {
                        upseek = editable.toString().trim();
                        new LoadDataTask().execute();
                    }
                }
            }
        });
        // Hides the keyboard on any down, up or move touch, then returns false so the touch is
        // still handled normally.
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
                    default:
                        break;
                }
                return false;
            }
        });
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks up the members of the tapped group; the LinkedHashSet drops duplicate
                // usernames and keeps them in query order.
                List<MemberEntity> memlist = SQLite.select().from(MemberEntity.class).where(MemberEntity_Table.orgId.eq(groupnumber)).
                        and(MemberEntity_Table.groupId.eq(list.get(i).getGroupId())).queryList();
                LinkedHashSet<String> userName = new LinkedHashSet<>();
                for (int j = 0; j < memlist.size(); j++) {
                    userName.add(memlist.get(j).getUsername());
                }

                Intent intent = new Intent(SeekGroupActivity.this, TribeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("username", userName);
                bundle.putString("jgname", list.get(i).getGroupName());//群组名字
                bundle.putString("groupid", list.get(i).getGroupId());//群组ID
                intent.putExtras(bundle);
                // Request code 1000 is the one onActivityResult checks for.
                startActivityForResult(intent,1000);
            }
        });

        sectionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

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
                    default:
                        break;
                }
                return false;
            }
        });


        // Returns true for every event, which consumes all touches, so the list's own scrolling
        // and item clicks are not handled.
        sectionlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        return true;
                }
                return true;
            }
        });
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int le = linkmanlist.getLastVisiblePosition();
                    // Loads more only when the last loaded row is visible and still within the
                    // match count; with 12 rows loaded out of 20 matches, le is 11 and both tests
                    // hold.
                    if (le == list.size() - 1&&le<=tribeEntityList.size()-1) {//表示可以读取数据库了
                        if(peopleint<1)
                        {
                            new LoadDataTask().execute();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 4545 result from the group screen empties the results and reloads from the first page
        // with the current term. loadGeneration is not bumped, so tasks already running still
        // deliver.
        if(requestCode==1000&&resultCode==4545){
            list.clear();
            tribeEntityList.clear();
            maxvalue = 12;//每次加载的数量的最大值
            minvalue = 0;//每次加载的数量的最小值
            peopleint = 0;
            groupint = 0;
            new LoadDataTask().execute();
        }
    }

    //绑定人员数据
    private void BinderListDatadPeople(List<TribeEntity> peopleentitylist) {
        list.addAll(peopleentitylist);
        if (list.size() > 0) {
            // The adapter is made once, around list itself, so later slices only need a notify to
            // appear.
            if (searchTribeAdapter == null) {
                nosearch.setVisibility(View.GONE);
                searchTribeAdapter = new SearchTribeAdapter(list, SeekGroupActivity.this);
                linkmanlist.setAdapter(searchTribeAdapter);
            } else {
                if (peopleint < 2)
                    searchTribeAdapter.notifyDataSetChanged();
            }
            department.setVisibility(View.GONE);
            people.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        } else {
            if (!upseek.equals("")) {
                nosearch.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
            }
        }
    }

    //需要耗时加载
    class LoadDataTask extends AsyncTask<Void, Void, List<TribeEntity>>
    {
        /**
         * Set when the task is created on the UI thread, which is before any later keystroke can
         * bump loadGeneration.
         */
        private final int generation = loadGeneration;
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected List<TribeEntity> doInBackground(Void... voids) {
            List<TribeEntity> userSignlist = new ArrayList<>();
            userSignlist.clear();
            // A stale or empty-term task skips the query and returns an empty list.
            if (!upseek.equals("") && generation == loadGeneration) {
                // The whole match set is re-queried on every page, and paging reads minvalue and
                // maxvalue from this activity. groupName must contain upseek anywhere, and rows
                // come newest createdAt first.
                tribeEntityList = SQLite.select().from(TribeEntity.class).where(TribeEntity_Table.orgId.eq(groupnumber)).and(TribeEntity_Table.username.eq(username))
                        .and(TribeEntity_Table.groupName.like("%"+upseek+"%")).orderBy(TribeEntity_Table.createdAt, false).queryList();
                if (tribeEntityList.size() > 0) {
                    // Paging works on the full re-queried result. Example with 30 matches: the
                    // first run returns subList(0,12) and sets minvalue 12, maxvalue 24; the
                    // second returns subList(12,24) and sets minvalue 24; the third falls to the
                    // branch below.
                    if (tribeEntityList.size() - minvalue > 12) {//表示可以分批加载
                        userSignlist = tribeEntityList.subList(minvalue, maxvalue);
                        minvalue = maxvalue;
                        // maxvalue grows only while more than 12 rows lie past it, so the last
                        // slice is left to the tail branch below.
                        if (tribeEntityList.size() - maxvalue > 12) {//剩余数量大于12的时候增大最大值
                            maxvalue = maxvalue + 12;
                        }
                    } else {//当控件数据的大小已经小于数据库的大小,并且最大值小于数据库数据的大小的时候
                        // The tail is taken only while the adapter list is shorter than the match
                        // set. In the 30-row example this returns subList(24,30) and pins maxvalue
                        // at 30, so later scrolls return an empty list.
                        if (list.size() < tribeEntityList.size() && maxvalue < tribeEntityList.size()) {
                            // With 20 matches, the first page is subList(0,12) and maxvalue stays
                            // 12, since only 8 rows lie past it; the next run lands here and
                            // returns subList(12,20) with maxvalue 20. A third run finds
                            // list.size() equal to 20 and, with more than 12 matches, returns
                            // nothing.
                            userSignlist = tribeEntityList.subList(maxvalue, tribeEntityList.size());
                            maxvalue = tribeEntityList.size();
                        } else {
                            // With 5 matches neither branch above applies (5 is not over 12, and
                            // maxvalue 12 is not below 5), so the whole set is returned here and
                            // peopleint becomes 1, which stops further scroll loads.
                            if (tribeEntityList.size() <= 12) {//数据不超过12条，不用分批
                                userSignlist = tribeEntityList;
                                peopleint++;
                            }
                        }
                    }
                }
            }
            // Empty whenever there is no active term, the task is stale, or paging has run out;
            // BinderListDatadPeople then adds nothing.
            return userSignlist;
        }
        @Override
        protected void onPostExecute(List<TribeEntity> peopleentityList) {
            // Checked again on the UI thread because the text may have changed while the query
            // ran.
            if (generation == loadGeneration) BinderListDatadPeople(peopleentityList);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id_2.seekbackrela:
                finish();
                break;
            case R.id_2.seekqx:
                // The cancel button reports result code 1101 to the caller before closing; the
                // back branch above closes without setting a result.
                setResult(1101);
                finish();
                break;
            default:
                break;
        }
    }
}
