/*
 * Shows a contact search that starts from a result list and query handed over by the launching
 * screen, then re-runs the search remotely as the user edits the text. onCreate reads the group
 * number from preferences and the initial list, release value and previous query from the intent,
 * binds views in inView, and only then creates the presenter. Each text change turns the box
 * contents into upseek and calls search, which sends non-empty queries to the presenter and shows
 * the shortcut panel for empty ones. GetList is the view callback that installs a new result list
 * and picks which of the result, no-result and shortcut panels are visible. mlist is the list the
 * adapter draws and the item-click handler indexes, so a tapped position maps to the row shown.
 */
package com.telrolia.jsyIM.search;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;

import java.util.ArrayList;
import java.util.List;

public class SearchParticularActivity extends BaseActivity implements View.OnClickListener,SearchInfoContact.View {
    /**
     * Created at the end of onCreate and replaceable through setPresenter; search must not run
     * before it exists.
     */
    private SearchInfoContact.Presenter presenter;
    private MyEditView seekcontent ;
    private TextView seekqx;
    private RelativeLayout fastmoot,seekbackrela,moveview,nosearch,main_layout,people;
    private ListView linkmanlist;
    private SearchPersonAdapter searchPersonAdapter;
    private String groupnumber,txlrelease;
    /**
     * Backing list of the current adapter; GetList reassigns it to the presenter's list so rows
     * and clicks read the same objects.
     */
    private List<Object> mlist = new ArrayList<>();
    /**
     * Query passed in as "oldseek" and put into the search box on open.
     */
    private String seek = "";
    /**
     * Query sent to the presenter; empty means no request, and GetList also uses it to choose
     * between the no-result and shortcut panels.
     */
    private String upseek = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_particular);

        // Empty string when the preference is missing; passed to every adapter and every presenter
        // query.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        // The first results arrive ready-made from the caller, so the screen shows them without an
        // initial query.
        mlist = (ArrayList<Object>) getIntent().getSerializableExtra("seekperson");
        txlrelease = getIntent().getStringExtra("txlrelease");
        seek = getIntent().getStringExtra("oldseek");
        // inView runs before the presenter exists; this works because inView registers the text
        // watcher only after restoring the old text, so no search fires yet.
        inView();
        presenter = new SearchInfoPersenter(this);
    }

    public void inView(){
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        seekbackrela = (RelativeLayout) findViewById(R.id.seekbackrela);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        people = (RelativeLayout) findViewById(R.id.people);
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
        // Done before addTextChangedListener, so restoring the old query does not trigger
        // afterTextChanged and a search.
        seekcontent.setText(seek);
        seekcontent.setSelection(seekcontent.getText().length());
        // The adapter holds mlist itself, not a copy, so later changes to mlist change the rows.
        searchPersonAdapter = new SearchPersonAdapter(mlist,this,groupnumber);
        linkmanlist.setAdapter(searchPersonAdapter);
        // Opens in the result state: list visible, no-result and shortcut panels hidden.
        nosearch.setVisibility(View.GONE);
        fastmoot.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);
        people.setVisibility(View.VISIBLE);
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
                // Empties the shared list on every edit, before the new query is sent.
                mlist.clear();
                // Raw length, so a box holding only spaces falls through to the next branch, where
                // the space check turns it into the sentinel.
                if(s.toString().length()==0){
                    upseek="";
                    search();
                } else if (s.toString().trim().contains("%")||s.toString().trim().contains("_")||s.toString().contains(" ")) {
                    // Being non-empty, it still goes to the presenter, so an empty response shows
                    // the no-result panel rather than the shortcut panel.
                    upseek = "|xa8(";//设置一个不能用搜索出人员的字符
                    search();
                }else {
                    // Any text with a plain space took the branch above, so trim here only strips
                    // other whitespace such as tabs or newlines.
                    upseek = s.toString().trim();
                    search();
                }
            }
        });
        // Hides the keyboard on any press, lift or drag over the no-result panel; returning false
        // leaves the event to other handlers.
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
                // Every element of mlist is cast to Person; the position maps directly because the
                // adapter reads the same list.
                Person person = (Person) mlist.get(position);
                Intent intent = new Intent(SearchParticularActivity.this, OnlineContactsDetailActivity.class);
                intent.putExtra("username", person.getUserId());
                intent.putExtra("phoneNumber", person.getPhoneNumber());
                intent.putExtra("name", person.getName());
                intent.putExtra("sex", person.getGender());
                intent.putExtra("showphonenumber", person.getShowPhoneNumber());//是否显示电话号码
                // Forwarded unchanged from the intent that opened this screen.
                intent.putExtra("txlrelease", txlrelease);
                startActivity(intent);
            }
        });
        // Same keyboard hiding for the result list; returning false keeps scrolling and item
        // clicks working.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {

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
    }
    private void search(){
        Log.d("测试到了吗", upseek);
        if(!upseek.equals("")) {
            // The query goes out with the group number, a fixed code and the release value;
            // results are displayed when GetList is called.
            presenter.searchPerson(upseek, groupnumber, "cp2017025", txlrelease);
        }else{
            // Empty query: no request is sent and the shortcut panel replaces the result list.
            people.setVisibility(View.GONE);
            fastmoot.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back closes with no result; cancel sets result code 1101 first, so the caller can tell
        // the two apart.
        if (id == R.id.seekbackrela) {
            finish();
        } else if (id == R.id.seekqx) {
            setResult(1101);
            finish();
        }
    }

    @Override
    public void GetList(List<Object> mList,String str) {
        // Clears earlier results first; on an empty response mlist stays empty, so old rows cannot
        // be clicked.
        mlist.clear();
        if(mList.size()>0){
            // Adopts the presenter's list, so the click handler indexes the same objects the new
            // adapter draws.
            mlist=mList;
            nosearch.setVisibility(View.GONE);
            searchPersonAdapter = new SearchPersonAdapter(mList,this,groupnumber);
            linkmanlist.setAdapter(searchPersonAdapter);
            fastmoot.setVisibility(View.GONE);
            people.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        }else{
            // Empty response: a real query shows the no-result panel, while an empty query shows
            // the shortcut panel instead.
            if(!upseek.equals("")){
                fastmoot.setVisibility(View.GONE);//结果为零
                nosearch.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
            }else{
                fastmoot.setVisibility(View.VISIBLE);//结果为零
                nosearch.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void setPresenter(SearchInfoContact.Presenter persenter) {
        // Replaces the presenter built in onCreate.
        this.presenter=persenter;
    }

    @Override
    public void errorDialog(String str, int code) {

    }

    @Override
    public void Sussess() {

    }
}
