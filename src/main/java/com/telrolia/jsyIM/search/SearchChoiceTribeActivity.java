/*
 * Lets the user search contacts and tick or untick people for a group chat, keeping the picked set
 * across screens. onCreate loads the picked entries ("choice") and the locked entries ("unchoice")
 * from ImHelper, each with a list of user ids, then builds the views and a SearchInfoPersenter,
 * which registers itself through setPresenter. Each edit of the search box sets seek and calls
 * search, which asks the presenter for matches. The presenter replies through GetList, which flags
 * every hit as 0 free, 1 picked or 2 not selectable and hands those flags to the list adapter. A
 * pick or unpick saves both lists, posts MSG_CONTACTSTRIBE_SEARCH and closes with result 7, while
 * confirming posts MSG_CONTACTSTRIBE_SEARCHOVER and closes with result 8.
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
 * 群聊
 */

public class SearchChoiceTribeActivity extends BaseActivity implements View.OnClickListener,SearchInfoContact.View{
    private ListView linkmanlist;
    private TextView title_back;
    private TextView title_self_title;
    private RelativeLayout main_layout;
    private RelativeLayout nosearch;
    private RelativeLayout people;
    private RelativeLayout isqx;
    /**
     * Current search key. An empty string means no query is sent; afterTextChanged sets it before
     * each call to search.
     */
    private String seek = "";
    private RelativeLayout fastmoot;
    private String username;
    private Boolean ischeck = false;
    private TextView seekqx;
    /**
     * Read from the "mechainsmid" preference; it is passed to the presenter as the group id and to
     * the adapter.
     */
    private String groupnumber;
    private MyEditView seekcontent;
    private Timer mTimer = null;
    private Button btn_confirm;
    private RelativeLayout quedingren1;
    /**
     * Passed to the presenter as the release, which it appends to the names of the nested contact
     * and department objects it reads.
     */
    private String txlrelease;
    private SearchChoiceAdapter searchChoiceAdapter;

    /**
     * Current search results, replaced by the presenter's list in GetList; its positions match the
     * ListView rows and choiceObject.
     */
    private List<Object> mlist = new ArrayList<>();
    private TimerTask mTimerTask = null;
    /**
     * Picked entries. objects holds their user ids, and every add or remove here touches both
     * lists so they stay in step.
     */
    private List<Object> choice = new ArrayList<>();
    /**
     * Entries that cannot be picked; GetList uses them to flag matching rows as 2.
     */
    private List<Object> unchoice = new ArrayList<>();
    private List<String> objects = new ArrayList<>();
    private List<String> unobjects  = new ArrayList<>();
    /**
     * One flag per row of mlist (0 free, 1 picked, 2 not selectable), rebuilt on each GetList and
     * shared with the adapter by reference.
     */
    private List<Integer> choiceObject = new ArrayList<>();

    private SearchInfoContact.Presenter persenter;
    private View title_self_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //4.4以上设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_seekcontact);
        groupnumber = SharePreferenceUtil.getInstance(SearchChoiceTribeActivity.this).getString("mechainsmid","");
        // Clears the "seeknotification" preference each time this screen is created.
        SharePreferenceUtil.getInstance(SearchChoiceTribeActivity.this).setValue("seeknotification","");
        //获取登录用户的账号
        username = SharePreferenceUtil.getInstance(SearchChoiceTribeActivity.this).getString("openimaccountkey","");
        txlrelease = SharePreferenceUtil.getInstance(SearchChoiceTribeActivity.this).getString("txlrelease","");
        // Must be loaded before inView, which reads choice.size() to decide whether to show the
        // confirm bar.
        choice = ImHelper.getInstance().getChoice(this,"choice");
        objects = ImHelper.getInstance().getObjects(this,"choice");

        unchoice = ImHelper.getInstance().getChoice(this,"unchoice");
        unobjects = ImHelper.getInstance().getObjects(this,"unchoice");

        Log.d("搜索看看",choice.size() + "/" + objects.size() + "/" + unchoice.size() + "/" + unobjects.size());
        inView();
        // Created after inView; its constructor calls setPresenter, which also assigns persenter.
        persenter = new SearchInfoPersenter(this);
        SoftHideKeyBoardUtil.assistActivity(this);
        ApiLogHelper.submitApiLog("搜索","通讯录搜索");
    }


    public void inView(){
        title_self_state = (View) findViewById(R.id.title_self_state);
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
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
        ImHelper.getInstance().setTitleMoudle(title_self_state,SearchChoiceTribeActivity.this);
        // The confirm bar is shown only when something was already picked on entry; nothing here
        // hides it again.
        if (choice.size() > 0){
            quedingren1.setVisibility(View.VISIBLE);
        }
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter does nothing, and returning false lets the edit view still handle every
                // key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    }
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
                // Empty text resets the key and shows fastmoot; search then hides the result
                // panels without querying.
                if (s.toString().length() == 0){
                    seek = "";
                    fastmoot.setVisibility(View.VISIBLE);
                    search();
                }else if (s.toString().trim().contains("%") || s.toString().trim().contains("_") ||s.toString().contains(" ")){
                    fastmoot.setVisibility(View.GONE);
                    // 含通配符或空格时用一个不会命中的关键字
                    seek = "|xa8(";
                    search();
                }else {
                    fastmoot.setVisibility(View.GONE);
                    seek = s.toString().trim();
                    search();
                }
            }
        });
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Tapping a row whose person is already picked unpicks it (matched by user id);
                // otherwise it tries to pick it.
                if (persenter.searchExists(choice,mlist.get(position))){
                    Log.d("测试到了吗","this is old");
                    for (Object item : choice){
                        // Only the first chosen Person with a matching user id is removed, with
                        // its user id.
                        if (item.getClass().getName().contains(Person.class.getSimpleName())){
                            Person person = (Person) item;
                            Person seekperson = (Person) mlist.get(position);
                            if (person.getUserId().equals(seekperson.getUserId())){
                                // The break right after remove stops the for-each before it
                                // advances, which would otherwise throw
                                // ConcurrentModificationException.
                                choice.remove(item);
                                objects.remove(seekperson.getUserId());
                                break;
                            }
                        }
                    }
                    Log.d("测试到了吗","this is go");
                    // Both lists are saved under the "choice" key before the event is posted, so
                    // listeners reading them see the new selection.
                    ImHelper.getInstance().saveChoice(choice,SearchChoiceTribeActivity.this,"choice");
                    ImHelper.getInstance().saveObjects(objects,SearchChoiceTribeActivity.this,"choice");
                    MsgEvent.post(new MsgEvent("MSG_CONTACTSTRIBE_SEARCH"));
                    setResult(7);
                    finish();
                }else {
                    Log.d("测试到了吗","this is new");
                    Person seekperson = (Person) mlist.get(position);
                    // Only rows that are not the logged-in user and not flagged 2 are picked; any
                    // other tap is ignored and the screen stays open.
                    if (!seekperson.getUserId().equals(username) && choiceObject.get(position) != 2){
                        choice.add(mlist.get(position));
                        objects.add(seekperson.getUserId());
                        Log.d("测试到了吗","this is go");
                        ImHelper.getInstance().saveChoice(choice,SearchChoiceTribeActivity.this,"choice");
                        ImHelper.getInstance().saveObjects(objects,SearchChoiceTribeActivity.this,"choice");
                        MsgEvent.post(new MsgEvent("MSG_CONTACTSTRIBE_SEARCH"));
                        setResult(7);
                        finish();
                    }
                }

            }
        });
        // Any touch on the no-result area hides the keyboard. Returning false lets the touch
        // continue to normal handling.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
        // Same for the result list: the keyboard is hidden, and scrolling and row clicks still
        // work because false is returned.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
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
    public void onClick(View view) {
        int id = view.getId();
        // Confirming ends the whole selection with result 8, unlike a single pick, which returns
        // 7.
        if (id == R.id.btn_confirm || id == R.id.quedingren1){
            MsgEvent.post(new MsgEvent("MSG_CONTACTSTRIBE_SEARCHOVER"));
            setResult(8);
            finish();
        }else if (id == R.id.title_back){
            // Back closes the screen without setting a result or saving anything.
            finish();
        }
    }

    private void search(){
        Log.d("测试到了吗121",seek);
        // An empty key shows only fastmoot and skips the presenter. Any other key starts an
        // asynchronous query whose reply arrives in GetList.
        if (seek.equals("")){
            people.setVisibility(View.GONE);
            fastmoot.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        }else {
            persenter.searchPerson(seek,groupnumber,"cp2017025",txlrelease);
        }
    }

    @Override
    public void GetList(List<Object> mlist,String num) {
        Log.d("测试到了吗",mlist.size()+ "//3");
        // Old rows and flags are cleared first, so an empty reply leaves nothing behind.
        this.mlist.clear();
        choiceObject.clear();
        if (mlist.size() > 0){
            // The field takes the presenter's list itself, so mlist and the adapter below share
            // one list.
            this.mlist = mlist;
            for (Object item : this.mlist){
                // Flag for this row: 0 unless it is found in choice (1), unchoice (2) or is the
                // user (2).
                int b = 0;
                for (Object item1 : choice){
                    if (item.getClass().getName().contains(Person.class.getSimpleName()) && item1.getClass().getName().contains(Person.class.getSimpleName())){
                        Person person = (Person) item;
                        Person person1 = (Person) item1;
                        if (person.getUserId().equals(person1.getUserId())){
                            b = 1;
                            break;
                        }
                    }

                }
                // Runs after the choice scan and overwrites its result, so a person in both lists
                // ends up locked. Example: results [A, B, self] with A in choice and B in unchoice
                // gives flags [1, 2, 2].
                for (Object item1 : unchoice){
                    if (item.getClass().getName().contains(Person.class.getSimpleName()) && item1.getClass().getName().contains(Person.class.getSimpleName())){
                        Person person = (Person) item;
                        Person person1 = (Person) item1;
                        if (person.getUserId().equals(person1.getUserId())){
                            b = 2;
                            break;
                        }
                    }

                }

                //是自己则不可选
                if (item.getClass().getName().contains(Person.class.getSimpleName())){
                    if (((Person) item).getUserId().equals(username)){
                        b = 2;
                    }
                }

                choiceObject.add(b);

            }
            // A new adapter is built for every non-empty reply, carrying the freshly built flags.
            searchChoiceAdapter = new SearchChoiceAdapter(mlist,SearchChoiceTribeActivity.this,groupnumber,choiceObject);
            linkmanlist.setAdapter(searchChoiceAdapter);
            people.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
        }else {
            people.setVisibility(View.GONE);
            nosearch.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void Sussess() {

    }

    /**
     * Errors from the presenter are not shown; the screen keeps its last list.
     */
    @Override
    public void errorDialog(String errorMessage, int errorCode) {
    }

    @Override
    public void setPresenter(SearchInfoContact.Presenter presenter) {
        this.persenter = presenter;
    }


    /**
     * Renders each result as a Person row and reads and writes the activity's choice and objects
     * when a checkbox is clicked.
     */
    class SearchChoiceAdapter extends BaseAdapter{

        private Context mContext;
        private List<Object> mList;
        private String  groupnumber;
        private List<Integer> choiceObject = new ArrayList<>();


        public SearchChoiceAdapter(List<Object> mList, Context mContext,String groupnumber,List<Integer> choiceObject) {
            this.mContext = mContext;
            this.mList = mList;
            this.groupnumber = groupnumber;
            // Keeps the activity's flag list by reference, not a copy, so GetList clearing it
            // affects this adapter too.
            this.choiceObject = choiceObject;
        }
        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }
        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHoder hoder = null;
            // Inflates a row only when no recycled view is given and caches its child views in a
            // ViewHoder tag.
            if (view == null) {

                hoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts,
                        null);
                hoder.seek_head = (ImageView) view.findViewById(R.id.seek_head);
                hoder.seek_name = (TextView) view.findViewById(R.id.seek_name);
                hoder.content = (TextView) view.findViewById(R.id.content);
                hoder.itemforcustom = (RelativeLayout) view.findViewById(R.id.itemforcustom);
                hoder.person_choice = (CheckBox) view.findViewById(R.id.person_choice);
                view.setTag(hoder);
            } else {

                hoder = (ViewHoder) view.getTag();
            }

            final Person person = (Person) mList.get(position);
            hoder.seek_name.setText(person.getName());
            // Only the literal "女" selects the female icon; any other gender value gets the male
            // icon.
            if (person.getGender().equals("女")){
                hoder.seek_head.setBackgroundResource(R.drawable.icon_woman);
            }else {
                hoder.seek_head.setBackgroundResource(R.drawable.icon_man);
            }
            // Null, empty or either of the two placeholder values shows the department path alone;
            // otherwise it shows "path-duties".
            if (person.getDuties() == null || person.getDuties().equals("") || person.getDuties().equals("无职务") || person.getDuties().equals("无职位")){
                hoder.content.setText(person.getDepartmentPath());
            }else {
                hoder.content.setText(person.getDepartmentPath() + "-" + person.getDuties());
            }
            hoder.person_choice.setVisibility(View.VISIBLE);
            // Maps the row's flag to the checkbox state: 2 disables it, so it receives no clicks.
            if (choiceObject.get(position) == 0){
                hoder.person_choice.setEnabled(true);
                hoder.person_choice.setChecked(false);
                hoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            }else if (choiceObject.get(position) == 1){
                hoder.person_choice.setEnabled(true);
                hoder.person_choice.setChecked(true);
                hoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            }else if (choiceObject.get(position) == 2){
                hoder.person_choice.setChecked(false);
                hoder.person_choice.setEnabled(false);
                hoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            }

            // Set again on every bind so a recycled checkbox acts on its current position.
            hoder.person_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox){
                        // The checkbox has already toggled when onClick runs, so not checked means
                        // the user just unticked it.
                        if (!((CheckBox) v).isChecked()){
                            for (Object item : choice){
                                if (item.getClass().getName().contains(Person.class.getSimpleName())){
                                    Person person1 = (Person) item;
                                    Person seekperson = (Person) mList.get(position);
                                    if (person1.getUserId().equals(seekperson.getUserId())){
                                        choice.remove(item);
                                        objects.remove(seekperson.getUserId());
                                        break;
                                    }
                                }
                            }
                        }else {
                            Person seekperson = (Person) mList.get(position);
                            choice.add(mList.get(position));
                            objects.add(seekperson.getUserId());
                        }

                        // Same save, event, result 7 and finish as a row tap, so each checkbox
                        // change also closes the screen.
                        ImHelper.getInstance().saveChoice(choice,SearchChoiceTribeActivity.this,"choice");
                        ImHelper.getInstance().saveObjects(objects,SearchChoiceTribeActivity.this,"choice");
                        MsgEvent.post(new MsgEvent("MSG_CONTACTSTRIBE_SEARCH"));
                        setResult(7);
                        finish();
                    }
                }
            });
            return view;
        }

        class ViewHoder {
            ImageView seek_head;
            TextView seek_name;
            TextView content;
            RelativeLayout itemforcustom;
            CheckBox person_choice;
        }

    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent){
        // Request 101 with result 1101 closes this screen; request 1000 with result 4545 reruns
        // the search with the current key.
        if (requestCode == 101 && resultCode == 1101){
            finish();
        }else if (requestCode == 1000 && resultCode == 4545){
            search();
        }
    }
}
