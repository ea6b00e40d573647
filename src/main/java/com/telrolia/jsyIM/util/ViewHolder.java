/*
 * Row view cache for CommonAdapter. get inflates a row layout once and stores the holder in the
 * row's tag. getView caches child lookups by id, and the setters fill in children and return the
 * holder for chaining.
 */
package com.telrolia.jsyIM.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonAdapter的行视图缓存
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false so the list attaches the row itself, while the parent's layout
        // params still apply.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled row carries its holder in the tag, so layoutId is not checked again.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The caller's target type is not checked here, so a wrong type fails with a
     * ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // Each id is looked up with findViewById once per row and then served from the
        // SparseArray.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /** show为true时显示，否则隐藏 */
    public ViewHolder setGone(int viewId, boolean show) {
        getView(viewId).setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /** hide为true时隐藏 */
    public ViewHolder setImageHide(int viewId, boolean hide) {
        // Also used by the LinearLayout and CheckBox variants, so it works on any view.
        getView(viewId).setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public ViewHolder setLinearLayoutHide(int viewId, boolean hide) {
        return setImageHide(viewId, hide);
    }

    public ViewHolder setCheckBoxHide(int viewId, boolean hide) {
        return setImageHide(viewId, hide);
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBackground(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /** 0 未选，1 已选，2 已在名单中（选中且不可改） */
    public ViewHolder setCheckBoxChecked(int viewId, int state) {
        CheckBox checkBox = getView(viewId);
        // State 0 gives unchecked and enabled, 1 gives checked and enabled, and 2 gives checked
        // and disabled. Any other value behaves like 1.
        checkBox.setChecked(state != 0);
        checkBox.setEnabled(state != 2);
        return this;
    }

    public ViewHolder setCheckOnClBoxickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setLinearLayoutOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
