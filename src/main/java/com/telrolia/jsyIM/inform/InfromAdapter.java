package com.telrolia.jsyIM.inform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ConversationHelper;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InfromAdapter extends BaseAdapter {
	private Context mContext;
	private final String TAG = InfromAdapter.class.getSimpleName();
	private List<AVObject> mList;
	private Activity activity;
	// 结果交给列表所在的 Fragment（经它的 Activity 转回）
	private Fragment fragment;
	private List<String> fileUrl = new ArrayList<String>();
	 private int workcount;
	 private List<Map<String,String>>groupslist;
	 private List<Integer>seccount = new ArrayList<Integer>();
	 private Map<String, Boolean> workunread = new HashMap<String, Boolean>();
	 private String groupnumber;//机构号
	 private String groupname;//机构名称
	public InfromAdapter(Context mContext,List<AVObject> mList,Fragment fragment
			,List<Integer>seccount,int workcount,Map<String, Boolean> workunread) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		this.seccount = seccount;
		this.workcount = workcount;
		this.workunread = workunread;
		groupnumber = SharePreferenceUtil.getInstance(mContext)
				.getString("mechainsmid","");
		groupname = SharePreferenceUtil.getInstance(mContext)
				.getString("jgname","");
	}
	// 获取item的数量
	public int getCount() {
		// A null list counts as empty, so the list draws no rows instead of failing.
		return mList != null ? mList.size() : 0;
	}
	// 获取节点
	public AVObject getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	private int currentType;
	@Override
	public int getItemViewType(int position) {
		if (position > mList.size()) {
			return -1;
		}
		AVObject message = mList.get(position) != null ? mList.get(position) : null;
		if (message == null) {
			return -1;
		} else {
			// The class name of the AVObject picks the layout: NoticeSecretary gives 2, Receiver
			// gives 1, NoticeWork gives 3, and anything else gives -1.
			if(message.getClassName().equals("NoticeSecretary")){
				return 2;//秘书通知
			}else if(message.getClassName().equals("Receiver")){
				return 1;//常规通知
			}else if(message.getClassName().equals("NoticeWork")){
				return 3;//工作提醒
			}else{
				return -1;
			}
		}
	}
	
     
	/**
	 * The types in use (1 to 3) must stay below this count, because the list keeps one recycle
	 * pool per type index.
	 */
	@Override
    public int getViewTypeCount() {
        return 4;
    }
	/**
	 * Rows are recycled per view type, so each branch casts the tag of convertView to the holder
	 * its own layout set. Every view that one branch can hide or recolour is set again on every
	 * bind; otherwise a recycled row would keep the state of the row it last showed.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		currentType = getItemViewType(position);
		 ViewHoder vh = null;
		 ViewHoderTwo vhtwo = null;
		View v = convertView;

		if (currentType == 1) {
			if (null == convertView) {
                vh = new ViewHoder();
                v = LayoutInflater.from(mContext).inflate(R.layout.infrom_item, null);
                vh.itemforcustomitem = (RelativeLayout) v.findViewById(R.id.itemforcustomitem);//点进去的时候使用到
                vh.itemforcustom = (RelativeLayout) v.findViewById(R.id.itemforcustom);
                //头像
                vh.head = (ImageView) v.findViewById(R.id.head);
                //名字
    			vh.name = (TextView) v.findViewById(R.id.name);
    			vh.affirmcount = (TextView) v.findViewById(R.id.affirmcount);
    			vh.allaffirm = (TextView) v.findViewById(R.id.allaffirm);
    			vh.checkthedetails = (TextView) v.findViewById(R.id.checkthedetails);
    			vh.classifylable = (TextView) v.findViewById(R.id.classifylable);
    			vh.groupinfo = (TextView) v.findViewById(R.id.groupinfo);
    			vh.isimage = (ImageView) v.findViewById(R.id.isimage);
    			vh.timeinfo = (TextView) v.findViewById(R.id.timeinfo);
    			vh.titlecontent = (TextView) v.findViewById(R.id.titlecontent);
                vh.lastrela = (RelativeLayout) v.findViewById(R.id.lastrela);
                vh.imaginaryline = (ImageView) v.findViewById(R.id.imaginaryline);
    			v.setTag(vh);
            }else
            	vh = (ViewHoder) v.getTag();
            // The organisation list is read again on every bind. Its mechainsmid and jgname
            // entries supply the organisation name when the notice has no department.
            groupslist = ImHelper.getInstance().getInfo(mContext);
            vh.timeinfo.setTextSize(15f);
            vh.classifylable.setTextSize(15f);//通知的标签
            vh.name.setLongClickable(false);
            vh.affirmcount.setLongClickable(false);
            vh.allaffirm.setLongClickable(false);
            vh.classifylable.setLongClickable(false);
            vh.timeinfo.setLongClickable(false);
            vh.groupinfo.setLongClickable(false);
            vh.titlecontent.setLongClickable(false);
            // Listeners are attached again on every bind, so a recycled row's click always uses
            // the position it shows now, not the one it was inflated for.
            vh.titlecontent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ButtonUtils.isFastDoubleClick(R.id.titlecontent)) {
						  // fileUrl is one list shared by the whole adapter. It is cleared first
						  // so that attachments from an earlier click are not sent along with this
						  // notice's files.
						  fileUrl.clear();
						  if(mList.get(position).getAVObject("notice").getJSONArray("files") != null){
								for (int i = 0; i < mList.get(position).getAVObject("notice").getJSONArray("files").length(); i++) {
									try {
										fileUrl.add(mList.get(position).getAVObject("notice").getJSONArray("files").getString(i));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						  Intent intent = new Intent(mContext, InformDetailsActivity.class);
						  intent.putExtra("infrominfo",mList.get(position).getObjectId());
						  intent.putExtra("noticeobjectid", mList.get(position).getAVObject("notice").getObjectId());
						  // The list goes into the extra as a Serializable, carrying the file
						  // entries of the notice's files array in order.
						  intent.putExtra("filetem",(Serializable)fileUrl);
						  intent.putExtra("titletem", mList.get(position).getAVObject("notice").getString("title"));
						  if(mList.get(position).getAVObject("notice").getJSONArray("noticeTags") != null){
							  try {
								// Only the first notice tag is passed on. The same tag is used for
								// the label shown in the row.
								intent.putExtra("CCCCTV", mList.get(position).getAVObject("notice").getJSONArray("noticeTags").getString(0));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						  }
						  if(mList.get(position).getAVObject("notice").getString("content") != null){
							  intent.putExtra("contenttem", mList.get(position).getAVObject("notice").getString("content"));
						  }
						  // sign carries the row position. With request code 1027, it lets the
						  // list match the result to this row.
						  intent.putExtra("sign",position);
						  fragment.startActivityForResult(intent, 1027);
					}
				}
			});
            
            
            // Tapping the whole row opens the same details screen, with the same extras, as
            // tapping the title.
            vh.itemforcustomitem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ButtonUtils.isFastDoubleClick(R.id.itemforcustomitem)) {
						  fileUrl.clear();
						  if(mList.get(position).getAVObject("notice").getJSONArray("files") != null){
								for (int i = 0; i < mList.get(position).getAVObject("notice").getJSONArray("files").length(); i++) {
									try {
										fileUrl.add(mList.get(position).getAVObject("notice").getJSONArray("files").getString(i));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						  Intent intent = new Intent(mContext, InformDetailsActivity.class);
						  intent.putExtra("infrominfo",mList.get(position).getObjectId());
						  intent.putExtra("noticeobjectid", mList.get(position).getAVObject("notice").getObjectId());
						  intent.putExtra("filetem",(Serializable)fileUrl);
						  intent.putExtra("titletem", mList.get(position).getAVObject("notice").getString("title"));
						  if(mList.get(position).getAVObject("notice").getJSONArray("noticeTags") != null){
							  try {
								intent.putExtra("CCCCTV", mList.get(position).getAVObject("notice").getJSONArray("noticeTags").getString(0));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						  }
						  if(mList.get(position).getAVObject("notice").getString("content") != null){
							  intent.putExtra("contenttem", mList.get(position).getAVObject("notice").getString("content"));
						  }
						  intent.putExtra("sign",position);
						  fragment.startActivityForResult(intent, 1027);
					}
				}
			});
            vh.allaffirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ButtonUtils.isFastDoubleClick(R.id.allaffirm)) {
						 // Both the confirmation summary and the confirmed count open
						 // ConfirmationActivity with request code 1025.
						 Intent intent = new Intent(mContext, ConfirmationActivity.class);
						 intent.putExtra("objectid",mList.get(position).getObjectId());
						 intent.putExtra("noticeobjectid", mList.get(position).getAVObject("notice").getObjectId());
						 intent.putExtra("sign",position);
						 fragment.startActivityForResult(intent, 1025);
					}
					
				}
			});
            vh.checkthedetails.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ButtonUtils.isFastDoubleClick(R.id.checkthedetails)) {
						 fileUrl.clear();
						  if(mList.get(position).getAVObject("notice").getJSONArray("files") != null){
								for (int i = 0; i < mList.get(position).getAVObject("notice").getJSONArray("files").length(); i++) {
									try {
										fileUrl.add(mList.get(position).getAVObject("notice").getJSONArray("files").getString(i));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						  Intent intent = new Intent(mContext, InformDetailsActivity.class);
						  intent.putExtra("infrominfo",mList.get(position).getObjectId());
						  intent.putExtra("noticeobjectid", mList.get(position).getAVObject("notice").getObjectId());
						  intent.putExtra("filetem",(Serializable)fileUrl);
						  intent.putExtra("titletem", mList.get(position).getAVObject("notice").getString("title"));
						  if(mList.get(position).getAVObject("notice").getJSONArray("noticeTags") != null){
							  try {
								intent.putExtra("CCCCTV", mList.get(position).getAVObject("notice").getJSONArray("noticeTags").getString(0));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						  }
						  if(mList.get(position).getAVObject("notice").getString("content") != null){
							  intent.putExtra("contenttem", mList.get(position).getAVObject("notice").getString("content"));
						  }
						  intent.putExtra("sign",position);
						  fragment.startActivityForResult(intent, 1027);
					}
				}
			});
            vh.affirmcount.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!ButtonUtils.isFastDoubleClick(R.id.allaffirm)) {
						 Intent intent = new Intent(mContext, ConfirmationActivity.class);
						 intent.putExtra("objectid",mList.get(position).getObjectId());
						 intent.putExtra("noticeobjectid", mList.get(position).getAVObject("notice").getObjectId());
						 intent.putExtra("sign",position);
						 fragment.startActivityForResult(intent, 1025);
					}
				}
			});
            // Only the exact value "女" selects the female icon. A null or any other gender falls
            // back to the male icon.
            if(mList.get(position).getAVObject("notice").getString("gender") != null && mList.get(position).getAVObject("notice").getString("gender").equals("女")){
            	vh.head.setImageResource(R.drawable.icon_woman);
            	vh.name.setText(mList.get(position).getAVObject("notice").getString("username"));
            }else{
            	vh.head.setImageResource(R.drawable.icon_man);
            	vh.name.setText(mList.get(position).getAVObject("notice").getString("username"));
            }
            // The group line prefers departmentPath, then departmentName, and treats an empty
            // string like null. Only when both are missing does it look up the row's orgId in the
            // organisation list and stop at the first match.
            if(mList.get(position).getAVObject("notice").getString("departmentPath") != null && !mList.get(position).getAVObject("notice").getString("departmentPath").equals("")){
            	vh.groupinfo.setText(mList.get(position).getAVObject("notice").getString("departmentPath"));
            }else if(mList.get(position).getAVObject("notice").getString("departmentName") != null && !mList.get(position).getAVObject("notice").getString("departmentName").equals("")){
            	vh.groupinfo.setText(mList.get(position).getAVObject("notice").getString("departmentName"));
            }else{
            	for(int i = 0; i< groupslist.size(); i++){
            		if(groupslist.get(i).get("mechainsmid").equals(mList.get(position).getString("orgId"))){
            			vh.groupinfo.setText(groupslist.get(i).get("jgname"));
            			break;
            		}
            	}
            }
            // The attachment icon appears only when the files array exists and has at least one
            // entry. A missing array and an empty array both hide it.
            if(mList.get(position).getAVObject("notice").getJSONArray("files")!= null){//通知是否有附件
            	if(mList.get(position).getAVObject("notice").getJSONArray("files").length() > 0){
            		vh.isimage.setVisibility(View.VISIBLE);
                }else{
                	vh.isimage.setVisibility(View.GONE);
                }
            }else{
            	vh.isimage.setVisibility(View.GONE);
            }
            // The time text compares the current time with the notice's createdAt. Because of
            // this, the same row can show a different label when it is bound again later.
            vh.timeinfo.setText(ConversationHelper.getInstance().timeShow(new Date().getTime(),mList.get(position).getAVObject("notice").getDate("createdAt").getTime()));
            vh.titlecontent.setText(mList.get(position).getAVObject("notice").getString("title"));
            if(mList.get(position).getAVObject("notice").getJSONArray("noticeTags") != null){
            	try {
            		// An empty first tag hides the label, just like a missing tag array.
            		if(mList.get(position).getAVObject("notice").getJSONArray("noticeTags").getString(0).equals("")){
            			vh.classifylable.setVisibility(View.GONE);
            		}else{
            			vh.classifylable.setVisibility(View.VISIBLE);
                    	vh.classifylable.setText(mList.get(position).getAVObject("notice").getJSONArray("noticeTags").getString(0));
            		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }else{
            	vh.classifylable.setVisibility(View.GONE);
            }
            // The notice counts as the user's own when its userId equals the stored account key.
            // An empty stored key matches only an empty userId.
            if(mList.get(position).getAVObject("notice").getString("userId").equals(SharePreferenceUtil
        			.getInstance(mContext).getString("openimaccountkey",""))){
            	vh.itemforcustom.setBackgroundColor(Color.WHITE);
            	// For the user's own notice, the receipt area appears only when a receipt is
            	// required. The details link is hidden, because the sender sees confirmation
            	// progress instead.
            	if(mList.get(position).getAVObject("notice").getBoolean("isReceipt")){//是否是100%送达
  		  		  	vh.lastrela.setVisibility(View.VISIBLE);
  		  		  vh.imaginaryline.setVisibility(View.VISIBLE);
  		  		  	vh.checkthedetails.setVisibility(View.GONE);
            	   	    if(mList.get(position).getAVObject("notice").getBoolean("isComplete")){//是否已经发送完成
            	   	    	       // While confirmTotal is below receiptTotal, the count is shown,
            	   	    	       // e.g. confirmTotal 3 and receiptTotal 5 give "已确认3/5人". An
            	   	    	       // equal or higher confirmTotal switches to the grey
            	   	    	       // all-confirmed text.
            	   	    	       if(mList.get(position).getAVObject("notice").getInt("confirmTotal") < mList.get(position).getAVObject("notice").getInt("receiptTotal")){//还有未确认的人
            	   	    	    	   vh.affirmcount.setVisibility(View.VISIBLE);
                 		  		  		vh.affirmcount.setText("已确认"+mList.get(position).getAVObject("notice").getInt("confirmTotal")
                 		  		  				+"/"+mList.get(position).getAVObject("notice").getInt("receiptTotal")+"人");
                 		  		  		vh.allaffirm.setVisibility(View.GONE);
            	   	    	       }else{
            	   	    	    	   vh.allaffirm.setTextColor(Color.parseColor("#666666"));
                 		  		  		vh.allaffirm.setText("全部已确认");
                 		  		  		vh.affirmcount.setVisibility(View.GONE);
                 		  		  		vh.allaffirm.setVisibility(View.VISIBLE);
            	   	    	       	
            	   	    	       }
            	   	    	         
            	   	    }else{
            	   	    	// A notice that has not finished sending shows the blue sending text
            	   	    	// in place of any count.
            	   	    	vh.allaffirm.setTextColor(Color.parseColor("#437dba"));
            	   	    	vh.affirmcount.setVisibility(View.GONE);
 		  		  		        vh.allaffirm.setText("发送中...");
 		  		  		        vh.allaffirm.setVisibility(View.VISIBLE);
            	   	    }
  		  	}else{
  		  		// Without a receipt requirement, the sender's row hides the whole bottom area.
  		  		vh.imaginaryline.setVisibility(View.GONE);
	  		  	vh.lastrela.setVisibility(View.GONE);
	  		  	vh.checkthedetails.setVisibility(View.GONE);
            	vh.affirmcount.setVisibility(View.GONE);
            	vh.allaffirm.setVisibility(View.GONE);
  		  }
            }else{//不是自己发的通知
            	 vh.imaginaryline.setVisibility(View.VISIBLE);
           	  	vh.lastrela.setVisibility(View.VISIBLE);
		  		vh.itemforcustom.setBackgroundColor(Color.WHITE);
		  		Log.e("错误发生的人", mList.get(position).getObjectId());
            	// For a received notice, a required receipt makes the link colour follow
            	// isConfirm; otherwise it follows isRead. Grey means done and blue means pending.
            	// Only the receipt case adds the confirmed or unconfirmed suffix.
            	if(mList.get(position).getAVObject("notice").getBoolean("isReceipt")){//100%送达
            		if(mList.get(position).getBoolean("isConfirm")){
            			vh.checkthedetails.setTextColor(Color.parseColor("#666666"));
            			vh.checkthedetails.setText("查看详情(已确认)");
                		vh.checkthedetails.setVisibility(View.VISIBLE);
                		vh.affirmcount.setVisibility(View.GONE);
                		vh.allaffirm.setVisibility(View.GONE);
            		}else{
            			vh.checkthedetails.setTextColor(Color.parseColor("#437dba"));
            			vh.checkthedetails.setText("查看详情(未确认)");
                		vh.checkthedetails.setVisibility(View.VISIBLE);
                		vh.affirmcount.setVisibility(View.GONE);
                		vh.allaffirm.setVisibility(View.GONE);
            		}
            		
            	}else{
            		if(mList.get(position).getBoolean("isRead")){
            			vh.checkthedetails.setTextColor(Color.parseColor("#666666"));
            			vh.checkthedetails.setText("查看详情");
                		vh.checkthedetails.setVisibility(View.VISIBLE);
                		vh.affirmcount.setVisibility(View.GONE);
                		vh.allaffirm.setVisibility(View.GONE);
            		}else{
            			vh.checkthedetails.setTextColor(Color.parseColor("#437dba"));
            			vh.checkthedetails.setText("查看详情");
                		vh.checkthedetails.setVisibility(View.VISIBLE);
                		vh.affirmcount.setVisibility(View.GONE);
                		vh.allaffirm.setVisibility(View.GONE);
            		}
            		
            	}
            }
           
		}else if(currentType == 2){
			// Types 2 and 3 share one layout and one holder class, but they are pooled separately
			// because their type index differs.
			if (null == convertView) {
				vhtwo = new ViewHoderTwo();
				v = LayoutInflater.from(mContext).inflate(R.layout.otherinform_item, null);
				vhtwo.item = (RelativeLayout) v.findViewById(R.id.lastrela);
				vhtwo.head = (ImageView) v.findViewById(R.id.head);
				vhtwo.content = (TextView) v.findViewById(R.id.content);
				vhtwo.timeinfo = (TextView) v.findViewById(R.id.timeinfo);
				vhtwo.name = (TextView) v.findViewById(R.id.name);
				vhtwo.unread2 = (TextView) v.findViewById(R.id.unread2);
				v.setTag(vhtwo);
			}else
		    	vhtwo = (ViewHoderTwo) v.getTag();
			vhtwo.content.setLongClickable(false);
			vhtwo.timeinfo.setLongClickable(false);
			vhtwo.name.setLongClickable(false);
			vhtwo.unread2.setLongClickable(false);
			// The secretary badge uses only the first count, and shows only when it is above zero.
			// An empty list hides it. INVISIBLE keeps the badge's space so the row layout does not
			// shift.
			if(seccount.size() > 0 && seccount.get(0) > 0){
               	vhtwo.unread2.setVisibility(View.VISIBLE);
               }else{
            	vhtwo.unread2.setVisibility(View.INVISIBLE);
               }
			
			vhtwo.head.setImageResource(R.drawable.icon_secretary);
			vhtwo.timeinfo.setTextSize(15f);
			vhtwo.timeinfo.setText(ConversationHelper.getInstance().timeShow(new Date().getTime(),mList.get(position).getDate("createdAt").getTime()));
			vhtwo.name.setText("小秘书");
			vhtwo.content.setText(mList.get(position).getString("title"));
			vhtwo.item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ButtonUtils.isFastDoubleClick(R.id.lastrela)) {
						 Intent intent = new Intent(activity, SecretaryActivity.class);
						 intent.putExtra("sign",position);
						 // Request code 1026 marks a return from the secretary screen.
						 fragment.startActivityForResult(intent, 1026);
					}
				}
			});
		}else if(currentType == 3){
			if (null == convertView) {
				vhtwo = new ViewHoderTwo();
				v = LayoutInflater.from(mContext).inflate(R.layout.otherinform_item, null);
				vhtwo.item = (RelativeLayout) v.findViewById(R.id.lastrela);
				vhtwo.head = (ImageView) v.findViewById(R.id.head);
				vhtwo.content = (TextView) v.findViewById(R.id.content);
				vhtwo.timeinfo = (TextView) v.findViewById(R.id.timeinfo);
				vhtwo.name = (TextView) v.findViewById(R.id.name);
				vhtwo.unread2 = (TextView) v.findViewById(R.id.unread2);
				v.setTag(vhtwo);
			}else
		    	vhtwo = (ViewHoderTwo) v.getTag();
			
			Boolean unread;
			unread =  false;
			// Unread state is looked up by the row's orgId. A missing key is treated as read, and
			// the badge stays invisible.
			unread = workunread.get(mList.get(position).getString("orgId"));
			if(unread != null){
				if(unread){
            		vhtwo.unread2.setVisibility(View.VISIBLE);
            	}else{
            		vhtwo.unread2.setVisibility(View.INVISIBLE);
            	}
			}else{
				vhtwo.unread2.setVisibility(View.INVISIBLE);
			}
			vhtwo.head.setImageResource(R.drawable.work);
			vhtwo.content.setLongClickable(false);
			vhtwo.timeinfo.setLongClickable(false);
			vhtwo.name.setLongClickable(false);
			vhtwo.unread2.setLongClickable(false);
			vhtwo.timeinfo.setTextSize(15f);
			vhtwo.timeinfo.setText(ConversationHelper.getInstance().timeShow(new Date().getTime(),mList.get(position).getDate("createdAt").getTime()));
			// The organisation name is resolved once per bind and captured for the click. The
			// heading and the next screen therefore get the same value.
			final String orgName = ImHelper.getInstance().getOrgIdName(mList.get(position).getString("orgId"), mContext);
			vhtwo.name.setText("工作通知:"+orgName);
			// Content text is the module name in square brackets followed by the content. A null
			// field is printed as "null".
			vhtwo.content.setText("["+mList.get(position).getString("moduleName")+"]"+mList.get(position).getString("content"));
			vhtwo.item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ButtonUtils.isFastDoubleClick(R.id.lastrela)){
						 Intent intent = new Intent(activity, WorkInformActivity.class);
						 intent.putExtra("mechainsmid", mList.get(position).getString("orgId"));
						 intent.putExtra("sign",position);
						 intent.putExtra("jgname", orgName);
						 // Request code 1024 marks a return from the work notice screen. The
						 // mechainsmid and jgname keys reuse the names of the stored organisation
						 // preferences.
						 fragment.startActivityForResult(intent, 1024);
					}
				}
			});
		}
		
		return v;
	}

	/**
	 * Holds the views of the regular notice layout, so that binding a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHoder {
		RelativeLayout itemforcustomitem,itemforcustom,lastrela;
		ImageView head,isimage,imaginaryline;
		TextView name,timeinfo,groupinfo,titlecontent,classifylable,affirmcount,allaffirm,checkthedetails;
	}
	/**
	 * Holds the views of the shared secretary and work layout. item is the lastrela container that
	 * takes the click.
	 */
	class ViewHoderTwo {
		RelativeLayout item;
		ImageView head;
		TextView name,content,timeinfo,unread2;
	}

		
}
