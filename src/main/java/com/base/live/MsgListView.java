/*
 * A ListView that tells a still tap from a drag and reports taps through MsgTouchListener.touch().
 * ACTION_DOWN records the raw start point and clears mMoved. ACTION_MOVE sets it once the pointer
 * strays more than 5 px, and ACTION_UP reports a tap only if it stayed clear. Every event also
 * goes to a GestureDetector whose onFling reports a long leftward swipe through leftFling(). The
 * listener may be left null, in which case nothing is reported.
 */
package com.base.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class MsgListView extends ListView implements GestureDetector.OnGestureListener {
	public MsgTouchListener mMsgTouchListener = null;
	/**
	 * Cleared on ACTION_DOWN, set once movement exceeds 5 px on either axis, and read on
	 * ACTION_UP.
	 */
	private boolean mMoved = false;
	private float mTouchX, mTouchY;
	private GestureDetector detector;

	public MsgListView(Context context) {
		this(context, null);
		intGesture(context);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		intGesture(context);
	}

	public MsgListView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
		intGesture(context);
	}

	@SuppressLint("NewApi")
	public MsgListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		intGesture(context);
	}

	private void intGesture(Context context) {
		detector = new GestureDetector(context,this);
	}
	public void setMsgTouchListener(MsgTouchListener msgTouchListener) {
		mMsgTouchListener = msgTouchListener;
	}

	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees every event first, so onFling gets the full gesture; its result is
		// ignored, and super still handles scrolling and clicks.
		detector.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mMoved = false;
			// Raw screen coordinates keep the reference point fixed even while the list content
			// scrolls.
			mTouchX = ev.getRawX();
			mTouchY = ev.getRawY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			// a tap without movement is reported to the listener
			if (!mMoved && mMsgTouchListener != null) {
				mMsgTouchListener.touch();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float x = ev.getRawX();
			float y = ev.getRawY();
			float x_changed = Math.abs(mTouchX - x);
			float y_changed = Math.abs(mTouchY - y);
			// Example: down at (100, 200) then a move to (104, 206) gives a 6 px vertical change,
			// which exceeds 5, so the release is not reported as a tap.
			if ((x_changed > 5.0f) || (y_changed > 5.0f)) {
				mMoved = true;
			}
			break;
		}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Requires the view to already have layout params, set by inflation or by its parent.
	 */
	public void setWidth(int width) {
		getLayoutParams().width = width;
		requestLayout();
	}

	public void setHeight(int height) {
		getLayoutParams().height = height;
		requestLayout();
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {


	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		final int FLING_VELOCITY = 0;

		// Example: e1 at (500, 300) and e2 at (200, 350) give 300 px of leftward travel, above
		// 240, and 50 px of vertical drift, below 100, so leftFling fires; velocity is not checked
		// for this direction.
		final int FLING_MIN_DISTANCE = 240;
		if (e1 == null || e2 == null) {
			return false;
		}
		float beginX = e1.getX();
		float endX = e2.getX();
		float beginY = e1.getY();
		float endY = e2.getY();

		if (beginX - endX > FLING_MIN_DISTANCE&&Math.abs(Math.abs(endY)-Math.abs(beginY))<100) {
			if (mMsgTouchListener!=null){
				mMsgTouchListener.leftFling();
			}

		} else if (endX - beginX > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_VELOCITY) {

		} else if (beginY - endY > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_VELOCITY) {


		} else if (endY - beginY > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_VELOCITY) {

		}



		return false;
	}
}
