/*
 * Loading dialog. The static show method builds it, fills and configures it, displays it and
 * returns it, and the caller keeps the result to dismiss it later.
 */
package com.telnozo.starfactory.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;

/**
 * 加载提示框
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context, R.style.ProgressHUD);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		dialog.setContentView(R.layout.progress_hud);
		((ProgressBar) dialog.findViewById(R.id.progress_hud_bar)).setIndeterminate(indeterminate);
		TextView tv = (TextView) dialog.findViewById(R.id.progress_hud_message);
		// A null or empty message hides the text view, leaving just the progress bar.
		if (TextUtils.isEmpty(message)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(message);
		}
		dialog.setCancelable(cancelable);
		// Touches outside never cancel it, even when cancelable is true; cancelling is then left
		// to the back key.
		dialog.setCanceledOnTouchOutside(false);
		// The cancel listener may be null, in which case a cancel only closes the dialog.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
