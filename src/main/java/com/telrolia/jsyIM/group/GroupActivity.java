/*
 * Lists the groups that the logged-in account belongs to in the current organisation, read from
 * the local DBFlow database with the newest first. onCreate reads the account and organisation ids
 * from SharedPreferences before setData runs, because setData and both click paths filter queries
 * by these fields. Tapping a group loads its member usernames and opens TribeActivity. The add
 * button opens GroupTribeActivity, and the search header opens SeekGroupActivity. onActivityResult
 * reloads the list for some result codes, and for one code it restarts FragmentTabs as a new task.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.seek.SeekGroupActivity;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class GroupActivity extends BaseActivity implements View.OnClickListener {
    private int SENDMIDDLE = 456;
    /**
     * Holds only the current account id, added in onCreate, and is sent to GroupTribeActivity
     * under "username".
     */
    private List<String> usernames = new ArrayList<String>();
    /**
     * Nothing is ever added to this list, so it is sent empty under "groupentiy".
     */
    private List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<PersonEntity>();
    private TextView footer;
    /**
     * Filled from the "openimaccountkey" preference, with "" if it is missing, and used to filter
     * the group query by owner.
     */
    private String username = "";
    /**
     * Filled from the "mechainsmid" preference, and used as the orgId filter for both the group
     * query and the member query.
     */
    private String groupnumber = "";
    private TextView group_back;
    private ImageView group_add;
    private TextView title_self_title;
    private View title_self_state;
    /**
     * Replaced on each setData call. The list item listener indexes into it, and the search screen
     * receives it as "seektribe".
     */
    private List<TribeEntity> tribeEntities = new ArrayList<>();
    private ListView lv_list;
    private GroupAdapter groupAdapter;
    /**
     * Shown in place of the list whenever the query finds no groups.
     */
    private RelativeLayout wlyc;//网络异常
    private View headerView;
    private RelativeLayout seeklayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, the status bar is made translucent before the content view is set,
        // and a different layout is used than on older versions.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_group);
        } else {
            setContentView(R.layout.activity_grouplow);
        }
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");

        // Blanks these two stored values every time this screen is created.
        SharePreferenceUtil.getInstance(this).setValue("sendnotification", "");
        SharePreferenceUtil.getInstance(this).setValue("usernameentity", "");


        usernames.add(SharePreferenceUtil.getInstance(this).getString("openimaccountkey", ""));
        // inview must run before setData, because setData uses lv_list, wlyc and footer, which
        // inview assigns.
        inview();

        setData();
    }

    private void inview() {
        title_self_state = (View) findViewById(R.id.title_self_state);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
        lv_list = (ListView) findViewById(R.id.lv_list);
        group_back = (TextView) findViewById(R.id.group_back);
        group_back.setOnClickListener(this);
        group_add = (ImageView) findViewById(R.id.group_add);
        group_add.setOnClickListener(this);
        // The footer and header are added before any adapter is set. Older Android versions reject
        // addHeaderView after setAdapter.
        View inflate = View.inflate(this, R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) inflate.findViewById(R.id.footer);
        lv_list.addFooterView(inflate);
        headerView = LayoutInflater.from(this).inflate(R.layout.seek_click, null);
        lv_list.addHeaderView(headerView);
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        ImHelper.getInstance().setTitleMoudle(title_self_state, GroupActivity.this);
        title_self_title.getPaint().setFakeBoldText(true);
        //条目点击
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int i, long arg3) {
                // Position 0 is the search header, so group data starts at i - 1. The footer sits
                // one past the last group, and the bound check excludes it. With 3 groups:
                // positions 1 to 3 open groups, and position 4 gives i - 1 = 3, which is not less
                // than 3, so it is ignored.
                if (i > 0 && i - 1 < tribeEntities.size()) {//去掉头加0
                    // Loads the stored members of the tapped group, matching both the organisation
                    // and the group id.
                    List<MemberEntity> memberEntities = SQLite.select()
                            .from(MemberEntity.class)
                            .where(MemberEntity_Table.orgId.eq(groupnumber))
                            .and(MemberEntity_Table.groupId.eq(tribeEntities.get(i - 1).getGroupId()))
                            .queryList();
                    // The LinkedHashSet drops repeated usernames and keeps query order. It is sent
                    // as a Serializable under "username".
                    LinkedHashSet<String> lin = new LinkedHashSet<String>();
                    for (int j = 0; j < memberEntities.size(); j++) {
                        lin.add(memberEntities.get(j).getUsername());
                    }
                    Intent intent = new Intent(GroupActivity.this, TribeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("username", lin);
                    bundle.putString("jgname", tribeEntities.get(i - 1).getGroupName());
                    bundle.putString("groupid", tribeEntities.get(i - 1).getGroupId());
                    intent.putExtras(bundle);
                    // Request code 1000 is the one onActivityResult matches for results coming
                    // back from a group screen.
                    startActivityForResult(intent, 1000);
                }
            }
        });
    }

    @Override
    public Resources getResources() {
        // Applies a default Configuration to the resources on every lookup. This resets user
        // settings such as font scale, so text size ignores the system setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void setData() {
        // Empties the old list object, which the previous adapter still references, before the
        // field is pointed at a new query result.
        tribeEntities.clear();
        // The orderBy flag false sorts createdAt descending, so the newest groups come first.
        tribeEntities = SQLite.select()
                .from(TribeEntity.class)
                .where(TribeEntity_Table.orgId.eq(groupnumber))
                .and(TribeEntity_Table.username.eq(username))
                .orderBy(TribeEntity_Table.createdAt, false).queryList();
        // A new adapter is built on each reload, and the footer shows the count. For example, 3
        // groups shows "3个群组".
        if (tribeEntities.size() > 0) {
            Log.d("修改群名返回刷新", "2");
            lv_list.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            groupAdapter = new GroupAdapter(tribeEntities, this);
            lv_list.setAdapter(groupAdapter);
            footer.setVisibility(View.VISIBLE);
            footer.setText(tribeEntities.size() + "个群组");
        } else {
            Log.d("修改群名返回刷新", "3");
            // Hiding the whole list also hides the search header inside it, so search cannot be
            // reached when there are no groups.
            lv_list.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_back:
                this.finish();
                break;
            case R.id.group_add:
                // istribeoradd=true and request code 1001 are paired with the 1111 result, which
                // triggers a reload.
                Intent intent = new Intent(GroupActivity.this, GroupTribeActivity.class);
                intent.putExtra("istribeoradd", true);
                intent.putExtra("username", (Serializable) usernames);
                intent.putExtra("groupentiy", (Serializable) mCheckBoxCheckedPeopleEntity);
                startActivityForResult(intent, 1001);
                break;
            case R.id.seeklayout:
                Intent seekIntent = new Intent(GroupActivity.this, SeekGroupActivity.class);
                // Passes the list currently shown, and request code 8174 reloads it when the
                // result is 1101.
                seekIntent.putExtra("seektribe", (Serializable) tribeEntities);
                startActivityForResult(seekIntent, 8174);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("修改群名返回刷新", requestCode + "/" + resultCode);
        // Request/result pairs 1000/4545, 1000/1111, 1001/1111 and 8174/1101 all reload the list.
        // 1000/1992 restarts the main tabs. Any other pair is ignored.
        if (requestCode == 1000 && resultCode == 4545) {
            //刷新适配器
            setData();
        } else if ((requestCode == 1001 && resultCode == 1111) || (requestCode == 1000 && resultCode == 1111)) {
            Log.d("修改群名返回刷新", "1");
            setData();
        } else if (requestCode == 1000 && resultCode == 1992) {
            // Clears "startgo", then starts FragmentTabs with NEW_TASK|CLEAR_TASK so it becomes
            // the only activity left, and finishes this one.
            SharePreferenceUtil.getInstance(this).setValue("startgo", false);
            Intent mainIntent = new Intent(this, FragmentTabs.class);
            mainIntent.putExtra("loginSuccess", "loginSuccess");
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
            finish();
        } else if (requestCode == 8174 && resultCode == 1101) {
            setData();
        }
    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int i, long arg3) {
        }
    };

    /**
     * Keeps the list it is given rather than a copy. Rows reuse a ViewHoder stored in each view's
     * tag to avoid repeated findViewById calls.
     */
    public class GroupAdapter extends BaseAdapter {
        class ViewHoder {
            ImageView ivImage, img;
            RelativeLayout onclicklayout;
            TextView tvadnm;
        }

        private List<TribeEntity> mList = new ArrayList<>();
        private Context mContext;

        public GroupAdapter(List<TribeEntity> data, Context ctx) {
            this.mList = data;
            this.mContext = ctx;
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than failing.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHoder viewHoder;
            // A new row is inflated only when no recycled view is offered. Otherwise the holder
            // cached in the tag is reused.
            if (view == null) {
                viewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
                viewHoder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
                viewHoder.tvadnm = (TextView) view.findViewById(R.id.tvadnm);
                viewHoder.img = (ImageView) view.findViewById(R.id.img);
                viewHoder.onclicklayout = (RelativeLayout) view.findViewById(R.id.onclicklayout);
                view.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) view.getTag();
            }
            //设置数据
            viewHoder.img.setVisibility(View.GONE);
            viewHoder.ivImage.setBackgroundResource(R.drawable.tribe_head_default);
            viewHoder.tvadnm.setText(mList.get(i).getGroupName());
            // The row's own click handler also opens the group, passing groupid as well.
            viewHoder.onclicklayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here i is the adapter's data index, with no header offset. The listener is
                    // replaced on each bind, so a recycled row always opens the group it currently
                    // shows.
                    List<MemberEntity> memberEntities = SQLite.select()
                            .from(MemberEntity.class)
                            .where(MemberEntity_Table.orgId.eq(groupnumber))
                            .and(MemberEntity_Table.groupId.eq(mList.get(i).getGroupId()))
                            .queryList();
                    LinkedHashSet<String> lin = new LinkedHashSet<String>();
                    for (int j = 0; j < memberEntities.size(); j++) {
                        lin.add(memberEntities.get(j).getUsername());
                    }
                    Intent intent = new Intent(GroupActivity.this, TribeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("username", lin);
                    bundle.putString("jgname", mList.get(i).getGroupName());
                    bundle.putString("groupid", mList.get(i).getGroupId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1000);
                }
            });
            return view;
        }
    }
}
