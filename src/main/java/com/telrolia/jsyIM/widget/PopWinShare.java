/*
 * Builds a two-row drop-down popup from the pulldown layout, with both rows sharing one click
 * listener. Its pixel size comes from a fixed table keyed on the exact display density. A
 * transparent background and the AnimTools animation are then applied.
 */
package com.telrolia.jsyIM.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.application.BaseApplication;

public class PopWinShare extends PopupWindow {
	
	private View mainView;
	private LinearLayout layoutShare, layoutCopy;

	public PopWinShare(Activity context, View.OnClickListener itemsOnClick, int width, int h){
		
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(R.layout.pulldown, null);
		
		layoutShare = (LinearLayout) mainView.findViewById(R.id.layout_share);
		
		layoutCopy = (LinearLayout) mainView.findViewById(R.id.layout_copy);
		
		if (itemsOnClick!=null){
			
			layoutShare.setOnClickListener(itemsOnClick);
			layoutCopy.setOnClickListener(itemsOnClick);
		
		}

		this.setContentView(mainView);
		// Sizes are raw pixels per whole-number density; for example, density 3.0 gives 440 by
		// 300, while a density such as 2.75 matches no branch and no size is set here.
		if (getDensity() ==  2.0){
			Log.d("dwinwodwdwdw","1");
			this.setWidth(270);
			this.setHeight(200);
		}else if (getDensity() ==  3.0){
			Log.d("dwinwodwdwdw","2"+getDensity());
			this.setWidth(440);
			this.setHeight(300);
		}else if (getDensity() == 1.0){
			this.setWidth(140);
			this.setHeight(100);
			Log.d("dwinwodwdwdw","3"+getDensity());
		}else if (getDensity() == 4.0){
			this.setWidth(590);
			this.setHeight(400);
		}else if (getDensity() == 5.0){
			this.setWidth(740);
			this.setHeight(500);
		}else if (getDensity() == 6.0){
			this.setWidth(890);
			this.setHeight(600);
		}

		this.setAnimationStyle(R.style.AnimTools);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		
		this.setBackgroundDrawable(dw);
	
	}
	/**
	 * Reads density from the application context's display metrics and logs them on each call, so
	 * every comparison in the constructor queries and logs again.
	 */
	private double getDensity() {
		final DisplayMetrics dm = BaseApplication.getContext().getResources()
				.getDisplayMetrics();
		Log.d("LLLLLLL", "Density is " + dm.density + " densityDpi is "
				+ dm.densityDpi + " height: " + dm.heightPixels + " width: "
				+ dm.widthPixels);
		return dm.density;
	}

}
