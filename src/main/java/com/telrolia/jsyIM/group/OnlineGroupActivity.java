/*
 * onCreate reads the account and organization ids from preferences, wires the list with a count
 * footer and asks a GroupInfoPresenter for groups. The presenter answers through the
 * GroupInfoContact.View callbacks: GetList replaces the list and its adapter, and errorDialog
 * shows the network-error panel. Opening a group parses its member2 JSON into Person and
 * Department objects, saves them and their ids under the "choice" key through ImHelper, and then
 * starts OnlineTribeActivity. Creating a group first empties the choice and unchoice keys. Result
 * codes from the started screens decide whether this screen finishes or reloads.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.OnlineSendGroupActivity;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.tribe.OnlineTribeActivity;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线群组列表（通讯录页头部进入）：本人在本机构的 UserGroup（通知群组），点开进入群组详情，右上角创建群组
 */
public class OnlineGroupActivity extends BaseActivity implements View.OnClickListener, GroupInfoContact.View {
    private static final String TAG = OnlineGroupActivity.class.getSimpleName();
    private GroupInfoContact.Presenter presenter;
    /**
     * Holds Group objects typed as Object. GetList replaces the whole list, and both the click
     * handler and the adapter cast each entry back to Group.
     */
    private List<Object> groups = new ArrayList<>();
    private String username;
    private String groupnumber;
    private ListView lv_list;
    private TextView footer;
    private RelativeLayout wlyc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        // This is the current organization id, the same key ImHelper reads as an org id. It is
        // passed as the orgId to the group query and to every Person built in openGroup.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        ImHelper.getInstance().setTitleMoudle(findViewById(R.id.title_self_state), this);
        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
        lv_list = (ListView) findViewById(R.id.lv_list);
        findViewById(R.id.group_back).setOnClickListener(this);
        findViewById(R.id.group_add).setOnClickListener(this);
        View inflate = View.inflate(this, R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) inflate.findViewById(R.id.footer);
        // The footer is added here, before any adapter is set at GetList, which older ListView
        // versions require.
        lv_list.addFooterView(inflate);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The footer row sits at position groups.size(); with 3 groups a tap at position 3
                // is ignored by this check.
                if (i < groups.size()) {
                    openGroup((Group) groups.get(i));
                }
            }
        });
        presenter = new GroupInfoPresenter(this);
        setData();
    }

    /**
     * Called from onCreate and again for result codes 1111 and 4545. Each call refetches the list,
     * and GetList then replaces it.
     */
    private void setData() {
        // 参数依次落到 BaseLeanCloudContacts.getGroup 的 username, orgId, appId, groupType
        presenter.getGroup(username, groupnumber, this, "cp2017025", "notice");
    }

    /**
     * 群组成员（member2）放进 choice 后打开群组详情
     */
    private void openGroup(Group group) {
        // members and ids are filled in step: every member appended here gets its id appended at
        // the same index, users first and then departments.
        List<Object> members = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        try {
            // If member2 is not valid JSON, the catch below only logs it, and whatever was parsed
            // before the error is still saved and opened.
            JSONObject member2 = new JSONObject(group.getMember2());
            JSONArray users = member2.optJSONArray("users");
            // optJSONArray returns null when the key is absent; the null check in the loop
            // condition then skips the loop.
            for (int i = 0; users != null && i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                // Each user field missing from the JSON becomes "" through optString rather than
                // null.
                members.add(new Person("cp2017025", u.optString("username"), 0, "", true, u.optString("phoneNumber"), "",
                        groupnumber, u.optString("objectName"), u.optString("realName"), u.optString("gender"), "",
                        u.optString("departmentPath"), u.optString("departmentId"), 0, ""));
                ids.add(u.optString("username"));
            }
            JSONArray departments = member2.optJSONArray("departments");
            for (int i = 0; departments != null && i < departments.length(); i++) {
                JSONObject d = departments.getJSONObject(i);
                String path = d.optString("departmentPath");
                // The department name is the last '-' segment of departmentPath, so "A-B-C" gives
                // "C". A path with no '-' gives lastIndexOf -1, so the whole path is kept.
                d.put("departmentName", path.substring(path.lastIndexOf('-') + 1));
                // The JSON object is turned into a Department through Gson, so its keys must match
                // Department's field names to be filled.
                members.add(new Gson().fromJson(d.toString(), Department.class));
                ids.add(d.optString("id"));
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, "member2 " + e);
        }
        // The selection is stored before the next screen starts, under the "choice" key together
        // with its "_ids" companion.
        ImHelper.getInstance().saveChoice(members, this, "choice");
        ImHelper.getInstance().saveObjects(ids, this, "choice");
        Intent intent = new Intent(this, OnlineTribeActivity.class);
        intent.putExtra("jgname", group.getGroupName());
        intent.putExtra("groupid", group.getObjectId());
        // Request code 1000 is the one onActivityResult checks for result 1992.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_back:
                finish();
                break;
            case R.id.group_add:
                // 新建群组从空的选择开始
                List<Object> empty = new ArrayList<>();
                // The same empty list is passed twice; each save serializes its own copy, so the
                // shared instance does not matter.
                ImHelper.getInstance().saveChoice(empty, this, "choice");
                ImHelper.getInstance().saveObjects(new ArrayList<String>(), this, "choice");
                ImHelper.getInstance().saveChoice(empty, this, "unchoice");
                ImHelper.getInstance().saveObjects(new ArrayList<String>(), this, "unchoice");
                Intent intent = new Intent(this, OnlineSendGroupActivity.class);
                intent.putExtra("type", 1);
                // No branch tests 1001 itself; the 1111 and 4545 reload below applies to results
                // from any request.
                startActivityForResult(intent, 1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult " + requestCode + "/" + resultCode);
        // 1992：群组已发通知，回到主界面
        if (requestCode == 1000 && resultCode == 1992) {
            finish();
        } else if (resultCode == 1111 || resultCode == 4545) {
            setData();
        }
    }

    @Override
    public void GetList(List<Object> list, String str) {
        groups = list;
        // An empty result shows the same panel as a failed load, and the footer keeps its old
        // count.
        if (groups.size() > 0) {
            lv_list.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            // A new adapter is set on every load; the adapter reads the groups field directly.
            lv_list.setAdapter(new GroupAdapter());
            // For example, 3 groups give the footer text "3个群组".
            footer.setText(groups.size() + "个群组");
        } else {
            lv_list.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void Sussess() {

    }

    @Override
    public void errorDialog(String msg, int errorCode) {
        lv_list.setVisibility(View.GONE);
        wlyc.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(GroupInfoContact.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * An inner class that reads the outer groups field on every call, so it reflects whatever list
     * GetList last stored.
     */
    class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int i) {
            return groups.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row view is reused when the list supplies one; only the image and the
            // name are reset below.
            if (view == null) {
                view = LayoutInflater.from(OnlineGroupActivity.this).inflate(R.layout.group_item, viewGroup, false);
            }
            ((ImageView) view.findViewById(R.id.ivImage)).setBackgroundResource(R.drawable.tribe_head_default);
            ((TextView) view.findViewById(R.id.tvadnm)).setText(((Group) groups.get(i)).getGroupName());
            return view;
        }
    }
}
