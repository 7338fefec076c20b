/*
 * Two-button prompt dialog: the constructor fills the title, message and button labels of
 * dialog_tip and routes both buttons to onClick. A tap first closes the dialog and then tells the
 * listener which side was pressed; with a null listener a tap only closes it.
 */
package com.telnozo.starfactory.v1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;

/**
 * 标题、内容加左右两个按钮的提示框，点击按钮后关闭并回调
 */
public class TipDialog extends Dialog implements View.OnClickListener {

	public interface OnDialogBtnClickListener {
		void onRightBtnClicked(TipDialog dialog);

		void onLeftBtnClicked(TipDialog dialog);
	}

	private OnDialogBtnClickListener listener;

	public TipDialog(Context context, String title, String msg, String leftText, String rightText,
			OnDialogBtnClickListener listener) {
		super(context, R.style.TipDialog);
		this.listener = listener;
		setContentView(R.layout.dialog_tip);
		((TextView) findViewById(R.id.tip_title)).setText(title);
		((TextView) findViewById(R.id.tip_message)).setText(msg);
		Button left = (Button) findViewById(R.id.tip_btn_left);
		Button right = (Button) findViewById(R.id.tip_btn_right);
		left.setText(leftText);
		right.setText(rightText);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes on any button tap, whether or not a listener is set.
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.tip_btn_left) {
			listener.onLeftBtnClicked(this);
		} else {
			listener.onRightBtnClicked(this);
		}
	}
}
