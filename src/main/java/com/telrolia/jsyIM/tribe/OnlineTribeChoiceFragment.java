/*
 * Lets the user pick people and departments from an online contacts tree, browsing into
 * departments level by level, and hands the picks back through ImHelper storage or by adding them
 * to a group. onCreate starts a config load through the presenter. The Sussess callback checks the
 * contacts version and calls startInData, which requests the root list. GetList or
 * showSpecitDepartmentData fill personList and departmentList, and showContacts merges them into
 * mList with a parallel per-row state list, choiceObject. choice and objects are the shared
 * selection, kept as parallel lists of entries and ids, and sendData, setBackEvent and NextView
 * persist them on exit.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telrolia.jsyIM.onlinecontacts.ContactEntry;
import com.telrolia.jsyIM.onlinecontacts.ContactsInfoContact;
import com.telrolia.jsyIM.onlinecontacts.ContactsInfoPresenter;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.search.SearchChoiceTribeActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.OtherDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OnlineTribeChoiceFragment extends Fragment implements View.OnClickListener,ContactsInfoContact.View {
    /**
     * Log tag passed to LogUtils, so the fragment's log lines can be filtered by class name.
     */
    private final String TAG = OnlineTribeChoiceFragment.class.getSimpleName();
    private TextView title_back, title_self_selectall, title_self_title;
    private ListView lv_list;
    private Button btn_confirm;

    //所有选择项的状态
    private  List<Integer> choiceObject =  new ArrayList<Integer>();

    //网络标识判断
    private Boolean isperson = false;
    /**
     * isperson and isdepartment are both reset to false before each pair of
     * getPerson/getDepartment requests; showContacts draws only once both are true again.
     */
    private Boolean isdepartment = false;
    private Boolean isFirstOnline;

    //加载对话框
    private LoadingDialog dialog_AdTribe;

    /**
     * Rows currently shown, people first, then departments; index i here matches index i in
     * choiceObject and the adapter position.
     */
    private  List<Object> mList = new ArrayList<>();
    /**
     * Last person result for the current level, replaced wholesale by GetList or emptied for the
     * special root.
     */
    private List<Object> personList = new ArrayList<>();
    /**
     * Last department result for the current level, or the special departments when the root is
     * limited.
     */
    private List<Object> departmentList = new ArrayList<>();
    /**
     * Stack of departments the user has opened; the last element is the level on screen and an
     * empty stack means the root.
     */
    private List<Department> shedId = new ArrayList<Department>();
    private List<Object> choice = new ArrayList<Object>(); //选中的所有列表
    private List<Object> unchoice = new ArrayList<Object>(); //不可选的列表
    /**
     * Ids matching the entries in choice (a Person's userId or a Department's id); membership
     * tests throughout use these ids rather than the objects.
     */
    private  List<String> objects = new ArrayList<>();
    /**
     * Ids matching unchoice; rows whose id is here are treated as not selectable.
     */
    private List<String> unobjects = new ArrayList<>();

    /**
     * Created in onCreate with this fragment as its view; setPresenter can replace it.
     */
    private ContactsInfoContact.Presenter presenter;
    private  OnlineChoiceAdapter  onlineChoiceAdapter;

    /**
     * Bound in initView to the header margin, the no-data view, the network-error row, the
     * progress row and the search row in the list header.
     */
    private RelativeLayout head_margin,zwry,wlyc,wlyccc,seeklayout;
    private OtherDialog  dialog_wrong;
    private RelativeLayout quedingren1;
    private  int Type = 0;
    private View headerView;

    private  String txl,txlversions;
    private   String txlrelease;
    private  String groupname;
    private  String groupnumber;
    private  String username;
    /**
     * Empty unless a "groupid" argument is passed; sendData uses it to choose between saving and
     * finishing or calling presenter.addTribe.
     */
    private String mGoupId = "";
    //footer
    private  TextView footer;
    private View title_self_state;

    /**
     * Set by startInData when the user may see only limited departments; setBackEvent then
     * rebuilds the root from mSpecialDepartments instead of requesting a parent.
     */
    private boolean mIsSpecialRoot = false;
    /**
     * Copy of the limited root departments, kept so backing out to the root needs no new request.
     */
    private  List<ContactEntry> mSpecialDepartments = new ArrayList<>();
    /**
     * True only while the limited root list is shown; GetList clears it, and startTask uses it to
     * sum the footer head count.
     */
    private boolean mShowSpecialDepartment = false;
    /**
     * Registers for MsgEvent before anything else, reads the organisation and user keys from
     * preferences, starts the config load and restores earlier selections. The list itself is
     * built later, from view callbacks such as Sussess and GetList.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册EventBus事件
        EventBus.getDefault().register(this);

        //获取传过来的参数
        Bundle bundle = getArguments();

        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber =  SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        //判断是不是第一次加载
        isFirstOnline = false;

        presenter = new ContactsInfoPresenter(this);
        // The current user's entry is later skipped by select-all and row taps by comparing
        // against this username value.
        presenter.loadConfigforLeanCloud2(getActivity(),groupnumber,false,"cp2017025");

        // Restores any selection saved under "choice", for example by the search-row tap or by
        // leaving from the root in setBackEvent.
        objects = ImHelper.getInstance().getObjects(getActivity(),"choice");
        choice = ImHelper.getInstance().getChoice(getActivity(),"choice");

        Log.d("测试到了吗",choice.size()+"/"+objects.size());

        // Entries saved under "unchoice" by sendData or NextView; they merge back into choice when
        // the user confirms.
        unchoice = ImHelper.getInstance().getChoice(getActivity(),"unchoice");
        unobjects = ImHelper.getInstance().getObjects(getActivity(),"unchoice");

        // Without arguments mGoupId stays empty and confirming goes down the save-and-finish path.
        if (bundle !=null){
            Log.d("数据来了111111111111","12131");
            mGoupId = getArguments().getString("groupid","");
            Log.d("数据来了111111111111","12131*****");
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list starts hidden and is only shown once both person and department data have
        // arrived.
        View view = inflater.inflate(R.layout.fragment_onlinecontacts,container,false);
        initView(view);
        return view;
    }

    /**
     * Builds the two dialogs and binds the views. It also adds the search header and the
     * head-count footer to the list and wires every click target to onClick.
     */
    private void initView(View view) {
        //dialog加载进度条
        dialog_AdTribe = new LoadingDialog(getActivity(), "添加成员");
        dialog_wrong = new OtherDialog(getActivity(),"添加成员失败");

        title_self_state = view.findViewById(R.id.title_self_state);
        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);
        wlyccc = (RelativeLayout) view.findViewById(R.id.rly_progress);
        zwry = (RelativeLayout) view.findViewById(R.id.view_no_data);
        title_back = (TextView) view.findViewById(R.id.title_back);
        title_self_selectall = (TextView) view.findViewById(R.id.title_self_selectall);
        title_self_title = (TextView) view.findViewById(R.id.title_self_title);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        quedingren1 = (RelativeLayout) view.findViewById(R.id.quedingren1);
        quedingren1.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        View footers = View.inflate(getActivity(),R.layout.fragment_contacts_listview_footer,null);
        footer = (TextView) footers.findViewById(R.id.footer);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        title_self_selectall.setVisibility(View.VISIBLE);
        lv_list.setVisibility(View.GONE);
        // The header sits at list position 0, so mItemClick subtracts getHeaderViewsCount before
        // indexing mList.
        lv_list.addHeaderView(headerView);
        lv_list.addFooterView(footers);
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        title_self_title.setText("选择联系人");
        title_self_title.getPaint().setFakeBoldText(true);
        title_back.setVisibility(View.VISIBLE);

        ImHelper.getInstance().setTitleMoudle(title_self_state,getActivity());

        lv_list.setOnItemClickListener(mItemClick);

        title_self_selectall.setOnClickListener(this);
        title_back.setOnClickListener(this);
        wlyc.setOnClickListener(this);
    }

    /**
     * Handles three event ops: a checkbox toggled in a row, a return from the search screen, and a
     * confirm from the search screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//表示事件处理方法运行在主线程，不能进行耗时操作
    public void onEventMainThread(MsgEvent event) {
        if (event.getOp().equals("MSG_CONTACTS_CLICK_BACK")) {
            Object object = event.get("object");
            // The adapter stores the checkbox state as a Boolean, so going through toString and
            // Boolean.valueOf turns it back into true or false.
            if (Boolean.valueOf(event.get("checked").toString())) {
                //当前按钮是选中状态 加入到选中的列表
                Log.d("测试看看选择", "进");
                choice.add(object);
                // The entry's runtime class name decides which id is added, so choice and objects
                // stay paired.
                if (object.getClass().getName().contains("Person")) {
                    Person user = (Person) object;
                    objects.add(user.getUserId());
                } else if (object.getClass().getName().contains("Department")) {
                    Department dept = (Department) object;
                    objects.add(dept.getId());
                }

            } else {
                Log.d("测试看看选择", "出");
                // Unchecking goes through presenter.choiceRemove with both lists, so the entry and
                // its id are dropped together.
                presenter.choiceRemove(choice,objects,object);
            }

           // showContacts2 reuses the existing adapter and only notifies it, so it relies on
           // showContacts having created the adapter first.
           showContacts2();
        }else if (event.getOp().equals("MSG_CONTACTSTRIBE_SEARCH")){
             Log.d("搜索看看","sdasdsadas");
            // The search screen's picks are read back from the "choice" preference saved before it
            // opened; showContacts then rebuilds with a new adapter.
            objects.clear();
            choice.clear();
             objects = ImHelper.getInstance().getObjects(getActivity(),"choice");
             choice = ImHelper.getInstance().getChoice(getActivity(),"choice");
            showContacts();
        }else if (event.getOp().equals("MSG_CONTACTSTRIBE_SEARCHOVER")){
            // Finishing inside search confirms the whole selection, the same as the confirm
            // button.
            sendData();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The back-key listener is attached again on each resume, because it depends on the root
        // view holding focus.
        getFocus();
    }



    /**
     * Closes the loading dialog through a Handler, so dimissDialog can be called from any thread;
     * the message content is ignored.
     */
    private Handler mHandleradd = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_AdTribe != null && dialog_AdTribe.isShowing()) {
                dialog_AdTribe.dismiss();
            }
        }
    };


    //获取的成员
    public void sendData(){
        // Submits the selection. If the user is inside a department with no unchecked row (no
        // state 0) and the department itself isn't picked, the picked rows are folded into the
        // department. Example: rows A=1, B=1, C=2 inside D: A and B leave choice/objects, C leaves
        // unchoice/unobjects, and D is added. unchoice is then merged in, and the result is saved
        // or sent to addTribe.
        if(shedId.size() > 0){
            Department dept = shedId.get(shedId.size() - 1);

            // When any row is still unchecked, or the department is already picked, nothing is
            // folded and the rows stay as they were picked.
            if(choiceObject.contains(0)
                    || objects.contains(dept.getId())){
            }
            else{

                // Relies on choiceObject index i describing mList index i, as built by the last
                // showContacts or showContacts2.
                for(int i= 0; i < choiceObject.size(); i++){


                    switch(choiceObject.get(i)){
                        case 1:
                            Log.d("群组到了那儿","去重1");
                            choice.remove(mList.get(i));
                            if(mList.get(i) instanceof Person){
                                objects.remove(((Person) mList.get(i)).getUserId());
                            }
                            else if(mList.get(i) instanceof Department){
                                objects.remove(((Department) mList.get(i)).getId());
                            }
                            break;
                        case 2:
                            Log.d("群组到了那儿","去重2");
                            // Disabled rows are taken out of unchoice here so the merge below
                            // doesn't add them next to the department that now covers them.
                            presenter.choiceRemove(unchoice,unobjects,mList.get(i));
                            break;

                    }
                }
                Log.d("群组到了那儿",dept.getDepartmentName());
                choice.add(dept);
                objects.add(dept.getId());
            }
        }

        // List.contains uses equals, so an entry or id already present is not added twice when the
        // earlier picks are merged.
        for (Object o : unchoice) { if (!choice.contains(o)) choice.add(o); }
        for (String s : unobjects) { if (!objects.contains(s)) objects.add(s); }
        Log.d("数据来了111111111111","77777"+mGoupId);
        // With no group id, the merged selection is stored under "unchoice" for the caller, and
        // "choice" is emptied so the next session starts blank.
        if (mGoupId .equals("")){
            //添加进入sharepeference
            ImHelper.getInstance().saveChoice(choice,getActivity(),"unchoice");
            ImHelper.getInstance().saveObjects(objects,getActivity(),"unchoice");

            //传递回去以后，清除群组记忆功能
            choice.clear();
            // Both lists are cleared before saving, so the "choice" key is written as empty lists.
            objects.clear();
            //添加进入sharepeference
            ImHelper.getInstance().saveChoice(choice,getActivity(),"choice");
            ImHelper.getInstance().saveObjects(objects,getActivity(),"choice");
            //返回一个数据
            getActivity().setResult(1);
            // The caller gets result code 1, the same code NextView uses after a successful
            // addTribe.
            getActivity().finish();
        }else {
            Log.d("数据来了111111111111","88888");
            // On this path the lists are only persisted and the screen finished in NextView;
            // errorDialog status 202 shows a failure dialog instead.
            presenter.addTribe(mGoupId,choice);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d("测试到了吗7788","start");
    }

    /**
     * 重新刷新
     */
    public  void  reshnow(){

       // Retry from the network-error row. Inside a department it requests that department's
       // children again; at the root it restarts the config load from onCreate.
       if (shedId.size()>0){
           //获取名称
           Department dept = shedId.get(shedId.size() - 1);
           wlyccc.setVisibility(View.VISIBLE);
           wlyc.setVisibility(View.GONE);
           lv_list.setVisibility(View.GONE);
           // Both requests go out because showContacts waits for both the person and the
           // department flags.
           presenter.getDepartment(dept.getId(),dept.getOrgId(),dept.getAppId(),txlrelease);
           presenter.getPerson(dept.getId(),dept.getOrgId(),dept.getAppId(),txlrelease);
       }else {
           presenter.loadConfigforLeanCloud2(getActivity(),groupnumber,false,"cp2017025");
       }
    }

    /**
     * Dispatches all clicks for the search row, select-all, back, both confirm targets and the
     * network-error retry.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seeklayout:
                // The selection is saved first so the search screen starts from it; the
                // MSG_CONTACTSTRIBE_SEARCH event later reloads it from the same key.
                ImHelper.getInstance().saveChoice(choice,getActivity(),"choice");
                ImHelper.getInstance().saveObjects(objects,getActivity(),"choice");
                startActivityForResult(new Intent(getActivity(),SearchChoiceTribeActivity.class),456);
                break;
            case R.id.title_self_selectall:
                // A state 0 in choiceObject means some row is still unchecked, so the tap selects
                // all; otherwise it clears all. startTask sets the label to match.
                if(choiceObject.contains(0)){
                    allCheck(true);
                }
                else{
                    allCheck(false);
                }
                break;
            case R.id.title_back:
                setBackEvent();
                break;
            case R.id.btn_confirm: //确定
            case R.id.quedingren1:
                sendData();
                break;
            case R.id.rly_network_error:
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    reshnow();
                }
                break;
        }
    }

    /**
     * With true, adds every row in mList that is not in unobjects, not already picked and, for
     * people, not the current user. With false, removes every row through choiceRemove. Either way
     * showContacts rebuilds the list with a new adapter.
     */
    private  void allCheck(Boolean isAll){
        if(isAll){
            title_self_selectall.setText("取消");
            for (Object object : mList) {

                if (object.getClass().getName().contains("Person")) {
                    Person user = (Person) object;
                    if (unobjects.contains(user.getUserId())
                            || user.getUserId().equals(username)
                            || objects.contains(user.getUserId())){

                    }
                    else{
                        objects.add(user.getUserId());
                        choice.add(user);

                    }
                } else if (object.getClass().getName().contains("Department")) {
                    Department dept = (Department) object;
                    if ( unobjects.contains(dept.getId())
                            || objects.contains(dept.getId())){

                    }
                    else{
                        objects.add(dept.getId());
                        choice.add(dept);
                    }
                }

            }
        }
        else{
            title_self_selectall.setText("全选");
            for (Object object : mList) {

                presenter.choiceRemove(choice,objects,object);
            }
        }

       showContacts();
    }
    /*************
     *
     * 终止拦截
     */
    private void getFocus(){
        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // gets no back-key events.
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is taken over only on key down and only while title_back is visible;
                // returning false otherwise lets the activity handle it.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && title_back.getVisibility() == View.VISIBLE){

                    setBackEvent();

                    return true;
                }
                return false;

            }
        });
    }
    /**
     * Steps up one level, or at the root saves the selection under "choice" and finishes with
     * result code 7. Before stepping up it folds a fully checked level into its department, like
     * sendData. It skips that fold when the no-data view is visible, and it leaves disabled rows
     * in unchoice.
     */
    public void setBackEvent(){
        LogUtils.d(TAG,"setBackEvent() ");
        if(shedId.size() > 0){
            Department dept = shedId.get(shedId.size() - 1);

            LogUtils.d(TAG,"setBackEvent() department="+dept.getDepartmentPath());

            if(choiceObject.contains(0)
                    || objects.contains(dept.getId())
                    || zwry.getVisibility() != View.GONE){
            }
            else{

                for(int i= 0; i < choiceObject.size(); i++){


                    switch(choiceObject.get(i)){
                        case 1:
                            choice.remove(mList.get(i));
                            if(mList.get(i) instanceof Person){
                                objects.remove(((Person) mList.get(i)).getUserId());
                            }
                            else if(mList.get(i) instanceof Department){
                                objects.remove(((Department) mList.get(i)).getId());
                            }
                            break;
                        case 2:
                            break;

                    }
                }
                choice.add(dept);
                objects.add(dept.getId());
            }
            // Removes the current department from the stack before the parent's children are
            // requested, so the new top is the level being returned to.
            shedId.remove(dept);
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            // Resetting both flags makes the next showContacts wait for both of the parent's
            // results.
            isperson = false;
            isdepartment = false;

            // When the stack empties under a limited root, the cached special departments are
            // shown locally; otherwise the parent's children are requested using the popped
            // department's parentId.
            if (shedId.size() == 0 && mIsSpecialRoot){
                showSpecialRoot();
            }else {
                presenter.getDepartment(dept.getParentId(),dept.getOrgId(),dept.getAppId(),txlrelease);
                presenter.getPerson(dept.getParentId(),dept.getOrgId(),dept.getAppId(),txlrelease);
            }

        }
        else{
            ImHelper.getInstance().saveChoice(choice,getActivity(),"choice");
            ImHelper.getInstance().saveObjects(objects,getActivity(),"choice");
            // Result code 7 marks leaving by back from the root, unlike the code 1 set after a
            // confirm.
            getActivity().setResult(7);
            getActivity().finish();
        }
    }
    @Override
    public void showDialog() {
        // The dialog can't be dismissed by tapping outside it; only dimissDialog closes it.
        dialog_AdTribe.setCanceledOnTouchOutside(false);
        dialog_AdTribe.show();
        dialog_AdTribe.setColor();
    }

    @Override
    public void dimissDialog() {
        // Goes through mHandleradd so the dismiss runs on the thread that created the handler; the
        // what value 1 is not read.
        mHandleradd.sendEmptyMessage(1);
    }

    @Override
    public void NextView() {
        // Called after a successful addTribe. It stores the submitted selection under "unchoice",
        // empties "choice" and finishes with result code 1, matching the no-group path in
        // sendData.
        Log.d("数据来了111111111111","999999");
        //添加进入sharepeference
        ImHelper.getInstance().saveChoice(choice,getActivity(),"unchoice");
        ImHelper.getInstance().saveObjects(objects,getActivity(),"unchoice");
        //传递回去以后，清除群组记忆功能
        choice.clear();
        objects.clear();
        //添加进入sharepeference
        ImHelper.getInstance().saveChoice(choice,getActivity(),"choice");
        ImHelper.getInstance().saveObjects(objects,getActivity(),"choice");

        //返回一个数据
        getActivity().setResult(1);
        getActivity().finish();
    }
    /**
     * Failure dialog created by errorDialog and closed about one second later by
     * mHandler_Susscess.
     */
    private AlerDialogTxl showsussess ;
    /**
     * Compares the server's currentContacts value with the version stored under
     * "OrgConfig_<groupnumber>_TXL". On a mismatch it clears all AVQuery cached results first, so
     * the next queries don't reuse stale cached data. Both branches then load the root through
     * startInData.
     */
    @Override
    public void Sussess() {

        JSONObject jsonobject = ImHelper.getInstance().getConfig(getActivity(),groupnumber);
        // This key is written only in startTask at the root, after a root list has been drawn.
        txlversions = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");
        txl = jsonobject.optString("currentContacts");

        Log.d("在线通讯录到达", txlversions + "/" + txl);
        Log.d("在线通讯录到达", "0");
        // Shows the progress row while the root requests run.
        wlyccc.setVisibility(View.VISIBLE);
        wlyc.setVisibility(View.GONE);
          lv_list.setVisibility(View.GONE);
        if(txl.equals(txlversions)){
            startInData(txl);
        }
        else{
            LogUtils.d(TAG,"Sussess() "+"通讯录版本不一致清除缓存 txlversions="+txlversions+" , serVersion="+txl);

            AVQuery.clearAllCachedResults();
            startInData(txl);
        }
    }

    /**
     * Sets txlrelease from the version string and stores it in preferences. It then loads either
     * the full root or the limited special departments, depending on PersimmsionBiz. If the string
     * has neither marker, txlrelease keeps its earlier value, which is null on the first call.
     */
    public  void startInData(String txl){

        LogUtils.d(TAG,"startInData（）"+" txl="+txl);
        /*TXL2---指挥子平台
          TXL1---政务内网平台*/
        if(txl.contains("TXL1")){
            txlrelease = "";
        }
        else if(txl.contains("TXL2")){
            txlrelease = "2";
        }
        SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease",txlrelease);

        if(PersimmsionBiz.getInstance().hasAllContansRange()){
            LogUtils.d(TAG,"startInData（） "+"全部通讯录查看权限权限！");
            // Full access loads the base list through getBase; its results come back through
            // GetList.
            presenter.getBase(groupnumber,"cp2017025",txlrelease,false);

        }else{
            if(PersimmsionBiz.getInstance().isSpecialContactsRange() || PersimmsionBiz.getInstance().isSubordinateDepartContactsRange()){
                //3 本级部门条线用户可查看    4 其他特殊单位可查看
                LogUtils.d(TAG,"startInData() "+"通讯录特殊查看权限或者本级！");
                //下属部门获取下属部门，特殊部门获取特殊部门
                mIsSpecialRoot = true;
                // Limited access requests the special departments, which come back through
                // showSpecitDepartmentData.
                presenter.getSpecileDepartment();

            }else{
                //提示正在更新通讯录
                LogUtils.d(TAG,"startInData() "+"通讯录权限控制异常");
                // With neither permission only a toast appears, and the progress row stays
                // visible.
                Toast.makeText(getContext(),"更新通讯录数据中...",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Status 404 with code "400" or an empty code switches to the network-error row, where a tap
     * retries through reshnow. Status 202 shows the add-failed dialog and starts a thread that
     * dismisses it. Other code/status pairs change nothing.
     */
    @Override
    public void errorDialog(String code, int status) {
        if (code.equals("400") && status == 404) {
            wlyccc.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        } else if (code.equals("") && status == 404) {
            wlyccc.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }else  if (status == 202){
            showsussess = new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
            showsussess.show();
            // The wait runs on a new thread so the UI thread isn't blocked during the one-second
            // delay.
            new Thread(new RunnableOne()).start();
        }
    }

    //添加成员失败
    class RunnableOne implements Runnable {
        public void run() {
            try {
                // After 1000 ms it posts to mHandler_Susscess, which dismisses the dialog on the
                // handler's thread.
                Thread.sleep((long) (1000));
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that built the fragment, and dialog work runs there.
     */
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }
        }
    };
    /*********
     * 展示通讯录2
     */
    public void showContacts2() {
        // Same as showContacts, except it keeps the current adapter and calls
        // notifyDataSetChanged. Row toggles use it so that no new adapter is built for a single
        // change.
        LogUtils.d(TAG,"showContacts2()");
        mList.clear();
        choiceObject.clear();
        // Nothing is redrawn until both the person and department results for this level have
        // arrived.
        if (isperson && isdepartment) {
            isFirstOnline = true;
            if (departmentList.size() <= 0 && personList.size() <= 0)
            {
                // With no rows, a live connection shows the no-data view while a lost connection
                // shows the network-error row. Only the first case goes on to startTask.
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    zwry.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.GONE);
                    startTask();
                } else {
                    zwry.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);
                }
            }
            else
            {
                mList.addAll(personList);
                mList.addAll(departmentList);
                // choiceObject is cleared above and handed in here; the adapter reads one state
                // per mList position, so it needs an entry for every row.
                presenter.choiceCheckInt(mList,objects,unobjects,choiceObject,username);
                onlineChoiceAdapter.notifyDataSetChanged();
                lv_list.setVisibility(View.VISIBLE);
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.GONE);
                zwry.setVisibility(View.GONE);
                startTask();
            }
        }
    }

    /*********
     * 展示通讯录1
     */
    public void showContacts() {
        // Builds mList and choiceObject as showContacts2 does, but attaches a new
        // OnlineChoiceAdapter. It is used after full reloads such as a new level, select-all or a
        // return from search.
        LogUtils.d(TAG,"showContacts()");
        mList.clear();
        choiceObject.clear();
        if (isperson && isdepartment) {
            isFirstOnline = true;
            if (departmentList.size() <= 0 && personList.size() <= 0)
            {
                if (ImHelper.getInstance().isNetWork(getActivity())){
                    lv_list.setVisibility(View.GONE);
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.GONE);
                    zwry.setVisibility(View.VISIBLE);
                    startTask();
                }
                else{
                    zwry.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);
                }
            }
            else
            {
                mList.addAll(personList);
                mList.addAll(departmentList);
                presenter.choiceCheckInt(mList,objects,unobjects,choiceObject,username);
                // The adapter keeps references to mList and choiceObject themselves, so later
                // clears and refills in showContacts2 show up after notifyDataSetChanged.
                onlineChoiceAdapter = new OnlineChoiceAdapter( mList, getActivity(),choiceObject);
                lv_list.setAdapter(onlineChoiceAdapter);
                lv_list.setVisibility(View.VISIBLE);
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.GONE);
                zwry.setVisibility(View.GONE);
                startTask();
            }
        }
    }


    /**
     * Updates the title, the footer head count, the confirm buttons and the select-all label after
     * a list is drawn. Inside a department the footer uses that department's person total. At the
     * root it records the contacts version and, for the limited root, sums the head count.
     */
    public  void  startTask(){

        if (shedId.size() > 0){

            title_back.setVisibility(View.VISIBLE);
            Department dept = shedId.get(shedId.size() - 1);
            // 设置父页面文字

            title_self_title.setText("选择联系人");
            // The count appears only when positive and the network-error row isn't showing;
            // otherwise the footer is blanked.
            if (dept.getPersonTotal()>0
                    && wlyc.getVisibility() != View.VISIBLE)
            {

                zwry.setVisibility(View.GONE);
                lv_list.setVisibility(View.VISIBLE);

                footer.setText("共"+dept.getPersonTotal()+"人");

            }
            else
            {
                footer.setText("");
            }

        }else {

            //成功后，我们才讲tag存进去
            SharePreferenceUtil.getInstance(getActivity()).setValue("OrgConfig_" + groupnumber + "_TXL", txl);
            // The version is saved only on reaching a drawn root, so a load that failed earlier
            // leaves the old value and Sussess clears the cache again next time.
            title_back.setVisibility(View.VISIBLE);
            title_self_title.setText("选择联系人");

            if(mShowSpecialDepartment){
                //设置特殊联系人的人数
                basePersonTotal = 0;
                // Each Person counts as 1 and each Department adds its personTotal. Example: 2
                // people plus departments of 10 and 5 give 17.
                for (Object o : mList) {
                    if (o instanceof Person){
                        basePersonTotal++;
                    }else if (o instanceof Department) {
                        basePersonTotal += ((Department) o).getPersonTotal();
                    }
                }
                LogUtils.d(TAG,"计算特殊部门人数 basePersonTotal=" + basePersonTotal);
                GetBasePersonTotal(basePersonTotal);
            }

        }
        // Both confirm targets are shown only while at least one entry is picked.
        if (choice.size()>0){
            quedingren1.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.VISIBLE);
        }
        else{
            quedingren1.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        }

        //自适应全选
        if(choiceObject.contains(0)){
            // A state 0 row exists, so the next tap selects all; otherwise the label offers to
            // clear.
            title_self_selectall.setText("全选");
        }
        else{
            title_self_selectall.setText("取消");
        }

    }

    /******************
     *
     * 吧所有部门的集合返回，本地最全的部门
     */
    @Override
    public void GetList(List<Object> list, String detailClass) {
        // Each call handles one half of a level: people or departments, each setting its flag and
        // calling showContacts. The list appears only after the second half arrives. Clearing
        // mShowSpecialDepartment keeps startTask from summing totals for an ordinary list.
        mShowSpecialDepartment = false;
        if(detailClass.equals("person")){
            Log.d("在线通讯录到达","889/"+list.size());
            personList.clear();
            personList.addAll(list);
            isperson = true;
            showContacts();
        }
        else if(detailClass.equals("department")){
            Log.d("在线通讯录到达","999/"+list.size());
            departmentList.clear();
            departmentList.addAll(list);
            isdepartment = true;

            showContacts();

        }
    }
    private int basePersonTotal;
    //通过基础人数获得总数
    @Override
    public void GetBasePersonTotal(int persontotal) {
        // The total is also stored under groupnumber + "groupnumberperson"; a zero or negative
        // total blanks the footer.
        basePersonTotal = persontotal;
        SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberperson", persontotal);
        if (persontotal >0){
            footer.setText("共"+persontotal+"人");
        }
        else
        {
            footer.setText("");
        }
    }

    @Override
    public void setPresenter(ContactsInfoContact.Presenter presenter) {
        // Replaces the presenter created in onCreate; later requests go to the new one.
        this.presenter = presenter;
    }


    /**
     * Draws each person or department row with a checkbox whose look follows the shared state
     * list. Its rows post MsgEvent toggles instead of changing the selection directly.
     */
    public class OnlineChoiceAdapter extends BaseAdapter {
        private    List<Object> List = new ArrayList<Object>();
        private Context mContext;
        private List<Integer> choiceObject =  new ArrayList<Integer>();

        /**
         * Both lists are held by reference, not copied, so the fragment's later changes to mList
         * and choiceObject are what the adapter reads.
         */
        public OnlineChoiceAdapter( List<Object> list, Context mContext, List<Integer> choiceObject) {
            List = list;
            this.mContext = mContext;
            this.choiceObject = choiceObject;
        }


        @Override
        public int getCount() {
            // A null list counts as zero rows instead of failing.
            return  List != null ?  List.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return  List.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {


            // A recycled row keeps its holder in the view tag. Every branch below sets each
            // child's visibility and content so nothing carries over from the row's earlier use.
            ViewHoder holder;
            if (convertView == null) {
                holder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_listview_itemline, null);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
                holder.tvadnm = (TextView) convertView.findViewById(R.id.tvadnm);
                holder.tvadnmc = (TextView) convertView.findViewById(R.id.tvadnmc);
                holder.people_choice = (CheckBox) convertView.findViewById(R.id.people_choice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHoder) convertView.getTag();
            }

            if (List.get(position).getClass().getName().contains("Person")) //显示人员头像
            {
                Person p = (Person) List.get(position);
                
                // People with no duty, an empty one or "无职位" get the single-line name view; others
                // get the name plus a post line.
                if (p.getDuties() == null || p.getDuties().equals("") || p.getDuties().equals("无职位")) {
                    holder.tvadnm.setVisibility(View.VISIBLE);
                    holder.tvadnmc.setVisibility(View.GONE);
                    holder.tv_post.setVisibility(View.GONE);
                    holder.tvadnm.setText(p.getName());
                } else {
                    holder.tvadnm.setVisibility(View.GONE);
                    holder.tvadnmc.setVisibility(View.VISIBLE);
                    holder.tv_post.setVisibility(View.VISIBLE);
                    holder.tvadnmc.setText(p.getName());
                    holder.tv_post.setText(p.getDuties());
                }

                // Only the exact value "女" selects the woman icon; any other gender value gets the
                // man icon.
                if (p.getGender().equals("女")) {
                    holder.ivImage.setBackgroundResource(R.drawable.icon_woman);
                } else {
                    holder.ivImage.setBackgroundResource(R.drawable.icon_man);
                }

                holder.people_choice.setVisibility(View.VISIBLE);
                holder.img.setVisibility(View.GONE);
            }
            //显示机构图标
            else if (List.get(position).getClass().getName().contains("Department")) {
                Department dept = (Department) List.get(position);

                holder.tvadnm.setVisibility(View.VISIBLE);
                holder.tvadnmc.setVisibility(View.GONE);
                holder.tv_post.setVisibility(View.GONE);
                holder.tvadnm.setText(dept.getDepartmentName());
                holder.ivImage.setBackgroundResource(R.drawable.icon_organizations);
                holder.img.setImageResource(R.drawable.setting_next_normal);
                holder.img.setVisibility(View.VISIBLE);
                holder.people_choice.setVisibility(View.VISIBLE);
            }

            // State 0 means enabled and unchecked. State 1 means checked. State 2 means disabled
            // and unchecked. For department rows, states 1 and 2 also grey the name and swap the
            // arrow.
            if (choiceObject.get(position) == 0) {
                holder.people_choice.setEnabled(true);
                holder.people_choice.setChecked(false);

                if (List.get(position).getClass().getName().contains("Department")) {
                    holder.tvadnm.setTextColor(Color.parseColor("#333333"));
                    holder.img.setImageResource(R.drawable.setting_next_normal);
                }
                holder.people_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            } else if (choiceObject.get(position) == 1) {
                holder.people_choice.setEnabled(true);
                holder.people_choice.setChecked(true);

                if (List.get(position).getClass().getName().contains("Department")) {
                    holder.tvadnm.setTextColor(Color.parseColor("#666666"));
                    holder.img.setImageResource(R.drawable.setting_next_change);
                }
                holder.people_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            } else if (choiceObject.get(position) == 2) {

                    holder.people_choice.setChecked(false);
                    holder.people_choice.setEnabled(false);


                if (List.get(position).getClass().getName().contains("Department")) {
                    holder.tvadnm.setTextColor(Color.parseColor("#666666"));
                    holder.img.setImageResource(R.drawable.setting_next_change);
                }
                holder.people_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            }

            // The listener is set again on every bind, so it captures the row's current position.
            // A CheckBox toggles before onClick runs, so isChecked here is already the new state
            // that onEventMainThread reads.
            holder.people_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox) {
                        CheckBox check = (CheckBox) v;
                        Log.d("测试看看选择", "看" + check.isChecked());
                        MsgEvent event = new MsgEvent("MSG_CONTACTS_CLICK_BACK");
                        event.put("object", List.get(position));
                        event.put("checked", check.isChecked());
                        MsgEvent.post(event);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHoder {
            ImageView ivImage, img;
            TextView tv_post, tvadnm, tvadnmc;
            CheckBox people_choice;
        }
    }
    /**
     * Rebuilds the limited root from the cached departments with no request, setting both flags so
     * showContacts draws at once.
     */
    private  void  showSpecialRoot(){
        LogUtils.d(TAG,"showSpecialRoot()");
        if(mIsSpecialRoot){
            personList.clear();
            isperson = true;
            departmentList.clear();
            departmentList.addAll(mSpecialDepartments);
            isdepartment = true;
            showContacts();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters here to match the register in onCreate, so no MsgEvent reaches a destroyed
        // fragment.
        super.onDestroy();
        //取消Eventbus注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the limited root list. It caches it for setBackEvent, shows it as departments with
     * no people, and sets both flags so the list draws immediately. The flag set here makes
     * startTask sum the head count.
     */
    @Override
    public void showSpecitDepartmentData(List<? extends ContactEntry> entries) {
        mShowSpecialDepartment = true;
        mSpecialDepartments.clear();
        mSpecialDepartments.addAll(entries);
                personList.clear();
                isperson = true;
                departmentList.clear();
                departmentList.addAll(entries);
                isdepartment = true;
                showContacts();
    }

    /*************************
     * 监听item的点击事件
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener(){
        // Taps on people toggle their selection; taps on departments that are neither picked nor
        // disabled open them. Example: with one header, a tap at list position 3 becomes mList
        // index 2. A footer tap lands on index mList.size() and is ignored by the range check.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(lv_list.getHeaderViewsCount() > 0){
                position -= lv_list.getHeaderViewsCount();
            }
            if (position > -1 && position < mList.size()) {
                if(mList.get(position) instanceof Person){
                    //点击的的是联系人
                    Person user = (Person) mList.get(position);
                    // A picked person is removed. A person in unobjects and the current user are
                    // left alone. Anyone else is added to both choice and objects.
                    if(presenter.choiceExists( objects,mList.get(position))){
                        //此人在已选列表 可取消选择
                        presenter.choiceRemove(choice,objects,mList.get(position));
                        //刷新
                        showContacts2();
                    }else{
                    //此人在不可选列表中
                    if(presenter.choiceExists(unobjects,mList.get(position))){

                    }else {
                        if(user.getUserId().equals(username)){
                        }
                        else{   //添加到列表
                            choice.add(mList.get(position));
                            objects.add(user.getUserId());
                            //刷新
                            showContacts2();
                        }
                    }
                    }
                }else if(mList.get(position) instanceof Department){
                    //点击的是部门

                    //已选列表中已经有 前端可控可不添加
                    if(presenter.choiceExists( objects,mList.get(position))){
                        LogUtils.d(TAG,"OnItemClickListener() ,choiceExists(objects)");
                    }
                    else{
                        // Picked or disabled departments can't be opened; only the log line runs.
                        if(presenter.choiceExists(unobjects,mList.get(position))){
                            LogUtils.d(TAG,"OnItemClickListener() ,choiceExists(unobjects)");
                        }else {
                            // Pushes the department onto shedId, shows the progress row, resets
                            // both flags and requests its departments and people. The next
                            // showContacts then draws this new level.
                            Department dept = (Department) mList.get(position);
                            LogUtils.d(TAG,"OnItemClickListener() , 部门信息 ： department.getid="+dept.getId()
                                    +" ,department.getDepartmentPath()="+dept.getDepartmentPath());
                            //添加记录点击部门
                            shedId.add((Department) mList.get(position));

                            wlyccc.setVisibility(View.VISIBLE);
                            wlyc.setVisibility(View.GONE);
                            lv_list.setVisibility(View.GONE);
                            //复位标识
                            isperson = false;
                            isdepartment = false;

                            Department department = (Department) mList.get(position);
                            presenter.getDepartment(department.getId(),department.getOrgId(),department.getAppId(),txlrelease);
                            presenter.getPerson(department.getId(),department.getOrgId(),department.getAppId(),txlrelease);
                        }
                    }
                }
            }
        }
    };
}
