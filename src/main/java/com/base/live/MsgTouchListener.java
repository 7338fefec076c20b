/*
 * Callbacks from MsgListView: a still tap, and a leftward fling.
 */
package com.base.live;

public interface MsgTouchListener {
	public void touch();
	public void leftFling();
}
