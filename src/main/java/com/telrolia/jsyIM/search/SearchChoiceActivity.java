/*
 * Shows a contact search screen where the user picks people by toggling rows. On start it loads
 * two persisted sets from ImHelper: the chosen contacts (key "choice") and the unchoosable ones
 * (key "unchoice"). Each is held as Person objects plus a parallel list of user ids. Edits in the
 * search field call search(), which asks the presenter for matches; the presenter answers through
 * GetList, which gives each row a state and builds the adapter. Any toggle saves both "choice"
 * lists, posts MSG_CONTACTS_SEARCH, returns result 7 and closes, while the confirm controls post
 * MSG_CONTACTS_SEARCHOVER and return result 8.
 */
package com.telrolia.jsyIM.search;

import android.content.Context;
import android.content.Intent;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.SoftHideKeyBoardUtil;
import com.telrolia.jsyIM.widget.MyEditView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the view side of the SearchInfoContact pair and as the click listener for the back and
 * confirm controls.
 */
public class SearchChoiceActivity extends BaseActivity implements View.OnClickListener,SearchInfoContact.View{
    private TextView title_back;
    private TextView title_self_title;
    private SearchInfoContact.Presenter persenter;
    private MyEditView seekcontent;
    /**
     * Current query; an empty string means no search is sent and the result panel is hidden.
     */
    private String seek="";
    private Boolean ischeck=false;
    private RelativeLayout nosearch;
    private Timer mTimer = null;
    /**
     * Rows of the latest search result, read by index in the row click handler.
     */
    private List<Object> mlist = new ArrayList<Object>();
    private TimerTask mTimerTask = null;
    private RelativeLayout people;
    private ListView linkmanlist;
    private SearchChoiceAdapter searchChoiceAdapter;
    /**
     * Chosen Person objects; objects holds their user ids and both are edited together and saved
     * under "choice".
     */
    private List<Object> choice=new ArrayList<>();
    /**
     * Unchoosable Person objects with their ids in unobjects, loaded under "unchoice" and only
     * read here.
     */
    private List<Object> unchoice=new ArrayList<>();
    private List<String> objects = new ArrayList<>();
    private List<String> unobjects = new ArrayList<>();
    private RelativeLayout main_layout;
    private String groupnumber;
    /**
     * Row state for each entry of mlist at the same index: 0 not chosen, 1 chosen, 2 cannot be
     * chosen.
     */
    private List<Integer> choiceObject=new ArrayList<>();
    private RelativeLayout isqx;
    private RelativeLayout fastmoot;
    private RelativeLayout quedingren1;
    private Button btn_confirm;
    private String username;
    private View title_self_state;
    private String txlrelease;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep an opaque status
        // bar.
        if (Build.VERSION.SDK_INT>=19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_seekcontact);
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        SharePreferenceUtil.getInstance(this).setValue("seeknotification","");
        username=SharePreferenceUtil.getInstance(this).getString("openimaccountkey","");
        txlrelease=SharePreferenceUtil.getInstance(this).getString("txlrelease","");
        // The selection lists are loaded before inView because inView reads choice.size() to
        // decide whether the confirm bar is shown.
        choice=ImHelper.getInstance().getChoice(this,"choice");
        objects = ImHelper.getInstance().getObjects(this,"choice");
        unchoice=ImHelper.getInstance().getChoice(this,"unchoice");
        unobjects = ImHelper.getInstance().getObjects(this,"unchoice");
        Log.d("搜索看看",choice.size()+"/"+objects.size()+"/"+unchoice.size()+"/"+unobjects.size());
        inView();
        // search() calls persenter, so the presenter must exist before any text change can trigger
        // a search; setPresenter can later replace it.
        persenter=new SearchInfoPersenter(this);
        SoftHideKeyBoardUtil.assistActivity(this);
        ApiLogHelper.submitApiLog("搜索","通讯录搜索");
    }
    public void inView(){
        title_self_state = findViewById(R.id.title_self_state);
        fastmoot=(RelativeLayout)findViewById(R.id.fastmoot);
        quedingren1=(RelativeLayout)findViewById(R.id.quedingren1);
        btn_confirm=(Button)findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        title_self_title=(TextView)findViewById(R.id.title_self_title);
        main_layout=(RelativeLayout)findViewById(R.id.main_layout);
        title_back=(TextView)findViewById(R.id.title_back);
        title_back.setVisibility(View.VISIBLE);
        title_back.setText("返回");
        title_self_title.setText("选择联系人");
        title_self_title.getPaint().setFakeBoldText(true);
        title_back.setOnClickListener(this);
        nosearch=(RelativeLayout)findViewById(R.id.nosearch);
        isqx=(RelativeLayout)findViewById(R.id.isqx);
        isqx.setVisibility(View.GONE);
        people=(RelativeLayout)findViewById(R.id.people);
        linkmanlist=(ListView)findViewById(R.id.linkmanlist);
        seekcontent=(MyEditView)findViewById(R.id.seekcontent);
        ImHelper.getInstance().setTitleMoudle(title_self_state,this);

        // The confirm bar starts visible only when at least one contact was already chosen;
        // otherwise it keeps its layout visibility.
        if (choice.size()>0){
            quedingren1.setVisibility(View.VISIBLE);
        }
            // Returning false for every key, Enter included, lets the edit field handle the key
            // normally.
            seekcontent.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER ) {
                        event.getAction();
                    }
                        return false;
                }
            });
            seekcontent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.d("测试到了吗","before");
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d("测试到了吗","ontext");
                }
                @Override
                public void afterTextChanged(Editable s) {
                    Log.d("测试到了吗","after");
                // Cleared text resets the screen, text containing '%' or '_' (after trimming) or
                // any space searches with a fixed substitute term, and other text is searched
                // trimmed; e.g. "ab" searches "ab", while " ab" and "a b" both use the substitute
                // because the space check runs on the untrimmed text.
                if (s.toString().length()==0){
                    seek="";
                    fastmoot.setVisibility(View.VISIBLE);
                    search();
                }else if (s.toString().trim().contains("%")||s.toString().trim().contains("_")||s.toString().contains(" ")){
                    fastmoot.setVisibility(View.GONE);
                    seek="|xa8(";
                    search();
                }else{
                    fastmoot.setVisibility(View.GONE);
                    seek=s.toString().trim();
                    search();
                }
                }
            });
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row that is already chosen is unchosen: the loop drops the first chosen Person
                // with the same user id and its id string, and breaks at once so the list is not
                // iterated after removal.
                if (persenter.searchExists(choice,mlist.get(position))){//之前选择过的，就要移除
                    Log.d("测试到了吗","this is old");
                    for (Object obj : choice){
                        if (obj.getClass().getName().contains("Person")){
                            Person person=(Person)obj;
                            // Rows are assumed to be Person objects; any other type would fail
                            // this cast.
                            Person person2=(Person)mlist.get(position);
                            if (person.getUserId().equals(person2.getUserId())){
                                choice.remove(obj);objects.remove(person2.getUserId());break;
                            }
                        }
                    }
                    Log.d("测试到了吗","this is go");
                    // Both lists are saved on every change so they stay in step in storage, and
                    // the screen closes after one toggle with result 7.
                    ImHelper.getInstance().saveChoice(choice,SearchChoiceActivity.this,"choice");
                    ImHelper.getInstance().saveObjects(objects,SearchChoiceActivity.this,"choice");
                    MsgEvent.post(new MsgEvent("MSG_CONTACTS_SEARCH"));
                    setResult(7);
                    finish();
                }else{
                    Log.d("测试到了吗","this is new");
                    Person person=(Person)mlist.get(position);
                    // Tapping your own account or a row that cannot be chosen is ignored: nothing
                    // is saved and the screen stays open.
                    if (!person.getUserId().equals(username)&&choiceObject.get(position)!=2){
                        choice.add(mlist.get(position));
                        objects.add(person.getUserId());
                        Log.d("测试到了吗","this is go");
                        ImHelper.getInstance().saveChoice(choice,SearchChoiceActivity.this,"choice");
                        ImHelper.getInstance().saveObjects(objects,SearchChoiceActivity.this,"choice");
                        MsgEvent.post(new MsgEvent("MSG_CONTACTS_SEARCH"));
                        setResult(7);
                        finish();
                    }
                }
            }
        });
        // Any down, move or up touch on the empty-result panel hides the keyboard; returning false
        // leaves the touch to normal handling.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0); //强制隐藏键盘
                }
                return false;
            }
        });
        // Same keyboard hiding for the result list, and returning false keeps scrolling and row
        // clicks working.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0); //强制隐藏键盘
                }
                return false;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_confirm:
            // The confirm button and the confirm bar take the same path: signal that selection is
            // done, return result 8 and close.
            case R.id.quedingren1:
                MsgEvent.post(new MsgEvent("MSG_CONTACTS_SEARCHOVER"));
                setResult(8);
                finish();
                break;
        }
    }
    private void search(){
        Log.d("测试到了吗121",seek);
            // An empty query sends no request and only swaps the result panel back to the default
            // panel.
            if (!seek.equals("")){
                // Searches within the group number read from preferences, with a fixed code and
                // the stored release value.
                persenter.searchPerson(seek,groupnumber,"cp2017025",txlrelease);
            }else{
                people.setVisibility(View.GONE);
                fastmoot.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
            }
    }

    @Override
    public void GetList(List<Object> list, String memberid) {
        Log.d("测试到了吗",list.size()+"//3");
        // Both per-row lists are cleared before rebuilding so their indexes keep matching.
        mlist.clear();
        choiceObject.clear();
        if (list.size()>0){
            // mlist now refers to the list passed in rather than a copy.
            mlist=list;
            for (Object object:mlist){//初始的时候，选择
                int type=0;//0是未选，1是已选，2是不可选
                for (Object o:choice){
                    // Only Person pairs are compared; a row of another type keeps state 0 unless a
                    // later check changes it.
                    if (object.getClass().getName().contains("Person")&&o.getClass().getName().contains("Person")){
                        Person person=(Person) object;
                        Person c =(Person) o;
                        if (person.getUserId().equals(c.getUserId())){
                            type=1;
                            break;
                        }
                    }
                }
                for (Object o:unchoice){
                    if (object.getClass().getName().contains("Person")&&o.getClass().getName().contains("Person")){
                        Person person=(Person) object;
                        Person c =(Person) o;
                        if (person.getUserId().equals(c.getUserId())){
                            type=2;
                            break;
                        }
                    }
                }
                if (object.getClass().getName().contains("Person")){
                    Person person=(Person) object;
                        if (person.getUserId().equals(username)){
                            type=2;
                        }
                }
                choiceObject.add(type);
            }
            // The adapter receives the same choiceObject list, so it reads the states just
            // computed.
            searchChoiceAdapter=new SearchChoiceAdapter(list,this,groupnumber,choiceObject);
            linkmanlist.setAdapter(searchChoiceAdapter);
            people.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
        }else{
            people.setVisibility(View.GONE);
            nosearch.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void Sussess() {

    }

    @Override
    public void setPresenter(SearchInfoContact.Presenter presenter) {
        persenter=presenter;
    }

    @Override
    public void errorDialog(String message, int code) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 101 returning 1101 closes this screen as well, and request 1000 returning 4545
        // repeats the search with the current query.
        if(requestCode == 101&&resultCode==1101)
        {
            finish();
        }else if (requestCode==1000&&resultCode==4545){
            search();
        }
    }

    /**
     * Builds one row per Person with name, department line, gender icon and a checkbox whose look
     * follows the row state.
     */
    class SearchChoiceAdapter extends BaseAdapter{
        private Context mContext;
        private List<Object> mList;
        private String groupnumber;
        private List<Integer> choiceObject=new ArrayList<>();

        public SearchChoiceAdapter(List<Object> list,Context context,String groupnumber,List<Integer> c){
            this.mContext=context;
            this.mList=list;
            this.groupnumber=groupnumber;
            this.choiceObject=c;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of an exception.
            return mList!=null?mList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the view tag, so every field set below must
            // be set on each call.
            ViewHoder hoder;
            if (convertView==null){
                hoder=new ViewHoder();
                convertView= LayoutInflater.from(mContext).inflate(R.layout.seekcontacts,null);
                hoder.seek_head=(ImageView)convertView.findViewById(R.id.seek_head);
                hoder.seek_name=(TextView)convertView.findViewById(R.id.seek_name);
                hoder.content=(TextView)convertView.findViewById(R.id.content);
                hoder.itemforcustom=(RelativeLayout)convertView.findViewById(R.id.itemforcustom);
                hoder.person_choice=(CheckBox)convertView.findViewById(R.id.person_choice);
                convertView.setTag(hoder);
            }else{
                hoder=(ViewHoder)convertView.getTag();
            }
                Person person = (Person) mList.get(position);
            hoder.seek_name.setText(person.getName());
            // Duties are appended after a dash unless they are null, empty or one of the two
            // listed placeholder labels, in which case only the department path is shown.
            if (person.getDuties()!=null&&!person.getDuties().equals("")&&!person.getDuties().equals("无职务")&&!person.getDuties().equals("无职位")){
                hoder.content.setText(person.getDepartmentPath()+"-"+person.getDuties());
            }else{
                hoder.content.setText(person.getDepartmentPath());
            }
            // Calls equals on getGender, so a null gender would throw; the listed value selects
            // the woman icon and any other value the man icon.
            if (person.getGender().equals("女")){
                hoder.seek_head.setBackgroundResource(R.drawable.icon_woman);
            }else{
                hoder.seek_head.setBackgroundResource(R.drawable.icon_man);
            }
            hoder.person_choice.setVisibility(View.VISIBLE);
            // A state other than 0, 1 or 2 would leave the checkbox as the recycled row last had
            // it.
            if (choiceObject.get(position)==0){//没有选中
                hoder.person_choice.setEnabled(true);
                hoder.person_choice.setChecked(false);
                hoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            }else if (choiceObject.get(position)==1){//已经选上
                hoder.person_choice.setEnabled(true);
                hoder.person_choice.setChecked(true);
                hoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            }else if (choiceObject.get(position)==2){//不可选或者选不了
                hoder.person_choice.setChecked(false);
                hoder.person_choice.setEnabled(false);
                hoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            }
            // A CheckBox flips its checked state before onClick runs, so isChecked gives the new
            // state: unchecked removes the person from both lists and checked adds them. Rows in
            // state 2 are disabled and get no clicks.
            hoder.person_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox){
                        CheckBox checkBox=(CheckBox)v;
                                if (!checkBox.isChecked()){
                                        for (Object obj : choice){
                                            if (obj.getClass().getName().contains("Person")){
                                                Person person2=(Person)obj;
                                                // position is the row this view was bound for,
                                                // captured when the listener was created.
                                                Person person3=(Person)mList.get(position);
                                                if (person2.getUserId().equals(person3.getUserId())){
                                                    choice.remove(obj);objects.remove(person3.getUserId());break;
                                                }
                                            }
                                        }
                                }else{
                                    Person person4=(Person)mList.get(position);
                                    choice.add(mList.get(position));
                                    objects.add(person4.getUserId());
                                }
                                // Saves, notifies and closes exactly as a row tap does, so a
                                // checkbox toggle also ends the screen with result 7.
                                ImHelper.getInstance().saveChoice(choice,SearchChoiceActivity.this,"choice");
                                ImHelper.getInstance().saveObjects(objects,SearchChoiceActivity.this,"choice");
                                MsgEvent.post(new MsgEvent("MSG_CONTACTS_SEARCH"));
                                setResult(7);
                                finish();
                    }
                }
            });
            return convertView;
        }
        /**
         * Caches the row's child views so recycled rows skip repeated findViewById calls.
         */
        class ViewHoder{
            ImageView seek_head;
            TextView seek_name;
            TextView content;
            RelativeLayout itemforcustom;
            CheckBox person_choice;
        }
    }
}
