/*
 * Adapter for a grid of PersonEntity recipients: up to four member cells, then an add tile and a
 * remove tile. getView looks up each shown person through IMUtil.GetEmployeeByUsername, keyed also
 * by the value stored under "mechainsmid", to choose a woman or man icon. The add tile sends the
 * account stored under "openimaccountkey" and every listed username to SendGroupActivity. The
 * remove tile passes the list to ImHelper.sendnotification and then opens RemovePerson. Both
 * launch through the host activity with request code 1.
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
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class AddsendPerson extends BaseAdapter {
	private Context mContext;
	private List<PersonEntity> mList;
	private Activity activity;
	private String groupnumber;
	private int TRIBEACTIVITYFORRESULT = 1;
	private LinkedHashSet<String> currentUsername = new LinkedHashSet<String>();
	public AddsendPerson(Context context,List<PersonEntity> personitem, Activity activity) {
		mContext = context;
		mList = personitem;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Lists of 1 to 5 give size plus two cells, 6 or more are capped at 6, and an empty list
		// gives only the add tile; for example, 3 people give 5 cells and 8 people give 6.
		if (mList.size() > 0 && mList.size() < 6) {
			return mList.size() + 2;
		} else if (mList.size() >= 6) {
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
		// New cells are inflated and tagged with their ViewHoder; recycled ones reuse it.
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
		if (mList.size() > 0) {
			// groupnumber is read again from preferences on every bind and serves as the second
			// lookup key.
			groupnumber = SharePreferenceUtil.getInstance(mContext).getString("mechainsmid","");
			if (mList.size() > arg0 && arg0 < 4) {
				PersonEntity employeeData= IMUtil.GetEmployeeByUsername(mList.get(arg0).getUsername(),groupnumber);
				// With no employee record the man icon is used; in every branch the shown name
				// comes from the list entry, not from the lookup.
				if (employeeData==null){
					viewhoder.head.setImageResource(R.drawable.icon_man);
					viewhoder.name.setText(mList.get(arg0).getName());
				}else if (employeeData!=null){
					// A sex other than "女", including none, shows the man icon with the name.
					if (employeeData.getSex() != null && employeeData.getSex().trim().equals("女")) {
						viewhoder.head.setImageResource(R.drawable.icon_woman);
						viewhoder.name.setText(mList.get(arg0).getName());
					} else {
						viewhoder.head.setImageResource(R.drawable.icon_man);
						viewhoder.name.setText(mList.get(arg0).getName());
					}
				}

				// All three sections are set on every bind, because a recycled cell may keep an
				// earlier state.
				viewhoder.tribe_item_member.setVisibility(View.VISIBLE);
				viewhoder.tribe_plus.setVisibility(View.GONE);
				viewhoder.tribe_remove.setVisibility(View.GONE);
			} else {
				// With 6 or more people, position 4 is the add tile and 5 the remove tile; with 3
				// people, position 3 adds and 4 removes.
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



		// 移除用户的点击事件
		viewhoder.tribe_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("AddsendPerson", "isopenaaaa");
				Intent intent=new Intent(mContext,RemovePerson.class);
				// The whole list goes to ImHelper.sendnotification under "usernameentity" before
				// RemovePerson is started for a result.
				ImHelper.getInstance().sendnotification(mList, mContext, "usernameentity");
				activity.startActivityForResult(intent,TRIBEACTIVITYFORRESULT);


			}
		});


		// 加号添加用户的点击事件
		viewhoder.tribe_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("AddsendPerson", "isopenbbbb");
				List<String> list = new ArrayList<String>();
				// The first entry is the stored account, or an empty string if none is stored,
				// followed by every username in the list, not just the four shown.
				list.add(SharePreferenceUtil.getInstance(mContext).getString("openimaccountkey", ""));
				for (int i = 0;i< mList.size();i++){
					list.add(mList.get(i).getUsername());
				}
				Intent intent = new Intent(mContext, SendGroupActivity.class);
				intent.putExtra("istribeoradd", false);
				// "istribeoradd" is false, and the names travel as a Serializable extra; ArrayList
				// is Serializable, so the cast holds.
				intent.putExtra("username", (Serializable) list);
				activity.startActivityForResult(intent,TRIBEACTIVITYFORRESULT);
			}
		});

		return arg1;
	}

	/**
	 * Caches one inflated cell's sub-views so that rebinding skips findViewById.
	 */
	class ViewHoder {
		ImageView head;
		TextView name;
		LinearLayout tribe_item_member, tribe_plus, tribe_remove;

	}



}
