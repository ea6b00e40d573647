/*
 * Lists candidate people for a recipient search, showing each person's sex-based icon, name and
 * the department paths they hold in organization groupnumber. Each bind of getView queries every
 * PersonEntity record for the row's username. getGroup then renders one path per record, using
 * getParentpath to climb the group tree one query per level. The paths are joined with commas into
 * the row's content text.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

//选择收件人人员展示
public class SearchRPeopleAdapter extends BaseAdapter {
	private List<PersonEntity> mList;
	private Context mContext;
	/**
	 * Organization used both to select the person's records and, through LIKE, to restrict every
	 * group lookup.
	 */
	private String groupnumber;
	private List<String> checkusername;
	private List<String> ll=new ArrayList<String>();
	public SearchRPeopleAdapter(List<PersonEntity> mList, Context mContext,String groupnumber
			,List<String> checkusername) {
		this.mContext = mContext;
		this.mList = mList;
		this.groupnumber=groupnumber;
		this.checkusername=checkusername;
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
		final ViewHoder holder;
		View view = null;
		// Without a recycled view, a seekrecipient row is inflated and its children are cached in
		// a holder stored as the tag; recycled views reuse that holder.
		if (convertView == null) {
			holder = new ViewHoder();
			view = LayoutInflater.from(mContext).inflate(R.layout.seekrecipient, null);
			holder.seek_head=(ImageView) view.findViewById(R.id.seek_head);
			holder.seek_name=(TextView) view.findViewById(R.id.seek_name);
			holder.content=(TextView) view.findViewById(R.id.content);
			holder.itemforcustom=(RelativeLayout) view.findViewById(R.id.itemforcustom);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHoder) convertView.getTag();
		}

		// A null or unmatched sex falls back to the male icon.
		if(mList.get(position).getSex()==null){
			holder.seek_head.setImageResource(R.drawable.icon_man);
			holder.seek_name.setText(mList.get(position).getName());
		}else if(mList.get(position).getSex().trim().equals("女")){
			holder.seek_head.setImageResource(R.drawable.icon_woman);
			holder.seek_name.setText(mList.get(position).getName());
		}else{
			holder.seek_head.setImageResource(R.drawable.icon_man);
			holder.seek_name.setText(mList.get(position).getName());
		}
		// One record per group membership of this username, sorted by sort ascending, which fixes
		// the order of the comma-separated paths.
		List<PersonEntity> list=SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber))
				.and(PersonEntity_Table.username.eq(mList.get(position).getUsername()))
				.orderBy(PersonEntity_Table.sort,true).queryList();
		holder.content.setText(getGroup(list));
		return view;
	}
	//人员所属部门路径（含职位），多个以逗号分隔
	public String getGroup(List<PersonEntity> list){
		String parentpath="";
		GroupEntity entity=null;
		for(int i=0;i<list.size();i++){
			// The comma goes in before the lookup, so a record whose group is missing still leaves
			// a separator.
			if(i>0){
				parentpath=parentpath+",";
			}
			entity=new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(list.get(i).getGroup_id()))
					.and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
			if(entity!=null){
				String parentid=entity.getParentid();//部门上级id
				// A "-1" parent means top level: the group's own name starts the entry.
				if(!parentid.equals("-1")){
					String parentname=getParentpath(parentid);
					if(list.get(i).getPosts()==null||list.get(i).getPosts().equals("")||list.get(i).getPosts().equals("无职位")){
						parentpath=parentpath+parentname+"/"+entity.getName();
					}else{
						parentpath=parentpath+parentname+"/"+entity.getName()+"/"+list.get(i).getPosts();
					}
				}else{
					if(list.get(i).getPosts()==null||list.get(i).getPosts().equals("")||list.get(i).getPosts().equals("无职位")){
						parentpath=parentpath+entity.getName();
					}else{
						parentpath=parentpath+entity.getName()+"/"+list.get(i).getPosts();
					}
				}
			}
		}
		return parentpath;
	}
	//父id查询父路径
	public String getParentpath(String org){
		String parentpath="";
		String parentname="";
		GroupEntity entity=new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(org)).
				and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
		if(entity!=null&&!entity.getParentid().equals("-1")){
			parentname=getParentpath(entity.getParentid());
		}
		if(entity!=null&&!parentname.equals("")){
			parentpath=parentname+"/"+entity.getName();
		}else if(entity!=null){
			parentpath=entity.getName();
		}
		return parentpath;
	}
	class ViewHoder {
		ImageView seek_head;
		TextView seek_name,content;
		CheckBox person_choice;
		RelativeLayout itemforcustom;
	}

}
