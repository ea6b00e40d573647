/*
 * Lets the user pick people and departments from an online contact directory organised as a
 * department tree, opening departments level by level and handing the selection back to the
 * calling screen. The presenter requests config, department and person data, and the View
 * callbacks below (Sussess, GetList, showSpecitDepartmentData) fill personList and departmentList.
 * showContacts merges those lists into mList once both halves of a level are present. The
 * selection is held as parallel lists: choice holds the objects and objects holds their ids, while
 * unchoice and unobjects hold earlier confirmed picks. These are persisted through ImHelper under
 * the "choice" and "unchoice" keys before searching, confirming or leaving. shedId is a stack of
 * opened departments that item clicks push and the back action pops, and row checkbox taps come
 * back through EventBus to onEventMainThread.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.search.SearchChoiceActivity;
import com.telrolia.jsyIM.tribe.OnlineTribeActivity;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OnlineChoiceFragment extends Fragment implements View.OnClickListener, ContactsInfoContact.View {

    private final String TAG = OnlineChoiceFragment.class.getSimpleName();

    /**
     * Selected entries for this session, each a Person or a Department object; the code adds to
     * this list and to objects together, so the two stay paired.
     */
    private List<Object> choice = new ArrayList<>();
    private RelativeLayout mNoDataView;
    private ListView lv_list;
    private TextView title_self_title;
    private View title_self_state;
    private TextView title_self_selectall;
    private TextView title_back;
    private ContactsInfoContact.Presenter presenter;
    private Boolean isFirstOnline;
    private RelativeLayout seeklayout;
    private View headerView;
    private RelativeLayout wlyccc;
    private RelativeLayout wlyc;
    /**
     * Ids of the entries in choice: a person's userId or a department's id. Membership checks such
     * as contains and choiceExists work on these strings rather than on the objects.
     */
    private List<String> objects = new ArrayList<>();
    private String txlrelease;

    /**
     * One state per row of mList, filled by presenter.choiceCheckInt. The adapter draws 0 as an
     * enabled empty box, 1 as checked and 2 as disabled. Any 0 means the level is not fully
     * selected, which decides the select-all label and whether sendData and setBackEvent collapse
     * a level into its department.
     */
    private List<Integer> choiceObject = new ArrayList<>();

    private Button btn_confirm;
    private String txlversions;
    private TextView footer;
    /**
     * Entries carried over from an earlier confirm, read from the "unchoice" store, with their ids
     * in unobjects; item clicks and select-all never add them to choice again.
     */
    private List<Object> unchoice = new ArrayList<>();
    /**
     * isperson and isdepartment record that the person half and the department half of the current
     * level have arrived. Both are cleared before each new load, so rendering waits until both
     * lists belong to the same level.
     */
    private Boolean isperson = false;
    private Boolean isdepartment = false;
    /**
     * Rows on screen, persons first and then departments. The adapter holds this same list
     * instance, so clearing and refilling it followed by notifyDataSetChanged updates the view.
     */
    private List<Object> mList = new ArrayList<>();
    private String username;
    private List<Object> personList = new ArrayList<>();
    private List<Object> departmentList = new ArrayList<>();
    private String groupname;
    private String groupnumber;
    /**
     * Stack of departments the user has opened; the last element is the level on screen, and an
     * empty stack means the top level.
     */
    private List<Department> shedId = new ArrayList<>();
    private List<String> unobjects = new ArrayList<>();
    private RelativeLayout quedingren1;
    /**
     * Created by showContacts; showContacts2 only calls notifyDataSetChanged on it.
     */
    private OnlineChoiceAdapter onlineChoiceAdapter;
    private String txl;
    private int Type = 0; //是否从圈子进来的

    private int basePersonTotal;
    private RelativeLayout head_margin;

    /**
     * Set when the user may only see special or subordinate departments; the top level is then the
     * cached mSpecialDepartments instead of a parent-id load.
     */
    private boolean mIsSpecialRoot = false;

    private List<ContactEntry> mSpecialDepartments = new ArrayList<>();

    /**
     * True while the rows come from showSpecitDepartmentData, and GetList sets it back to false;
     * startTask uses it to total the footer count itself.
     */
    private boolean mShowSpecialDepartment = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so row checkbox events reach
        // onEventMainThread for the whole life of the fragment.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        isFirstOnline = false;
        presenter = new ContactsInfoPresenter(this);
        // Requests the organisation config for groupnumber; reshnow repeats this same call when no
        // department is open.
        presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false, "cp2017025");

        // Restores the selection saved under "choice", so entries picked earlier show as ticked;
        // the "unchoice" pair restored below holds earlier confirmed entries.
        objects = ImHelper.getInstance().getObjects(getActivity(), "choice");
        choice = ImHelper.getInstance().getChoice(getActivity(), "choice");
        LogUtils.d(TAG, "联系人选择" + choice.size() + "/" + objects.size());
        unchoice = ImHelper.getInstance().getChoice(getActivity(), "unchoice");
        unobjects = ImHelper.getInstance().getObjects(getActivity(), "unchoice");

        // Type stays 0 when no arguments are given; a value of 1 makes sendData open
        // OnlineTribeActivity instead of returning to the caller.
        if (bundle != null) {
            Type = getArguments().getInt("type", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlinecontacts, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        title_self_state = view.findViewById(R.id.title_self_state);
        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);
        wlyccc = (RelativeLayout) view.findViewById(R.id.rly_progress);
        mNoDataView = (RelativeLayout) view.findViewById(R.id.view_no_data);
        title_back = (TextView) view.findViewById(R.id.title_back);
        title_self_selectall = (TextView) view.findViewById(R.id.title_self_selectall);
        title_self_title = (TextView) view.findViewById(R.id.title_self_title);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        quedingren1 = (RelativeLayout) view.findViewById(R.id.quedingren1);
        quedingren1.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        // The header holds the search bar and takes list position 0, which is why mItemClick
        // subtracts the header count before indexing mList.
        View footView = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) footView.findViewById(R.id.footer);//共计多少人
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        title_self_selectall.setVisibility(View.VISIBLE);

        // The list stays hidden until showContacts has both halves of data; until then the
        // rly_progress or rly_network_error layout is shown instead.
        lv_list.setVisibility(View.GONE);
        lv_list.addHeaderView(headerView);
        lv_list.addFooterView(footView);
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        title_self_title.setText("选择联系人");
        title_back.setVisibility(View.VISIBLE);

        ImHelper.getInstance().setTitleMoudle(title_self_state, getActivity());

        lv_list.setOnItemClickListener(mItemClick);
        title_self_selectall.setOnClickListener(this);
        title_back.setOnClickListener(this);
        wlyc.setOnClickListener(this);
        title_self_title.getPaint().setFakeBoldText(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent msgEvent) {
        // Posted by a row checkbox. A checked box adds the object and its id, and an unchecked box
        // removes both through the presenter; showContacts2 then recomputes the row states on the
        // existing adapter.
        if (msgEvent.getOp().equals("MSG_CONTACTS_CLICK_BACK")) {
            Object mobject = msgEvent.get("object");
            Boolean mobjects = Boolean.valueOf(msgEvent.get("checked").toString());
            if (mobjects) {
                //勾选
                Log.d("测试看看选择", "进");
                choice.add(mobject);
                // The type is chosen by matching text in the class name, so any class whose name
                // contains Person is cast to Person here.
                if (mobject.getClass().getName().contains("Person")) {
                    Person person = (Person) mobject;
                    objects.add(person.getUserId());
                } else if (mobject.getClass().getName().contains("Department")) {
                    Department department = (Department) mobject;
                    objects.add(department.getId());
                }
            } else {
                //取消勾选的人。
                Log.d("测试看看选择", "出");
                presenter.choiceRemove(choice, objects, mobject);

            }
            showContacts2();
        } else if (msgEvent.getOp().equals("MSG_CONTACTS_SEARCH")) {
            Log.d("搜索看看", "sdasdsadas");
            objects.clear();
            choice.clear();
            // Reloads both lists from the "choice" store, which the seeklayout click filled before
            // opening the search screen, and then rebuilds the adapter.
            objects = ImHelper.getInstance().getObjects(getActivity(), "choice");
            choice = ImHelper.getInstance().getChoice(getActivity(), "choice");
            showContacts();

        } else if (msgEvent.getOp().equals("MSG_CONTACTS_SEARCHOVER")) {
            // Confirms the current selection in the same way the confirm button does.
            sendData();
        } else if (msgEvent.getOp().equals("MSG_RECEIPTDETAILS_BACK")) {
            // Closes this screen with result code 1111 for the caller.
            getActivity().setResult(1111);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested again on each resume so the key listener set in getFocus keeps
        // receiving the back key.
        getFocus();
    }

    public void sendData() {
        //确定选择联系人
        //为departmen做的去重处理
        if (shedId.size() > 0) {
            Department department1 = shedId.get(shedId.size() - 1);
            if (!choiceObject.contains(0) && !objects.contains(department1.getId())) {
                for (int i = 0; i < choiceObject.size(); i++) {
                    if (choiceObject.get(i) == 1) {
                        Log.d("群组到了那儿", "去重1");
                        choice.remove(mList.get(i));
                        if (mList.get(i) instanceof Person) {
                            objects.remove(((Person) mList.get(i)).getUserId());
                        } else if (mList.get(i) instanceof Department) {
                            objects.remove(((Department) mList.get(i)).getId());
                        }
                    } else if (choiceObject.get(i) == 2) {
                        Log.d("群组到了那儿", "去重2");
                        presenter.choiceRemove(unchoice, unobjects, mList.get(i));
                    }
                }
                Log.d("群组到了那儿", department1.getDepartmentName());
                choice.add(department1);
                objects.add(department1.getId());
            }
        }
        // Earlier confirmed entries are merged in, so the saved result is the full selection and
        // not only this session's picks.
        choice.addAll(unchoice);
        objects.addAll(unobjects);
        //Type==1 进入创建临时群
        //其他 返回到通讯录界面
        if (Type == 1) {
            ImHelper.getInstance().saveChoice(choice, getActivity(), "choice");
            ImHelper.getInstance().saveObjects(objects, getActivity(), "choice");
            Intent intent = new Intent(getActivity(), OnlineTribeActivity.class);
            startActivity(intent);

        } else {
            // When returning to the caller, the merged list becomes the new "unchoice" store and
            // "choice" is saved empty; the result code is 1.
            ImHelper.getInstance().saveChoice(choice, getActivity(), "unchoice");
            ImHelper.getInstance().saveObjects(objects, getActivity(), "unchoice");
            choice.clear();
            objects.clear();
            ImHelper.getInstance().saveChoice(choice, getActivity(), "choice");
            ImHelper.getInstance().saveObjects(objects, getActivity(), "choice");
            getActivity().setResult(1);
            getActivity().finish();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d("测试到了哪7788", "start");
    }

    /**
     * Retries the last load. With a department open it reloads that department's sub-departments
     * and persons; at the top level it starts again from the config request.
     */
    public void reshnow() {
        //重新加载数据的方法
        if (shedId.size() > 0) {
            Department department2 = shedId.get(shedId.size() - 1);
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            presenter.getDepartment(department2.getId(), department2.getOrgId(), department2.getAppId(), txlrelease);
            presenter.getPerson(department2.getId(), department2.getOrgId(), department2.getAppId(), txlrelease);
        } else {
            presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false, "cp2017025");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
            case R.id.quedingren1:
                //确定人数
                sendData();
                break;
            case R.id.rly_network_error:
                // A retry is only attempted when ImHelper reports a network connection; otherwise
                // the tap is ignored.
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    //重新加载数据
                    reshnow();
                }

                break;

            case R.id.seeklayout:
                //搜索
                ImHelper.getInstance().saveChoice(choice, getActivity(), "choice");
                ImHelper.getInstance().saveObjects(objects, getActivity(), "choice");
                Intent intent = new Intent(getActivity(), SearchChoiceActivity.class);
                startActivityForResult(intent, 456);
                break;

            case R.id.title_back:
                setBackEvent();
                break;

            case R.id.title_self_selectall:
                // Any enabled, unticked row (state 0) makes the tap select all; otherwise the tap
                // clears every row.
                if (choiceObject.contains(0)) {
                    allCheck(true);
                } else {
                    allCheck(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checking adds each row that is not already selected and not among the earlier confirmed ids,
     * and for persons not the signed-in user. Unchecking asks the presenter to remove each row
     * from choice and objects. Either way showContacts rebuilds the adapter so row states and
     * labels follow.
     */
    private void allCheck(Boolean checked) {
        if (checked) {
            title_self_selectall.setText("取消");
            for (Object object : mList) {
                if (object.getClass().getName().contains("Person")) {
                    Person person = (Person) object;
                    if (!unobjects.contains(person.getUserId()) && !person.getUserId().equals(username) && !objects.contains(person.getUserId())) {
                        objects.add(person.getUserId());
                        choice.add(person);

                    }
                } else if (object.getClass().getName().contains("Department")) {
                    Department department = (Department) object;
                    if (!unobjects.contains(department.getId()) && !objects.contains(department.getId())) {
                        objects.add(department.getId());
                        choice.add(department);
                    }
                }
            }
        } else {
            title_self_selectall.setText("全选");
            for (Object object : mList) {
                presenter.choiceRemove(choice, objects, object);
            }
        }
        showContacts();

    }

    /**
     * Makes the root view focusable and listens for keys so that back walks up the department
     * stack instead of closing at once; only the key-down of back is consumed, and only while
     * title_back is visible.
     */
    private void getFocus() {
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (title_back.getVisibility() == View.VISIBLE) {
                        setBackEvent();//处理事件
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setBackEvent() {
        //返回事件
        LogUtils.d(TAG, "setBackEvent() ");
        if (shedId.size() > 0) {
            Department department3 = shedId.get(shedId.size() - 1);
            LogUtils.d(TAG, "setBackEvent() department=" + department3.getDepartmentPath());
            // This is the same collapse as in sendData, but it handles only state 1 rows and only
            // when the empty view is hidden: a level left with nothing unticked is kept as one
            // selected department.
            if (!choiceObject.contains(0) && !objects.contains(department3.getId()) && mNoDataView.getVisibility() == View.GONE) {
                for (int i = 0; i < choiceObject.size(); i++) {
                    if (choiceObject.get(i) == 1) {
                        choice.remove(mList.get(i));
                        if (mList.get(i) instanceof Person) {
                            objects.remove(((Person) mList.get(i)).getUserId());
                        } else if (mList.get(i) instanceof Department) {
                            objects.remove(((Department) mList.get(i)).getId());
                        }
                    }
                }
                choice.add(department3);
                objects.add(department3.getId());
            }
            // Pops the current level; both flags are cleared so the parent is drawn only after
            // both of its lists arrive.
            shedId.remove(department3);
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            isperson = false;
            isdepartment = false;

            // For special-range users the top level is redrawn from the cached special
            // departments, because that level came from getSpecileDepartment and not from a parent
            // id.
            if (shedId.size() == 0 && mIsSpecialRoot) {
                showSpecialRoot();
            } else {
                presenter.getDepartment(department3.getParentId(), department3.getOrgId(), department3.getAppId(), txlrelease);
                presenter.getPerson(department3.getParentId(), department3.getOrgId(), department3.getAppId(), txlrelease);
            }

        } else {
            // At the top level, the group flow (Type 1) just closes; otherwise the selection is
            // saved and result code 7 is returned.
            if (Type == 1) {
                getActivity().finish();
            } else {
                ImHelper.getInstance().saveChoice(choice, getActivity(), "choice");
                ImHelper.getInstance().saveObjects(objects, getActivity(), "choice");
                getActivity().setResult(7);
                getActivity().finish();
            }
        }
    }

    /**
     * Compares the directory version in the config (currentContacts) with the one cached under
     * OrgConfig_<groupnumber>_TXL. On a mismatch, every cached AVQuery result is cleared before
     * loading so stale contact pages are not reused; startTask writes the new version back once
     * the top level is shown.
     */
    @Override
    public void Sussess() {
        final JSONObject config = ImHelper.getInstance().getConfig(getActivity(), groupnumber);
        txlversions = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");
        txl = config.optString("currentContacts");

        Log.d("在线通讯录到达", txlversions + "/" + txl);
        wlyccc.setVisibility(View.VISIBLE);
        wlyc.setVisibility(View.GONE);
        lv_list.setVisibility(View.GONE);
        if (txl.equals(txlversions)) {
            startInData(txl);
        } else {
            LogUtils.d(TAG, "Sussess() 通讯录版本不一致清除缓存 txlversions=" + txlversions + " , serVersion=" + txl);
            AVQuery.clearAllCachedResults();
            startInData(txl);
        }
    }

    public void startInData(String txl) {
        LogUtils.d(TAG, "startInData（） txl=" + txl);
        // Sets the release suffix that is passed to every later department and person load: "" for
        // a TXL1 version and "2" for a TXL2 version. Any other value leaves txlrelease unchanged.
        if (txl.contains("TXL1")) {
            txlrelease = "";
        } else if (txl.contains("TXL2")) {
            txlrelease = "2";
        }
        SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", txlrelease);
        // Full-range permission loads the whole tree through getBase. Special or subordinate range
        // loads only the permitted departments and marks the top level as special. With neither
        // permission, only a toast is shown and nothing is loaded.
        if (PersimmsionBiz.getInstance().hasAllContansRange()) {
            LogUtils.d(TAG, "startInData（） 全部通讯录查看权限权限！");
            presenter.getBase(groupnumber, "cp2017025", txlrelease, false);

        } else if (PersimmsionBiz.getInstance().isSpecialContactsRange() || PersimmsionBiz.getInstance().isSubordinateDepartContactsRange()) {
            LogUtils.d(TAG, "startInData() 通讯录特殊查看权限或者本级！");

            mIsSpecialRoot = true;

            presenter.getSpecileDepartment();

        } else {
            LogUtils.d(TAG, "startInData() 通讯录权限控制异常");
            Toast.makeText(getContext(), "更新通讯录数据中...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void errorDialog(String code, int flag) {
        // Only code "400" or an empty code, each with flag 404, switches to the retry view; any
        // other pair leaves the views unchanged.
        if (code.equals("400") && (flag == 404)) {
            wlyccc.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        } else if (code.equals("") && (flag == 404)) {
            wlyccc.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds mList and its row states in the same way as showContacts but reuses the existing
     * adapter instead of setting a new one, so it relies on showContacts having created
     * onlineChoiceAdapter.
     */
    public void showContacts2() {
        //显示联系人
        mList.clear();
        choiceObject.clear();
        // Nothing is drawn until both halves of the level have arrived.
        if (isperson && isdepartment) {
            isFirstOnline = true;
            if (departmentList.size() > 0 || personList.size() > 0) {
                mList.addAll(personList);
                mList.addAll(departmentList);
                presenter.choiceCheckInt(mList, objects, unobjects, choiceObject, username);
                onlineChoiceAdapter.notifyDataSetChanged();
                lv_list.setVisibility(View.VISIBLE);
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                startTask();
            } else {
                // An empty level shows the no-data view when a network connection is available and
                // the retry view when it is not.
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                    startTask();
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds a fresh adapter over mList and choiceObject; it runs when a level finishes loading
     * and after bulk changes such as select-all or a search return.
     */
    public void showContacts() {
        //显示联系人
        mList.clear();
        choiceObject.clear();
        if (isperson && isdepartment) {
            isFirstOnline = true;
            if (departmentList.size() > 0 || personList.size() > 0) {
                // presenter.choiceCheckInt fills choiceObject in mList order, so row i of the
                // adapter reads state i; the persons-then-departments order must match on both
                // sides.
                mList.addAll(personList);
                mList.addAll(departmentList);
                presenter.choiceCheckInt(mList, objects, unobjects, choiceObject, username);
                onlineChoiceAdapter = new OnlineChoiceAdapter(mList, getActivity(), choiceObject);
                lv_list.setAdapter(onlineChoiceAdapter);
                lv_list.setVisibility(View.VISIBLE);
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                Log.d("为什么那么奇怪", "1");
                startTask();
            } else {
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    lv_list.setVisibility(View.GONE);
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                    Log.d("为什么那么奇怪", "2");
                    startTask();
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);
                }
            }
        }
    }

    public void startTask() {
        // Inside a department, the footer shows that department's personTotal, or nothing when the
        // total is 0.
        if (shedId.size() > 0) {
            title_back.setVisibility(View.VISIBLE);
            Department department2 = shedId.get(shedId.size() - 1);
            title_self_title.setText("选择联系人");
            if (department2.getPersonTotal() > 0) {
                footer.setText("共" + department2.getPersonTotal() + "人");
            } else {
                footer.setText("");
            }
        } else {

            // Caching the version here at the top level lets Sussess skip clearing the query cache
            // on the next visit.
            SharePreferenceUtil.getInstance(getActivity()).setValue("OrgConfig_" + groupnumber + "_TXL", txl);
            title_back.setVisibility(View.VISIBLE);
            title_self_title.setText("选择联系人");

            // A special-range top level has no base total, so the count is summed here: each
            // Person counts 1 and each Department adds its personTotal. Example: two persons and a
            // department of 5 give 7.
            if (mShowSpecialDepartment) {
                basePersonTotal = 0;
                for (Object o : mList) {
                    if (o instanceof Person) {
                        basePersonTotal = basePersonTotal + 1;
                    } else if (o instanceof Department) {
                        basePersonTotal = basePersonTotal + ((Department) o).getPersonTotal();
                    }
                }
                LogUtils.d(TAG, "计算特殊部门人数 basePersonTotal=" + basePersonTotal);
                GetBasePersonTotal(basePersonTotal);
            }

        }

        // The confirm controls appear only while choice is non-empty.
        if (choice.size() > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.VISIBLE);
        } else {
            quedingren1.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        }
        // The select-all label shows the action a tap would take next.
        if (choiceObject.contains(0)) {
            title_self_selectall.setText("全选");
        } else {
            title_self_selectall.setText("取消");
        }
    }


    @Override
    public void GetList(List<Object> list, String tabId) {
        // Receives one half of a level, tagged person or department. Each half calls showContacts,
        // which draws only once the other half's flag is also set.
        mShowSpecialDepartment = false;
        if (tabId.equals("person")) {
            Log.d("在线通讯录到达", "889" + "/" + list.size());
            personList.clear();
            personList.addAll(list);
            isperson = true;
            showContacts();
        } else if (tabId.equals("department")) {
            Log.d("在线通讯录到达", "999" + "/" + list.size());
            departmentList.clear();
            departmentList.addAll(list);
            isdepartment = true;
            showContacts();
        }
    }


    @Override
    public void setPresenter(ContactsInfoContact.Presenter presenter) {
        // Replaces the presenter created in onCreate.
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Draws the rows of mList. The list and choiceObject passed in are the fragment's own
     * instances, so the adapter sees every refill made by showContacts2; getView indexes
     * choiceObject by position, so that list must be as long as the item list.
     */
    public class OnlineChoiceAdapter extends BaseAdapter {
        private List<Object> List = new ArrayList<>();
        private Context mContext;
        private List<Integer> choiceObject = new ArrayList<>();

        public OnlineChoiceAdapter(List<Object> list, Context mContext, List<Integer> choiceObject) {


            this.List = list;
            this.mContext = mContext;
            this.choiceObject = choiceObject;

        }

        @Override
        public int getCount() {
            return List != null ? List.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return List.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHoder viewHoder;
            View view;
            // Row views are recycled through the holder, so each branch below sets the visibility
            // of every view again.
            if (convertView == null) {
                viewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_listview_itemline, null);
                viewHoder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
                viewHoder.img = (ImageView) view.findViewById(R.id.img);
                viewHoder.tv_post = (TextView) view.findViewById(R.id.tv_post);
                viewHoder.tvadnm = (TextView) view.findViewById(R.id.tvadnm);
                viewHoder.tvadnmc = (TextView) view.findViewById(R.id.tvadnmc);
                viewHoder.people_choice = (CheckBox) view.findViewById(R.id.people_choice);
                view.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) convertView.getTag();
                view = convertView;
            }
            if (List.get(position).getClass().getName().contains("Person")) {
                Person person = (Person) List.get(position);
                // A person with a real duty (not null, not empty and not the placeholder value
                // compared here) uses the two-line layout with name and post; any other person
                // uses the single name line.
                if (person.getDuties() != null && !person.getDuties().equals("") && !person.getDuties().equals("无职位")) {
                    viewHoder.tvadnm.setVisibility(View.GONE);
                    viewHoder.tvadnmc.setVisibility(View.VISIBLE);
                    viewHoder.tv_post.setVisibility(View.VISIBLE);
                    viewHoder.tvadnmc.setText(person.getName());
                    viewHoder.tv_post.setText(person.getDuties());

                } else {
                    viewHoder.tvadnm.setVisibility(View.VISIBLE);
                    viewHoder.tvadnmc.setVisibility(View.GONE);
                    viewHoder.tv_post.setVisibility(View.GONE);
                    viewHoder.tvadnm.setText(person.getName());
                }

                // Only the compared gender value gets the woman icon; every other value gets the
                // man icon.
                if (person.getGender().equals("女")) {
                    viewHoder.ivImage.setBackgroundResource(R.drawable.icon_woman);

                } else {
                    viewHoder.ivImage.setBackgroundResource(R.drawable.icon_man);
                }
                viewHoder.people_choice.setVisibility(View.VISIBLE);
                viewHoder.img.setVisibility(View.GONE);
            } else if (List.get(position).getClass().getName().contains("Department")) {
                Department Department = (Department) List.get(position);
                viewHoder.tvadnm.setVisibility(View.VISIBLE);
                viewHoder.tvadnmc.setVisibility(View.GONE);
                viewHoder.tv_post.setVisibility(View.GONE);
                viewHoder.tvadnm.setText(Department.getDepartmentName());
                viewHoder.ivImage.setBackgroundResource(R.drawable.icon_organizations);
                viewHoder.img.setImageResource(R.drawable.setting_next_normal);
                viewHoder.img.setVisibility(View.VISIBLE);
                viewHoder.people_choice.setVisibility(View.VISIBLE);

            }
            // State 0 is an enabled empty box, 1 is a checked box and 2 is a disabled box.
            // Department rows in states 1 and 2 get the lighter text colour and the alternate
            // arrow icon.
            if (choiceObject.get(position) == 0) {
                viewHoder.people_choice.setEnabled(true);
                viewHoder.people_choice.setChecked(false);
                if (List.get(position).getClass().getName().contains("Department")) {
                    viewHoder.tvadnm.setTextColor(Color.parseColor("#333333"));
                    viewHoder.img.setImageResource(R.drawable.setting_next_normal);
                }
                viewHoder.people_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            } else if (choiceObject.get(position) == 1) {
                viewHoder.people_choice.setEnabled(true);
                viewHoder.people_choice.setChecked(true);
                if (List.get(position).getClass().getName().contains("Department")) {
                    viewHoder.tvadnm.setTextColor(Color.parseColor("#666666"));
                    viewHoder.img.setImageResource(R.drawable.setting_next_change);
                }
                viewHoder.people_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            } else if (choiceObject.get(position) == 2) {
                viewHoder.people_choice.setChecked(false);
                viewHoder.people_choice.setEnabled(false);
                if (List.get(position).getClass().getName().contains("Department")) {
                    viewHoder.tvadnm.setTextColor(Color.parseColor("#666666"));
                    viewHoder.img.setImageResource(R.drawable.setting_next_change);
                }
                viewHoder.people_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            }
            // The listener is set again on each bind so that position refers to the current item.
            // It does not change the lists here; it posts the box's state after the tap, which
            // onEventMainThread then applies.
            viewHoder.people_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (view instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) view;
                        Log.d("测试看看选择", "看" + checkBox.isChecked());
                        MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK");
                        msgEvent.put("object", List.get(position));
                        msgEvent.put("checked", checkBox.isChecked());
                        MsgEvent.post(msgEvent);
                    }
                }
            });
            return view;
        }

        class ViewHoder {
            ImageView ivImage;
            ImageView img;
            CheckBox people_choice;
            TextView tv_post;
            TextView tvadnm;
            TextView tvadnmc;
        }
    }

    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //条目点击事件。
            Log.d("在线通讯录到达1", position + "/测试");
            // Positions include the search header, so subtracting the header count makes 0 the
            // first row of mList.
            if (lv_list.getHeaderViewsCount() > 0) {
                position = position - lv_list.getHeaderViewsCount();
            }
            Log.d("在线通讯录到达1", position + "/测试");
            // 页脚也可点击，其位置不在列表数据范围内
            if (position > -1 && position < mList.size()) {
                // Tapping a person toggles it. Adding is skipped for ids among the earlier
                // confirmed picks and for the signed-in user.
                if (mList.get(position) instanceof Person) {
                    Person iperson = (Person) mList.get(position);
                    if (presenter.choiceExists(objects, mList.get(position))) {
                        presenter.choiceRemove(choice, objects, mList.get(position));

                        showContacts2();

                    } else if (!presenter.choiceExists(unobjects, mList.get(position))&&!iperson.getUserId().equals(username)) {
                        choice.add(mList.get(position));
                        objects.add(iperson.getUserId());
                        showContacts2();

                    }

                } else if (mList.get(position) instanceof Department && !presenter.choiceExists(objects, mList.get(position)) && !presenter.choiceExists(unobjects, mList.get(position))) {
                    // A department opens only when it is neither selected nor among the earlier
                    // picks. It is pushed onto shedId, and both of its lists are requested with
                    // the flags cleared.
                    Log.d("在线通讯录到达", "测试部门" + txlrelease);

                    Department department = (Department) mList.get(position);
                    Log.d("在线通讯录到达", "测试部门" + department.getId() + "/" + department.getOrgId() + "/" + department.getAppId());
                    shedId.add(department);
                    wlyccc.setVisibility(View.VISIBLE);
                    wlyc.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    isperson = false;
                    isdepartment = false;
                    presenter.getDepartment(department.getId(), department.getOrgId(), department.getAppId(), txlrelease);
                    presenter.getPerson(department.getId(), department.getOrgId(), department.getAppId(), txlrelease);
                }
            }


        }
    };

    @Override
    public void GetBasePersonTotal(int data) {
        // Stores the top-level person total under <groupnumber>groupnumberperson and shows it in
        // the footer, or leaves the footer blank when the total is 0 or less.
        basePersonTotal = data;
        SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberperson", basePersonTotal);
        if (basePersonTotal > 0) {
            footer.setText("共" + basePersonTotal + "人");
        } else {
            footer.setText("");
        }

    }

    @Override
    public void showSpecitDepartmentData(List<? extends ContactEntry> list) {
        // The permitted departments form the whole level, with no persons. They are also kept in
        // mSpecialDepartments so that showSpecialRoot can redraw this level on back without a new
        // request.
        mShowSpecialDepartment = true;
        mSpecialDepartments.clear();
        mSpecialDepartments.addAll(list);
        personList.clear();
        isperson = true;

        departmentList.clear();
        departmentList.addAll(list);
        isdepartment = true;

        showContacts();
    }

    private void showSpecialRoot() {
        LogUtils.d(TAG, "showSpecialRoot()");
        // Does nothing unless startInData has set mIsSpecialRoot.
        if (mIsSpecialRoot) {
            personList.clear();
            isperson = true;
            departmentList.clear();
            departmentList.addAll(mSpecialDepartments);
            isdepartment = true;
            showContacts();
        }
    }

    /**
     * This screen shows no dialog, so this callback, showDialog and NextView do nothing.
     */
    @Override
    public void dimissDialog() {

    }

    @Override
    public void showDialog() {

    }

    @Override
    public void NextView() {

    }
}
