/*
 * Base FrameLayout for page-style views that subclasses fill and drive through lifecycle-style
 * hooks. Every constructor ends in construct(), which asks the system to hide the navigation bar.
 * Subclasses inflate their layout straight into this view through setContentView. refresh() only
 * records in hasRefresh that a refresh was asked for, onPause() clears hasShow, and the remaining
 * hooks are empty so subclasses can override them.
 */
package com.telnozo.starfactory.v1.activity.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class StarBaseView extends FrameLayout {

	private static final String TAG = "DMBaseView";

	public boolean hasRefresh;

	protected boolean hasShow = false;

	protected String pageName = "";

	protected LayoutInflater mInflater;

	public static final int REFRESH_DELAY_TIME = 200;

	public StarBaseView(Context context) {
		super(context);
		construct();
	}

	public StarBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct();
	}

	public StarBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct();
	}

	@TargetApi(21)
	public StarBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		construct();
	}

	public void refresh() {
		hasRefresh = true;
	}

	public void onPause() {
		if (hasShow) {
			hasShow = false;
		}
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void refreshTitle() {
	}

	/**
	 * Runs from each constructor, so an override executes before the subclass constructor body and
	 * its field initializers have run.
	 */
	public void construct() {
		this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	protected void setContentView(int layoutResID) {
		mInflater = LayoutInflater.from(getContext());
		try {
			// attachToRoot is true, so the inflated layout becomes a child of this view; an
			// OutOfMemoryError is only printed, which leaves the view without content.
			mInflater.inflate(layoutResID, this, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public void init() {

	}

	private PullToRefreshBase.OnRefreshListener listener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
		}

		public void onRefresh() {
			refresh();
		}

	};
}
