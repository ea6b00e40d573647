/*
 * Lets the user pick people to drop from a recipient list, then returns the shorter list to the
 * calling screen. The list is read from ImHelper under "usernameentity", copied into mList and
 * shown by RemoveAdapter. Selections are kept twice: as mList positions in nlist and as flags in
 * the adapter's isSelected map, and row clicks, checkbox changes and search results update both.
 * Confirming hands the remaining people to ImHelper under "sendnotification" and finishes with
 * result 7, while back or the left title button finishes with 1102. The search bar opens
 * SeekRemoveActivity with request 3399, whose result either replaces the selection (7788) or is
 * passed straight back to the caller (7).
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.seek.SeekRemoveActivity;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemovePerson extends BaseActivity implements View.OnClickListener{

	private TextView classifyleft_button,classifyaction,classifyright_button;
	private RelativeLayout quedingren1,seeklayout;
	private Button btn_confirm;
	private ListView removelist;
	private RemoveAdapter removeAdapter;
	/**
	 * Usernames of the people marked for removal; sent to the search screen and refilled from its
	 * result.
	 */
	private List<String> currentUsernameRemove=new ArrayList<String>();
	/**
	 * Working recipient list, read from ImHelper in initview and rebuilt from mList on confirm.
	 */
	private List<PersonEntity> currentUsernameEntity=new ArrayList<PersonEntity>();
	/**
	 * Rows shown by the adapter; nlist holds indices into this list.
	 */
	private List<PersonEntity> mList=new ArrayList<PersonEntity>();
	private List<String> usernames=new ArrayList<String>();
	/**
	 * Positions in mList marked for removal; both add paths check for the position first, so each
	 * index appears at most once.
	 */
	private List<Integer> nlist=new ArrayList<Integer>();
	/**
	 * Organization id from preferences, default "", used to filter every database lookup in the
	 * adapter.
	 */
	private String groupnumber;
	private View title_bar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// API 19 and above gets a translucent status bar and its own layout; older versions get
		// the alternative layout.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
			setContentView(R.layout.activity_removeperson);
		} else {
			setContentView(R.layout.activity_removepersonlow);
		}


		initview();
	}
	public void initview(){
		title_bar = findViewById(R.id.title_bar);
		seeklayout=(RelativeLayout)findViewById(R.id.seeklayout);
		groupnumber= SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");

		currentUsernameEntity=ImHelper.getInstance().getnotification(RemovePerson.this, "usernameentity");

		quedingren1=(RelativeLayout)findViewById(R.id.quedingren1);
		classifyleft_button=(TextView)findViewById(R.id.classifyleft_button);
		classifyaction=(TextView)findViewById(R.id.classifyaction);
		classifyright_button=(TextView)findViewById(R.id.classifyright_button);
		removelist=(ListView)findViewById(R.id.removelist);
		btn_confirm=(Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		seeklayout.setOnClickListener(this);

		classifyright_button.setVisibility(View.GONE);
		classifyaction.getPaint().setFakeBoldText(true);
		classifyaction.setTextSize(20.0f);
		classifyaction.setText("移出接收人");
		classifyleft_button.setOnClickListener(this);
		quedingren1.setOnClickListener(this);

		// mList is a separate list, so later clearing or shrinking of currentUsernameEntity leaves
		// the rows and the indices in nlist valid.
		for(PersonEntity per:currentUsernameEntity){
			mList.add(per);
			usernames.add(per.getUsername());
		}

		removeAdapter=new RemoveAdapter(this, mList);
		removelist.setAdapter(removeAdapter);

		ImHelper.getInstance().setTitleMoudle(title_bar, RemovePerson.this);
	}



	@Override
	public void onBackPressed() {
		// Leaving by back reports result 1102 with no data, the same as the left title button.
		setResult(1102);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both the confirm button and the quedingren1 bar ask for confirmation before anything
		// changes.
		if (id == R.id.btn_confirm || id == R.id.quedingren1) {
			new AlertDialog(RemovePerson.this).builder()  
 	        .setMsg("是否确定移出？")   
                .setPositiveButton("确定", new View.OnClickListener() {  
                        @Override  
                        public void onClick(View v) {  
							// The result is rebuilt from the full mList minus the selected rows,
							// so edits made earlier by the search branch do not matter; e.g. mList
							// [A,B,C] with nlist [2,0] gives [B].
							currentUsernameEntity.clear();
							currentUsernameEntity.addAll(mList);
							for (int i = 0; i < nlist.size(); i++) {
								currentUsernameEntity.remove(mList.get(nlist.get(i)));
							}
							// The intent carries no extras; the remaining list reaches the caller
							// only through ImHelper.
							Intent intent=new Intent(RemovePerson.this,RecipientActivity.class);
							ImHelper.getInstance().sendnotification(currentUsernameEntity, RemovePerson.this, "sendnotification");

							setResult(7,intent);
							finish();

                        }  
                }).setNegativeButton("取消", new View.OnClickListener() {  
                        @Override  
                        public void onClick(View v) {  
                        }  
                })  
                .show();  
		} else if (id == R.id.classifyleft_button) {
			setResult(1102);
			finish();
		} else if (id == R.id.seeklayout) {
			// Before searching, selected people are taken out of currentUsernameEntity and their
			// usernames collected; the search screen gets the usernames in the bundle and both
			// lists through ImHelper.
			currentUsernameRemove.clear();
			for(int i=0;i<nlist.size();i++){
				currentUsernameEntity.remove(mList.get(nlist.get(i)));
				currentUsernameRemove.add(mList.get(nlist.get(i)).getUsername());
			}
			Intent intent=new Intent(this,SeekRemoveActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("ischeckremove", (Serializable)currentUsernameRemove);
			ImHelper.getInstance().sendnotification(currentUsernameEntity, RemovePerson.this, "usernameentity");
			ImHelper.getInstance().sendnotification(mList, RemovePerson.this, "ischeckgroup");
			bundle.putBoolean("issendortribe", false);
			intent.putExtras(bundle);
			startActivityForResult(intent,3399);
		}
	}


	@Override   
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
		// 7788 returns the usernames to select; nlist is rebuilt by matching them against mList,
		// e.g. returned ["b"] with usernames [a,b,c] gives nlist [1] and label "移出(1)".
		if(requestCode==3399&&resultCode==7788){
			currentUsernameRemove.clear();
			nlist.clear();
			// Setting the map to null makes the next getCount build a fresh all-false map, which
			// getView then ticks from the new nlist.
			removeAdapter.isSelected = null;
			currentUsernameRemove.addAll((List<String>) data.getSerializableExtra("ischeckremove"));	
			for(int k=0;k<mList.size();k++){
				if(currentUsernameRemove.contains(mList.get(k).getUsername())){
					nlist.add(k);
				}
			}
			if (nlist.size() > 0) {
				btn_confirm.setText("移出(" + nlist.size() + ")");
				quedingren1.setVisibility(View.VISIBLE);
				removeAdapter.notifyDataSetChanged();
			} else {	
				quedingren1.setVisibility(View.GONE);
				removeAdapter.notifyDataSetChanged();
			}	
		}else if(requestCode==3399&&resultCode==7){
			currentUsernameRemove.clear();
			currentUsernameEntity.clear();
			currentUsernameEntity.addAll((List<PersonEntity>) data.getSerializableExtra("usernameentity"));
			currentUsernameRemove.addAll((List<String>) data.getSerializableExtra("usernameremove"));

			Intent intent=new Intent(RemovePerson.this,RecipientActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("usernameentity", (Serializable)currentUsernameEntity);
			bundle.putSerializable("usernameremove", (Serializable)currentUsernameRemove);
			intent.putExtras(bundle);
			setResult(7,intent);
			finish();
		}
	}

	class RemoveAdapter extends BaseAdapter{
		private List<PersonEntity> mList;
		private Context mContext;
		/**
		 * Checked state per row position, built lazily by initSelected.
		 */
		private Map<Integer, Boolean> isSelected;

		public RemoveAdapter(Context mContext,List<PersonEntity> mList){
			this.mContext=mContext;
			this.mList=mList;	
		}

		@Override
		public int getCount() {
			// Called on every count so the map exists, with one entry per row, before getView
			// reads it.
			initSelected(mList.size());
			return mList!=null?mList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mList!=null?mList.get(position):null;
		}

		/**
		 * Creates an all-false map when none exists, or clears and refills it when it has fewer
		 * entries than rows; a map at least as large is kept, so existing ticks survive.
		 */
		private void initSelected(int size) {
			if (isSelected == null) {
				isSelected = new HashMap<Integer, Boolean>();
				for (int i = 0; i < size; i++) {  
					isSelected.put(i, false);   
				}  
			}else if(isSelected.size()<mList.size()){ 
				isSelected.clear();
				for (int i = 0; i < size; i++) {  
					isSelected.put(i, false);   
				}  
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.remove_item, null);	
				holder.remove_head=(ImageView)convertView.findViewById(R.id.remove_head);
				holder.remove_name=(TextView)convertView.findViewById(R.id.remove_name);
				holder.content=(TextView)convertView.findViewById(R.id.content);
				holder.person_choice=(CheckBox)convertView.findViewById(R.id.person_choice);
				holder.itemforcustom=(RelativeLayout)convertView.findViewById(R.id.itemforcustom);
				convertView.setTag(holder);	
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			// Each bind marks every position in nlist as checked, which is how a selection
			// restored from search shows up after the map reset.
			if(nlist.size()>0){
				Iterator<Integer> it=nlist.iterator();
				while(it.hasNext()){
					int  s=it.next();
					isSelected.put(s, true);
				}			
			}

			// The employee record only picks the icon; a missing record or missing sex shows the
			// male icon, and the name always comes from mList.
			PersonEntity pe=IMUtil.GetEmployeeByUsername(mList.get(position).getUsername(),groupnumber);
			if(pe==null){
				holder.remove_head.setImageResource(R.drawable.icon_man);
				holder.remove_name.setText(mList.get(position).getName());
			}else{
				if(pe.getSex()==null){
					holder.remove_head.setImageResource(R.drawable.icon_man);
					holder.remove_name.setText(mList.get(position).getName());
				}else{
					// Sex values are trimmed before the compare. Any value other than "女" shows
					// the male icon.
					if(pe.getSex().trim().equals("女")){
						holder.remove_head.setImageResource(R.drawable.icon_woman);
						holder.remove_name.setText(mList.get(position).getName());
					}else{
						holder.remove_head.setImageResource(R.drawable.icon_man);
						holder.remove_name.setText(mList.get(position).getName());
					}
				}
			}
			holder.person_choice.setTag(position);

			// A row click toggles from the checkbox's current state without calling setChecked;
			// notifyDataSetChanged rebinds the row and the checkbox then takes its value from
			// isSelected.
			holder.itemforcustom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.person_choice.isChecked() == true) {
						isSelected.put(position, false);
						// Because nlist holds each position at most once, at most one entry
						// matches here.
						for(int i=0;i<nlist.size();i++){	
							if(nlist.get(i)==position){
								nlist.remove(i);
							}
						}	
					} else {
						isSelected.put(position, true);
						if (nlist.size() > 0) {
							boolean isexsit = true;
							for (int i = 0; i < nlist.size(); i++) {
								if (nlist.get(i) == position) {
									isexsit = false;
									break;
								}
							}
							if (isexsit) {
								nlist.add(position);
							}
						} else {
							nlist.add(position);
						}
					}


					// The label shows the count, e.g. three selected gives "移出(3)"; the confirm
					// bar hides when nothing is selected.
					if (nlist.size() > 0) {
						btn_confirm.setText("移出(" + nlist.size() + ")");
						quedingren1.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
					} else {	
						quedingren1.setVisibility(View.GONE);
						notifyDataSetChanged();
					}
				}


			});



			//CheckBox点击事件
			holder.person_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Same bookkeeping as the row click, driven by the checkbox's new state.
					if (isChecked) {
						isSelected.put(position, true);
						if (nlist.size() > 0) {
							boolean isexsit = true;
							for (int i = 0; i < nlist.size(); i++) {
								if (nlist.get(i) == position) {
									isexsit = false;
									break;
								}
							}
							if (isexsit) {
								nlist.add(position);
							}
						}else {
							nlist.add(position);
						}
					}else {
						isSelected.put(position, false);
						for(int i=0;i<nlist.size();i++){	
							if(nlist.get(i)==position){
								nlist.remove(i);
							}
						}
					}

					if (nlist.size() > 0) {
						btn_confirm.setText("移出(" + nlist.size() + ")");
						quedingren1.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
					} else {	
						quedingren1.setVisibility(View.GONE);
						notifyDataSetChanged();
					}

				}
			});

			// The listener is attached before this call, so a recycled checkbox that changes state
			// here runs it for this position; the value matches nlist already, so only the label
			// and bar refresh.
			holder.person_choice.setChecked(isSelected.get(position));
			// A person may have several rows in the organization, one per group; they come back in
			// ascending sort order and getGroup joins them.
			List<PersonEntity> p1=SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber)).and(PersonEntity_Table.username.eq(mList.get(position).getUsername())).orderBy(PersonEntity_Table.sort, true).queryList();
			String group=getGroup(p1);	
			holder.content.setText(group);
			return convertView;
		}

		class ViewHolder{
			ImageView remove_head;
			TextView remove_name,content;
			CheckBox person_choice;
			RelativeLayout itemforcustom;
		}

		//获取分组和职位
		public String getGroup(List<PersonEntity> p1){
			// Builds one comma-separated entry per row, e.g. group B under top-level A with post P
			// gives "A/B/P"; a comma is added before every row after the first, even when its
			// group is not found.
			String content="";
			for(int i=0;i<p1.size();i++){

				if(i>0){
					content=content+",";
				}

				// groupnumber is used as the LIKE pattern for the organization id.
				GroupEntity group=new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(p1.get(i).getGroup_id())).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
				if(group!=null){
					String pgroup=group.getParentid();
					String groupname="";
					// A parent id of "-1" marks a top-level group, which is shown without an
					// ancestor path.
					if(!pgroup.equals("-1")){
						groupname=getParentpath(pgroup);
						// The post is appended unless it is null, empty or "无职位".
						if(p1.get(i).getPosts()!=null&&!p1.get(i).getPosts().equals("")&&!p1.get(i).getPosts().equals("无职位")){
							content=content+groupname+"/"+group.getName()+"/"+p1.get(i).getPosts();	
						}else{
							content=content+groupname+"/"+group.getName();
						}
					}else{
						if(p1.get(i).getPosts()!=null&&!p1.get(i).getPosts().equals("")&&!p1.get(i).getPosts().equals("无职位")){
							content=content+group.getName()+"/"+p1.get(i).getPosts();	
						}else{
							content=content+group.getName();
						}

					}				
				}
			}

			return content;		
		}

		/**
		 * Walks up parent ids recursively and returns names root first joined by "/", e.g. B whose
		 * parent A has parent "-1" gives "A/B"; returns "" when the first group is not found.
		 */
		public String getParentpath(String pgroup){
			String path="";
			String path1="";
			GroupEntity gr=new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(pgroup)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
			// Recursion stops at a group whose parent is "-1" or at an id with no matching group.
			if(gr!=null&&!gr.getParentid().equals("-1")){
				path1=getParentpath(gr.getParentid());
			}
			// Without an ancestor path the group's own name stands alone, so no leading "/"
			// appears.
			if(gr!=null&&!path1.equals("")){
				path=path1+"/"+gr.getName();
			}else if(gr!=null){
				path=gr.getName();
			}

			return path;
		}


	}



}
