/*
 * Lets the user pick a notice tag from a server-side "Tags" list and hands the choice back to the
 * calling screen as an activity result. onCreate reads the organization id and a per-organization
 * display flag from preferences, then initview lets intent extras override that flag before indate
 * chooses one of several tag queries; creaddate runs the chosen query and fills the list through
 * ClassifyAdatper. The field mchioce is the shared selection index: it starts from the
 * "sendclassify" extra, is moved by taps and by the adapter when a row matches the passed-in name,
 * and decides every exit path. Each exit sets result code 2 with "classifyname" and "classifysend"
 * extras, or code 3 with no extras.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.FixedViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends BaseActivity implements View.OnClickListener{
	private TextView classifyleft_button,classifyright_button,classifyaction;
	private List<String> mclassifylist = new ArrayList<>();
	private ListView classifylist;
	private FixedViewFlipper viewflipper;
	private View title_bar;
	private ClassifyAdatper classifyAdatper;
	/**
	 * Selected row index, or -1 for no selection; each way out of the screen returns code 2 when
	 * it is zero or more and code 3 otherwise.
	 */
	private int mchioce = -1;
	/**
	 * Result code returned together with the chosen tag name and index.
	 */
	private int CLASSIFYID = 2;
	/**
	 * Result code returned when no tag is chosen; it carries no extras.
	 */
	private int CLASSIFYIDNO = 3;
	private String groupnumber;
	private String groupName;
	private RelativeLayout wlyc,wlyccc;
	private LinearLayout classlinear;
	/**
	 * Initial selection index taken from the "sendclassify" extra, -1 when the extra is absent.
	 */
	private int classifysend = -1;
	/**
	 * Tag name passed in by the caller; returned when the list has no entry at the selected index,
	 * and used by the adapter to mark the matching row.
	 */
	private String name = "";
	/**
	 * Set by the "iszhuanfa" extra; makes indate look up tags of the organization in
	 * groupnumberback instead of the current one.
	 */
	private boolean iszhuanfa = false;
	private String groupnumberback;
	/**
	 * When true, indate lists only the current organization's tags; initview forces it false if
	 * the intent carries a tag name or the "iszhuanfa" flag.
	 */
	private boolean isall =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_classify);
		groupnumber = SharePreferenceUtil.getInstance(ClassifyActivity.this).getString("mechainsmid","");
		groupName = SharePreferenceUtil.getInstance(ClassifyActivity.this).getString("jgname","");
		// Read before initview runs, so the intent extras checked there can still turn this flag
		// off.
		isall = SharePreferenceUtil.getInstance(this).getBoolean("displayOrgNoticeTags_"+groupnumber,false);
		if (isall){
			Log.d("wdpowpodkowdwda","1");
		}else{
			Log.d("wdpowpodkowdwda","2");
		}
		initview();
			
		// Offline, the network error panel is shown and no query runs; tapping that panel retries.
		if (ImHelper.getInstance().isNetWork(ClassifyActivity.this)){
			classlinear.setVisibility(View.VISIBLE);
			wlyc.setVisibility(View.GONE);
			indate();
		}else{
			classlinear.setVisibility(View.GONE);
			wlyc.setVisibility(View.VISIBLE);
			wlyccc.setVisibility(View.GONE);
		}
		clicklist();
	}

	public void initview(){
		title_bar = findViewById(R.id_2.title_bar);
		classlinear = (LinearLayout) findViewById(R.id_2.classlinear);
		wlyc  = (RelativeLayout) findViewById(R.id_2.rly_network_error);
		wlyccc  = (RelativeLayout) findViewById(R.id_2.rly_progress);
		wlyc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry path: shows the progress panel and runs indate again only if the network
				// is now available.
				if (ImHelper.getInstance().isNetWork(ClassifyActivity.this)) {
					classlinear.setVisibility(View.VISIBLE);
					wlyccc.setVisibility(View.VISIBLE);
					wlyc.setVisibility(View.GONE);
					indate();
				}else{
					classlinear.setVisibility(View.GONE);
					wlyc.setVisibility(View.VISIBLE);
					wlyccc.setVisibility(View.GONE);
				}
			}});
		classifyleft_button = (TextView)findViewById(R.id_2.classifyleft_button);
		classifyright_button = (TextView)findViewById(R.id_2.classifyright_button);
		classifylist = (ListView)findViewById(R.id_2.classifylist);
		classifyaction = (TextView)findViewById(R.id_2.classifyaction);
        // Hidden, though its click handler in onClick stays wired.
        classifyright_button.setVisibility(View.INVISIBLE);
		classifyright_button.setOnClickListener(this);
		classifyleft_button.setOnClickListener(this);
		//加粗title
		classifyaction.setTextSize(20);
		classifyaction.getPaint().setFakeBoldText(true);
		if (getIntent().getStringExtra("Classifyname")!=null){
			classifysend = getIntent().getIntExtra("sendclassify",-1);
			name = getIntent().getStringExtra("Classifyname");
			Log.d("wdpowpodkowdwda","878");
			isall = false;
		}else{
		classifysend = getIntent().getIntExtra("sendclassify",-1);
		}
		if (getIntent().getBooleanExtra("iszhuanfa",false)){
			isall = false;
            iszhuanfa = true;
			groupnumberback = getIntent().getStringExtra("mechainsmid");
		}

		// Selection starts from the index the caller sent, so reopening the screen keeps the
		// earlier tag checked.
		mchioce = classifysend;
		ImHelper.getInstance().setTitleMoudle(title_bar, ClassifyActivity.this);
	}
	public void clicklist(){
		classifylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the already selected row clears the choice and returns code 3; tapping
				// another row returns code 2 with that row's name and index, so every tap closes
				// the screen.
				if (mchioce != position){
					mchioce = position;
					if (mchioce>=0){
						Intent intent = new Intent(ClassifyActivity.this,SendNotificationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("classifyname",mclassifylist.get(mchioce));
						bundle.putInt("classifysend",mchioce);
						intent.putExtras(bundle);
						setResult(CLASSIFYID,intent);
						finish();
					}else{
						Intent intent = new Intent(ClassifyActivity.this,SendNotificationActivity.class);
						setResult(CLASSIFYIDNO,intent);
						finish();
					}
				}else{
					mchioce = -1;
					Intent intent = new Intent(ClassifyActivity.this,SendNotificationActivity.class);
					setResult(CLASSIFYIDNO,intent);
					finish();
				}
				classifyAdatper.notifyDataSetChanged();
			}
		});
	}
    /**
     * Picks one "Tags" query, always filtered to the fixed appId and to entries without a
     * groupName, and hands it to creaddate. The progress panel is shown first; creaddate hides it
     * when results arrive.
     */
    public void indate(){
		wlyccc.setVisibility(View.VISIBLE);
		AVQuery<AVObject> firstquery = new AVQuery<>("Tags");
		firstquery.whereEqualTo("appId","cp2017025");
		firstquery.whereDoesNotExist("groupName");
		// Current organization mode: only tags whose orgId equals the id read from preferences.
		if (isall){
			firstquery.whereEqualTo("orgId",groupnumber);
			creaddate(firstquery);
		}else{
			//转发信息
			if (iszhuanfa){
				//名称为空时，查询未绑定机构的标签
				if (name.equals("")){
					// Two queries OR'ed together match tags whose orgId is empty or missing; the
					// appId and groupName filters are added to the combined query because the
					// sub-queries carry none.
					AVQuery<AVObject> firstorg= new AVQuery<>("Tags");
					firstorg.whereEqualTo("orgId", "");
					AVQuery<AVObject> avObjectAVQuery= new AVQuery<>("Tags");
					avObjectAVQuery.whereDoesNotExist("orgId");

					List<AVQuery<AVObject>> emprypeoplevalue = new ArrayList<>();
					emprypeoplevalue.add(firstorg);
					emprypeoplevalue.add(avObjectAVQuery);
					AVQuery<AVObject> firstorgall = AVQuery.or(emprypeoplevalue);
					firstorgall.whereEqualTo("appId","cp2017025");
					firstorgall.whereDoesNotExist("groupName");
					creaddate(firstorgall);
				}else{
					// Counts tags of the organization in groupnumberback whose tagName contains
					// the passed name. A count above zero lists every tag of that organization;
					// zero falls back to the unbound tags, as in the empty-name case.
					firstquery.whereContains("tagName", name);
					firstquery.whereEqualTo("orgId",groupnumberback);
					firstquery.whereDoesNotExist("groupName");
					firstquery.countInBackground(new CountCallback() {
						@Override
						public void done(int i, AVException e) {
							if (i>0){
								AVQuery<AVObject> firstquery = new AVQuery<>("Tags");
								firstquery.whereEqualTo("appId","cp2017025");
								firstquery.whereEqualTo("orgId",groupnumberback);
								firstquery.whereDoesNotExist("groupName");
								creaddate(firstquery);
							}else{
								//未找到
								AVQuery<AVObject> firstorg= new AVQuery<>("Tags");
								firstorg.whereEqualTo("orgId", "");
								AVQuery<AVObject> avObjectAVQuery= new AVQuery<>("Tags");
								avObjectAVQuery.whereDoesNotExist("orgId");

								List<AVQuery<AVObject>> emprypeoplevalue = new ArrayList<>();
								emprypeoplevalue.add(firstorg);
								emprypeoplevalue.add(avObjectAVQuery);
								AVQuery<AVObject> firstorgall = AVQuery.or(emprypeoplevalue);
								firstorgall.whereEqualTo("appId","cp2017025");
								firstorgall.whereDoesNotExist("groupName");
								creaddate(firstorgall);
							}
						}
					});
				}
			}else{
				// Default mode: tags not bound to any organization, built the same way as the
				// empty-name branch.
				AVQuery<AVObject> firstorg= new AVQuery<>("Tags");
				firstorg.whereEqualTo("orgId", "");
				AVQuery<AVObject> avObjectAVQuery= new AVQuery<>("Tags");
				avObjectAVQuery.whereDoesNotExist("orgId");

				List<AVQuery<AVObject>> emprypeoplevalue = new ArrayList<>();
				emprypeoplevalue.add(firstorg);
				emprypeoplevalue.add(avObjectAVQuery);
				AVQuery<AVObject> firstorgall = AVQuery.or(emprypeoplevalue);
				firstorgall.whereEqualTo("appId","cp2017025");
				firstorgall.whereDoesNotExist("groupName");
				creaddate(firstorgall);
			}
		}
	}


	/**
	 * Sorts by the "sort" field ascending and fetches in the background. On success each tagName
	 * is appended to mclassifylist, a new adapter is set and the list is shown; on error the
	 * network error panel appears, whose tap handler calls indate again. A null list with no error
	 * leaves the progress panel showing.
	 */
	public void creaddate(AVQuery<AVObject> query2){
		query2.orderByAscending("sort");
		query2.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> list, AVException e) {
				if (e == null) {
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							mclassifylist.add(list.get(i).getString("tagName"));
						}
						classifyAdatper = new ClassifyAdatper(ClassifyActivity.this, mclassifylist);
						classifylist.setAdapter(classifyAdatper);
						wlyccc.setVisibility(View.GONE);
						classlinear.setVisibility(View.VISIBLE);
						wlyc.setVisibility(View.GONE);
					}
				} else {
					wlyccc.setVisibility(View.GONE);
					classlinear.setVisibility(View.GONE);
					wlyc.setVisibility(View.VISIBLE);
				}
			}});
	}
	@Override
	public void onBackPressed() {
		// Back returns the current selection just as the right button does, so leaving without
		// tapping a row keeps the index the caller sent.
		if (mchioce>=0){
			Intent intent = new Intent(ClassifyActivity.this,SendNotificationActivity.class);
			Bundle bundle = new Bundle();
			try {
				// The index can point past a list that has not loaded; then the name passed in is
				// returned, as the left button does offline.
				bundle.putString("classifyname",mclassifylist.get(mchioce));
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putString("classifyname",name);
			}
			bundle.putInt("classifysend",mchioce);
			intent.putExtras(bundle);
			setResult(CLASSIFYID,intent);
			finish();
		}else {
			Intent intent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
			setResult(CLASSIFYIDNO, intent);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id_2.classifyright_button:
				if (mchioce>=0){
					Intent intent = new Intent(ClassifyActivity.this,SendNotificationActivity.class);
					Bundle bundle = new Bundle();
					// An index past the loaded list, for example 4 when only 3 tags loaded,
					// returns the name passed in instead.
					bundle.putString("classifyname",mchioce<mclassifylist.size()?mclassifylist.get(mchioce):name);
					bundle.putInt("classifysend",mchioce);
					intent.putExtras(bundle);
					setResult(CLASSIFYID,intent);
					finish();
				}else {
					Intent intent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
					setResult(CLASSIFYIDNO, intent);
					finish();
				}
				break;
			case R.id_2.classifyleft_button:
				if (mchioce>=0){
					// Offline, a selection is returned only when the caller sent a name; with an
					// empty name nothing happens and the screen stays open.
					if (ImHelper.getInstance().isNetWork(ClassifyActivity.this)){
					Intent intent = new Intent(ClassifyActivity.this,SendNotificationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("classifyname",mchioce<mclassifylist.size()?mclassifylist.get(mchioce):name);
					bundle.putInt("classifysend",mchioce);
					intent.putExtras(bundle);
					setResult(CLASSIFYID,intent);
                    finish();
					}else if (!ImHelper.getInstance().isNetWork(ClassifyActivity.this)&&!name.equals("")){
                        Intent intent = new Intent(ClassifyActivity.this,SendNotificationActivity.class);
                        Bundle bundle = new Bundle();
						//赋值name
                        bundle.putString("classifyname",name);
                        bundle.putInt("classifysend",mchioce);
                        intent.putExtras(bundle);
                        setResult(CLASSIFYID,intent);
                        finish();
				}
				}else {
					Intent intent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
					setResult(CLASSIFYIDNO, intent);
					finish();
				}
				break;
		}
	}
	/**
	 * Row adapter over the shared tag list. It reads the outer fields mchioce and name, and also
	 * writes mchioce while drawing rows.
	 */
	public class ClassifyAdatper extends BaseAdapter {

		private Context mContext;
		private List<String> mList;
		private ViewHoder holder = null;

		public ClassifyAdatper(Context context, List<String> list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList!=null? mList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mList!=null? mList.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycles rows: a new row stores its views in a holder kept as the view's tag, and a
			// reused row reads them back.
			if (convertView == null){
				holder = new ViewHoder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_item, null);
				holder.classify_img = (ImageView) convertView.findViewById(R.id_2.classify_img);
				holder.classifyname = (TextView) convertView.findViewById(R.id_2.classifyname);
				convertView.setTag(holder);
			}else{
				holder = (ViewHoder) convertView.getTag();
			}
			holder.classifyname.setText(mList.get(position));
			// A row is checked if it is the selected index or its text equals the passed-in name;
			// a name match also moves mchioce there. Example: with name "Sports" and the tags
			// "News", "Sports", drawing row 1 sets mchioce to 1, so back or the buttons return
			// index 1.
			if (mchioce == position||name!=null&&name.equals(mList.get(position))){
				mchioce = position;
				holder.classify_img.setVisibility(View.VISIBLE);
			}else{
				holder.classify_img.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		class ViewHoder{
			ImageView classify_img;
			TextView classifyname;
		}
	}

}
