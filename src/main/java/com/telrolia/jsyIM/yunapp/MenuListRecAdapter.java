/*
 * Flattens a JSON array of menu groups into one list for a RecyclerView, placing header rows and
 * menu rows in order. Each header is a new object holding only "menu_group_name", and each menu
 * row is an object taken from a group's "pops" array. getItemViewType picks the row type by
 * whether that key is non-empty. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it, with menu rows forwarding taps and their JSON object to the listener.
 */
package com.telrolia.jsyIM.yunapp;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrolia.jsyIM.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>
 * <li>类描述：云服务流程Adapter</li>
 * </ul>
 */
public class MenuListRecAdapter extends RecyclerView.Adapter {
    /**
     * These are the values returned by getItemViewType and matched in onCreateViewHolder.
     */
    public static final int TYPE_GROUP = 0;// 分组
    public static final int TYPE_ITEM = 1;// 内容

    /**
     * This starts empty, so an adapter built with null reports zero items.
     */
    private JSONArray mMenuArray = new JSONArray();

    private OnMenuItemClickListener mOnMenuItemClickListener;

    public MenuListRecAdapter(JSONArray menuArray) {
        setMenuArray(menuArray);
    }

    public void setMenuArray(JSONArray menuArray) {
        // A null array keeps the current list and sends no change notification.
        if (menuArray == null) {
            return;
        }
        mMenuArray = new JSONArray();
        int len = menuArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject object = menuArray.optJSONObject(i);
            // Headers are added only when there is more than one group. For example, groups with 3
            // and 2 pops give 2 + 5 = 7 rows, while a single group with 3 pops gives 3 rows.
            if (len > 1) {
                JSONObject groupObject = new JSONObject();
                try {
                    String groupName = object.optString("group_name");
                    if (TextUtils.isEmpty(groupName)) {
                        // The "-" placeholder keeps the header name non-empty, so getItemViewType
                        // still treats the row as a group.
                        groupName = "-";
                    }
                    groupObject.put("menu_group_name", groupName);
                    mMenuArray.put(groupObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A group without a "pops" array adds only its header, or nothing when there is a
            // single group.
            JSONArray pops = object.optJSONArray("pops");
            if (pops != null) {
                for (int j = 0; j < pops.length(); j++) {
                    mMenuArray.put(pops.optJSONObject(j));
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            GroupItemViewHolder groupItemViewHolder = new GroupItemViewHolder(LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.nativeyun_item_group, parent, false));
            return groupItemViewHolder;
        } else {
            MenuItemViewHolder menuItemHolder = new MenuItemViewHolder(LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.nativeyun_item_menu, parent, false));
            return menuItemHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This is the same object getItemViewType inspected for this position.
        JSONObject menuItem = mMenuArray.optJSONObject(position);
        if (getItemViewType(position) == TYPE_GROUP) {
            GroupItemViewHolder groupItemHolder = (GroupItemViewHolder) holder;
            groupItemHolder.tvGroupName.setText(menuItem.optString("menu_group_name"));
        } else {
            MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
            menuItemHolder.tvMenuName.setText(menuItem.optString("menu_name"));
            Glide.with(menuItemHolder.itemView.getContext()).load(menuItem.optString("icon_url")).into(menuItemHolder.imgMenuIcon);
            // The click reads the object from the tag, which is reset on every bind, so a recycled
            // view reports the item it currently shows.
            menuItemHolder.itemView.setTag(menuItem);
            menuItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClcik((JSONObject) v.getTag());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mMenuArray.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Any object with a non-empty "menu_group_name", including one from "pops", is shown as a
        // header.
        String groupName = mMenuArray.optJSONObject(position).optString("menu_group_name");
        if (!TextUtils.isEmpty(groupName)) {
            return TYPE_GROUP;
        }
        return TYPE_ITEM;
    }

    class GroupItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvGroupName;//分组名称

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            // The root of the group row layout is cast directly, so it must itself be a TextView.
            tvGroupName = (TextView) itemView;
        }
    }

    class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMenuName;//菜单名称
        public ImageView imgMenuIcon;//菜单图标

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            imgMenuIcon = itemView.findViewById(R.id.imgMenuIcon);
            tvMenuName = itemView.findViewById(R.id.tvMenuName);
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClcik(JSONObject menuObject);
    }
}
