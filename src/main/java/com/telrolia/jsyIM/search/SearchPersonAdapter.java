/*
 * Renders Person search results in the seekpeople row layout, recycling rows through a view holder
 * kept in each row's tag. Each row shows the name, a department line and a gender icon; the list
 * is held by reference, so the owning screen's changes to it appear on the next redraw.
 */
package com.telrolia.jsyIM.search;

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
import com.telrolia.jsyIM.onlinecontacts.Person;

import java.util.List;

public class SearchPersonAdapter extends BaseAdapter {
    private Context mContext;
    private List<Object> mList;
    private String groupnumber;
    public SearchPersonAdapter(List<Object> list, Context context,String group) {
        mContext = context;
        // Keeps the caller's list itself; getView casts every item to Person, so the list must
        // hold only Person objects.
        mList = list;
        groupnumber = group;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows; getItem and getView have no such check.
        return (mList != null) ? mList.size() : 0;
    }



    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }



    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final  ViewHoder viewHoder;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and cached in the tag.
        if(convertView==null) {
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.seekpeople, null);
            viewHoder.seek_head = (ImageView)convertView.findViewById(R.id.seek_head);
            viewHoder.seek_name = (TextView)convertView.findViewById(R.id.seek_name);
            viewHoder.content = (TextView)convertView.findViewById(R.id.content);
            viewHoder.itemforcustom = (RelativeLayout)convertView.findViewById(R.id.itemforcustom);
            convertView.setTag(viewHoder);
        }else{
            viewHoder = (ViewHoder) convertView.getTag();
        }
        Person person = (Person) mList.get(position);
        viewHoder.seek_name.setText(person.getName());
        // Duties are appended only when set and not one of the two "no duty"/"no position"
        // placeholders; path "Sales" with duties "Manager" shows "Sales-Manager", with null duties
        // just "Sales".
        if(person.getDuties()!=null&&!person.getDuties().equals("")&&!person.getDuties().equals("无职务")&&!person.getDuties().equals("无职位")) {
            viewHoder.content.setText(person.getDepartmentPath() + "-" + person.getDuties());
        }else{
            viewHoder.content.setText(person.getDepartmentPath());
        }
        // Constant-first equals, so a null gender gets the man icon like any value other than "女"
        // (female).
        if ("女".equals(person.getGender())) {
            viewHoder.seek_head
                    .setBackgroundResource(R.drawable.icon_woman);
        } else {
            viewHoder.seek_head
                    .setBackgroundResource(R.drawable.icon_man);
        }

        return convertView;
    }
    /**
     * Caches a row's child views so binding avoids repeated findViewById calls.
     */
    class ViewHoder {
        ImageView seek_head;
        TextView seek_name;
        TextView content;
        RelativeLayout itemforcustom;
        CheckBox person_choice;
    }


}
