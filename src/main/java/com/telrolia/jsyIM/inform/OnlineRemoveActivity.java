/*
 * Lets the user tick entries from a saved list of persons, departments and groups and remove them,
 * either only from that saved list or, when a group id is passed in, through a presenter request.
 * onCreate loads the saved entries and their ids from ImHelper under "unchoice"; setData splits
 * them into three lists, each shown by a ReomveAdapter with a parallel list of 0/1 tick flags.
 * Every tap goes through getCheck, which updates the ticked set (remove/removeObject) and rebuilds
 * all three flag lists before the adapter refreshes. On confirm, removeGroup prunes the saved
 * lists; the result is then saved at once, or after the presenter reports back through sussessSend
 * or errorSend. The search screen shares the ticked set through ImHelper under "removechoice" and
 * returns it in onActivityResult.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.search.SearchReomveActivity;
import com.telrolia.jsyIM.tribe.TribeRemoveInfoContact;
import com.telrolia.jsyIM.tribe.TribeRemoveInfoPresenter;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.Search_Listview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnlineRemoveActivity extends BaseActivity implements View.OnClickListener,TribeRemoveInfoContact.View {
    /**
     * Entries chosen earlier and their ids; removeGroup keeps the two lists in step by removing an
     * entry and its id together.
     */
    private List<Object> unchoice=new ArrayList<Object>();
    private List<String>unobjects=new ArrayList<String>();
    /**
     * Copies taken just before removeGroup in the group-id path, so errorSend can put the unpruned
     * lists back if the request fails.
     */
    private List<Object> unchoiceBackup;
    private List<String> unobjectsBackup;
    /**
     * The three per-type lists that unchoice is split into; each feeds one section list and its
     * adapter.
     */
    private List<Object> groups = new ArrayList<Object>();
    private List<Object> persons = new ArrayList<Object>();
    private List<Object> departments = new ArrayList<Object>();
    /**
     * Entries currently ticked for removal; removeObject holds their ids, and tick state is
     * checked by id rather than by object.
     */
    private List<Object> remove = new ArrayList<Object>();
    private List<String> removeObject = new ArrayList<String>();
    /**
     * One flag per row of the matching type list, index-aligned with it: 1 when the row's id is in
     * removeObject, else 0. The adapters hold these same list objects, so they must be cleared and
     * refilled in place, never replaced.
     */
    private List<Integer> choicePerson = new ArrayList<Integer>();
    private List<Integer> choiceDepartment = new ArrayList<Integer>();
    private List<Integer> choiceGroup = new ArrayList<Integer>();
    /**
     * Empty means the removal only changes the saved list; a non-empty id sends the removal
     * through the presenter.
     */
    private String mGroupId="";
    /**
     * Only chooses the title text.
     */
    private Boolean istribe=false;
    private RelativeLayout person, group, department;
    private TextView classifyleft_button,classifyaction,classifyright_button; //标题及按钮
    private Search_Listview personsectionlist, groupsectionlist, departmentsectionlist;
    private RelativeLayout seeklayout;
    private String groupnumber;
    private RelativeLayout quedingren1;
    /**
     * Shown by showDialog and dismissed through mHandler.
     */
    private LoadingDialog dialog_WaitATribe;
    private Button btn_confirm;
    private View title_bar;
    /**
     * Failure message that RunnableOne dismisses about a second later through mHandler_Susscess.
     */
    private AlerDialogTxl showsussess;
    private ReomveAdapter reomveAdapterDepartement;
    private ReomveAdapter reomveAdapterPerson;
    private ReomveAdapter reomveAdapterGroup;
    /**
     * Created at the end of onCreate; setPresenter can replace it.
     */
    private TribeRemoveInfoContact.Presenter presenter;
    /**
     * The saved entries and the intent extras must be read before initview and setData, because
     * the title depends on istribe and setData splits unchoice into the three lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {//沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_onlineremove);
        unchoice=ImHelper.getInstance().getChoice(this,"unchoice");
        unobjects=ImHelper.getInstance().getObjects(this,"unchoice");
        // Without extras the defaults stay: an empty group id, which means local-only removal, and
        // not a tribe.
        if (getIntent().getExtras()!=null){
            mGroupId=getIntent().getExtras().getString("groupid","");
            istribe=getIntent().getExtras().getBoolean("tribers",false);
        }
        initview();
        setData();
        presenter = new TribeRemoveInfoPresenter(this);
    }

    /**
     * Binds the views and listeners; it has to run before setData, which sets adapters on the
     * three section lists found here.
     */
    public void initview() {
        dialog_WaitATribe=new LoadingDialog(this,"移出成员");
        department = findViewById(R.id.department);
        person = findViewById(R.id.person);
        group = findViewById(R.id.group);
        title_bar=findViewById(R.id.title_bar);
        personsectionlist = findViewById(R.id.personsectionlist);
        groupsectionlist = findViewById(R.id.groupsectionlist);
        departmentsectionlist = findViewById(R.id.departmentsectionlist);
        seeklayout=findViewById(R.id.seeklayout);
        groupnumber= SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        quedingren1=findViewById(R.id.quedingren1);


        classifyleft_button=findViewById(R.id.classifyleft_button);
        classifyaction=findViewById(R.id.classifyaction);
        classifyright_button=(TextView) findViewById(R.id.classifyright_button);
        btn_confirm=(Button)findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        seeklayout.setOnClickListener(this);
        classifyright_button.setVisibility(View.GONE);
        classifyaction.getPaint().setFakeBoldText(true);
        classifyaction.setTextSize(20);
        // The flag changes only the title text; the removal path is picked later from mGroupId.
        if(istribe){
            classifyaction.setText("移出成员");
        }
        else {
            classifyaction.setText("移出接收人");
        }
        classifyleft_button.setOnClickListener(this);
        // Both this layout and btn_confirm lead to the same confirm case in onClick, and getCheck
        // shows or hides the two together.
        quedingren1.setOnClickListener(this);
        personsectionlist.setOnItemClickListener(itemClick1);
        departmentsectionlist.setOnItemClickListener(itemClick2);
        groupsectionlist.setOnItemClickListener(itemClick3);
        ImHelper.getInstance().setTitleMoudle(title_bar,this);
    }

    /**
     * Handles the return from the search screen started with request code 3399 in onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 7788 hands back a possibly changed tick set, saved by the search screen under
        // "removechoice"; it replaces remove/removeObject, and the person flags are rebuilt from
        // the returned ids so the ticks match.
        if (requestCode==3399&&resultCode==7788){
            removeObject.clear();
            remove.clear();
            remove=ImHelper.getInstance().getChoice(this,"removechoice");
            removeObject=ImHelper.getInstance().getObjects(this,"removechoice");
            Log.d("\u6570\u636e\u6765\u4e8622222222222222222", remove.size()+"/"+removeObject.size());
            choicePerson.clear();
            choiceCheckInt(persons,removeObject,choicePerson);
            reomveAdapterPerson.notifyDataSetChanged();
            if(remove.size()>0){
                quedingren1.setVisibility(View.VISIBLE);
                btn_confirm.setVisibility(View.VISIBLE);
            }else{
                quedingren1.setVisibility(View.GONE);
                btn_confirm.setVisibility(View.GONE);
            }
        }
        else if (requestCode==3399&&(resultCode==7||resultCode==4545)){
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Tapping a row flips its tick: if the row's id is already in removeObject it is unticked,
     * otherwise ticked. getCheck rebuilds the flags before the adapter redraws.
     */
    private AdapterView.OnItemClickListener itemClick1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Log.d("数据来了2","person");
            if (choiceExists(removeObject,persons.get(position))) {
                getCheck(false, persons.get(position));
            } else {
                getCheck(true, persons.get(position));
            }
            // This check only writes a log line and does not change state.
            if (choicePerson.contains(1)) {
                Log.d("数据来了2","person1212121");
            }
            reomveAdapterPerson.notifyDataSetChanged();
        }
    };
    /**
     * Same flip as for persons, but the list is redrawn by binding a fresh adapter over the same
     * departments and choiceDepartment lists.
     */
    private AdapterView.OnItemClickListener itemClick2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Log.d("数据来了2","department");
            if (choiceExists(removeObject,departments.get(position))) {
                getCheck(false, departments.get(position));
            } else {
                getCheck(true, departments.get(position));
            }
            reomveAdapterDepartement = new ReomveAdapter(OnlineRemoveActivity.this, departments, choiceDepartment);
            departmentsectionlist.setAdapter(reomveAdapterDepartement);
        }
    };
    /**
     * Same flip for groups, again rebinding a new adapter over groups and choiceGroup.
     */
    private AdapterView.OnItemClickListener itemClick3 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Log.d("数据来了2","group");
            if (choiceExists(removeObject,groups.get(position))) {
                getCheck(false, groups.get(position));
            } else {
                getCheck(true, groups.get(position));
            }
            reomveAdapterGroup = new ReomveAdapter(OnlineRemoveActivity.this, groups, choiceGroup);
            groupsectionlist.setAdapter(reomveAdapterGroup);
        }
    };

    /**
     * Appends one flag per item, 1 if its id is in objects and 0 otherwise, so callers must clear
     * the target list first. Example: items [Person u1, Person u2] with objects ["u2"] append 0,
     * 1. The type is chosen by a substring of the class name, tested for "Person" first; an item
     * matching none of the three gets no flag.
     */
    public void choiceCheckInt(List<Object> persons, List<String>objects, List<Integer> choicePerson) {
        for (Object o : persons) {
            int flag = 0;
            Log.d("数据来了2", "2121");
            if (o.getClass().getName().contains("Person")) {
                if (objects.contains(((Person) o).getUserId())) {
                    flag = 1;
                    Log.d("数据来了2", "1111111111");
                }
            } else if (o.getClass().getName().contains("Department")) {
                if (objects.contains(((Department) o).getId())) {
                    flag = 1;
                }
            } else if (o.getClass().getName().contains("Group")) {
                if (objects.contains(((Group) o).getObjectId())) {
                    flag = 1;
                }
            } else {
                continue;
            }
            Log.d("数据来了2", "7777777777");
            choicePerson.add(flag);
        }
    }

    /**
     * Leaves with result 1102, like the title-bar back button, without saving any change.
     */
    @Override
    public void onBackPressed() {
        setResult(1102);
        finish();
    }

    //将曾经添加进入的成员加载
    public void setData(){
        // Sorts each saved entry into its type list by instanceof and gives it an unticked flag.
        // Entries of any other type are dropped from the display.
        persons.clear();
        groups.clear();
        Log.d("数据来了2","数据来了啊11122");
        for (Object object:unchoice) {
            if(object instanceof Person){
                Log.d("数据来了2","数据来了啊111");
                persons.add(object);
                choicePerson.add(0);
            }
            else if (object instanceof Department){
                departments.add(object);
                choiceDepartment.add(0);
            }
            else if (object instanceof Group) {
                groups.add(object);
                choiceGroup.add(0);
            }
        }
        // A type with no entries has its whole section hidden and its adapter field left null; no
        // row of that type exists to tap.
        if(persons.size()>0){
            Log.d("数据来了2","数据来了啊222");
            reomveAdapterPerson=new ReomveAdapter(this,persons,choicePerson);
            personsectionlist.setAdapter(reomveAdapterPerson);
            person.setVisibility(View.VISIBLE);
        }
        else {
            person.setVisibility(View.GONE);
        }
        if(departments.size()>0){
            Log.d("数据来了2","数据来了啊3333");
            reomveAdapterDepartement=new ReomveAdapter(this,departments,choiceDepartment);
            departmentsectionlist.setAdapter(reomveAdapterDepartement);
            department.setVisibility(View.VISIBLE);
        }
        else {
            department.setVisibility(View.GONE);
        }
        if(groups.size()>0){
            Log.d("数据来了2","数据来了啊4444");
            reomveAdapterGroup=new ReomveAdapter(this,groups,choiceGroup);
            groupsectionlist.setAdapter(reomveAdapterGroup);
            group.setVisibility(View.VISIBLE);
        }
        else {
            group.setVisibility(View.GONE);
        }
    }
    //对之前添加进入的选择情况进行判断
    public Boolean choiceExists(List<String>objects, Object object) {
        // Compares by id, so a different object with the same id counts as ticked. An object whose
        // class name matches none of the three names returns false.
        if (object.getClass().getName().contains("Person")) {
            if (objects.contains(((Person) object).getUserId())) {
                return true;
            }
        } else if (object.getClass().getName().contains("Department")) {
            if (objects.contains(((Department) object).getId())) {
                return true;
            }
        } else if (object.getClass().getName().contains("Group")) {
            if (objects.contains(((Group) object).getObjectId())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Runs on a separate thread. Thread.sleep is static, so the call pauses the thread running
     * this runnable for about one second (the new Thread object is never started), then posts to a
     * handler so the dialog is dismissed on the handler's thread.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                Thread thread = new Thread();
                thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Overrides dispatchMessage, so any message, whatever its what value, dismisses the failure
     * dialog if it is still showing.
     */
    private Handler mHandler_Susscess = new Handler() {
        public void dispatchMessage(Message msg) {
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }
        }
    };
    /**
     * Same pattern for the loading dialog; dimissDialog posts here, so the presenter can call it
     * from another thread.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            if (dialog_WaitATribe != null && dialog_WaitATribe.isShowing()) {
                dialog_WaitATribe.dismiss();
            }
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quedingren1:
            case R.id.btn_confirm:
            {
                // Without a group id, confirming prunes the saved lists, writes them back under
                // "unchoice", and returns result 7.
                if(mGroupId.equals("")){
                    new AlertDialog(this).builder().setMsg("是否确定移出？").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeGroup();
                            Log.d("\u6570\u636e\u6765\u4e86111111111111",unobjects.size()+"///////"+unchoice.size());
                            Log.d("数据来了2",unobjects.size()+"///////"+unchoice.size());
                            ImHelper.getInstance().saveChoice(unchoice,OnlineRemoveActivity.this,"unchoice");
                            ImHelper.getInstance().saveObjects(unobjects,OnlineRemoveActivity.this,"unchoice");
                            Intent intent = new Intent();
                            setResult(7,intent);
                            finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                else {
                    // With a group id, the choice is made by comparing sizes: with 5 saved entries
                    // and 2 ticked, the remaining entries go to removeTribe; with all 5 ticked,
                    // the warning dialog is shown and removeGroup on the presenter sends only the
                    // id.
                    if(unchoice.size()!=remove.size()){
                        Log.d("\u6570\u636e\u6765\u4e86111111111111","123"+unchoice.size());
                        new AlertDialog(this).builder().setMsg("是否确定移出？").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The copies are taken before removeGroup changes unchoice and
                                // unobjects, and they are what errorSend restores.
                                unchoiceBackup=new ArrayList<Object>(unchoice);
                                unobjectsBackup=new ArrayList<String>(unobjects);
                                removeGroup();
                                // After the prune, unchoice holds the entries that stay, and that
                                // list is what the presenter receives.
                                presenter.removeTribe(mGroupId,unchoice);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                    else {
                        new AlertDialog(this).builder().setMsg("全部移出后，该群组将解散，是否确定移出？").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unchoiceBackup=new ArrayList<Object>(unchoice);
                                unobjectsBackup=new ArrayList<String>(unobjects);
                                removeGroup();
                                presenter.removeGroup(mGroupId);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                }
                break;
            }
            case R.id.classifyleft_button:
            {
                setResult(1102);
                finish();
                break;
            }
            case R.id.seeklayout:
            {
                // The current tick set is saved before the search screen opens so it can read it,
                // and onActivityResult loads it back under the same key.
                Intent intent = new Intent(this, SearchReomveActivity.class);
                ImHelper.getInstance().saveChoice(remove,OnlineRemoveActivity.this,"removechoice");
                ImHelper.getInstance().saveObjects(removeObject,OnlineRemoveActivity.this,"removechoice");
                intent.putExtra("groupid",mGroupId);
                startActivityForResult(intent,3399);
                break;
            }
        }
    }
    /**
     * For each ticked entry, scans unchoice and removes every entry of the same type with an equal
     * id, also removing that id from unobjects. Example: unchoice [Person u1, Department d1,
     * Person u2] with Person u2 ticked leaves [Person u1, Department d1], and "u2" leaves
     * unobjects. List.remove(Object) drops one occurrence of the id for each match.
     */
    public void removeGroup(){
        for (Object object:remove)
        {
            Iterator<Object> iter= unchoice.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                if (o instanceof Person&&object instanceof Person) {
                    if (((Person) o).getUserId().equals(((Person) object).getUserId())) {
                        iter.remove();
                        unobjects.remove(((Person) object).getUserId());
                    }
                } else if (o instanceof Department&&object instanceof Department) {
                    if (((Department) o).getId().equals(((Department) object).getId())) {
                        iter.remove();
                        unobjects.remove(((Department) object).getId());
                    }
                } else if (o instanceof Group&&object instanceof Group) {
                    if (((Group) o).getObjectId().equals(((Group) object).getObjectId())) {
                        iter.remove();
                        unobjects.remove(((Group) object).getObjectId());
                    }
                }
            }
        }
    }
    /**
     * A true flag adds the object and its id to the tick set; false removes them, the object
     * through List.remove(Object). Afterwards the confirm controls appear only when something is
     * ticked, and all three flag lists are rebuilt in place from removeObject. Callers must still
     * refresh or rebind the adapters.
     */
    public void getCheck(Boolean flag, Object object) {

        if (flag) {
            remove.add(object);
            if (object instanceof Person) {
                removeObject.add(((Person) object).getUserId());
            } else if (object instanceof Department) {
                removeObject.add(((Department) object).getId());
            } else if (object instanceof Group) {
                removeObject.add(((Group) object).getObjectId());
            }
        } else {
            remove.remove(object);
            if (object instanceof Person) {
                removeObject.remove(((Person) object).getUserId());
            } else if (object instanceof Department) {
                removeObject.remove(((Department) object).getId());
            } else if (object instanceof Group) {
                removeObject.remove(((Group) object).getObjectId());
            }
        }
        if(remove.size()>0){
            quedingren1.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.VISIBLE);
        }else{
            quedingren1.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        }
        choiceGroup.clear();
        choiceDepartment.clear();
        choicePerson.clear();
        choiceCheckInt(persons,removeObject,choicePerson);
        choiceCheckInt(departments,removeObject,choiceDepartment);
        choiceCheckInt(groups,removeObject,choiceGroup);
    }

    @Override
    public void showDialog() {
        dialog_WaitATribe.setCanceledOnTouchOutside(false);
        dialog_WaitATribe.show();
        dialog_WaitATribe.setColor();
    }

    @Override
    public void dimissDialog() {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void sussessSend(String type) {

        if(type.equals("200")){
            Log.d("数据来了1","成功了进来");
            ImHelper.getInstance().saveChoice(unchoice,this,"unchoice");
            ImHelper.getInstance().saveObjects(unobjects,OnlineRemoveActivity.this,"unchoice");
            Intent intent = new Intent();
            setResult(7,intent);
            finish();
        }
        else if (type.equals("300")){
            Intent intent = new Intent();
            setResult(4545,intent);
            finish();
        }
    }

    @Override
    public void errorSend(int code) {
        if(unchoiceBackup!=null){
            unchoice=unchoiceBackup;
            unobjects=unobjectsBackup;
            unchoiceBackup=null;
            unobjectsBackup=null;
        }
        if(code==201||code==202){
            showsussess=new AlerDialogTxl(this).builder().setMsg("移出成员失败");
            showsussess.show();
            new Thread(new RunnableOne()).start();
        }
    }

    @Override
    public void setPresenter(TribeRemoveInfoContact.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Renders one section's rows. choiceObject is the activity's own flag list for that section,
     * so rebuilding it in getCheck shows up after notifyDataSetChanged without handing the adapter
     * a new list.
     */
    class ReomveAdapter extends BaseAdapter {
        private Context mContext;

        private List<Object> List;
        private List<Integer> choiceObject;

        public ReomveAdapter(Context context, List<Object> List, List<Integer> choiceObject) {
            this.mContext = context;// 初始化数据
            this.List = List;
            this.choiceObject = choiceObject;
        }

        @Override
        public Object getItem(int position) {
            // A null list makes the adapter report zero rows and return null items.
            return List != null ? List.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return List != null ? List.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder holder;
            // Inflates a row only when no recycled view is given; otherwise reuses the holder
            // stored in its tag.
            if (convertView == null) {
                holder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.online_recipient_itemline, null);//获取布局
                holder.ivImage = convertView.findViewById(R.id.ivImage); // 获取图片
                holder.img = convertView.findViewById(R.id.img);//获取last
                holder.tv_post = convertView.findViewById(R.id.tv_post);//获取职位
                holder.tvadnm = convertView.findViewById(R.id.tvadnm); // 获取部门名字
                holder.tvadnmc = convertView.findViewById(R.id.tvadnmc); // 获取姓名
                holder.people_choice = convertView.findViewById(R.id.people_choice); // 获取选择框
                convertView.setTag(holder);
            } else {
                holder = (ViewHoder) convertView.getTag();
            }
            // Each branch sets the visibility of every label and icon, because a recycled row may
            // still show values from the row it displayed before.
            if (List.get(position).getClass().getName().contains("Person")) {
                Person person = ((Person) List.get(position));
                holder.tvadnm.setVisibility(View.GONE);
                holder.tvadnmc.setVisibility(View.VISIBLE);
                holder.tv_post.setVisibility(View.VISIBLE);
                holder.tvadnmc.setText(person.getName());//联系人名字
                // The duty is added after the department path with a dash unless it is null,
                // empty, or one of two placeholder values. Example: path "Sales" and duty
                // "Manager" show "Sales-Manager".
                if(person.getDuties()!=null&&!person.getDuties().equals("")&&!person.getDuties().equals("无职务")&&!person.getDuties().equals("无职位"))
                    holder.tv_post.setText(person.getDepartmentPath() + "-" + person.getDuties());// 职位的设置
                else{
                    holder.tv_post.setText(person.getDepartmentPath());
                }
                // The gender string selects one of two icons; any value other than the compared
                // one gets the second icon.
                if(person.getGender().equals("女"))
                    holder.ivImage.setBackgroundResource(R.drawable.icon_woman);
                else
                    holder.ivImage.setBackgroundResource(R.drawable.icon_man);
                holder.people_choice.setVisibility(View.VISIBLE);
                holder.img.setVisibility(View.GONE);
            } else if (List.get(position).getClass().getName().contains("Department")) {
                Department department = ((Department) List.get(position));
                holder.tvadnm.setVisibility(View.VISIBLE);
                holder.tvadnmc.setVisibility(View.GONE);
                holder.tv_post.setVisibility(View.GONE);
                holder.tvadnm.setText(department.getDepartmentName());
                holder.ivImage.setBackgroundResource(R.drawable.icon_organizations);
                holder.img.setImageResource(R.drawable.setting_next_normal);
                holder.img.setVisibility(View.GONE);
                holder.people_choice.setVisibility(View.VISIBLE);
            } else if (List.get(position).getClass().getName().contains("Group")) {
                Group group = ((Group) List.get(position));
                holder.tvadnm.setVisibility(View.VISIBLE);
                holder.tvadnmc.setVisibility(View.GONE);
                holder.tv_post.setVisibility(View.GONE);
                holder.tvadnm.setText(group.getGroupName());
                holder.ivImage.setBackgroundResource(R.drawable.tribe_head_default);
                holder.img.setImageResource(R.drawable.setting_next_normal);
                holder.img.setVisibility(View.GONE);
                holder.people_choice.setVisibility(View.VISIBLE);
            }
            // choiceCheckInt only produces 0 or 1, so every row takes one of these two checkbox
            // states and backgrounds.
            if (choiceObject.get(position) == 0) {
                holder.people_choice.setEnabled(true);
                holder.people_choice.setChecked(false);
                holder.people_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);

            } else if (choiceObject.get(position) == 1) {
                holder.people_choice.setEnabled(true);
                holder.people_choice.setChecked(true);
                holder.people_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            }

            // A CheckBox flips its own checked state before this listener runs, so isChecked gives
            // the new state that getCheck applies. The listener is set again on every getView so
            // it uses the row's current position, then refreshes the adapter for that item's type.
            holder.people_choice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox) {
                        CheckBox cb = (CheckBox) v;
                        getCheck(cb.isChecked(), List
                                .get(position));
                        if (List.get(position) instanceof Person) {
                            reomveAdapterPerson.notifyDataSetChanged();//刷新数据
                        } else if (List.get(position) instanceof Department) {
                            reomveAdapterDepartement.notifyDataSetChanged();//刷新数据
                        } else if (List.get(position) instanceof Group) {
                            reomveAdapterGroup.notifyDataSetChanged();//刷新数据
                        }
                    }

                }
            });

            return convertView;
        }

        /**
         * Holds the row's views so recycled rows skip findViewById.
         */
        class ViewHoder {
            TextView tvadnm, tvadnmc, tv_post;
            ImageView ivImage;
            ImageView img;
            CheckBox people_choice;
        }
    }
}
