/*
 * Feeds department search results (GroupEntity rows) to a list view, one row per group with an
 * organization icon, the group name and the group's full path. getView reuses recycled rows
 * through the ViewHoder tag. For every row it binds, getView calls getParentpath. That method
 * walks up the parent chain with one database query per level and only finds groups whose
 * organization_id matches groupnumber.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class SearchDepartmentAdapter extends BaseAdapter {

	private List<GroupEntity> mList;
	private Context mContext;
	/**
	 * Matched with LIKE against organization_id in every ancestor lookup, so the path only climbs
	 * through groups of this organization.
	 */
	private String groupnumber;
	public SearchDepartmentAdapter(List<GroupEntity> mList, Context mContext,String groupnumber) {
		this.mContext = mContext;
		this.mList = mList;
		this.groupnumber=groupnumber;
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
		ViewHoder holder;
		View view = null;
		// A null convertView means there is no recycled row to reuse, so one is inflated and its
		// child views are cached in a holder kept as the view's tag; later binds read the tag
		// instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHoder();
			view = LayoutInflater.from(mContext).inflate(R.layout.seekdepartment, null);
			holder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
			holder.tvadnm = (TextView) view.findViewById(R.id.tvadnm);
			holder.content = (TextView) view.findViewById(R.id.content);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHoder) convertView.getTag();
		}
		holder.ivImage.setImageResource(R.drawable.icon_organizations);
		holder.tvadnm.setText(mList.get(position).getName());
		String parentid="";
		if(mList.get(position)!=null){
			parentid=mList.get(position).getParentid();//父id
		}
		// A parent id of "-1" marks a top-level group, which is shown by name alone; otherwise the
		// ancestor path is prefixed, so C under B under top-level A shows "A/B/C".
		if(!parentid.equals("-1")){
			String parentpath=getParentpath(parentid);
			holder.content.setText(parentpath+"/"+mList.get(position).getName());
		}else{
			holder.content.setText(mList.get(position).getName());
		}
		return view;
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
		ImageView ivImage;
		TextView tvadnm,content;
	}

}
