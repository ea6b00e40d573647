/*
 * Backs a grid of selected recipients, where each entry is a Person, Department or Group, shown as
 * up to four member cells followed by an add tile and a remove tile. getCount sizes the grid from
 * the list, and getView binds every cell from one layout by toggling its member, add and remove
 * sections. Both tiles open a picker screen through the host activity's startActivityForResult
 * with request code 1, so the results go to that activity, not to the adapter.
 */
package com.telrolia.jsyIM.inform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AddInfomationAdapter extends BaseAdapter {
	private Context mContext;
	private List<Object> mList = new ArrayList<Object>();
	private Activity activity;
	private String groupnumber;
	/**
	 * Request code used for both launches; the host activity receives it back in onActivityResult.
	 */
	private int TRIBEACTIVITYFORRESULT = 1;
	public AddInfomationAdapter(Context context,List<Object> list, Activity activity) {
		mContext= context;
		// The caller's list is kept by reference, so changes the caller makes appear when the grid
		// is next redrawn.
		mList = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// With 1 to 4 items the grid shows them plus two tiles; 5 or more are capped at 6 cells,
		// four items and two tiles; an empty list shows only the add tile.
		if (mList.size() > 0 && mList.size() < 5) {
			return mList.size() + 2;
		} else if (mList.size() >= 5) {
			return 6;
		} else {

			return 1;
		}

	}

	@Override
	public Object getItem(int arg0) {
		return mList != null ? mList.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHoder viewhoder;
		// A recycled cell carries its ViewHoder in its tag, so findViewById runs only when a new
		// cell is inflated.
		if (arg1 == null) {
			viewhoder = new ViewHoder();
			arg1 = LayoutInflater.from(mContext).inflate(R.layout.addsend_item, null);
			viewhoder.head = (ImageView) arg1.findViewById(R.id.tribe_item_member_image);
			viewhoder.name = (TextView) arg1.findViewById(R.id.tribe_item_member_image_name);
			viewhoder.tribe_item_member = (LinearLayout) arg1.findViewById(R.id.tribe_item_member);
			viewhoder.tribe_plus = (LinearLayout) arg1.findViewById(R.id.tribe_plus);
			viewhoder.tribe_remove = (LinearLayout) arg1.findViewById(R.id.tribe_remove);
			arg1.setTag(viewhoder);
		} else {
			viewhoder = (ViewHoder) arg1.getTag();
		}
		// Every branch sets all three sections' visibility, because a recycled cell may still show
		// the sections of the entry it held before.
		if (mList.size() > 0) {
			groupnumber = SharePreferenceUtil.getInstance(mContext).getString("mechainsmid","");
			// Only positions below both the list size and 4 show an entry; with 3 items, positions
			// 0 to 2 are members, 3 is the add tile and 4 the remove tile.
			if (mList.size() > arg0 && arg0 < 4) {
				if (mList.get(arg0) instanceof Person){
					Person person=(Person)mList.get(arg0);
					viewhoder.name.setText(person.getName());
					// Any gender other than "女", or none at all, gets the man icon.
					if (person.getGender()!=null&&person.getGender().equals("女")){
						viewhoder.head.setImageResource(R.drawable.icon_woman);
					}else {
						viewhoder.head.setImageResource(R.drawable.icon_man);
					}

				}else if (mList.get(arg0) instanceof Department){
					Department department=(Department) mList.get(arg0);
					viewhoder.head.setImageResource(R.drawable.icon_organizations);//显示组织机构图片
					viewhoder.name.setText(department.getDepartmentName());
				}else if (mList.get(arg0) instanceof Group){
					Group group=(Group) mList.get(arg0);
					viewhoder.head.setImageResource(R.drawable.tribe_head_default);//显示组群图片
					viewhoder.name.setText(group.getGroupName());
				}

				viewhoder.tribe_item_member.setVisibility(View.VISIBLE);
				viewhoder.tribe_plus.setVisibility(View.GONE);
				viewhoder.tribe_remove.setVisibility(View.GONE);
			} else {
				// The last cell is the remove tile: index size+1 when under five items, otherwise
				// index 5.
				if (mList.size() + 1 == arg0 || arg0 == 5) {
					viewhoder.tribe_item_member.setVisibility(View.GONE);
					viewhoder.tribe_plus.setVisibility(View.GONE);
					viewhoder.tribe_remove.setVisibility(View.VISIBLE);
				} else {
					viewhoder.tribe_item_member.setVisibility(View.GONE);
					viewhoder.tribe_plus.setVisibility(View.VISIBLE);
					viewhoder.tribe_remove.setVisibility(View.GONE);
				}

			}

		} else {
			viewhoder.tribe_item_member.setVisibility(View.GONE);
			viewhoder.tribe_plus.setVisibility(View.VISIBLE);
			viewhoder.tribe_remove.setVisibility(View.GONE);
		}



		// 加号添加用户的点击事件
		viewhoder.tribe_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listeners are set again on each bind, replacing those of a recycled cell; a
				// click is ignored when ButtonUtils.isFastDoubleClick returns true for the tile's
				// id.
				if (!ButtonUtils.isFastDoubleClick(R.id.tribe_plus)){
					Intent intent=new Intent(mContext, OnlineSendGroupActivity.class);
					activity.startActivityForResult(intent,TRIBEACTIVITYFORRESULT);
				}

			}
		});

		// 移除用户的点击事件
		viewhoder.tribe_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like the add tile, this opens its screen for a result with the same request
				// code, so the host tells the two screens apart only by what they return.
				if (!ButtonUtils.isFastDoubleClick(R.id.tribe_remove)){
					Log.d("AddsendPerson", "isopenaaaa");
					Intent intent=new Intent(mContext, OnlineRemoveActivity.class);
					activity.startActivityForResult(intent,TRIBEACTIVITYFORRESULT);
				}

			}
		});
		return arg1;
	}

	/**
	 * Caches one inflated cell's sub-views so that recycled cells can reuse them through the
	 * view's tag.
	 */
	class ViewHoder {
		ImageView head;
		TextView name;
		LinearLayout tribe_item_member, tribe_plus, tribe_remove;

	}

}
