/*
 * A loading dialog shows one message on a panel whose background is drawn at alpha 210 of 255.
 * setTheme maps the three THEME_TYPE constants to a background. Darkgray and Gray also turn the
 * text white, and Gray sets it to 13 sp.
 */
package com.telrolia.jsyIM.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

public class LoadingDialog extends Dialog {
	public static final int THEME_TYPE_Darkgray = 1;
	public static final int THEME_TYPE_White = 2;
	public static final int THEME_TYPE_Gray = 3;

	private String text;
	private TextView tv;
	private LinearLayout linearLayout;

	public LoadingDialog(Context context, String str) {
		super(context, R.style.loadingDialogStyle);
		// The layout is set in the constructor so the panel and label can be looked up and filled
		// before the dialog is shown.
		setContentView(R.layout.view_tips_loading2);
		linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
		linearLayout.getBackground().setAlpha(210);
		tv = (TextView) findViewById(R.id.tv);
		tv.setText(str);
		text = str;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setText(String text) {
		tv.setText(text);
	}

	public void setColor() {
		linearLayout.setBackgroundResource(R.drawable.huisejidiao);

		tv.setTextColor(Color.WHITE);
	}

	public void setColorSend() {
		linearLayout.setBackgroundResource(R.drawable.dialogcolor);
	}

	public void setColorThird() {
		linearLayout.setBackgroundResource(R.drawable.dialogcolorthird);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(13.0f);
	}

	public void setTheme(int theme) {
		// Unknown theme values leave the layout's default look.
		switch (theme) {
		case THEME_TYPE_Darkgray:
			setColor();
			break;
		case THEME_TYPE_White:
			setColorSend();
			break;
		case THEME_TYPE_Gray:
			setColorThird();
			break;
		default:
			break;
		}
	}
}
