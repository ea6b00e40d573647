/*
 * Shows tribe search results as group_item rows that hide the img view, use the default tribe
 * avatar and display each TribeEntity's group name. Rows are recycled through a ViewHoder kept in
 * the view's tag.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.entitys.TribeEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchTribeAdapter extends BaseAdapter {

	/**
	 * Overwritten by the constructor argument, which can be null; getCount then returns 0 and
	 * getItem returns null.
	 */
	private List<TribeEntity> mList = new ArrayList<TribeEntity>();
	private Context mContext;
	
	public SearchTribeAdapter(List<TribeEntity> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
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
		View view = null;
		ViewHoder holder;
		// A new row is inflated only when no recycled view is offered; its children are looked up
		// once and cached in the holder.
		if (convertView == null) {
			holder = new ViewHoder();
			view = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
			holder.img = (ImageView) view.findViewById(R.id.img);
			holder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
			holder.tvadnm = (TextView) view.findViewById(R.id.tvadnm);
			holder.onclicklayout = (RelativeLayout) view.findViewById(R.id.onclicklayout);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHoder) convertView.getTag();
		}

			// Applied on every bind, including recycled rows, so a reused view always ends up with
			// img hidden and the default avatar.
			holder.img.setVisibility(View.GONE);
			holder.ivImage.setBackgroundResource(R.drawable.tribe_head_default);
			holder.tvadnm.setText(mList.get(position).getGroupName());

		return view;
	}

	class ViewHoder {
		ImageView ivImage, img;// 头像
		TextView tvadnm;
		RelativeLayout onclicklayout;
	}

}
