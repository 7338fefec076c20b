/*
 * Shows the update prompt as a two-button TipDialog whose clicks go to the given listener.
 */
package com.telnozo.starfactory.utils;

import android.app.Activity;

import com.telnozo.starfactory.v1.dialog.TipDialog;

public class DialogUtils {

	public static void showUpdateDialog(Activity activity, String title, String msg, String leftText,
			String rightText, TipDialog.OnDialogBtnClickListener listener) {
		TipDialog dialog = new TipDialog(activity, title, msg, leftText, rightText, listener);
		// With cancelable off the back key cannot dismiss it, so the user has to pick one of the
		// buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
}
