/*
 * Shows an organization's online contact directory as one list of people and departments. onCreate
 * reads the organization id and tab title from preferences and asks the presenter to load the
 * configuration; Sussess then compares the current directory version with the cached one, shows
 * the cached first screen when they match, and calls startInData to fetch fresh data for the
 * user's permission scope. Results arrive through GetList or showSpecitDepartmentData, and
 * showContacts waits for both the person and department flags before it merges them into mList,
 * binds a new OnlineAdapter and lets startTask save the version, the first-screen cache and the
 * head count. Reloads also start from later resumes, onHiddenChanged and the network error view,
 * and row clicks open a person detail or a sub-department screen.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.telrolia.jsyIM.group.OnlineGroupActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.search.SearchActivity;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnlineContactsFragment extends Fragment implements View.OnClickListener, ContactsInfoContact.View {
    private View title_self_state;
    private TextView title_back, title_self_selectall, title_self_title, footer;
    private Button btn_confirm;
    private ListView lv_list;
    private View headerView;
    private View headerView1;
    private RelativeLayout seeklayout, toprela;
    private RelativeLayout head_margin;
    private final String TAG = OnlineContactsFragment.class.getSimpleName();
    /**
     * Flipped on every onHiddenChanged call, whatever the hidden argument is; a reload happens
     * only on the call that flips it from false to true.
     */
    private Boolean hiddend = false;
    /**
     * Set once the person list has arrived; showContacts draws only when this and isdepartment are
     * both true. Nothing in this class sets either flag back to false.
     */
    private Boolean isperson = false;
    private Boolean isdepartment = false;
    private OnlineAdapter onlineAdapter;
    /**
     * The list behind the adapter: persons first, then departments. Click positions are looked up
     * in this list.
     */
    private List<Object> mList = new ArrayList<>();
    private List<Object> personList = new ArrayList<>();
    private List<Object> departmentList = new ArrayList<>();
    private List<Department> shedId = new ArrayList<>();
    private RelativeLayout mRlyProgress, mViewNoData, mRlyNetworkError;
    private String groupname, username, groupnumber, txl, txlversions, txlrelease;
    /**
     * Default tab title; onCreate replaces it with the value stored for this organization.
     */
    private String contactItem = "通讯录";
    /**
     * Counts resumes, so the first one, which follows the load already started in onCreate, does
     * not load a second time.
     */
    private int firstOnresume = 0;
    private ContactsInfoContact.Presenter presenter;

    /**
     * Set true by a reload from onResume and by showContacts, and false by onCreate and
     * onHiddenChanged; Sussess only writes it to the log.
     */
    private Boolean isFirstOnline;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        // The title key includes the organization id, so each organization can store its own tab
        // label.
        contactItem = SharePreferenceUtil.getInstance(getActivity()).getString("contacts_tab_lable_title_" + groupnumber, "通讯录");
        isFirstOnline = false;
        presenter = new ContactsInfoPresenter(this);
        // Starts the configuration load. The presenter reports back through this view's callbacks,
        // such as Sussess for a loaded configuration.
        presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false, "cp2017025");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;

        // API 19 and above uses a different layout. Both layouts must contain every id that
        // initView looks up.
        if (Build.VERSION.SDK_INT >= 19) {
            view = inflater.inflate(R.layout.fragment_online, container, false);

        } else {
            view = inflater.inflate(R.layout.fragment_onlinelow, container, false);

        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        title_self_state = view.findViewById(R.id.title_self_state);
        head_margin = view.findViewById(R.id.head_margin);
        mRlyNetworkError = view.findViewById(R.id.rly_network_error);
        mRlyProgress = view.findViewById(R.id.rly_progress);
        mViewNoData = view.findViewById(R.id.view_no_data);
        title_back = view.findViewById(R.id.title_back);
        title_self_selectall = view.findViewById(R.id.title_self_selectall);
        title_self_title = view.findViewById(R.id.title_self_title);
        lv_list = view.findViewById(R.id.lv_list);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        View footerView = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer = footerView.findViewById(R.id.footer);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        headerView1 = LayoutInflater.from(getActivity()).inflate(R.layout.searchtitle, null);
        // The list stays hidden until cached or fresh data is shown.
        lv_list.setVisibility(View.GONE);
        // After this line the list has one header. Later code adds headerView1 only while the
        // count is at most 1, so the second header goes in once.
        lv_list.addHeaderView(headerView);
        lv_list.addFooterView(footerView);
        seeklayout = headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        toprela = headerView1.findViewById(R.id.toprela);
        toprela.setOnClickListener(this);
        // Both the whole second header and its toprela child open the group screen.
        headerView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OnlineGroupActivity.class);
                startActivity(intent);
            }
        });
        // Top margin read from preferences, with 60 when no value has been stored, and applied to
        // head_margin.
        int magin = SharePreferenceUtil.getInstance(getActivity()).getInt("margintop", 60);
        ImHelper.setViewMargin(head_margin, false, 0, 0, magin, 0, getActivity());
        /**
         * 第一行留出手机信号栏
         */
        ImHelper.getInstance().setTitleMoudle(title_self_state, getActivity());
        lv_list.setOnItemClickListener(mItemClick);
        title_back.setOnClickListener(this);
        mRlyNetworkError.setOnClickListener(this);
        title_self_title.setText(contactItem);
        title_self_title.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume()  firstOnresume=" + firstOnresume);
        // First resume: count 0, no reload. Second resume: count 1, and a reload runs only when
        // there is a network.
        if (firstOnresume > 0 && ImHelper.getInstance().isNetWork(getActivity())) {
            isFirstOnline = true;
            reshnow();
        }

        firstOnresume++;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.seeklayout) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // txlrelease is null until Sussess or startInData has set it.
            intent.putExtra("txlrelease", txlrelease);
            startActivity(intent);
        } else if (id == R.id.toprela) {
            Intent intent2 = new Intent(getActivity(), OnlineGroupActivity.class);
            startActivity(intent2);
        } else if (id == R.id.rly_network_error) {  //刷新通讯录
            if (ImHelper.getInstance().isNetWork(getActivity())) {
                reshnow();
            }
        }
    }

    /**
     * 重新加载通讯录配置
     */
    public void reshnow() {
        LogUtils.d(TAG, "reshnow() =");
        // Repeats the request made in onCreate; the answer again arrives through Sussess.
        presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false, "cp2017025");
    }

    @Override
    public void Sussess() {
        // Configuration JSON for this organization; its currentContacts entry holds the current
        // directory version.
        JSONObject jsonObject = ImHelper.getInstance().getConfig(getActivity(), groupnumber);
        txlversions = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");
        txl = jsonObject.optString("currentContacts");

        // A version containing "TXL1" maps to an empty release and "TXL2" maps to "2". Any other
        // value keeps the previous txlrelease and leaves the stored preference unchanged.
        if (txl.contains("TXL1")) {
            txlrelease = "";
            SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", "");
        } else if (txl.contains("TXL2")) {
            txlrelease = "2";
            SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", "2");
        }
        LogUtils.d(TAG, "Sussess() 在线通讯录到达,通讯录版本号：缓存 txlversions=" + txlversions + "，当前版本 txl=" + txl + " OrgConfig_" + groupnumber + "_TXL");

        // The cached version is written by startTask only after a list has been shown. For
        // example, cached "TXL2" and current "TXL2" show the cache first and then refresh. A
        // different version clears the query cache, shows the progress view and loads fresh data.
        if (txl.equals(txlversions)) {
            LogUtils.d(TAG, "Sussess()  txl.equals(txlversions)=true 在线通讯录到达");

            /*
             * 显示缓存
             */
            showCacheContactsData();

            /*
             * 重新调用最新通讯录
             * */
            startInData(txl);

            if (!isFirstOnline) {
                LogUtils.d(TAG, "Sussess()  !isFirstOnline=true  在线通讯录到达");
            } else {
                LogUtils.d(TAG, "Sussess()  !isFirstOnline=false  在线通讯录到达");
            }
        } else {
            LogUtils.d(TAG, "Sussess()  txl.equals(txlversions)=false 在线通讯录到达,清除缓存！");
            /*
             * 清除SDK缓存
             * */
            AVQuery.clearAllCachedResults();
            mRlyProgress.setVisibility(View.VISIBLE);
            mRlyNetworkError.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            startInData(txl);
        }
    }

    public void showCacheContactsData() {
        // The first-screen cache is stored under "savecontacts_" plus the organization id by
        // startTask, and is read here twice.
        if (ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber) != null && ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber).size() > 0) {
            LogUtils.d(TAG, "showCacheContactsData() 显示首屏缓存......");
            /*
             * 通讯录显示缓存
             * mList 是展示数据总集合
             * */
            mList.clear();
            // mList is pointed at the cached list, and the new adapter is built on that list.
            mList = ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber);
            onlineAdapter = new OnlineAdapter(mList, getActivity(), false);
            lv_list.setAdapter(onlineAdapter);
            lv_list.setVisibility(View.VISIBLE);
            // A count of 1 means only the search header exists, so headerView1 is added exactly
            // once.
            if (lv_list.getHeaderViewsCount() <= 1) {
                lv_list.addHeaderView(headerView1);
            }
            /*
             * 人员数展示
             * */
            int sizeline = SharePreferenceUtil.getInstance(getActivity()).getInt(groupnumber + "groupnumberperson", 0);
            footer.setText("共" + sizeline + "人");
        } else {
            LogUtils.d(TAG, "showCacheContactsData() 首屏缓存,无数据......");
        }
    }

    public void startInData(String txl) {
        LogUtils.d(TAG, "startInData（） txl=" + txl);
        if (txl.contains("TXL1")) {
            txlrelease = "";
        } else if (txl.contains("TXL2")) {
            txlrelease = "2";
        }
        // The release is stored so other screens can read it from preferences.
        SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", txlrelease);
        // Permission decides the request: full range loads the base directory for the release,
        // while a special or own-and-subordinate range asks for the allowed departments. In any
        // other case only a toast appears and no request is made.
        if (PersimmsionBiz.getInstance().hasAllContansRange()) {
            LogUtils.d(TAG, "startInData（） 全部通讯录查看权限权限！");
            /*
             * 全部通讯录查看权限 ：false 无，true：有
             *
             * */
            presenter.getBase(groupnumber, "cp2017025", txlrelease, false);
        } else if (PersimmsionBiz.getInstance().isSpecialContactsRange() || PersimmsionBiz.getInstance().isSubordinateDepartContactsRange()) {
            /*
             * 特殊查看权限或所在部门及下属部门范围
             * */
            LogUtils.d(TAG, "startInData() 通讯录特殊查看权限或者本级！");
            /*
             * 获取特殊查看范围的部门
             * */
            presenter.getSpecileDepartment();
        } else {
            LogUtils.d(TAG, "startInData() 通讯录权限控制异常");
            Toast.makeText(getContext(), "更新通讯录数据中...", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void errorDialog(String errorString, int errorCode) {
        // Only two pairs are handled. "400" with 404 falls back to the cache and shows the error
        // page only if there is none. An empty string with 404 shows the error page directly. Any
        // other pair changes nothing on screen.
        if (errorString.equals("400") && errorCode == 404) {
            LogUtils.d(TAG, "errorDialog() 错误：errorString=400, errorCode=404");
            // Same cache check and display as showCacheContactsData, followed by an extra log
            // line.
            if (ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber) != null && ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber).size() > 0) {
                LogUtils.d(TAG, "errorDialog() 存在首屏通讯录内容缓存！");
                /*
                 * 通讯录显示缓存
                 * mList 是展示数据总集合
                 * */
                mList.clear();
                mList = ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber);
                onlineAdapter = new OnlineAdapter(mList, getActivity(), false);
                lv_list.setAdapter(onlineAdapter);
                lv_list.setVisibility(View.VISIBLE);
                if (lv_list.getHeaderViewsCount() <= 1) {
                    lv_list.addHeaderView(headerView1);
                }
                /*
                 * 人员数展示
                 * */
                int sizeline = SharePreferenceUtil.getInstance(getActivity()).getInt(groupnumber + "groupnumberperson", 0);
                footer.setText("共" + sizeline + "人");
                LogUtils.d(TAG, "errorDialog() 存在首屏通讯录内容缓存！--END! ");
            } else {
                LogUtils.d(TAG, "errorDialog() 不存在首屏通讯录内容缓存！显示错误页面");
                mRlyProgress.setVisibility(View.GONE);
                mRlyNetworkError.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
            }
        } else if (errorString.equals("") && errorCode == 404) {
            LogUtils.d(TAG, "errorDialog() 错误： errorCode=404，显示错误页面");
            mRlyProgress.setVisibility(View.GONE);
            mRlyNetworkError.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.d(TAG, "onHiddenChanged() hidden=" + hidden);
        // Starting from false, the first call sets true and reloads, the second sets false without
        // reloading, and the third reloads again.
        if (hiddend) {
            hiddend = false;
        } else {
            hiddend = true;
            if (ImHelper.getInstance().isNetWork(getActivity())) {
                LogUtils.d(TAG, "onHiddenChanged() 有网络环境");
                isFirstOnline = false;
                reshnow();
            }
        }
    }

    public void showContacts() {
        // Persons and departments arrive in separate callbacks, so the list is built only after
        // both flags are set.
        if (isperson && isdepartment) {
            // mList is cleared only now, so the screen shown until then (such as the cache) keeps
            // the list behind its adapter.
            mList.clear();
            isFirstOnline = true;
            // If both lists are empty, the result depends on connectivity: with a network the
            // no-data view shows, and without one the error view shows.
            if (departmentList.size() <= 0 && personList.size() <= 0) {
                Boolean netStatus = ImHelper.getInstance().isNetWork(getActivity());
                if (netStatus) {
                    mRlyProgress.setVisibility(View.GONE);
                    mRlyNetworkError.setVisibility(View.GONE);
                    mViewNoData.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                } else {
                    mViewNoData.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    mRlyNetworkError.setVisibility(View.VISIBLE);
                    mRlyProgress.setVisibility(View.GONE);
                }

            } else {


                // Persons go before departments. The click handler and the head count loop both
                // walk this order.
                mList.addAll(personList);
                mList.addAll(departmentList);
                /*
                 * mList 是展示数据总集合
                 * */
                onlineAdapter = new OnlineAdapter(mList, getActivity(), false);
                lv_list.setAdapter(onlineAdapter);
                lv_list.setVisibility(View.VISIBLE);
                mRlyProgress.setVisibility(View.GONE);
                mRlyNetworkError.setVisibility(View.GONE);
                mViewNoData.setVisibility(View.GONE);
                // Runs only for a non-empty result, so an empty directory never overwrites the
                // cache or the stored version.
                startTask();
            }
        }

    }

    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /**
             * 处理点击事件-
             */
            Log.d("在线通讯录到达1", position + "/测试");
            // ListView positions include header rows. With both headers present, position 2 maps
            // to mList index 0.
            if (lv_list.getHeaderViewsCount() > 0) {
                position = position - lv_list.getHeaderViewsCount();
            }
            Log.d("在线通讯录到达1", position + "/测试");
            // Header rows become negative and the footer row becomes mList.size(), so the bounds
            // check skips both.
            if (position > -1 && position < mList.size()) {
                // A person opens the detail screen; a department opens a nested contacts screen
                // with its ids, name, head count and the release.
                if (mList.get(position) instanceof Person) {
                    Log.d("在线通讯录到达", "测试人" + txlrelease);
                    Person p = (Person) mList.get(position);
                    Log.d("在线通讯录到达", "测试人" + p.getDepartmentId());
                    Intent intent = new Intent(getActivity(), OnlineContactsDetailActivity.class);
                    intent.putExtra("username", p.getUserId());
                    intent.putExtra("phoneNumber", p.getPhoneNumber());
                    intent.putExtra("name", p.getName());
                    intent.putExtra("sex", p.getGender());
                    intent.putExtra("showphonenumber", p.getShowPhoneNumber());
                    intent.putExtra("txlrelease", txlrelease);
                    startActivity(intent);

                } else if (mList.get(position) instanceof Department) {
                    Log.d("在线通讯录到达", "测试部门" + txlrelease);
                    Department department = (Department) mList.get(position);
                    Log.d("在线通讯录到达", "测试部门" + department.getId() + "/" + department.getOrgId() + "/" + department.getAppId());
                    Intent intent = new Intent(getActivity(), OnlineContactsActivity.class);
                    intent.putExtra("id", department.getId());
                    intent.putExtra("orgId", department.getOrgId());
                    intent.putExtra("appId", department.getAppId());
                    intent.putExtra("departmentName", department.getDepartmentName());
                    intent.putExtra("personTotal", department.getPersonTotal());
                    intent.putExtra("txlrelease", txlrelease);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Total people shown in the footer, either passed in by the presenter or summed locally by
     * startTask.
     */
    private int basePersonTotal;
    /**
     * True only after showSpecitDepartmentData; GetList resets it. While it is true, startTask
     * computes the head count itself.
     */
    private boolean mShowSpecialDepartment = false;

    private void startTask() {
        if (lv_list.getHeaderViewsCount() <= 1) {
            lv_list.addHeaderView(headerView1);
        }
        title_back.setVisibility(View.GONE);
        title_self_title.setText(contactItem);


        // Each Person counts 1 and each Department adds its own person total. For example, 2
        // persons plus departments of 10 and 5 give 17.
        if ((mShowSpecialDepartment)) {
            basePersonTotal = 0;
            for (Object o : mList) {
                if (o instanceof Person) {
                    basePersonTotal = basePersonTotal + 1;
                } else if (o instanceof Department) {
                    Department department = (Department) o;
                    basePersonTotal = basePersonTotal + department.getPersonTotal();
                }
            }
            LogUtils.d(TAG, "计算特殊部门人数 basePersonTotal=" + basePersonTotal);
            GetBasePersonTotal(basePersonTotal);
        }

        // The version is saved only here, so Sussess treats the cache as current only after a
        // non-empty list has been shown.
        SharePreferenceUtil.getInstance(getActivity()).setValue("OrgConfig_" + groupnumber + "_TXL", txl);//本地缓存版本号
        ImHelper.getInstance().saveFirstContacts(personList, departmentList, getActivity(), "savecontacts_" + groupnumber);//保存通讯录首屏缓存


    }

    @Override
    public void GetList(List<Object> personlist, String hom) {
        // Cleared so that startTask does not recount when the data comes from the regular base
        // request.
        mShowSpecialDepartment = false;
        if (hom.equals("person")) {
            Log.d("在线通讯录到达", "889/" + personlist.size());
            personList.clear();
            personList.addAll(personlist);
            isperson = true;
            showContacts();
        } else if (hom.equals("department")) {
            Log.d("在线通讯录到达", "999/" + personlist.size());
            departmentList.clear();
            departmentList.addAll(personlist);
            isdepartment = true;
            showContacts();
        }
    }

    @Override
    public void GetBasePersonTotal(int basePersonTotal) {
        this.basePersonTotal = basePersonTotal;
        // Persisted per organization so the cached first screen can show the same footer total.
        SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberperson", basePersonTotal);//缓存通讯录总人数
        mViewNoData.setVisibility(View.GONE);
        lv_list.setVisibility(View.VISIBLE);
        // A total of zero or less leaves the footer empty instead of showing a count.
        if (basePersonTotal > 0) {
            footer.setText("共" + basePersonTotal + "人");
        } else {
            footer.setText("");
        }
    }

    @Override
    public void showSpecitDepartmentData(List<? extends ContactEntry> data) {
        // The person list is emptied and both flags are set here, so showContacts draws right away
        // with departments only.
        mShowSpecialDepartment = true;
        personList.clear();
        isperson = true;
        departmentList.clear();
        departmentList.addAll(data);
        isdepartment = true;
        showContacts();
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void NextView() {

    }

    @Override
    public void dimissDialog() {

    }

    @Override
    public void setPresenter(ContactsInfoContact.Presenter presenter) {
        // Replaces the presenter created in onCreate.
        this.presenter = presenter;
    }

    /**
     * 在线通讯录列表适配器
     */
    public class OnlineAdapter extends BaseAdapter {

        /**
         * Keeps the list reference it is given, so the adapter and the field that was passed in
         * share the same list object.
         */
        private List<Object> List = new ArrayList<>();
        private Context mContext;
        private Boolean isCheck;

        public OnlineAdapter(List<Object> list, Context context, Boolean isCheck) {
            this.List = list;
            mContext = context;
            this.isCheck = isCheck;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return List != null ? List.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return List.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder holder;
            if (convertView == null) {
                holder = new ViewHoder();
                // Rows are inflated without a parent; each holder caches its views through the row
                // tag for reuse.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_listview_itemline, null);
                holder.ivImage = convertView.findViewById(R.id.ivImage);
                holder.img = convertView.findViewById(R.id.img);
                holder.tv_post = convertView.findViewById(R.id.tv_post);
                holder.tvadnm = convertView.findViewById(R.id.tvadnm);
                holder.tvadnmc = convertView.findViewById(R.id.tvadnmc);
                holder.people_choice = convertView.findViewById(R.id.people_choice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHoder) convertView.getTag();
            }

            // Row type is chosen by matching the class name against "Person" or "Department". A
            // row matching neither keeps whatever a recycled view last showed.
            if (List.get(position).getClass().getName().contains("Person")) {


                Person person = (Person) List.get(position);
                // A two-line name-and-post layout appears only when duties are non-null, non-empty
                // and not the "no position" value. Otherwise a single name line is used.
                if (person.getDuties() != null && !person.getDuties().equals("") && !person.getDuties().equals("无职位")) {
                    holder.tvadnm.setVisibility(View.GONE);
                    holder.tvadnmc.setVisibility(View.VISIBLE);
                    holder.tv_post.setVisibility(View.VISIBLE);
                    holder.tvadnmc.setText(person.getName());
                    holder.tv_post.setText(person.getDuties());
                } else {
                    holder.tvadnm.setVisibility(View.VISIBLE);
                    holder.tvadnmc.setVisibility(View.GONE);
                    holder.tv_post.setVisibility(View.GONE);
                    holder.tvadnm.setText(person.getName());
                }
                // Only the female gender value gets the woman icon; every other value, including
                // an empty one, gets the man icon.
                if (person.getGender().equals("女")) {
                    holder.ivImage.setBackgroundResource(R.drawable.icon_woman);
                } else {
                    holder.ivImage.setBackgroundResource(R.drawable.icon_man);
                }
                // With isCheck true, the checkbox visibility is left as the layout or recycled row
                // had it.
                if (!isCheck) {
                    holder.people_choice.setVisibility(View.GONE);
                }
                // The forward arrow is hidden for persons and shown for departments, so recycled
                // rows must reset it each time.
                holder.img.setVisibility(View.GONE);
            } else if (List.get(position).getClass().getName().contains("Department")) {
                Department department = (Department) List.get(position);
                holder.tvadnm.setVisibility(View.VISIBLE);
                holder.tvadnmc.setVisibility(View.GONE);
                holder.tv_post.setVisibility(View.GONE);
                holder.tvadnm.setText(department.getDepartmentName());
                holder.ivImage.setBackgroundResource(R.drawable.icon_organizations);
                holder.img.setImageResource(R.drawable.setting_next_normal);
                holder.img.setVisibility(View.VISIBLE);
                if (!isCheck) {
                    holder.people_choice.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Holds one row's views so getView does not search for them on every bind.
         */
        class ViewHoder {
            ImageView ivImage, img;
            TextView tv_post, tvadnm, tvadnmc;
            CheckBox people_choice;

        }
    }
}
