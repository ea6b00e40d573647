/*
 * Builds a drop-down popup from the infopulldown layout with five clickable rows that all share
 * one listener, so the caller tells them apart by view id. The width comes from the caller and the
 * height wraps the content. A transparent background and the AnimTools animation are applied.
 */
package com.telrolia.jsyIM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;

public class InformWinShare extends PopupWindow {
	
	private View mainView;
	private LinearLayout layoutShare;
	private LinearLayout layoutCopy,layoutCopy1,layoutCopy2,layoutCopy3;

	public InformWinShare(Activity context, View.OnClickListener itemsOnClick, int width, final int h){
		
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(R.layout.infopulldown, null);
		
		layoutShare = (LinearLayout) mainView.findViewById(R.id.layout_share);
		
		layoutCopy = (LinearLayout) mainView.findViewById(R.id.layout_copy);

		
		layoutCopy1 = (LinearLayout) mainView.findViewById(R.id.layout_copy3);
		layoutCopy2 = (LinearLayout) mainView.findViewById(R.id.layout_copy4);
		layoutCopy3 = (LinearLayout) mainView.findViewById(R.id.layout_copy5);
		
		// With a null listener the rows are shown but react to no clicks.
		if (itemsOnClick!=null){
			
			layoutShare.setOnClickListener(itemsOnClick);
			layoutCopy.setOnClickListener(itemsOnClick);
			layoutCopy1.setOnClickListener(itemsOnClick);
			layoutCopy2.setOnClickListener(itemsOnClick);
			layoutCopy3.setOnClickListener(itemsOnClick);

		}
		
		this.setContentView(mainView);
		
		ImHelper.getInstance().getDensity(context);
		
		this.setWidth(width);
		Log.d("diwdhoiwdnow","1");
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		this.update();

		this.setAnimationStyle(R.style.AnimTools);
		
		// Alpha is zero, so the window frame is invisible and only the inflated rows show.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		
		this.setBackgroundDrawable(dw);
	
	}


	/**
	 * Multiplies dp by the screen density and adds 0.5 so the int cast rounds to nearest for
	 * positive values; 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
	 */
	public int Dp2Px(Context context, float dp) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dp * scale + 0.5f);  
	}  
}
