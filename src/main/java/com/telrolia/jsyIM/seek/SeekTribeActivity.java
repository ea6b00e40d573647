/*
 * Searches locally stored group records by name and shows the matches in a paged list. The search
 * text becomes a LIKE pattern. Each edit bumps a generation counter and resets the paging window,
 * then a LoadDataTask queries DBFlow in the background and hands rows to BinderListDatadPeople on
 * the main thread. That method appends them to the list the adapter shows and switches between the
 * result, empty and no-match views. Scrolling to the bottom loads the next slice, and tapping a
 * row opens TribeActivity with that group's member usernames. loadLock guards the paging state
 * shared between the UI thread and the task.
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

public class SeekTribeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout seekbackrela;
    private MyEditView seekcontent;
    private TextView seekqx;
    private RelativeLayout people, nosearch, fastmoot, moveview, main_layout;
    private ImageView linecent;
    private ListView linkmanlist;
    private SearchTribeAdapter searchTribeAdapter;
    /**
     * Search text handed over by the caller, restored into the search box on start.
     */
    private String seek = "";
    /**
     * Text actually used in the LIKE query; an empty value makes the task return no rows.
     */
    private String upseek = "";
    /**
     * Set to 1 once a whole result of at most 12 rows was delivered in one go; any value of 1 or
     * more stops scroll-triggered loads.
     */
    private int peopleint = 0;
    private int groupint = 0;
    /**
     * Organization id from shared preferences, used as the orgId filter for both group and member
     * queries.
     */
    private String groupnumber;
    private String username = "";
    /**
     * Full query result for the current pattern; pages are cut from it as subList views.
     */
    private List<TribeEntity> tribeEntityList = new ArrayList<>();
    /**
     * Rows on screen; the adapter holds this same list, so appending here and notifying refreshes
     * the view.
     */
    private List<TribeEntity> list = new ArrayList<>();

    private List<String> checkusername = new ArrayList<>();
    /**
     * maxvalue and minvalue bound the next page slice of tribeEntityList; see doInBackground for
     * how they advance.
     */
    private int maxvalue = 12;
    private int minvalue = 0;
    private final Object loadLock = new Object();
    /**
     * Incremented on every reset; a task whose captured value no longer matches discards its work,
     * so results for stale text never reach the list.
     */
    private int loadGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seektribe);
        groupnumber = SharePreferenceUtil.getInstance(SeekTribeActivity.this).getString("mechainsmid", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // 设置透明状态栏,这样才能让 ContentView 向上
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        username = SharePreferenceUtil.getInstance(SeekTribeActivity.this).getString("openimaccountkey", "");
        list.clear();
        // The caller's earlier results replace the list, so the screen can show them without
        // querying again.
        list = (ArrayList<TribeEntity>) getIntent().getSerializableExtra("seektribe");
        seek = getIntent().getStringExtra("oldseek");
        inview();
    }

    private void inview() {
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        seekbackrela = (RelativeLayout) findViewById(R.id.seekbackrela);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        people = (RelativeLayout) findViewById(R.id.people);
        linecent = (ImageView) findViewById(R.id.linecent);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        seekqx = (TextView) findViewById(R.id.seekqx);
        seekbackrela.setVisibility(View.VISIBLE);
        seekqx.setOnClickListener(this);
        seekbackrela.setOnClickListener(this);
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    event.getAction();
                }
                return false;
            }
        });
        // The text is set before the watcher is attached, so restoring it does not trigger a
        // reload.
        seekcontent.setText(seek);
        seekcontent.setSelection(seekcontent.getText().length());
        String restored = seekcontent.getText().toString();
        // Uses the same rule as the watcher below, so a later scroll load queries the same pattern
        // that produced the restored results.
        if (restored.length() > 0 && !restored.trim().contains("%") && !restored.trim().contains("_") && !restored.contains(" ")) {
            upseek = restored.trim();
        } else if (restored.length() > 0) {
            upseek = "|xa8(";
        }
        if (list.size() > 0) {

            nosearch.setVisibility(View.GONE);
            fastmoot.setVisibility(View.GONE);
            searchTribeAdapter = new SearchTribeAdapter(list, SeekTribeActivity.this);
            linkmanlist.setAdapter(searchTribeAdapter);
            main_layout.setVisibility(View.VISIBLE);
            people.setVisibility(View.VISIBLE);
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
                // Resetting under the lock keeps a running doInBackground from reading half-reset
                // paging fields.
                synchronized (loadLock) {
                    loadGeneration++;
                    list.clear();
                    tribeEntityList.clear();
                    maxvalue = 12;
                    minvalue = 0;
                    peopleint = 0;
                    groupint = 0;
                }
                // Empty text shows the quick view; the task then returns nothing because upseek is
                // empty, and the binder keeps that view up.
                if (editable.toString().length() == 0) {
                    fastmoot.setVisibility(View.VISIBLE);
                    upseek = "";
                    new LoadDataTask().execute();
                } else if (!editable.toString().trim().contains("%") && !editable.toString().trim().contains("_") && !editable.toString().contains(" ")) {
                    upseek = editable.toString().trim();
                    new LoadDataTask().execute();
                } else {
                    upseek = "|xa8(";
                    new LoadDataTask().execute();
                }

            }

        });
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every down, move and up hides the soft keyboard; returning false lets the view
                // still handle the touch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    }
                }
                return false;
            }
        });
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the members stored for this organization and the tapped group's id.
                List<MemberEntity> memberEntityList = SQLite.select()
                        .from(MemberEntity.class).where(MemberEntity_Table.orgId.eq(groupnumber)).and(MemberEntity_Table.groupId.eq(list.get(position).getGroupId())).queryList();
                // A LinkedHashSet drops repeated usernames while keeping query order.
                LinkedHashSet<String> usernames = new LinkedHashSet<>();
                for (int i=0;i<memberEntityList.size();i++){
                  usernames.add(memberEntityList.get(i).getUsername());
                }
                Intent intent = new Intent(SeekTribeActivity.this, TribeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("username", usernames);
                bundle.putString("jgname", list.get(position).getGroupName());
                bundle.putString("groupid", list.get(position).getGroupId());
                intent.putExtras(bundle);
              // Request code 1000 is matched in onActivityResult to decide whether to reload.
              startActivityForResult(intent,1000);
            }
        });
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    }
                }
                return false;
            }
        });
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 滚动到底部时加载下一页
                    int lastVisiblePosition = linkmanlist.getLastVisiblePosition();
                    // Loads the next page only when scrolling stops with the last row visible,
                    // that row lies within the query result, and no single-shot result was
                    // delivered.
                    if (lastVisiblePosition == list.size() - 1 && lastVisiblePosition<=tribeEntityList.size()-1&&peopleint < 1) {
                        new LoadDataTask().execute();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
   @Override
   protected void  onActivityResult(int requestCode, int resultCode, Intent data) {
       // Only result code 4545 from the group screen resets paging and reruns the current query.
       if (requestCode==1000&& resultCode==4545){
           synchronized (loadLock) {
               loadGeneration++;
               list.clear();
               tribeEntityList.clear();
               maxvalue=12;
               minvalue=0;
               peopleint=0;
               groupint=0;
           }
           new LoadDataTask().execute();
       }
   }
    /**
     * Appends a page of rows and picks the visible panel: the list when any rows exist, the
     * no-match view when a pattern was searched, otherwise the quick view.
     */
    private void BinderListDatadPeople(List<TribeEntity> data) {
        list.addAll(data);
        if (list.size() > 0) {
            // The adapter is created on the first non-empty page; later pages only notify, because
            // the adapter already shares list.
            if (searchTribeAdapter == null) {
                nosearch.setVisibility(View.GONE);
                searchTribeAdapter = new SearchTribeAdapter(list, SeekTribeActivity.this);
                linkmanlist.setAdapter(searchTribeAdapter);
            } else {
                if (peopleint<2) {
                    searchTribeAdapter.notifyDataSetChanged();
                }
            }
            fastmoot.setVisibility(View.GONE);
            people.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        } else {
            if (!upseek.equals("")) {
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
            } else {
                fastmoot.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                nosearch.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seekqx:
                // The cancel control returns result code 1101 to the caller; the back control
                // finishes without setting a result.
                setResult(1101);
                finish();
                break;
            case R.id.seekbackrela:
                finish();
                break;
        }
    }

    class LoadDataTask extends AsyncTask<Void, Void, List<TribeEntity>> {
        /**
         * Captured when the task is constructed on the main thread, the same thread that
         * increments loadGeneration.
         */
        private final int generation = loadGeneration;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<TribeEntity> doInBackground(Void... voids) {
            List<TribeEntity> data = new ArrayList<>();
            data.clear();
            // The whole read and paging update runs under the lock, so it cannot interleave with a
            // reset.
            synchronized (loadLock) {
                if (generation != loadGeneration) {
                    return data;
                }
                if (!upseek.equals("")) {
                    // The query reruns on each load, filtered by organization, account and name,
                    // newest createdAt first. The page is then cut from this fresh result.
                    tribeEntityList = SQLite.select()
                            .from(TribeEntity.class).where(TribeEntity_Table.orgId.eq(groupnumber)).and(TribeEntity_Table.username.eq(username)).and(TribeEntity_Table.groupName.like("%" + upseek + "%")).orderBy(TribeEntity_Table.createdAt, false).queryList();
                    if (tribeEntityList.size() > 0) {
                        // Example with 30 rows: the first call takes indices 0 to 11, so min
                        // becomes 12 and max becomes 25. The second takes 12 to 24 and min becomes
                        // 25. Since 30 minus 25 is only 5, max stays 25.
                        if (tribeEntityList.size() - minvalue > 12) {
                            data = tribeEntityList.subList(minvalue, maxvalue);
                            minvalue = maxvalue;
                            // maxvalue only moves forward by 13 while more than 12 rows lie beyond it;
                            // otherwise it stays, and the next call takes the else branch below.
                            if (tribeEntityList.size() - maxvalue > 12) {
                                maxvalue = maxvalue + 13;
                            }
                        } else {
                            // Continuing the 30-row example, this takes indices 25 to 29 and sets
                            // max to 30. A further call finds list already holding 30 rows and
                            // returns nothing.
                            if (list.size() < tribeEntityList.size() &&maxvalue<tribeEntityList.size()) {
                                data = tribeEntityList.subList(maxvalue, tribeEntityList.size());
                                maxvalue = tribeEntityList.size();
                            } else if (tribeEntityList.size()<=12){
                                data = tribeEntityList;
                                peopleint++;
                            }

                        }
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<TribeEntity> data) {
         // Results are dropped if the text changed or a reload began after this task was created.
         if (generation == loadGeneration) {
             BinderListDatadPeople(data);
         }
        }
    }
}
