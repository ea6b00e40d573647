/*
 * Runs a live search over the local database as the user types, looking for people, departments
 * (groups) and tribes in the current organization, and shows each kind in its own section. The
 * text watcher on seekcontent turns the input into the field seek and calls search, which runs
 * three queries, stores the rows in the three entity list fields and keeps the first three of each
 * in that section's adapter. The item click and onClick handlers read those same lists to open
 * detail or "more" screens, so they always act on the result of the latest search.
 * onActivityResult either closes this screen or reruns search, depending on the request and result
 * codes.
 */
package com.telrolia.jsyIM.seek;

import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.telrolia.jsyIM.widget.Search_Listview;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Hosts the search screen; the "more" text views are routed through onClick, while list rows and
 * touches use anonymous listeners set up in inview.
 */
public class SeekActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout tribegroup,people,department,moveview,nosearch,fastmoot;
    private TextView seekqx,departmentmore,linkmoreman,tribemore;
    private ScrollView scrollseek;
    private ImageView linecent,linecent2;
    private Search_Listview linkmanlist,sectionlist,tribelist;
    private MyEditView seekcontent;
    /**
     * Current search term fed into every LIKE pattern; the empty string means "no search" and
     * makes search hide all result sections.
     */
    private String   seek="";
    /**
     * Account name read from preferences; the tribe query matches only tribes stored under this
     * name.
     */
    String username="";
    private List<PersonEntity> personEntityList = new ArrayList<>();
    private List<GroupEntity> groupEntityList= new ArrayList<>();
    private List<TribeEntity> tribeEntityList=new ArrayList<>();
    private SearchPeopleAdapter searchPeopleAdapter;
    private SearchDepartmentAdapter searchDepartmentAdapter;
    private SearchTribeAdapter searchTribeAdapter;
    private List<PersonEntity> list  =new ArrayList<PersonEntity>();
    private List<GroupEntity> dlist  =new ArrayList<GroupEntity>();
    private List<String> checkusername=new ArrayList<String>();
    private Boolean ischeck=false;
    /**
     * Organization id read from preferences under "mechainsmid"; every query in this screen
     * filters on it.
     */
    private String groupnumber;
    private static MsgEvent   msgEvent;
    /**
     * Overwritten in onCreate by the "rootparentid" extra (null if the caller sent none) and
     * passed on to the department screens.
     */
    private String Old_ROOT_PARENT_ID="-1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek);
         msgEvent = new MsgEvent("MSG_SEEK_DEPARTMENT");
        // The organization id must be read before inview, because the first search can run as soon
        // as the watcher fires.
        groupnumber= SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        // On KitKat and later the status bar is made translucent so the layout can draw beneath
        // it.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Clears the "seeknotification" preference, the same key under which the people results
        // are handed on when "more people" is tapped.
        SharePreferenceUtil.getInstance(this).setValue("seeknotification","");
        username= SharePreferenceUtil.getInstance(this).getString("openimaccountkey","");
         Old_ROOT_PARENT_ID=getIntent().getStringExtra("rootparentid");
        // Views and listeners are wired only after the preferences and the intent extra above are
        // read.
        inview();
    }
    /**
     * Looks up all views and attaches the listeners; it must run after setContentView or every
     * findViewById returns null.
     */
    private void inview(){
        fastmoot=(RelativeLayout)findViewById(R.id.fastmoot);
        moveview=(RelativeLayout)findViewById(R.id.moveview);
        nosearch=(RelativeLayout)findViewById(R.id.nosearch);
        scrollseek=(ScrollView)findViewById(R.id.scrollseek);
        people=(RelativeLayout)findViewById(R.id.people);
        department=(RelativeLayout)findViewById(R.id.department);
        tribegroup=(RelativeLayout)findViewById(R.id.tribegroup);
        linecent=(ImageView)findViewById(R.id.linecent);
        linecent2=(ImageView)findViewById(R.id.linecent2);
        linkmanlist=(Search_Listview) findViewById(R.id.linkmanlist);
        sectionlist=(Search_Listview) findViewById(R.id.sectionlist);
        tribelist=(Search_Listview) findViewById(R.id.tribelist);
        seekcontent=(MyEditView) findViewById(R.id.seekcontent);
        seekqx=(TextView)findViewById(R.id.seekqx);
        linkmoreman=(TextView)findViewById(R.id.linkmoreman);
        linkmoreman.setOnClickListener(this);
        tribemore=(TextView)findViewById(R.id.tribemore);
        departmentmore=(TextView)findViewById(R.id.departmentmore);
        departmentmore.setOnClickListener(this);
        tribemore.setOnClickListener(this);
        // Returns false for every key, so Enter and all other keys still reach the edit view.
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    event.getAction();
                }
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
                // Clearing the box resets the term to empty; search then takes its else branch and
                // hides every result section.
                if(s.toString().length()==0){
                    seek="";
                    fastmoot.setVisibility(View.VISIBLE);
                   search();
                }else{
                    // input with LIKE wildcards or spaces is replaced by a term that matches nothing
                    if(s.toString().trim().contains("%")||s.toString().trim().contains("_")||s.toString().contains(" ")){
                        fastmoot.setVisibility(View.GONE);
                        seek="|xa8(";
                        search();
                    }else{
                        fastmoot.setVisibility(View.GONE);
                        seek=s.toString().trim();
                        search();
                    }

                }
            }
        });
        // Hides the soft keyboard on down, move and up; returning false leaves the touch
        // unconsumed, so scrolling still works.
        scrollseek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(),0);
                        break;
                    default:break;
                }
                return false;
            }
        });
        // Same keyboard hiding for the empty-result view, so touching it dismisses the keyboard.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(),0);
                        break;
                    default:break;
                }
                return false;
            }
        });
        // The list shows at most three rows, taken from the start of personEntityList, so position
        // 0 to 2 picks the same person in the full list.
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen opens only while ischeck is false; the username is loaded by
                // the person query, so it is present here.
                if(!ischeck){
                Intent intent=new  Intent(SeekActivity.this, ContactsDetailActivity.class);
                intent.putExtra("USERNAME",personEntityList.get(position).getUsername());
                startActivity(intent);
                }
            }
        });
        sectionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns off "showrootpage" before opening the group screen, so the flag is already
                // stored when that screen reads it.
                SharePreferenceUtil.getInstance(SeekActivity.this).setValue("showrootpage",false);
                Intent intent=new Intent(SeekActivity.this, SeekForGroupActivity.class);
                intent.putExtra("istribeoradd",false);
                intent.putExtra("finish",true);
                // Sends the chosen group's id as the new root, the caller's original root, and the
                // group's parent id for going back.
                intent.putExtra("rootparentid",groupEntityList.get(position).getId());
                intent.putExtra("oldrootparentid",Old_ROOT_PARENT_ID);
                intent.putExtra("ROOT_PARENT_ID_BACK",groupEntityList.get(position).getParentid());
                startActivity(intent);

            }
        });
        tribelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the members of the tapped tribe within this organization.
                List<MemberEntity> users = SQLite.select()
                        .from(MemberEntity.class)
                        .where(MemberEntity_Table.orgId.eq(groupnumber))
                        .and(MemberEntity_Table.groupId.eq(tribeEntityList.get(position).getGroupId()))
                        .queryList();
                // LinkedHashSet drops repeated usernames while keeping the order in which the
                // query returned them.
                Set<String> set = new LinkedHashSet<>();
                for (int a=0 ;a <users.size();a++){
                    set.add(users.get(a).getUsername());
                }
                Intent intent =new Intent(SeekActivity.this, TribeActivity.class);
                Bundle bundle =new Bundle();
                // The set is sent as a Serializable; LinkedHashSet implements Serializable, so the
                // cast holds.
                bundle.putSerializable("username", (Serializable) set);
                bundle.putString("jgname",tribeEntityList.get(position).getGroupName());
                    bundle.putString("groupid", tribeEntityList.get(position).getGroupId());
                intent.putExtras(bundle);
                 // Request code 1000 lets onActivityResult refresh the results when the tribe
                 // screen reports a change.
                 startActivityForResult(intent,1000);
            }
        });
        // Keyboard hiding for the department list; returning false keeps row clicks working.
        sectionlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(),0);
                        break;
                    default:break;
                }
                return false;
            }
        });
        // Keyboard hiding for the people list; returning false keeps row clicks working.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(),0);
                        break;
                    default:break;
                }
                return false;
            }
        });
        // Keyboard hiding for the tribe list; returning false keeps row clicks working.
        tribelist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(),0);
                        break;
                    default:break;
                }
                return false;
            }
        });
    }
    /**
     * Runs the three queries for the current seek, shows or hides each section, separator and
     * "more" link from the list sizes, and builds adapters on at most three rows each.
     */
    private void search(){
        if(!seek.equals("")){
            // The old lists are cleared and then replaced, because each query below returns a new
            // list.
            personEntityList.clear();
            groupEntityList.clear();
            tribeEntityList.clear();
            // Only name, username and sex are selected, so other fields of the returned entities
            // are not filled from the row; distinct collapses rows that match on all three
            // columns. The term is matched against phone number, name and pyshortname, results
            // ordered by sort ascending.
            personEntityList = SQLite.select(PersonEntity_Table.name, PersonEntity_Table.username, PersonEntity_Table.sex)
                    .distinct()
                    .from(PersonEntity.class)
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .and(ConditionGroup.clause()
                            .or(PersonEntity_Table.phonenumber.like("%" + seek+ "%"))
                            .or(PersonEntity_Table.name.like("%" + seek+ "%"))
                            .or(PersonEntity_Table.pyshortname.like("%" + seek+ "%")))
                    .orderBy(PersonEntity_Table.sort, true)
                    .queryList();
            // Departments match on name or pyshortname; rows with id "-1" are left out, and
            // results are ordered by sort ascending.
            groupEntityList = SQLite.select()
                    .from(GroupEntity.class)
                     .where(GroupEntity_Table.organization_id.eq(groupnumber))
                    .and(GroupEntity_Table.id.notEq("-1"))
                    .and(ConditionGroup.clause()
                            .or(GroupEntity_Table.name.like("%" + seek+ "%"))
                            .or(GroupEntity_Table.pyshortname.like("%" + seek+ "%")))
                    .orderBy(GroupEntity_Table.sort, true)
                    .queryList();
            // Tribes must belong to both this organization and the current account; newest
            // createdAt comes first.
            tribeEntityList=SQLite.select()
                    .from(TribeEntity.class)
                    .where(TribeEntity_Table.orgId.eq(groupnumber))
                    .and(TribeEntity_Table.username.eq(username))
                    .and(TribeEntity_Table.groupName.like("%" + seek+ "%"))
                    .orderBy(TribeEntity_Table.createdAt, false)
                    .queryList();
            // The scroll area and the "nothing found" view take turns: the scroll area shows only
            // if at least one of the three lists has rows.
            if(personEntityList.size()<=0&&groupEntityList.size()<=0&&tribeEntityList.size()<=0){
              scrollseek.setVisibility(View.GONE);
              nosearch.setVisibility(View.VISIBLE);
            }else{
                scrollseek.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
            }
            // The first separator sits under the people section, so it shows only when people and
            // some later section both have rows. Example: 2 people, 0 groups, 1 tribe shows it,
            // while linecent2 stays hidden.
            if( personEntityList.size()>0&&(groupEntityList.size()>0|| tribeEntityList.size()>0)){
                linecent.setVisibility(View.VISIBLE);
            }else{
                linecent.setVisibility(View.GONE);
            }
            // The second separator shows only when both the department and tribe sections are
            // visible.
            if(groupEntityList.size()>0&&tribeEntityList.size()>0){
                linecent2.setVisibility(View.VISIBLE);
            }else{
                linecent2.setVisibility(View.GONE);
            }
            // "More" links show only above three results, matching the three-row cap on the
            // adapters below. Example: 5 people shows linkmoreman and the adapter gets rows 0 to
            // 2.
            if(personEntityList.size()>3){
                linkmoreman.setVisibility(View.VISIBLE);
            }else{
                linkmoreman.setVisibility(View.GONE);
            }
            if(groupEntityList.size()>3){
                departmentmore.setVisibility(View.VISIBLE);
            }else{
                departmentmore.setVisibility(View.GONE);
            }
            if(tribeEntityList.size()>3){
                tribemore.setVisibility(View.VISIBLE);
            }else{
                tribemore.setVisibility(View.GONE);
            }
            if(personEntityList.size()>0){
                if(personEntityList.size()>3){
                    // subList is a view over personEntityList, so the adapter shows the first
                    // three entries of the same list that the item click reads.
                    searchPeopleAdapter=new SearchPeopleAdapter(personEntityList.subList(0,3),this,groupnumber,checkusername);
                }else{
                    // checkusername is passed to the adapter along with the rows.
                    searchPeopleAdapter=new SearchPeopleAdapter(personEntityList,this,groupnumber,checkusername);
                }
                linkmanlist.setAdapter(searchPeopleAdapter);
                people.setVisibility(View.VISIBLE);
            }else{
                people.setVisibility(View.GONE);
            }
            if(groupEntityList.size()>0){
                if(groupEntityList.size()>3){
                    // Same three-row cap for departments; the adapter also gets the organization
                    // id.
                    searchDepartmentAdapter=new SearchDepartmentAdapter(groupEntityList.subList(0,3),this,groupnumber);
                }else{
                    searchDepartmentAdapter=new SearchDepartmentAdapter(groupEntityList,this,groupnumber);
                }
                sectionlist.setAdapter(searchDepartmentAdapter);
                department.setVisibility(View.VISIBLE);
            }else{
                department.setVisibility(View.GONE);
            }
            if(tribeEntityList.size()>0){
                if( tribeEntityList.size()>3){
                    // Same three-row cap for tribes.
                    searchTribeAdapter=new SearchTribeAdapter( tribeEntityList.subList(0,3),this);
                }else{
                    searchTribeAdapter=new SearchTribeAdapter( tribeEntityList,this);
                }
                tribelist.setAdapter(searchTribeAdapter);
                tribegroup.setVisibility(View.VISIBLE);
            }else{
                tribegroup.setVisibility(View.GONE);
            }
        }else{
            // The no-search state: every result section and the empty view are hidden, and
            // fastmoot is shown.
            department.setVisibility(View.GONE);
            people.setVisibility(View.GONE);
            tribegroup.setVisibility(View.GONE);
            scrollseek.setVisibility(View.GONE);
            fastmoot.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // One bundle is built per click and filled only by the branches that send a list.
        Bundle bundle =new Bundle();
        switch (v.getId()){
            case R.id.departmentmore:
                intent=new Intent(this, SeekGraldActivity.class);
                // The full department list, not the three-row view, goes to the "more" screen,
                // along with the current term and isgrouporpeople 2.
                bundle.putSerializable("seekgroup", (Serializable) groupEntityList);
                intent.putExtras(bundle);
                intent.putExtra("rootparentid",Old_ROOT_PARENT_ID);
                intent.putExtra("isgrouporpeople",2);
                intent.putExtra("oldseek",seek);
                startActivityForResult(intent,101);
                break;
            case  R.id.linkmoreman:
                intent=new Intent(this, SeekGraldActivity.class);
                // Unlike groups and tribes, the full people list is handed to ImHelper under
                // "seeknotification" instead of the bundle; the intent carries isgrouporpeople 1
                // and the current term.
                ImHelper.getInstance().sendnotification(personEntityList,this,"seeknotification");
                intent.putExtra("isgrouporpeople",1);
                intent.putExtra("oldseek",seek);
                startActivityForResult(intent,101);
                break;
            // Closes the search screen if seekqx is routed to this listener.
            case  R.id.seekqx:
                finish();
                break;
            case  R.id.tribemore:
                intent=new Intent(this, SeekTribeActivity.class);
                // The full tribe list goes to the tribe "more" screen with the current term.
                bundle.putSerializable("seektribe", (Serializable) tribeEntityList);
                intent.putExtras(bundle);
                intent.putExtra("oldseek",seek);
                // Each "more" screen uses request code 101, which onActivityResult checks for the
                // close signal.
                startActivityForResult(intent,101);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1101 from any "more" screen closes this one as well; result 4545 from the tribe
        // screen reruns search with the unchanged term, so the lists and adapters are rebuilt.
        // Other codes are ignored.
        if(requestCode==101&&resultCode==1101){
            finish();
        }else if(requestCode==1000&&resultCode==4545){
            search();
        }
    }
}
