/*
 * Shows one level of an online contacts directory as a list of people followed by sub-departments,
 * and lets the user move into departments and back out again. Each load asks the presenter for
 * both the departments and the people of one department. The two results arrive separately through
 * GetList, and showContacts builds the list only once both flags, isperson and isdepartment, are
 * set. The shedId list works as a stack of entered departments, and reshnow, setBackEvent and
 * startTask read its last element to decide what to load and what to title. The loading,
 * network-error and no-data overlays are switched by hand around every request.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.content.Intent;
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

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.search.SearchActivity;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线通讯录部门浏览界面
 */

public class OnlineContactsSFragment extends Fragment implements View.OnClickListener, ContactsInfoContact.View{

    private TextView title_back;
    private TextView title_self_selectall;
    private TextView title_self_title;
    private Button btn_confirm;
    private ListView          lv_list;
    private ContactsInfoContact.Presenter presenter;
    private final String TAG = OnlineContactsFragment.class.getSimpleName();
    private OnlineAdapter              onlineAdapter;
    /**
     * Loading overlay (rly_progress), shown while a request pair is pending and hidden when
     * results or a handled error arrive.
     */
    private RelativeLayout wlyccc;
    /**
     * Network-error overlay; tapping it calls reshnow, but only when a network is available.
     */
    private RelativeLayout wlyc;
    /**
     * No-data overlay, shown when both lists come back empty while a network is available.
     */
    private RelativeLayout zwry;
    private RelativeLayout toprela;
    private TextView footer;
    private String username;
    private String groupname;
    private String groupnumber;
    private String    appId;
    /**
     * Starting department read from the arguments; it is loaded whenever shedId is empty.
     */
    private String    departmentId;
    private String    orgId;
    private String    departmentName;
    private String    txlrelease;
    /**
     * Person count of the starting department, shown in the footer at the top level and replaced
     * through GetBasePersonTotal.
     */
    private int  basePersonTotal;
    /** 标题状态栏*/
    private View title_self_state;
    /** 整个界面上部占位栏*/
    private RelativeLayout head_margin;
    /** 搜索头布局*/
    private View headerView;
    /**
     * Flips on every onHiddenChanged call, so only every other call triggers a refresh.
     */
    private Boolean hiddend=false;
    /**
     * Set when the person half of the current request has arrived; both arrival flags are cleared
     * before each new request pair.
     */
    private Boolean isperson=false;
    private Boolean isdepartment=false;
    /**
     * Backing list handed to the adapter: persons first, then departments, rebuilt by
     * showContacts.
     */
    private List<Object> mList = new ArrayList<>();
    private List<Object> personList = new ArrayList<>();
    private List<Object> departmentList = new ArrayList<>();
    private RelativeLayout seeklayout;
    private TextView title_finish_over;
    /**
     * Stack of departments entered by tapping rows; the last element is the one on screen, and an
     * empty stack means the starting department is shown.
     */
    private List<Department> shedId=new ArrayList<>();
    private String txl;
    private String txlversions;
    private String contactItem = "通讯录";
    private Boolean isFirstOnline;

    @Override
    public void setPresenter(ContactsInfoContact.Presenter presenter) {
        this.presenter=presenter;
    }

    /**
     * Records whether onResume has already run, so the first resume skips the refresh that
     * initView has just started.
     */
    private int firstOnresume=0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Organisation name, account and organisation id come from shared preferences; groupnumber
        // becomes the fallback orgId when the arguments carry none.
        groupname= SharePreferenceUtil.getInstance(getActivity()).getString("jgname","");
        username=SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey","");
        groupnumber=SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid","");
        isFirstOnline=false;
        presenter = new ContactsInfoPresenter(this);
        // getArguments must not be null here, so the fragment has to be created with a Bundle;
        // missing keys fall back to the defaults given in each call.
        departmentId = getArguments().getString("id","");
        appId = getArguments().getString("appId","cp2017025");
        orgId=getArguments().getString("orgId",groupnumber);
        departmentName = getArguments().getString("departmentName","");
        txlrelease = getArguments().getString("txlrelease","");
        basePersonTotal = getArguments().getInt("personTotal", 0);
        Log.d("我看看为什么错啊",100+"/"+basePersonTotal+"/"+txlrelease+"/"+departmentName+":"+departmentId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlinecontacts, container, false);

          initView(view);

        return view;
    }

    /**
     * Finds the views, adds the search header and count footer to the list, and starts the first
     * load; it relies on the presenter and argument fields that onCreate sets.
     */
    private void initView(View view) {
        title_self_state = view.findViewById(R.id.title_self_state);
        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        wlyc=(RelativeLayout)view.findViewById(R.id.rly_network_error);
        wlyccc =(RelativeLayout)view.findViewById(R.id.rly_progress);
        zwry=(RelativeLayout)view.findViewById(R.id.view_no_data);
        title_back= (TextView) view.findViewById(R.id.title_back);
        title_self_selectall= (TextView) view.findViewById(R.id.title_self_selectall);
        title_self_title = (TextView) view.findViewById(R.id.title_self_title);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        View footerView = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer= (TextView) footerView.findViewById(R.id.footer);
        headerView=LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        // The list stays hidden until showContacts has both results.
        lv_list.setVisibility(View.GONE);
        // The header and footer shift adapter positions, which the item click handler corrects
        // for.
        lv_list.addHeaderView(headerView);
          lv_list.addFooterView(footerView);
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        //头部右边箭头
        title_finish_over= (TextView) view.findViewById(R.id.title_finish_over);
        title_finish_over.setOnClickListener(this);
        title_finish_over.setVisibility(View.VISIBLE);
        //返回键显示
        title_back.setVisibility(View.VISIBLE);
        //自己封装的等级效果显示
        ImHelper.getInstance().setTitleMoudle( title_self_state, getActivity());
        lv_list.setOnItemClickListener(mItemClick);
        title_back.setOnClickListener(this);
        wlyc.setOnClickListener(this);
        title_self_title.setText(departmentName);
        title_self_title.getPaint().setFakeBoldText(true);
        // First load, made while shedId is still empty, so it requests the starting department.
        reshnow();

    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume()");
        // Every resume after the first reloads the current department, but only when a network is
        // available; the first resume only marks the counter.
        if(firstOnresume>0){
            LogUtils.d(TAG, "onResume()  firstOnresume>0");
            if(ImHelper.getInstance().isNetWork(getActivity())) {
                reshnow();
            }

        }else{
            firstOnresume=1;
        }
        // Focus is requested on every resume so that the key listener set in getFocus receives the
        // back key.
        getFocus();
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back) {
            setBackEvent();
        } else if (id == R.id.rly_network_error) {//没网络界面
            if(ImHelper.getInstance().isNetWork(getActivity())) {
                //没网络的时候刷新
                reshnow();
            }
        } else if (id == R.id.title_finish_over) {
            // The title arrow closes the whole activity, however deep the department stack is.
            getActivity().finish();
        } else if (id == R.id.seeklayout) {//跳到搜索页面
            // Opens the search screen and passes txlrelease along as an extra.
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("txlrelease",txlrelease);
            startActivity(intent);
        }
    }

    /**
     * Makes the root view focusable and handles the back key on key-down: while title_back is
     * visible, one back press moves up one department level. Other keys, other actions and a
     * hidden back title return false so the system handles them.
     */
    private void getFocus(){
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        if (title_back.getVisibility() == View.VISIBLE){
                            setBackEvent();
                            return true;
                        }else{
                            return false;
                        }
                    }else{
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Rows are mapped back to mList by subtracting the header count: with one header, adapter
     * position 3 becomes index 2. The header maps to -1 and the footer to mList.size(), so both
     * fail the range check, and isFastDoubleClick filters rapid repeat taps.
     */
    private AdapterView.OnItemClickListener mItemClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("在线通讯录到达1",position+"/"+"测试");
            if (!ButtonUtils.isFastDoubleClick(R.id.lv_list)){
                if(lv_list.getHeaderViewsCount()>0){
                    int headerNum = lv_list.getHeaderViewsCount();
                    position = position - headerNum;

                }
                Log.d("在线通讯录到达1",position+"/"+"测试");
                if(position>-1 && position<mList.size()){
                    // A tapped person opens the detail screen with that person's fields passed as
                    // extras.
                    if(mList.get(position) instanceof Person){
                        Log.d("在线通讯录到达","测试人"+txlrelease);
                        Person person=(Person) mList.get(position);
                        Log.d("在线通讯录到达","测试人"+person.getDepartmentId());
                        Intent intent = new Intent(getActivity(), OnlineContactsDetailActivity.class);
                        intent.putExtra("username",person.getUserId());
                        intent.putExtra("phoneNumber",person.getPhoneNumber());
                        intent.putExtra("name",person.getName());
                        intent.putExtra("sex",person.getGender());
                        intent.putExtra("showphonenumber",person.getShowPhoneNumber());
                        intent.putExtra("txlrelease",txlrelease);
                        startActivity(intent);
                    }else if(mList.get(position) instanceof Department){
                        Log.d("在线通讯录到达","测试部门"+txlrelease);
                        Department department=(Department)mList.get(position);
                        Log.d("在线通讯录到达","测试部门"+department.getId()+"/"+department.getOrgId()+"/"+department.getAppId());
                        //记录进入的部门，供返回和刷新使用
                        shedId.add(department);
                        // Shows loading, clears both arrival flags, then requests the departments
                        // and people of the tapped department; showContacts waits for both
                        // replies.
                        wlyccc.setVisibility(View.VISIBLE);
                        wlyc.setVisibility(View.GONE);
                        lv_list.setVisibility(View.GONE);
                        isperson=false;
                        isdepartment=false;
                        presenter.getDepartment(department.getId(), department.getOrgId(),department.getAppId(),txlrelease);
                        presenter.getPerson(department.getId(), department.getOrgId(),department.getAppId(),txlrelease);
                    }
                }
            }
        }
    };


    /**
     * 返回键点击事件
     */
    public void setBackEvent(){
        // Pops the current department and loads the children of its getParentId, so the stack and
        // the screen move up one level together; an empty stack finishes the activity.
        if(shedId.size()>0){
            Department department=(Department)shedId.get(shedId.size()-1);
            shedId.remove(department);
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            isperson=false;
            isdepartment=false;
            presenter.getDepartment(department.getParentId(), department.getOrgId(),department.getAppId(),txlrelease);
            presenter.getPerson(department.getParentId(), department.getOrgId(),department.getAppId(),txlrelease);

        }else{
            getActivity().finish();
        }
    }

    /**
     * Renders each row in one layout for both kinds: persons get a gender icon and an optional
     * duties line, departments get an organisation icon and an arrow. It stores the list reference
     * it is given, not a copy.
     */
    public class OnlineAdapter extends BaseAdapter {
        private List<Object>List=new ArrayList<>();
        private Context mContext;
        private Boolean isCheck;

        public OnlineAdapter(List<Object> List, Context mContext, Boolean isCheck) {
            this.List = List;
            this.mContext = mContext;
            this.isCheck = isCheck;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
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

        /**
         * Holds a row's child views so recycled rows skip the findViewById calls.
         */
        class ViewHoder {
            ImageView ivImage;
            TextView tvadnm;
            TextView tvadnmc;
            ImageView img;
            TextView tv_post;
            CheckBox people_choice;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHoder viewHoder;
            // A new row is inflated and tagged only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_listview_itemline, null);
                viewHoder = new ViewHoder();
                viewHoder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                viewHoder.img = (ImageView) convertView.findViewById(R.id.img);
                viewHoder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
                viewHoder.tvadnm = (TextView) convertView.findViewById(R.id.tvadnm);
                viewHoder.tvadnmc = (TextView) convertView.findViewById(R.id.tvadnmc);
                viewHoder.people_choice = (CheckBox) convertView.findViewById(R.id.people_choice);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) convertView.getTag();
            }

            // The row kind is chosen by the runtime class name containing Person or Department; a
            // row of any other class is returned as it was recycled.
            if (List.get(i).getClass().getName().contains("Person")) {
                Person person = (Person) List.get(i);
                // Null, empty or no-position duties show the name alone in tvadnm; otherwise the
                // name goes to tvadnmc and the duties to tv_post. Both branches set all three
                // visibilities, so a recycled row does not keep the other layout.
                if (person.getDuties() == null
                        || person.getDuties().equals("") || person.getDuties().equals("无职位")) {
                    viewHoder.tvadnm.setVisibility(View.VISIBLE);
                    viewHoder.tvadnmc.setVisibility(View.GONE);
                    viewHoder.tv_post.setVisibility(View.GONE);
                    viewHoder.tvadnm.setText(person.getName());

                } else {
                    viewHoder.tvadnm.setVisibility(View.GONE);
                    viewHoder.tvadnmc.setVisibility(View.VISIBLE);
                    viewHoder.tv_post.setVisibility(View.VISIBLE);
                    viewHoder.tvadnmc.setText(person.getName());
                    viewHoder.tv_post.setText(person.getDuties());
                }
                // Gender 女 selects the woman icon; any other value, including an empty string,
                // selects the man icon.
                if (person.getGender().equals("女")) {
                    viewHoder.ivImage.setBackgroundResource(R.drawable.icon_woman);
                } else {
                    viewHoder.ivImage.setBackgroundResource(R.drawable.icon_man);
                }
                // With isCheck false the checkbox is hidden; with true, its visibility is left as
                // the layout or the recycled row had it.
                if (!isCheck) {
                    viewHoder.people_choice.setVisibility(View.GONE);
                }
                // Person rows hide the arrow image that department rows show.
                viewHoder.img.setVisibility(View.GONE);

            } else if (List.get(i).getClass().getName().contains("Department")) {
                Department department = (Department) List.get(i);
                viewHoder.tvadnm.setVisibility(View.VISIBLE);
                viewHoder.tvadnmc.setVisibility(View.GONE);
                viewHoder.tv_post.setVisibility(View.GONE);
                viewHoder.tvadnm.setText(department.getDepartmentName());
                viewHoder.ivImage.setBackgroundResource(R.drawable.icon_organizations);
                viewHoder.img.setImageResource(R.drawable.setting_next_normal);
                viewHoder.img.setVisibility(View.VISIBLE);
                if (!isCheck) {
                    viewHoder.people_choice.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }


    @Override
    public void showDialog() {


    }

    @Override
    public void dimissDialog() {


    }


    @Override
    public void showSpecitDepartmentData(List<? extends ContactEntry> list) {

    }

    @Override
    public void Sussess() {
        LogUtils.d(TAG, "Sussess() ");
    }

    @Override
    public void errorDialog(String str, int code) {
        // Code 404 with the message 400 is only logged. Code 404 with an empty message swaps the
        // loading overlay for the network-error one. Any other pair changes nothing on screen, so
        // the loading overlay stays up.
        if(str.equals("400")&&code==404) {
            LogUtils.d(TAG, "errorDialog() 错误：errorString=400, errorCode=404");

        }else if(str.equals("")&&code==404){
            LogUtils.d(TAG, "errorDialog() 错误：errorString=\"\", errorCode=404");
            wlyccc.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void NextView() {

    }

    /**
     * 刷新数据
     */
    @Override
    public void onHiddenChanged(boolean hiddens) {
        LogUtils.d(TAG,"onHiddenChanged() hidden="+hiddens);
        // The hiddens argument only goes to the log. The flag alternates, so the first call
        // refreshes, the second only resets the flag, the third refreshes again, and so on.
        if (hiddend) {
            hiddend = false;
        }else{
            hiddend=true;
            LogUtils.d(TAG,"onHiddenChanged() change hidden="+hiddens);
            if(ImHelper.getInstance().isNetWork(getActivity())) {
                //刷新数据
                reshnow();
            }
        }

    }
    /**
     * Reloads whichever department is on screen: the top of shedId when the stack is not empty,
     * otherwise the starting department from the arguments. Both flags are cleared before the two
     * requests, so showContacts ignores the first reply of the pair.
     */
    public void reshnow(){
        LogUtils.d(TAG,"reshnow()");
        if(shedId.size()>0){
            Department department=(Department) shedId.get(shedId.size()-1);
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            LogUtils.d(TAG,"reshnow()shedId>0");
            isdepartment=false;
            isperson=false;
            presenter.getDepartment(department.getId(), department.getOrgId(),department.getAppId(),txlrelease);
            presenter.getPerson(department.getId(), department.getOrgId(),department.getAppId(),txlrelease);
        }else{
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            LogUtils.d(TAG,"reshnow()shedId<0");
            isdepartment=false;
            isperson=false;
            presenter.getDepartment(departmentId, orgId,appId,txlrelease);
            presenter.getPerson(departmentId, orgId,appId,txlrelease);
        }
    }
    public void showContacts(){
        mList.clear();
        LogUtils.d(TAG,"showContacts() 错误：isperson="+isperson+" isdepartment="+isdepartment);
        // Acts only once both lists of the current request have arrived; after the first reply of
        // a pair the method returns with mList emptied.
        if(isperson&&isdepartment){
            LogUtils.d(TAG,"showContacts() isperson&&isdepartment=true");
            isFirstOnline=true;
            if(departmentList.size()>0||personList.size()>0) {
                LogUtils.d(TAG,"showContacts() departmentList.size()>0||personList.size()>0=true");
                // Persons are listed before departments, and a new adapter is set each time
                // instead of notifying the old one.
                mList.addAll(personList);
                mList.addAll(departmentList);
                onlineAdapter=new OnlineAdapter(mList, getActivity(), false);
                lv_list.setAdapter(onlineAdapter);
                lv_list.setVisibility(View.VISIBLE);
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.GONE);
                zwry.setVisibility(View.GONE);
                startTask();

            }else{
                LogUtils.d(TAG,"showContacts() departmentList.size()>0||personList.size()>0=false ,没人也没部门");

                // For empty results, the no-data view is shown when a network is available and the
                // network-error view when it is not.
                if(ImHelper.getInstance().isNetWork(getActivity())){
                    LogUtils.d(TAG,"showContacts() departmentList.size()>0||personList.size()>0=false ，无网络");
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.GONE);
                    zwry.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                }else{
                    LogUtils.d(TAG,"showContacts() departmentList.size()>0||personList.size()>0=false,显示无数据界面");
                    zwry.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);
                }
            }
        }else{
            LogUtils.d(TAG,"showContacts() 不是人或者部门");
        }

    }
    /**
     * 更新标题和底部人数
     */
    public void startTask(){
        // Inside an entered department, the title and footer count come from the top of shedId; at
        // the starting level they come from departmentName and basePersonTotal. A count of 12
        // shows 共12人, and a count of 0 or less empties the footer.
        LogUtils.d(TAG,"startTask()");
        if(shedId.size()>0){
            LogUtils.d(TAG,"startTask() shedId.size()>0");
            title_back.setVisibility(View.VISIBLE);
            Department departments=(Department) shedId.get(shedId.size()-1);
            title_self_title.setText(departments.getDepartmentName());
            LogUtils.d(TAG,"startTask() shedId.size()>0 department.getPersonTotal()="+departments.getPersonTotal());
            zwry.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);

            if(departments.getPersonTotal()>0){
                footer.setText("共"+departments.getPersonTotal()+"人");
            }else{
                footer.setText("");
            }
        }else {
            LogUtils.d(TAG,"startTask() shedId.size()<0");
            title_back.setVisibility(View.VISIBLE);
            title_self_title.setText(departmentName);
            GetBasePersonTotal(basePersonTotal);
        }
    }

    /**
     * Stores the reply under the key person or department, marks that half as arrived, and tries
     * to build the list. Any other key is ignored, and the two halves are handled in either order.
     */
    @Override
    public void GetList(List<Object> list, String s) {
        LogUtils.d(TAG,"GetList()" );
        if(s.equals("person")){
            LogUtils.d(TAG,"GetList()  KEY_PERSON  在线通讯录到达 list.size()="+list.size());
            personList.clear();
            personList.addAll(list);
            isperson=true;
            showContacts();
        }else if(s.equals("department")){
            LogUtils.d(TAG,"GetList()  KEY_DEPARTMENT  在线通讯录到达 list.size()="+list.size());
            departmentList.clear();
            departmentList.addAll(list);
            isdepartment=true;
            showContacts();
        }
    }

    /**
     * Interface callback that startTask also calls at the top level; the stored total is reused by
     * later top-level refreshes, and the list is made visible.
     */
    @Override
    public void GetBasePersonTotal(int personTotal) {
        this.basePersonTotal=personTotal;
        LogUtils.d(TAG,"GetBasePersonTotal() personTal="+basePersonTotal);
        lv_list.setVisibility(View.VISIBLE);
        if(basePersonTotal > 0){
            footer.setText("共"+basePersonTotal+"人");
        }else{
            footer.setText("");
        }
    }
}
