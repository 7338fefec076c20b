/*
 * Makes a view draggable inside a parent layout by rewriting its RelativeLayout margins on each
 * move event. ACTION_DOWN records where the finger sits relative to the view's corner, and
 * ACTION_MOVE subtracts that offset from the raw screen position to get the new margins. The
 * dragged view must use RelativeLayout.LayoutParams, and the parent must itself sit inside a
 * ViewGroup.
 */
package com.telnozo.starfactory.v1.callback;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class OnSongTouchListener implements View.OnTouchListener {
    /**
     * 按下时触摸点相对于 view 左、上边的偏移
     */
    private int left, top;
    /**
     * 父view的左和上位置
     */
    private int parentLeft, parentTop;
    /**
     * view 可移动范围所在的父view
     */
    private ViewGroup parent;

    public OnSongTouchListener(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // parentLeft is read from the parent, while parentTop is read from the parent's
                // own parent.
                parentLeft = parent.getLeft();
                parentTop = ((ViewGroup) parent.getParent()).getTop();
                // Example: rawX 300, view left 100, parentLeft 50 gives left = 150; moving to rawX
                // 340 then gives dx = 140, so the view shifts right by 40.
                left = (int) event.getRawX() - v.getLeft() - parentLeft;
                top = (int) event.getRawY() - v.getTop() - parentTop;
                break;
            case MotionEvent.ACTION_MOVE:
                //------- 根据 getRawX 和按下时的偏移计算距离父边界的距离 ---------
                int dx = (int) (event.getRawX() - left - parentLeft);
                int dy = (int) (event.getRawY() - top - parentTop);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                // 父view移动范围
                if (dx >= 0 && (dx + v.getWidth()) <= parent.getWidth()) {
                    params.leftMargin = dx;
                }
                if (dy >= 0 && (dy + v.getHeight()) <= parent.getHeight()) {
                    params.topMargin = dy;
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);//去掉默认边界
                v.setLayoutParams(params);
                break;
            default:
                break;
        }
        // Returns true for every action so the view keeps receiving the move events that follow a
        // down.
        return true;
    }

}
