/*
 * Builds a loading dialog in code and shows it at once; the caller keeps the returned dialog and
 * later passes it to closeDialog.
 */
package com.meltalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltalia.R;

public class DialogUtils {

	/**
	 * 创建并显示加载对话框
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		// These paddings are raw pixels, not density-independent units.
		layout.setPadding(40, 40, 40, 40);
		// The ARGB colour is black with alpha 0xcc, about 80% opaque.
		layout.setBackgroundColor(0xcc000000);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(0xffffffff);
		layout.addView(text);
		Dialog dialog = new Dialog(context, R.style.selectorDialog);
		// A cancelable dialog can also be dismissed with the back key, so closeDialog may find it
		// already hidden.
		dialog.setCancelable(true);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}

	public static void closeDialog(Dialog dialog) {
		// Passing null or a dialog that is already hidden is a no-op.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
