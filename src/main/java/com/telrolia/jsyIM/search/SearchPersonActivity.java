/*
 * Filters a locally stored set of people as the user types, with no remote call. onCreate loads
 * the stored "unchoice" entries through ImHelper, reads the group number and release value from
 * preferences and the group id and tribe flag from the extras, then inview wires views and
 * listeners and initialize copies the Person entries into persons. Each text change turns the box
 * contents into upseek and calls search, which rebuilds seekpersons from persons and toggles the
 * department, result and no-result panels. Tapping a result opens the contact detail screen only
 * when no group id was passed and the tribe flag is false.
 */
package com.telrolia.jsyIM.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout  department;
    private MyEditView seekcontent ;
    private TextView seekqx;
    private ListView linkmanlist,sectionlist;
    private ImageView linecent;
    private RelativeLayout seekbackrela,moveview,nosearch,main_layout,people;
    private SearchPersonAdapter searchPersonAdapter;
    private SearchRPersonAdapter searchRPersonAdapter;
    private String upseek = "";
    /**
     * Raw stored entries; may hold objects other than Person, which initialize skips.
     */
    private List<Object> unchoice = new ArrayList<>();
    /**
     * Searchable people, filled by initialize; search reads only this list.
     */
    private List<Person> persons = new ArrayList<>();
    private List<String> unobjects = new ArrayList<>();
    /**
     * Current matches and the backing list of the result adapter; item positions index it
     * directly.
     */
    private List<Object> seekpersons = new ArrayList<>();
    private List<Object> peopleObjet = new ArrayList<>();
    /**
     * Stays empty unless a "groupid" extra is given; empty together with istribe false enables
     * opening details.
     */
    private String mGroupId = "";
    private String groupnumber,txlrelease;
    private Boolean istribe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_searchrecipient);
        unchoice = ImHelper.getInstance().getChoice(this,"unchoice");
        unobjects = ImHelper.getInstance().getObjects(this,"unchoice");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        txlrelease = SharePreferenceUtil.getInstance(this).getString("txlrelease", "");
        // Extras may be absent; the defaults then keep detail navigation enabled.
        if(getIntent().getExtras()!=null) {
            mGroupId =  getIntent().getExtras().getString("groupid", "");
            istribe = getIntent().getExtras().getBoolean("tribers", false);
        }
        // initialize runs after inview; this is fine because search runs only on text edits, and
        // nothing edits the text during onCreate.
        inview();
        initialize();
        ApiLogHelper.submitApiLog("搜索", "群成员搜索");
    }

    public void initialize(){
        // Clearing first keeps a repeated call from duplicating entries in persons.
        persons.clear();
        for(Object object:unchoice){
            // Only Person entries are kept; with two Person objects and one other object stored,
            // persons gets two.
            if(object instanceof Person){
                persons.add((Person)object);
                peopleObjet.add(object);
            }
        }
    }

    public void inview(){
        seekbackrela = (RelativeLayout) findViewById(R.id.seekbackrela);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        department = (RelativeLayout) findViewById(R.id.department);
        people = (RelativeLayout) findViewById(R.id.people);
        linecent = (ImageView)findViewById(R.id.linecent);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);
        sectionlist = (ListView) findViewById(R.id.sectionlist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        seekqx = (TextView) findViewById(R.id.seekqx);
        seekqx.setOnClickListener(this);
        seekcontent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    event.getAction();
                }
                return false;
            }
        });

        seekcontent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Raw length; text of only spaces reaches the next branch and becomes the
                // sentinel.
                if(s.toString().length()==0){
                    upseek="";
                    search();
                } else if (s.toString().trim().contains("%")||s.toString().trim().contains("_")||s.toString().contains(" ")) {
                    // Non-empty, so search still runs the filter; when no field contains it, only
                    // the no-result panel shows.
                    upseek = "|xa8(";//设置一个不能用搜索出人员的字符
                    search();
                }else {
                    // Text with a plain space was caught above, so trim here only drops other
                    // whitespace.
                    upseek = s.toString().trim();
                    search();
                }
            }
        });

        // Hides the keyboard on press, lift or drag over the no-result panel; returning false lets
        // the event continue.
        nosearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager manager = (InputMethodManager) getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(seekcontent
                                        .getWindowToken(),
                                0);
                        break;
                }
                return false;
            }
        });

        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In a group or tribe search, tapping a result does nothing.
                if(mGroupId.equals("") && !istribe){
                    // seekpersons is the adapter's own list, so the position maps straight to the
                    // tapped person.
                    Person person = (Person) seekpersons.get(position);
                    Intent intent = new Intent(SearchPersonActivity.this, OnlineContactsDetailActivity.class);
                    intent.putExtra("username", person.getUserId());
                    intent.putExtra("phoneNumber", person.getPhoneNumber());
                    intent.putExtra("name", person.getName());
                    intent.putExtra("sex", person.getGender());
                    intent.putExtra("showphonenumber", person.getShowPhoneNumber());//是否显示电话号码
                    intent.putExtra("txlrelease", txlrelease);
                    startActivity(intent);
                }
            }
        });
    }
    public void search(){
        // Emptied at the start of every search, including an empty query.
        seekpersons.clear();
        // Empty query: shows the department panel inside main_layout and hides the results and the
        // no-result panel.
        if(upseek.equals("")) {
            people.setVisibility(View.GONE);
            nosearch.setVisibility(View.GONE);
            department.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.VISIBLE);
        }else{
            for(Person person:persons){
                // Case-sensitive substring test on four fields; a person is added once even if
                // several fields match, e.g. query "138" adds anyone whose phone number contains
                // "138".
                if(person.getPinyinFirst().contains(upseek)||person.getPhoneNumber().contains(upseek)||
                        person.getName().contains(upseek)||person.getPinyinAll().contains(upseek)){
                    seekpersons.add(person);
                }
            }
            if(seekpersons.size()>0){
                // A fresh adapter on seekpersons each time; it holds that list itself, not a copy.
                searchPersonAdapter = new SearchPersonAdapter(seekpersons, this, groupnumber);
                linkmanlist.setAdapter(searchPersonAdapter);
                people.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
                main_layout.setVisibility(View.VISIBLE);
            }else{
                // No match: only the no-result panel stays visible.
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel text is wired to this handler; it closes without setting a result.
        if (view.getId() == R.id.seekqx) {
            finish();
        }
    }
}
