/*
 * Searches contacts as the user types. Each edit of the search box turns the text into a query
 * held in seek. search() then either asks the presenter to look it up or, when seek is empty,
 * returns to the idle view. The presenter answers through GetList, which keeps the full result in
 * mlist, shows at most three rows, and reveals a "more" link that opens SearchParticularActivity
 * with the whole list. Touching the results or the empty-result panel hides the keyboard, and
 * tapping a row opens that person's detail screen.
 */
package com.telrolia.jsyIM.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.telrolia.jsyIM.widget.Search_Listview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity implements View.OnClickListener,SearchInfoContact.View{

    private RelativeLayout moveview;
    private RelativeLayout fastmoot;
    private MyEditView seekcontent;
    private TextView seekqx;
    private RelativeLayout people;
    private Search_Listview linkmanlist;
    private SearchPersonAdapter searchPersonAdapter;
    private String groupnumber;
    private String txlrelease;
    /**
     * seek holds the last query sent. "" means no query and selects the idle branch in search().
     */
    private String seek = "";
    private TextView linkmoreman;
    private ScrollView scrollseek;
    private RelativeLayout nosearch;
    /**
     * Row taps open details only while ischeck is false.
     */
    private Boolean ischeck = false;
    /**
     * 计时器实例
     */
    private Timer mTimer = null;
    /**
     * mlist holds the full result from the last GetList. Row positions and the "more" link both
     * read from it.
     */
    private List<Object> mlist = new ArrayList<>();
    /**
     * 计时器任务
     */
    private TimerTask mTimerTask = null;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_search);
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        SharePreferenceUtil.getInstance(this).setValue("seeknotification","");
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        // txlrelease goes to the presenter and to every screen opened from here; getStringExtra
        // gives null when the extra is absent.
        txlrelease =  getIntent().getStringExtra("txlrelease");
        inView();
        // search() calls persenter, so it must be set before the text watcher runs; inView only
        // registers listeners.
        persenter = new SearchInfoPersenter(this);
        ApiLogHelper.submitApiLog("搜索","通讯录搜索");
    }





    public void inView(){
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        scrollseek = (ScrollView) findViewById(R.id.scrollseek);
        people = (RelativeLayout) findViewById(R.id.people);
        linkmanlist = (Search_Listview) findViewById(R.id.linkmanlist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        seekqx = (TextView) findViewById(R.id.seekqx);
        linkmoreman = (TextView) findViewById(R.id.linkmoreman);
        linkmoreman.setOnClickListener(this);
        seekqx.setOnClickListener(this);
        // The listener returns false for every key and action, so Enter still goes through the
        // edit box's default handling.
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER) {
                    switch (keyEvent.getAction())
                    {
                        case KeyEvent.ACTION_DOWN:
                            break;
                        case KeyEvent.ACTION_UP:
                            break;
                    }
                }
                return false;
            }
        });
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("测试到了吗","before");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("测试到了吗","ontext");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("测试到了吗","after");
                // Empty text clears seek and shows the idle view. Text containing %, _ or a space
                // is replaced by a fixed query string. Anything else is sent trimmed. The % and _
                // checks use trimmed text, but the space check uses the raw text. So "ann" sends
                // "ann", while "ann " with a trailing space takes the middle branch and sends the
                // fixed string.
                if(editable.toString().length() == 0){
                    seek = "";
                    fastmoot.setVisibility(View.VISIBLE);
                    search();
                }else if(editable.toString().trim().contains("%") || editable.toString().trim().contains("_") || editable.toString().contains(" ")){
                    fastmoot.setVisibility(View.GONE);
                    // This fixed string goes to the presenter as the query in place of the typed
                    // text.
                    seek = "|xa8(";
                    search();
                }else{
                    fastmoot.setVisibility(View.GONE);
                    seek = editable.toString().trim();
                    search();
                }
            }
        });
        // Down, up and move on the results hide the soft keyboard. Returning false lets the scroll
        // view still scroll.
        scrollseek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });

        // The no-result panel gets the same keyboard-hiding touch handling as the results.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });

        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mlist. The adapter shows the first three entries of the same
                // list in order, so a row's position matches its entry. Each entry is cast to
                // Person.
                if (!ischeck) {
                    Person person = (Person) mlist.get(i);
                    Intent intent = new Intent(SearchActivity.this, OnlineContactsDetailActivity.class);
                    intent.putExtra("username", person.getUserId());
                    intent.putExtra("phoneNumber", person.getPhoneNumber());
                    intent.putExtra("name", person.getName());
                    intent.putExtra("sex", person.getGender());
                    intent.putExtra("showphonenumber",person.getShowPhoneNumber());
                    intent.putExtra("txlrelease", txlrelease);
                    SearchActivity.this.startActivity(intent);
                }
            }
        });

        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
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
    public void onClick(View v) {
        switch (v.getId()){
            // Copies mlist into a List<Person> and passes it with the current seek and txlrelease.
            // Request code 101 lets onActivityResult close this screen when the child returns
            // 1101.
            case R.id.linkmoreman:
                List<Person> listpreson = new ArrayList<>();
                for (Object object : mlist){
                    listpreson.add((Person) object);
                }
                Intent intent = new Intent(this, SearchParticularActivity.class);
                Bundle bundle = new Bundle();
                // ArrayList implements Serializable, so this cast holds for the list built above.
                bundle.putSerializable("seekperson", (Serializable) listpreson);
                intent.putExtras(bundle);
                intent.putExtra("oldseek",seek);
                intent.putExtra("txlrelease", txlrelease);
                startActivityForResult(intent, 101);
                break;
            case R.id.seekqx:
                finish();
                break;
        }
    }

    /**
     * A non-empty seek goes to searchPerson with the group number, a fixed code and txlrelease,
     * and results arrive later in GetList. An empty seek hides the result and no-result panels and
     * shows fastmoot without any request.
     */
    private void search(){
        Log.d("测试到了吗",seek);
        if(!seek.equals("")){
            //调用网络
            persenter.searchPerson(seek,groupnumber,"cp2017025",txlrelease);
        }else{
            people.setVisibility(View.GONE);
            scrollseek.setVisibility(View.GONE);
            fastmoot.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        }
    }


    @Override
    public void errorDialog(String msg, int isShow) {

    }

    /**
     * For example, 5 results keep all 5 in mlist, give the adapter subList(0, 3) and show the
     * "more" link. 2 results show both rows and hide the link. An empty answer shows only the
     * no-result panel.
     */
    @Override
    public void GetList(List<Object> list,String error_status) {
        Log.d("测试到了吗",list.size()+"//3");
        // Clearing first means an empty answer leaves mlist empty, so no person from an earlier
        // query can be tapped or passed on.
        mlist.clear();
        if(list.size() > 0) {
            mlist = list;
            scrollseek.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
            if (list.size() > 3) {
                linkmoreman.setVisibility(View.VISIBLE);
                // subList(0, 3) is a view over the first three entries of the same list that mlist
                // now holds.
                searchPersonAdapter = new SearchPersonAdapter(list.subList(0, 3), this,groupnumber);
            } else {
                linkmoreman.setVisibility(View.GONE);
                searchPersonAdapter = new SearchPersonAdapter(list, this,groupnumber);
            }
            linkmanlist.setAdapter(searchPersonAdapter);
            people.setVisibility(View.VISIBLE);
        }else{

            people.setVisibility(View.GONE);
            scrollseek.setVisibility(View.GONE);
            nosearch.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void Sussess() {

    }

    private SearchInfoContact.Presenter persenter;
    @Override
    public void setPresenter(SearchInfoContact.Presenter presenter){persenter = presenter;}

    /**
     * 101 with 1101 from SearchParticularActivity closes this screen as well. 1000 with 4545
     * reruns search() with the current seek, and any other pair is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 101 && resultCode == 1101){
            finish();
        }else if(requestCode == 1000 && resultCode == 4545){
            search();
        }
    }


}
