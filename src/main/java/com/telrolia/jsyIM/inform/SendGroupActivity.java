/*
 * Lets the user choose notification recipients by selecting one group (tribe) stored in the local
 * DBFlow database, or by opening other screens to pick people one by one. setData fills three
 * parallel lists (tribeEntities, mumberperson, number) in the same order, and checkint is an index
 * into them that marks the one selected group. Group clicks, EventBus events and results from
 * child activities all edit the shared selection list mCheckBoxCheckedPeopleEntity, and each
 * change ends in confirmPerson to redraw the count. setData must run before any click, because the
 * click handlers index into mumberperson.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.contacts2.ContactsFragment;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.seek.SeekContactsTribeActivity;
import com.telrolia.jsyIM.tribe.TribeGroupActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendGroupActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Filled by checkGroup when a member of the picked group was already in the selection. When
	 * that group is deselected again, these names stay selected.
	 */
	private List<String> mCheckBoxTribePeopleEntity = new ArrayList<String>();//选择群组前已选中的群组成员用户名
	private List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<PersonEntity>();//记录构造通讯录的所有选项
	private List<PersonEntity> mCheckBoxCheckedPeopleEntity2 = new ArrayList<PersonEntity>();//取消选中时使用的副本
	private boolean isadd = false;
	private LoadingDialog dialog_Wite;
	private List<String> usernames=new ArrayList<String>();
	/**
	 * mumberperson.get(i) holds the persons found for group i. number.get(i) is its raw member
	 * count, which can be higher when some members have no PersonEntity row.
	 */
	private List<List<PersonEntity>> mumberperson = new ArrayList<List<PersonEntity>>();
	private List<Integer> number = new ArrayList<Integer>();
	private List<Integer> mclist = new ArrayList<Integer>();
	private GroupSendAdapter groupSendAdapter,groupSendAdapter2;
	private RelativeLayout wlyc,quedingren1,seeklayout;
	private ListView lv_list;
	private TextView group_back;
	private View headview;
	private Button mbtn_confirm;//确定按钮
	private TextView title_self_title;//标题
	private ImageView group_add;//添加按钮
	private int SENDMIDDLE=456;//选择群组的请求码
	private List<PersonEntity> checktribelist = new ArrayList<PersonEntity>();
	private int currentsize=0;//已选择的人数
	private String groupnumber="";//组织机构id
	private String username="";//自己的用户名
	/**
	 * An index into tribeEntities, not a ListView position. Because of the header row, list
	 * position = checkint + 1.
	 */
	private int checkint=-1;//选中第几组
	private int recipient=0;
    private TextView tv;
    private View loading;
    private View title_self_state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册事事总线					
		EventBus.getDefault().register(this);
		// From API 19 on, the status bar is made translucent and a different layout is used.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			setContentView(R.layout.activity_adress);	
		} else {
			setContentView(R.layout.activity_adresslow);	
		}
		username=SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
		groupnumber=SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
		if(getIntent()!=null){
			usernames=(List<String>) getIntent().getSerializableExtra("username");
			recipient=getIntent().getIntExtra("recipientidgroup", 0);
		}
		inview();
		setData();
	}

	/**
	 * 타이틀와 리스트 view의 초기화
	 */
	private void inview() {
		dialog_Wite=new LoadingDialog(this, "请稍候...");
		title_self_state = (View) findViewById(R.id_2.title_self_state);
		wlyc = (RelativeLayout) findViewById(R.id_2.rly_network_error);
		lv_list = (ListView) findViewById(R.id_2.lv_list);
		headview = LayoutInflater.from(this).inflate(R.layout.adresstitle, null);
		// The header takes ListView position 0, so each group row sits one position after its data
		// index. This is why the handlers use position-1.
		lv_list.addHeaderView(headview);
		lv_list.setAdapter(null);
		tv=(TextView) findViewById(R.id_2.tv);
		tv.setText("加载数据中(0"+"%)");
		loading=findViewById(R.id_2.loading);
		if(ContactsFragment.isServiceExisted(SendGroupActivity.this, MyIntentService.class.getName())){
		loading.setVisibility(View.VISIBLE);
	}
		wlyc.setOnClickListener(this);
		title_self_title = (TextView) findViewById(R.id_2.title_self_title);
		title_self_title.setText("选择接收人");
		title_self_title.getPaint().setFakeBoldText(true);
		group_add = (ImageView) findViewById(R.id_2.group_add);
		group_add.setVisibility(View.GONE);
		mbtn_confirm=(Button) findViewById(R.id_2.btn_confirm);
		mbtn_confirm.setOnClickListener(this);
		group_back=(TextView)findViewById(R.id_2.group_back);
		group_back.setOnClickListener(this);
		lv_list.setOnItemClickListener(itemonclick);
		quedingren1=(RelativeLayout) findViewById(R.id_2.quedingren1);
		quedingren1.setOnClickListener(this);
		seeklayout=(RelativeLayout) findViewById(R.id_2.seeklayout);
		seeklayout.setOnClickListener(this);
		ImHelper.getInstance().setTitleMoudle(title_self_state, this);
	}

	/**
	 * 리스트에 데이터 대입
	 */
	private void setData() {
		// The three lists are rebuilt together so that index i always refers to the same group in
		// each of them.
		tribeEntities.clear();
		mumberperson.clear();
		number.clear();
		// Groups of this organisation and user. Passing false to orderBy sorts by createdAt
		// descending, so the newest group comes first.
		tribeEntities=SQLite.select().from(TribeEntity.class).where(TribeEntity_Table.orgId.eq(groupnumber)).and(TribeEntity_Table.username.eq(username)).orderBy(TribeEntity_Table.createdAt, false).queryList();
		for(TribeEntity tribeentity:tribeEntities){
			List<String> nmiandianji = new ArrayList<String>();
			//그룹의 통신록을 새롭게 가져온다
			for (MemberEntity me : SQLite.select().from(MemberEntity.class).where(MemberEntity_Table.groupId.eq(tribeentity.getGroupId())).queryList()) {
				nmiandianji.add(me.getUsername());
			}
			//그룹의 용인 통신록을 데이터베이스로부터 가져온다
			List<PersonEntity> peopleentity = SQLite.select(PersonEntity_Table.username,PersonEntity_Table.sex,PersonEntity_Table.name).distinct().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber)).and(PersonEntity_Table.username.in(nmiandianji)).queryList();
			number.add(nmiandianji.size());
			mumberperson.add(peopleentity);
		}
		// With no groups the adapter stays null and the list shows only the header.
		if(tribeEntities.size()>0){
			groupSendAdapter=new GroupSendAdapter(tribeEntities,SendGroupActivity.this);
				lv_list.setAdapter(groupSendAdapter);			
				}
	}
	
	/**
	 * Runs checkGroup off the UI thread for very large groups. onPostExecute runs back on the UI
	 * thread, where it closes the wait dialog, redraws the rows and updates the count.
	 */
	public class loading extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			int position=params[0];
			checkGroup(position);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mHandlerwite.sendEmptyMessage(1);
			groupSendAdapter.notifyDataSetChanged();
			confirmPerson();
		}
		
	}
	/**
	 * position is a ListView position (header included). There are three cases: no group selected
	 * yet, so select and merge; the selected group is clicked again, so deselect; a different
	 * group is clicked, so drop the old group's members and merge the new ones. Example: group A
	 * has a and b, and b was picked alone first. Selecting A records "b" as pre-selected and
	 * appends only a. Clicking A again removes a but keeps b.
	 */
	public void checkGroup(int position){
		//그룹임을 클릭
		if(checkint>-1){
				Log.d("测试到了那里","daole3");
				// Same group clicked twice means deselect.
				if(checkint==(position-1)){
					Log.d("测试到了那里","daole4");
					//그룹 선택 전에 이미 선택된 사람이 있는가를 알아본다
					if(mCheckBoxTribePeopleEntity.size()>0){
					Log.d("测试到了那里","daole5");
					// The pass below removes items from the main list, so it walks a copy.
					// Removing by index from the list being iterated would skip entries.
					mCheckBoxCheckedPeopleEntity2.clear();		
					//　배열집단으로부터(　중복부분을　삭제한다　)　해당한　그룹에속해있는　모든사람을　리모트한다　
					mCheckBoxCheckedPeopleEntity.removeAll(mumberperson.get(checkint));
					//남은 사람을 복사한다
					mCheckBoxCheckedPeopleEntity2.addAll(mCheckBoxCheckedPeopleEntity);
					for(int i=0;i<mCheckBoxCheckedPeopleEntity2.size();i++){
						for(int j=0;j<mumberperson.get(checkint).size();j++){
							//그룹 선택 전에 선택되지 않은 그룹 구성원을 삭제한다
							if(mCheckBoxCheckedPeopleEntity2.get(i).getUsername().equals(mumberperson.get(checkint).get(j).getUsername())){
								if(!mCheckBoxTribePeopleEntity.contains(mCheckBoxCheckedPeopleEntity2.get(i).getUsername())){
									mCheckBoxCheckedPeopleEntity.remove(mCheckBoxCheckedPeopleEntity2.get(i));
								}
							}
						}
					}
					}else{
						Log.d("测试到了那里","daole6");
						mCheckBoxCheckedPeopleEntity2.clear();		
						mCheckBoxCheckedPeopleEntity.removeAll(mumberperson.get(checkint));
						mCheckBoxCheckedPeopleEntity2.addAll(mCheckBoxCheckedPeopleEntity);
						for(int i=0;i<mCheckBoxCheckedPeopleEntity2.size();i++){
							for(int j=0;j<mumberperson.get(checkint).size();j++){
								if(mCheckBoxCheckedPeopleEntity2.get(i).getUsername().equals(mumberperson.get(checkint).get(j).getUsername())){
									mCheckBoxCheckedPeopleEntity.remove(mCheckBoxCheckedPeopleEntity2.get(i));
								}
							}
						}
						
					}
				Log.d("测试到了那里","daole7");
				// After deselection no group is marked.
				checkint=-1;	
				

				}else{
			Log.d("测试到了那里","daole8");
			mCheckBoxCheckedPeopleEntity.removeAll(mumberperson.get(checkint));
			//다른 그룹을 다시 선택한다
			checkint=position-1;
			//데이터를 다시 증가 시킨다
			for(int i=0;i<mumberperson.get(checkint).size();){
				boolean ischange=true;
				for(int j=0;j<mCheckBoxCheckedPeopleEntity.size();){
					if(mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(mumberperson.get(checkint).get(i).getUsername())){
						mCheckBoxTribePeopleEntity.add(mCheckBoxCheckedPeopleEntity.get(j).getUsername());
						ischange=false;
						break;
					}
					j++;	
				}
				if(ischange){
					mCheckBoxCheckedPeopleEntity.add(mumberperson.get(checkint).get(i));
				
				}
				
				i++;
			}
			Log.d("测试到了那里","daole11");
				}
		}else{
			Log.d("测试到了那里","daole9");
			//그룹을 재선택한다　
			checkint=position-1;
			//그룹의 모든사람을 기록한다
			for(int i=0;i<mumberperson.get(checkint).size();){
				boolean isadd=true;
				for(int j=0;j<mCheckBoxCheckedPeopleEntity.size();){
					if(mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(mumberperson.get(checkint).get(i).getUsername())){
					mCheckBoxTribePeopleEntity.add(mCheckBoxCheckedPeopleEntity.get(j).getUsername());
					isadd=false;
					break;
					}
					j++;
				}
				if(isadd){
					mCheckBoxCheckedPeopleEntity.add(mumberperson.get(checkint).get(i));
		
				}
				i++;
			}
			Log.d("测试到了那里","daole10");
		
		}	
	}
	//선택된 사용자를 리스너한다
	private AdapterView.OnItemClickListener itemonclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header, which opens TribeGroupActivity for choosing people inside
			// groups.
			if (position > 0) {
				Log.d("测试到了那里","daole1");
				//그룹속에있는 사용자가 1이상 이다
				if(mumberperson.get(position-1).size()>0){
					Log.d("测试到了那里","daole2");
					//데이터를 다시 불러올 필요가 없다
				}else{
					// An empty person list triggers a database reload, in case contacts arrived
					// after the screen was built. setData also installs a new adapter.
					setData();
				}
				// Groups with more than 999 persons are processed in the background behind a wait
				// dialog. Smaller ones are handled inline.
				if(mumberperson.get(position-1).size()>999){
					dialog_Wite.setCanceledOnTouchOutside(false);
					dialog_Wite.show();
					dialog_Wite.setColor();
					new loading().execute(position);
				}else{
					checkGroup(position);
					groupSendAdapter.notifyDataSetChanged();
					confirmPerson();
// 선택하여 확인하고 선택된 사용자의 수를 설정한다
				}
			} else {
				
				Intent intent = new Intent(SendGroupActivity.this,
						TribeGroupActivity.class);
				intent.putExtra("istribeoradd",false);
				// Passes the selected group index, or -1 when none is selected.
				intent.putExtra("ischecktribe",checkint);
				intent.putExtra("tribeid", "");
				intent.putExtra("recipientidgroup", recipient);
				// The current selection is handed to ImHelper under the key "groupentiy" before
				// the child screen starts.
				ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, SendGroupActivity.this,"groupentiy");
				intent.putExtra("username",(Serializable)usernames);
				intent.putExtra("isadressd", true);
				// Result codes 1, 4 and 7 from this screen are handled in onActivityResult.
				SendGroupActivity.this.startActivityForResult(intent, SENDMIDDLE);
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id_2.group_back:
			finish();
			break;
		// The button and the quedingren1 bar run the same confirm action: hand over the selection,
		// return result 1 and close.
		case R.id_2.btn_confirm://确定按钮
		case R.id_2.quedingren1:
			Intent intent=new Intent(SendGroupActivity.this,SendNotificationActivity.class);
			ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, SendGroupActivity.this,"sendnotification");
			setResult(1, intent);
			finish();
			break;
		// Tapping the network error bar retries. The list is reloaded only when a connection is
		// found.
		case R.id_2.rly_network_error:
		if (IMUtil.CheckNework(this)) {
			wlyc.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
			setData();
		} else {
			wlyc.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		}
		break;
		case R.id_2.seeklayout:
		Intent intent1=new Intent(SendGroupActivity.this,SeekContactsTribeActivity.class);
		Bundle isopdiw =new Bundle();
		isopdiw.putSerializable("usernameentity", (Serializable)usernames);
		ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, SendGroupActivity.this,"sendnotification");
		intent1.putExtras(isopdiw);
		// onActivityResult ignores the request code, so results from this screen and from
		// TribeGroupActivity are handled the same way.
		startActivityForResult(intent1, 110);
		break;
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MsgEvent msgEvent) {	
		//그룹임을 클릭
		if (msgEvent.getOp().equals("MSG_CONTACTS_CLICK_BACK_TRIBE")) {
			Object object = msgEvent.get("object");
			if (object instanceof PersonEntity) {
				PersonEntity personEntity = (PersonEntity) object;
				// The value is parsed from its string form, so anything other than "true" (any
				// case) counts as unchecked.
				boolean isChecked = Boolean.valueOf(msgEvent.get("checked").toString());
				if(isChecked){
					//아직 목록에 없으면 추가한다
					boolean exists=false;
					for (PersonEntity checked : mCheckBoxCheckedPeopleEntity) {
						if(personEntity.getUsername()!=null&&personEntity.getUsername().equals(checked.getUsername())){
							exists=true;
							break;
						}
					}
					if(!exists){
					mCheckBoxCheckedPeopleEntity.add(personEntity);
					}
				}else{
					//선택되였다가 다시 선택하면 통신록으로부터 선택한 사용자를 삭제한다
					for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
						if(mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(personEntity.getUsername())){
							mCheckBoxCheckedPeopleEntity.remove(j);		
						}
					}	
				}
				confirmPerson();
			}
		//리스트 view를 로딩 하는 과정을 진행중 이다
		}else if(msgEvent.getOp().equals("MSG_LOAD_CONTACTS_INFO")){
			// A progress percentage. 0 hides the indicator; 100 or more, or a negative value,
			// means loading has finished.
			int currentsavedate=Integer.parseInt(msgEvent.get("currentsavedate").toString());
			tv.setText("加载数据中("+currentsavedate+"%)");
			loading.setVisibility(View.VISIBLE);
			if(currentsavedate==0){
				loading.setVisibility(View.GONE);
				tv.setText("加载数据中(0"+"%)");		
			}else if(currentsavedate >= 100||currentsavedate<0) {
				    loading.setVisibility(View.GONE);
				    tv.setText("加载数据中(0"+"%)");
				// Finished without a network: show the error bar. With a network: show a short
				// notice, schedule its closing after one second, and reload the groups.
				if(!ImHelper.getInstance().isNetWork(SendGroupActivity.this)){
					wlyc.setVisibility(View.VISIBLE);
					lv_list.setVisibility(View.GONE);
				}else{
					lv_list.setVisibility(View.VISIBLE);
					showsussess = new AlerDialogTxl(this).builder()
					.setMsg("通讯录已更新");
					showsussess.show();
					new Thread(new RunnableOne()).start();
					setData();
					isadd=true;
				}
			}  		
		}else if(msgEvent.getOp().equals("MSG_AUDIO_ANIMATION")) {
			Intent intent=new Intent(SendGroupActivity.this,SendNotificationActivity.class);
			ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, SendGroupActivity.this,"sendnotification");
			setResult(1, intent);
			finish();
		}
	}
    /**
     * Sleeps one second on a worker thread, then posts to mHandler_Susscess. That handler was
     * created on the main thread, so the notice is closed on the UI thread.
     */
    class RunnableOne implements Runnable {
        public void run() {
            try {
                new Thread();
                Thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
	private AlerDialogTxl showsussess;
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The notice may already have been closed by the user, so it is dismissed only while
            // it is still showing.
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }
        }
    };

	/**
	 * Closes the wait dialog once the background group selection from the loading task has
	 * finished.
	 */
	private Handler mHandlerwite =new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// 关闭提示框
			if (dialog_Wite != null
					&& dialog_Wite.isShowing()) {
				dialog_Wite.dismiss();
			}
		};
	};
	/**
	 * 선택된 사용자수의 그래기
	 */
	private void confirmPerson(){
		// For example, three selected people show "确定(3)". With zero, both the bar and the button
		// are hidden.
		currentsize=mCheckBoxCheckedPeopleEntity.size();
//기록된 사용자 수를 설정한다
		if(currentsize>0){
			quedingren1.setVisibility(View.VISIBLE);
			mbtn_confirm.setVisibility(View.VISIBLE);
			mbtn_confirm.setText("确定("+currentsize+")");	
		}else{
			quedingren1.setVisibility(View.GONE);
			mbtn_confirm.setVisibility(View.GONE);
		}
	}
	
	private List<TribeEntity> tribeEntities=new ArrayList<TribeEntity>();
	/**
	 * Inside the adapter, position is a data index with no header offset, so it is compared with
	 * checkint directly.
	 */
	public class GroupSendAdapter extends BaseAdapter {

		private List<TribeEntity> mList = new ArrayList<TribeEntity>();
		private Context mContext;

		public GroupSendAdapter(List<TribeEntity> list, Context context) {
			mList = list;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder holder = null;
			if (convertView == null) {
				holder = new ViewHoder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sendgroup_item, null);
				holder.ivImage=(ImageView) convertView.findViewById(R.id_2.ivImage);
				holder.tvadnm=(TextView) convertView.findViewById(R.id_2.tvadnm);
				holder.tribenumber=(TextView) convertView.findViewById(R.id_2.tribenumber);
				holder.img=(ImageView) convertView.findViewById(R.id_2.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoder) convertView.getTag();
			}

			//해당그룹이 선택되어있는가를 존재여부를 알아본다　
			if (checkint > -1 && checkint == position) {
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.INVISIBLE);
			}
			
			holder.tribenumber.setVisibility(View.VISIBLE);				
			holder.ivImage.setBackgroundResource(R.drawable.tribe_head_default);
			holder.tvadnm.setText(mList.get(position).getGroupName());		
			// Prefers the number of persons found. It falls back to the raw member count when no
			// persons were found.
			if(mumberperson.get(position).size()>0){
				holder.tribenumber.setText("("+mumberperson.get(position).size()+"人)");
			}else{
				if(number.get(position)>0){
				holder.tribenumber.setText("(" + String.valueOf(number.get(position))+"人)");
				}
			}
			
			return convertView;
		}
		class ViewHoder {
			ImageView ivImage;
			TextView tribenumber;
			TextView tvadnm;
			ImageView img;
		}

	}
	
	/**
	 * 销毁注册的事事总线
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results 1 and 4 from a child screen close this screen too, with result 1.
		if(resultCode==1||resultCode==4){
				Intent intent=new Intent();
				setResult(1, intent);
				finish();
		}else if(resultCode==7){
				// Result 7 replaces the whole selection: names come from the "ischangecheck"
				// extra, and persons come from ImHelper under "sendnotification".
				mCheckBoxCheckedPeopleEntity.clear();
				mCheckBoxTribePeopleEntity.clear();
			mCheckBoxTribePeopleEntity.addAll((List<String>) data.getSerializableExtra("ischangecheck"));
			mCheckBoxCheckedPeopleEntity.addAll(ImHelper.getInstance().getnotification(SendGroupActivity.this, "sendnotification"));
			// The group stays marked only if at least one of its members is still selected.
			// Example: group [a, b] with returned selection [c] clears checkint to -1.
			if(mCheckBoxCheckedPeopleEntity.size()>0&&checkint>-1){
				//选中的群组中仍有成员被选中时保留选中状态
				boolean iscondion=true;
				for (PersonEntity pe : mumberperson.get(checkint)) {
					for (PersonEntity bp : mCheckBoxCheckedPeopleEntity) {
						if (bp.getUsername().equals(pe.getUsername())) {
							iscondion=false;
							break;
						}
					}
					if(!iscondion){
						break;
					}
				}
				if(iscondion){
				checkint=-1;
				}
				groupSendAdapter.notifyDataSetChanged();
			}else{
				checkint=-1;
			}
			confirmPerson();
		}
	}
}
