/*
 * Lets the user search the people in a saved pending list and mark or unmark them for removal,
 * then confirm removal locally or for a group through a presenter. On create it loads two pairs of
 * parallel lists from ImHelper: objects plus id strings under "unchoice", and the marked objects
 * plus their ids under "removechoice". Typed text filters the Person entries into seekpersons, and
 * the adapter draws a checkbox for each row from the 0/1 flags in choiceObject. Toggling a row
 * saves the marked lists and finishes at once with result 7788. Confirming removes the marked
 * entries from the pending lists, then either saves them and finishes with result 7, or hands them
 * to the presenter, whose callbacks finish the activity or show a short-lived error dialog.
 */
package com.telrolia.jsyIM.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.tribe.TribeRemoveInfoContact;
import com.telrolia.jsyIM.tribe.TribeRemoveInfoPresenter;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.SoftHideKeyBoardUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.MyEditView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchReomveActivity extends BaseActivity implements View.OnClickListener, TribeRemoveInfoContact.View{
    private ListView linkmanlist;
    private RelativeLayout seekbackrela, nosearch, people, main_layout, moveview, quedingren1;
    private TextView seekqx;
    private MyEditView seekcontent;
    private ImageView linecent;
    private SearchChoiceAdapter searchChoiceAdapter;
    private String upseek = "";
    /**
     * Pending objects; unobjects holds their ids, and both must be edited and saved together under
     * the same key.
     */
    private List<Object> unchoice = new ArrayList<>();
    private List<Person> persons = new ArrayList<>();
    private List<String> unobjects = new ArrayList<>();
    /**
     * Current search hits; the adapter holds this same list, so positions in row clicks index it
     * directly.
     */
    private List<Object> seekpersons = new ArrayList<>();
    /**
     * One flag per entry of seekpersons, by position: 1 if that person's id is already in
     * removeObject, else 0.
     */
    private List<Integer> choiceObject = new ArrayList<>();
    /**
     * Objects marked for removal; removeObject holds the matching user ids, and both are saved
     * under "removechoice".
     */
    private List<Object> remove = new ArrayList<>();
    private TribeRemoveInfoContact.Presenter presenter;
    private List<String> removeObject = new ArrayList<>();
    /**
     * Stays empty when no "groupid" extra is passed; empty means confirming only updates the saved
     * lists and contacts no server.
     */
    private String mGroupId = "";
    private String groupnumber;
    private LoadingDialog dialog_WaitATribe;
    private Button btn_confirm;
    private AlerDialogTxl showsussess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();

            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.
                    FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_searchremove);
        // The lists must be loaded before initialize runs, because initialize copies Person
        // entries out of unchoice.
        unchoice = ImHelper.getInstance().getChoice(this, "unchoice");
        unobjects = ImHelper.getInstance().getObjects(this, "unchoice");
        remove = ImHelper.getInstance().getChoice(this, "removechoice");
        removeObject = ImHelper.getInstance().getObjects(this, "removechoice");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");

        if (getIntent().getExtras() != null) {
            mGroupId = this.getIntent().getExtras().getString("groupid", "");
        }

        // inview must come first: initialize sets the visibility of quedingren1, which is null
        // until inview finds it.
        inview();
        initialize();
        presenter = new TribeRemoveInfoPresenter(this);
        SoftHideKeyBoardUtil.assistActivity(this);

        ApiLogHelper.submitApiLog("搜索", "群成员搜索");
    }

    /**
     * Rebuilds persons from unchoice, keeping only Person entries, so Department and Group entries
     * never show in search results. The confirm bar shows only when something is already marked.
     */
    public void initialize() {
        persons.clear();
        for (Object o : unchoice) {
            if (o instanceof Person) {
                persons.add((Person) o);
            }
        }
        if (remove.size() > 0) {
            quedingren1.setVisibility(View.VISIBLE);
        } else {
            quedingren1.setVisibility(View.GONE);
        }
    }

    public void inview() {
        dialog_WaitATribe = new LoadingDialog(this, "移出成员");
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        quedingren1 = (RelativeLayout) findViewById(R.id.quedingren1);
        seekbackrela = (RelativeLayout) findViewById(R.id.seekbackrela);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        people = (RelativeLayout) findViewById(R.id.people);
        linecent = (ImageView) findViewById(R.id.linecent);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);

        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        seekqx = (TextView) findViewById(R.id.seekqx);
        quedingren1.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        seekqx.setOnClickListener(this);
        // Enter key presses are not consumed, since false is returned in every case.
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    int key_code = event.getAction();
                    switch (key_code) {
                        case KeyEvent.ACTION_DOWN:// 可以在这里直接捕获用户输入的回车事件
                            break;
                    }
                }
                return false;
            }
        });
        seekcontent.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Picks the search term and reruns search on every edit. Empty input clears the term,
            // which hides both result panels.
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    upseek = "";
                    search();
                } else {
                    // The % and _ checks use the trimmed text, but the space check uses the raw
                    // text. So " ab" contains a space and searches the fixed string below, not
                    // "ab". Input of only spaces goes the same way.
                    if (s.toString().trim().contains("%") || s.toString().trim().contains("_") || s.toString().contains(" ")) {
                        upseek = "|xa8(";
                        search();
                    } else {
                        // Trimming here has no effect on matching, since any text with a space
                        // already took the branch above.
                        upseek = s.toString().trim();
                        search();
                    }
                }
            }
        });

        // ACTION_DOWN and ACTION_UP fall through to ACTION_MOVE, so any of the three hides the
        // keyboard. Returning false leaves the touch for other handlers.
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
                }
                return false;
            }
        });
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped row: a person whose id is already marked is unmarked,
                // otherwise marked. getCheck then ends the activity.
                if (choiceExists(removeObject, seekpersons.get(position))) {
                    getCheck(false, seekpersons.get(position));
                } else {
                    getCheck(true, seekpersons.get(position));
                }
            }
        });
    }

    /**
     * The class-name test guards the Person cast, so for any other object the result is false. A
     * Person counts only when its user id is in the given list.
     */
    public Boolean choiceExists(List<String> list, Object choice) {
        if (choice.getClass().getName().contains("Person") && list.contains(((Person) choice).getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the hit list, the parallel flag list and a new adapter on each call. Matching is a
     * case-sensitive substring test against pinyin initials, phone number, name and full pinyin.
     * For example, the term "zs" matches a person whose initials string contains "zs".
     */
    public void search() {
        seekpersons.clear();
        if (upseek.equals("")) {
            people.setVisibility(View.GONE);
            nosearch.setVisibility(View.GONE);
        } else {
            for (Person person : persons) {
                if (person.getPinyinFirst().contains(upseek) || person.getPhoneNumber().contains(upseek) || person.getName().contains(upseek) || person.getPinyinAll().contains(upseek)) {
                    seekpersons.add(person);
                }
            }
            choiceObject.clear();
            // No hits shows the "nothing found" panel instead of the result list.
            if (seekpersons.size() > 0) {
                for (Object o : seekpersons) {
                    int flag = 0;
                    if (o instanceof Person) {
                        if (removeObject.contains(((Person) o).getUserId())) {
                            flag = 1;
                        }
                    }
                    choiceObject.add(flag);
                }
                searchChoiceAdapter = new SearchChoiceAdapter(seekpersons, SearchReomveActivity.this, groupnumber, choiceObject);
                linkmanlist.setAdapter(searchChoiceAdapter);
                people.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
            } else {
                people.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The button and the confirm bar both open the same confirmation dialog.
        if (viewId == R.id.btn_confirm || viewId == R.id.quedingren1) {
            new AlertDialog(this).builder().setMsg("是否确定移出？").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For each marked object, scans unchoice and drops entries of the same type
                    // with an equal id, along with that id in unobjects. For example, marking
                    // Person "u1" against pending Person "u1" and Department "d1" leaves only "d1"
                    // in both lists. An iterator is used so entries can be removed during the
                    // scan.
                    for (Object o : remove) {
                        Iterator<Object> iter = unchoice.iterator();
                        while (iter.hasNext()) {
                            Object choice = iter.next();
                            if (choice instanceof Person && o instanceof Person) {
                                if (((Person) choice).getUserId().equals(((Person) o).getUserId())) {
                                    iter.remove();
                                    unobjects.remove(((Person) o).getUserId());
                                }
                            } else if (choice instanceof Department && o instanceof Department) {
                                if (((Department) choice).getId().equals(((Department) o).getId())) {
                                    iter.remove();
                                    unobjects.remove(((Department) o).getId());
                                }
                            } else if (choice instanceof Group && o instanceof Group) {
                                if (((Group) choice).getObjectId().equals(((Group) o).getObjectId())) {
                                    iter.remove();
                                    unobjects.remove(((Group) o).getObjectId());
                                }
                            }
                        }
                    }
                    Log.d("数据来了2", unobjects.size() + "///////" + unchoice.size());

                    // Without a group id, the trimmed lists are saved and result 7 is returned
                    // right away.
                    if (mGroupId.equals("")) {
                        Log.d("数据来了2", unobjects.size() + "///////" + unchoice.size());
                        ImHelper.getInstance().saveChoice(unchoice, SearchReomveActivity.this, "unchoice");
                        ImHelper.getInstance().saveObjects(unobjects, SearchReomveActivity.this, "unchoice");
                        Intent intent = new Intent();
                        SearchReomveActivity.this.setResult(7, intent);
                        SearchReomveActivity.this.finish();
                    } else {
                        // With a group id, the remaining list goes to removeTribe, or removeGroup
                        // is called once nothing remains. The result then comes back through
                        // sussessSend or errorSend.
                        if (unchoice.size() > 0) {
                            Log.d("数据来了111111111111", "123");
                            presenter.removeTribe(mGroupId, unchoice);
                        } else {
                            Log.d("数据来了111111111111", "456");
                            presenter.removeGroup(mGroupId);
                        }
                    }
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else if (viewId == R.id.seekqx) {
            SearchReomveActivity.this.finish();
        }
    }

    /**
     * Marks the object when b is true and unmarks it otherwise, keeping the id list in step only
     * for Person objects. Both lists are saved before returning result 7788. Each single toggle
     * therefore ends the activity.
     */
    public void getCheck(Boolean b, Object o) {
        if (b) {
            remove.add(o);
            if (o instanceof Person) {
                removeObject.add(((Person) o).getUserId());
            }
        } else {
            remove.remove(o);
            if (o instanceof Person) {
                removeObject.remove(((Person) o).getUserId());
            }
        }
        ImHelper.getInstance().saveChoice(remove, SearchReomveActivity.this, "removechoice");
        ImHelper.getInstance().saveObjects(removeObject, SearchReomveActivity.this, "removechoice");
        setResult(7788);
        finish();
    }

    @Override
    public void showDialog() {
        // The loading dialog cannot be closed by touching outside it, so it stays up until
        // dimissDialog runs.
        dialog_WaitATribe.setCanceledOnTouchOutside(false);
        dialog_WaitATribe.show();
        dialog_WaitATribe.setColor();
    }

    @Override
    public void dimissDialog() {
        // Sends a message to mHandler instead of dismissing directly, so the dismissal runs on the
        // thread that owns mHandler, whatever thread the caller uses.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void sussessSend(String string) {
        // "200" saves the trimmed pending lists and returns result 7. "300" returns 4545 without
        // saving. Any other string leaves the activity open.
        if (string.equals("200")) {
            ImHelper.getInstance().saveChoice(unchoice, SearchReomveActivity.this, "unchoice");
            ImHelper.getInstance().saveObjects(unobjects, SearchReomveActivity.this, "unchoice");
            Intent intent = new Intent();
            SearchReomveActivity.this.setResult(7, intent);
            finish();
        } else if (string.equals("300")) {
            Intent intent = new Intent();
            SearchReomveActivity.this.setResult(4545, intent);
            finish();
        }

    }

    @Override
    public void errorSend(int errorCode) {
        // Only error codes 201 and 202 show the failure dialog. A background thread then removes
        // it about one second later; other codes are ignored.
        if (errorCode == 201 || errorCode == 202) {
            showsussess = new AlerDialogTxl(this).builder().setMsg("移出成员失败");
            showsussess.show();
            new Thread(new RunnableOne()).start();
        }
    }

    @Override
    public void setPresenter(TribeRemoveInfoContact.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Sleeps on its own thread so the main thread is not blocked, then sends the dismiss message.
     * If interrupted, no message is sent and the dialog stays.
     */
    class RunnableOne implements Runnable {
        public void run() {
            try {
                Thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws search hits from the same list and flag list the activity builds, so both must stay
     * the same length and be replaced together. Every item is cast to Person, which holds because
     * search adds only Person entries.
     */
    class SearchChoiceAdapter extends BaseAdapter {
        private Context mContext;
        private List<Object> mList;
        private String groupnumber;
        private List<Integer> choiceObject = new ArrayList<>();

        class ViewHoder {
            ImageView seek_head;
            CheckBox person_choice;
            TextView seek_name;
            TextView content;
            RelativeLayout itemforcustom;
        }

        public SearchChoiceAdapter(List<Object> mList, Context mContext, String groupnumber, List<Integer> choiceObject) {
            this.mContext = mContext;
            this.mList = mList;
            this.groupnumber = groupnumber;
            this.choiceObject = choiceObject;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row through its ViewHoder tag. All row state is set again each time,
         * so no values left from an earlier row remain.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHoder viewHoder = null;
            if (view == null) {
                viewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts, null);
                viewHoder.seek_head = (ImageView) view.findViewById(R.id.seek_head);
                viewHoder.seek_name = (TextView) view.findViewById(R.id.seek_name);
                viewHoder.content = (TextView) view.findViewById(R.id.content);
                viewHoder.itemforcustom = (RelativeLayout) view.findViewById(R.id.itemforcustom);
                viewHoder.person_choice = (CheckBox) view.findViewById(R.id.person_choice);
                view.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) view.getTag();
            }
            final Person person = (Person) mList.get(position);
            viewHoder.seek_name.setText(person.getName());
            // Gender "女" gets the woman icon; any other value gets the man icon.
            if (person.getGender().equals("女")) {
                viewHoder.seek_head.setBackgroundResource(R.drawable.icon_woman);
            } else {
                viewHoder.seek_head.setBackgroundResource(R.drawable.icon_man);
            }
            // The duties text is added after the department path only when it is non-null,
            // non-empty and not one of the two "no post" labels.
            if (person.getDuties() != null && !person.getDuties().equals("") && !person.getDuties().equals("无职务") && !person.getDuties().equals("无职位")) {
                viewHoder.content.setText(person.getDepartmentPath() + "-" + person.getDuties());
            } else {
                viewHoder.content.setText(person.getDepartmentPath());
            }
            viewHoder.person_choice.setVisibility(View.VISIBLE);
            // Flag 1 shows the box as checked with the checked background, and flag 0 as
            // unchecked.
            if (choiceObject.get(position) == 0) {
                viewHoder.person_choice.setEnabled(true);
                viewHoder.person_choice.setChecked(false);
                viewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            } else if (choiceObject.get(position) == 1) {
                viewHoder.person_choice.setEnabled(true);
                viewHoder.person_choice.setChecked(true);
                viewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            }
            // A CheckBox flips its own checked state before its click listener runs, so isChecked
            // gives the new state. The listener is set again on each bind, so it always uses the
            // row's current position.
            viewHoder.person_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof CheckBox) {
                        CheckBox chaeckBox = (CheckBox) view;
                        getCheck(chaeckBox.isChecked(), mList.get(position));
                    }
                }
            });
            return view;
        }
    }

    /**
     * Any message, whatever its what value, closes the loading dialog if it is showing. The
     * no-argument Handler is bound to the thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_WaitATribe != null && dialog_WaitATribe.isShowing()) {
                dialog_WaitATribe.dismiss();
            }
        }
    };

    /**
     * Closes the removal-failure dialog once RunnableOne's delayed message arrives, if the dialog
     * is still showing.
     */
    private Handler mHandler_Susscess = new Handler() {
        public void dispatchMessage(Message msg) {
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }
        }
    };
}
