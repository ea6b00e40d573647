/*
 * Wraps LoadingDialog in a DialogFragment; newInstance stores the text and theme in the argument
 * Bundle, and onCreateDialog rebuilds the dialog from them.
 */
package com.telrolia.jsyIM.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.telrolia.jsyIM.R;

public class LoadingDialogFragment extends DialogFragment {
	public static LoadingDialogFragment newInstance(String text, int theme) {

		LoadingDialogFragment frag = new LoadingDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", text);
		args.putInt("theme", theme);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Bundle.getString falls back to load_waiting when the key is missing or holds null, so
		// newInstance(null, theme) shows the default waiting text.
		String title = getArguments().getString("title", getString(R.string.load_waiting));
		int theme = getArguments().getInt("theme", LoadingDialog.THEME_TYPE_Darkgray);
		LoadingDialog dialog = new LoadingDialog(getActivity(), title);
		dialog.setTheme(theme);
		return dialog;
	}
}
