/*
 * Searches a fixed set of recipients loaded at start and shows the matches in a paged list.
 * onCreate loads the recipient entities, keeps a full copy for the unfiltered list and collects
 * their usernames, which the database query later limits results to. Each edit of the search box
 * resets the paging fields, raises searchGeneration and starts a LoadDataTask. Scrolling to the
 * end of the result list starts another task for the next page. Tasks query on a background thread
 * and append their page to list through BinderListDatadPeople, which also switches between the
 * unfiltered layout, the result layout and the no-result view.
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
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

public class SeekRecipientActivity extends BaseActivity implements View.OnClickListener {

    /**
     * seek only seeds the search box text. upseek holds the term the next LoadDataTask captures,
     * and it is empty while the box is empty.
     */
    private String seek = "", upseek = "";

    private RelativeLayout seekbackrela, moveview, nosearch,
            main_layout, people, department;

    private TextView seekqx;

    private ImageView linecent;
    private ListView linkmanlist, sectionlist;
    private MyEditView seekcontent;

    /**
     * peopleint counts loads that returned a whole result of 12 or fewer rows. Once it reaches 1,
     * scrolling starts no further loads until a text change resets it.
     */
    private int peopleint = 0, groupint = 0;

    private SearchPeopleAdapter searchPeopleAdapter;
    private SearchRPeopleAdapter searchRPeopleAdapter;
    /**
     * personEntityList holds the full result of the latest query, list holds the rows shown so
     * far, and allPersonList holds every recipient from onCreate for the unfiltered list.
     */
    private List<PersonEntity> personEntityList = new ArrayList<>();
    private List<PersonEntity> list = new ArrayList<>();
    private List<PersonEntity> allPersonList = new ArrayList<>();
    /**
     * Feeds the IN clause of the query, so a search only finds recipients loaded in onCreate.
     */
    private List<String> recipientusername = new ArrayList<>();
    private  List<String> checkusername = new ArrayList<>();
    private String groupnumber;
    private Boolean ischeck = false;

    /**
     * Index window into personEntityList for the next page; each text change resets it to 0 and
     * 12.
     */
    private int maxvalue = 12, minvalue = 0;
    /**
     * Raised on every text change. A task whose captured value differs from this one when it
     * finishes discards its result.
     */
    private int searchGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seekrecipient);
        // Organization id read from preferences; the query matches org_id against it and both
        // adapters receive it.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        list.clear();
        recipientusername.clear();
        // list is reassigned only here; later code clears and appends to this same object.
        list = ImHelper.getInstance().getnotification(SeekRecipientActivity.this,"usernameentity");
        allPersonList.addAll(list);
        for (PersonEntity personEntity : list){
            recipientusername.add(personEntity.getUsername());
        }
        inview();
    }

    private void inview() {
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
        seekqx.setOnClickListener(this);
        // Returns false for every key, Enter included, so keys keep their default handling.
        seekcontent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                }
                return false;
            }
        });
        seekcontent.setText(seek);
        seekcontent.setSelection(seekcontent.getText().length());
        // With recipients loaded, the unfiltered list shows all of them under the department
        // layout; with none, the views keep their layout defaults.
        if (allPersonList.size()>0){
            nosearch.setVisibility(View.GONE);
            searchRPeopleAdapter = new SearchRPeopleAdapter(allPersonList, SeekRecipientActivity.this,groupnumber,checkusername);
            sectionlist.setAdapter(searchRPeopleAdapter);
            people.setVisibility(View.GONE);
            department.setVisibility(View.VISIBLE);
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
                // Clearing list and the paging fields first makes the new search start from page
                // one, even while an older task is still running.
                list.clear();
                personEntityList.clear();
                maxvalue = 12;
                minvalue = 0;
                peopleint = 0;
                groupint = 0;
                searchGeneration++;
                //搜索好友
                if (s.toString().length() == 0) {
                    // An empty box clears upseek and shows the department layout; both branches
                    // below set the same visibilities.
                    upseek = "";
                    if (allPersonList.size()>0){
                        main_layout.setVisibility(View.VISIBLE);
                        nosearch.setVisibility(View.GONE);
                        people.setVisibility(View.GONE);
                        department.setVisibility(View.VISIBLE);
                    }else {
                        main_layout.setVisibility(View.VISIBLE);
                        nosearch.setVisibility(View.GONE);
                        people.setVisibility(View.GONE);
                        department.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Input containing %, _ or a space anywhere is replaced by a fixed term,
                    // instead of being placed inside the LIKE patterns, where % and _ would act as
                    // wildcards.
                    if (s.toString().trim().contains("%") || s.toString().trim().contains("_") || s.toString().contains(" ")) {
                        upseek = "|xa8(";
                        new LoadDataTask().execute();
                    } else {
                        // Only input without spaces reaches this line; trim still strips other
                        // leading or trailing whitespace such as tabs.
                        upseek = s.toString().trim();
                        new LoadDataTask().execute();
                    }
                }
            }
        });

        // Any down, move or up on the no-result view hides the keyboard. Returning false lets the
        // event go on to other handlers.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                seekcontent.getWindowToken(),
                                0
                        );
                        break;
                }
                return false;
            }
        });

        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list, the rows shown in the result list. The chosen username
                // goes to the detail screen under the key USERNAME.
                Intent intent = new Intent(SeekRecipientActivity.this, ContactsDetailActivity.class);
                intent.putExtra("USERNAME", list.get(position).getUsername());
                startActivity(intent);
            }
        });

        sectionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        // Consumes every touch event on the recipient list
        sectionlist.setOnTouchListener(new View.OnTouchListener() {
            // Because every path returns true, the list's own touch handling never runs, so it
            // neither scrolls nor reports item clicks.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        return true;
                }
                return true;
            }
        });

        // Like the no-result view, touching the result list hides the keyboard and returns false,
        // so scrolling and item clicks still work.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                seekcontent.getWindowToken(),
                                0
                        );
                        break;
                }
                return false;
            }
        });

        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the last row visible, list is
                // no longer than the query result, and no whole-result load has happened for this
                // search.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int abs = linkmanlist.getLastVisiblePosition();
                    if (abs == list.size() - 1 && abs <= personEntityList.size() - 1 && peopleint < 1) {
                        new LoadDataTask().execute();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * The task queries on a background thread, then pages the result through the activity's
     * paging fields and hands its page to BinderListDatadPeople on the UI thread.
     */
    class LoadDataTask extends AsyncTask<Void, Void, List<PersonEntity>> {
        /**
         * Captured on the UI thread before the query runs, so later changes to upseek or
         * searchGeneration don't alter what this task searches for or how it is checked.
         */
        private String term;
        private int generation;

        @Override
        protected void onPreExecute() {
            term = upseek;
            generation = searchGeneration;
        }

        @Override
        protected List<PersonEntity> doInBackground(Void... voids) {
            List<PersonEntity> personEntityAllList = new ArrayList<>();
            personEntityAllList.clear();

            // An empty term returns an empty list, so a task queued after the box was cleared
            // adds nothing to list.
            if (!term.equals("")) {
                // Selects distinct name, username and sex of people in the same organization. Each
                // person's username must be among the recipients, and their phone number, name or
                // pyshortname must contain term. Results are ordered ascending by sort.
                personEntityAllList = SQLite.select(PersonEntity_Table.name,
                        PersonEntity_Table.username,
                        PersonEntity_Table.sex)
                        .distinct()
                        .from(PersonEntity.class)
                        .where(PersonEntity_Table.org_id.eq(groupnumber))
                        .and(PersonEntity_Table.username.in(recipientusername))
                        .and(ConditionGroup.clause().or(PersonEntity_Table.phonenumber.like("%" + term + "%"))
                                .or(PersonEntity_Table.name.like("%" + term + "%"))
                                .or(PersonEntity_Table.pyshortname.like("%" + term + "%")))
                        .orderBy(PersonEntity_Table.sort, true)
                        .queryList();
            }
            return personEntityAllList;
        }

        @Override
        protected void onPostExecute(List<PersonEntity> lmessageEntities) {
            // Drops a result from a search that has since been edited, so stale rows never reach
            // list.
            if (generation != searchGeneration) {
                return;
            }
            List<PersonEntity> personEntityAllList = new ArrayList<>();
            if (!term.equals("")) {
                personEntityList = lmessageEntities;
                // Paging runs over the full query result, which is re-queried on every call;
                // minvalue and maxvalue hold the window for the next page. With 30 matches the
                // first call returns indices 0 to 11, then sets minvalue to 12 and, since 30 - 12
                // = 18 is over 12, maxvalue to 25.
                if (personEntityList.size() > 0) {
                    if (personEntityList.size() - minvalue > 12) {
                        personEntityAllList = personEntityList.subList(minvalue, maxvalue);
                        minvalue = maxvalue;
                        if (personEntityList.size() - maxvalue > 12) {
                            maxvalue = maxvalue + 13;
                        }
                    } else if (list.size() < personEntityList.size() && maxvalue < personEntityList.size()) {
                        personEntityAllList = personEntityList.subList(maxvalue, personEntityList.size());
                        maxvalue = personEntityList.size();
                    } else if (personEntityList.size() <= 12) {
                        personEntityAllList = personEntityList;
                        peopleint++;
                    }
                }
            }
            // An empty term, a query with no rows and an exhausted result all pass an empty list,
            // which appends nothing.
            BinderListDatadPeople(personEntityAllList);
        }
    }

    /**
     * Appends a page to list and picks the visible layout. The adapter is built once, on the first
     * non-empty page. Later pages only trigger notifyDataSetChanged while peopleint is below 2.
     */
    private void BinderListDatadPeople(List<PersonEntity> lmessageEntities) {
        list.addAll(lmessageEntities);
        if (list.size() > 0) {
            if (searchPeopleAdapter == null) {
                nosearch.setVisibility(View.GONE);
                searchPeopleAdapter = new SearchPeopleAdapter(list, SeekRecipientActivity.this,groupnumber,checkusername);
                linkmanlist.setAdapter(searchPeopleAdapter);
            } else {
                if (peopleint < 2) {
                    searchPeopleAdapter.notifyDataSetChanged();
                }
            }
            main_layout.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
            people.setVisibility(View.VISIBLE);
            department.setVisibility(View.GONE);
        } else {
            // With nothing to show, the no-result view appears only while upseek is non-empty. It
            // reads upseek at this moment, not the term the task searched.
            if (!upseek.equals("")) {
                nosearch.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seekbackrela:
                finish();
                break;
            case R.id.seekqx:
                // Hands result code 1101 back to the activity that started this one before
                // closing.
                setResult(1101);
                finish();
                break;
        }
    }
}
