/*
 * A button that starts a background thread once Android reports a long click. The thread polls
 * isPressed() and sends messages to a Handler bound to the thread that constructed the button. The
 * Handler calls the listener's longInit once, then repeatAction every intervalTime milliseconds
 * until the finger lifts. The thread and the Handler share num, isLongClick and flag through the
 * button's fields. Repeats run only while flag is true. Only setIntervalTime sets flag, and the
 * end of each press clears it, so setIntervalTime must be called again before each long press that
 * should repeat.
 */
package com.telnozo.starfactory.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

/**
 * 文件名：LongClickButton
 * 描    述：
 * 自定义重复点击事件的按钮类 实现可以长按实现重复点击事件的按钮。
 */

public class LongClickButton extends Button {

    /*Handler发送的消息路过的标志，0，1 */
    private int num = 0;
    private MyHandler handler;
    /*标志是否为长按操作*/
    private boolean isLongClick;
    /*标志间隔的时间*/
    private long intervalTime;
    private LongClickRepeatListener repeatListener;
    private volatile boolean flag;
    /**
     * While this is false, the thread keeps looping on isPressed() but sends nothing.
     */
    private boolean isEnable = true;// 是否可以重复点击

    /**
     * 初始化，发送消息，开启线程，实现长按实现重复点击事件
     */
    private void init() {
        handler = new MyHandler(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long click, so Android does not also deliver a
                // normal click when the finger lifts.
                new Thread(new LongClickThread()).start();
                return true;
            }
        });
    }

    /**
     * 开线程的实现类，不断发传过来的标志，以便重复点击事件
     */
    private class LongClickThread implements Runnable {
        @Override
        public void run() {
            while (isPressed()) {// 判断按钮处于被点击的状态
                if (isEnable) {
                    // num == 0 marks the first pass of a press. That pass sends message 2, which
                    // the Handler turns into longInit, before any repeat.
                    if (num == 0) {
                        handler.sendEmptyMessage(2);
                        num++;
                    } else {
                        if (flag) {
                            isLongClick = true;
                            Log.i("手指长按", "在长按---");
                            handler.sendEmptyMessage(1);
                            // Example: with intervalTime 1000 and the button held about 3.5 s
                            // after the long click, message 1 goes out at roughly 0, 1000, 2000
                            // and 3000 ms, giving four repeatAction calls.
                            SystemClock.sleep(intervalTime);
                        }
                    }
                }
            }
            // Reset so that the next long press begins again with message 2.
            num = 0;
            isLongClick = false;
            flag = false;
            Log.i("手指长按", "长按取消---");
        }
    }

    /**
     * 设置监听器，不断的发消息，实现重复点击的功能
     * <p>
     * LongClickRerpatListener 一个接口
     *
     * @param repeatListener 被监听的对象
     * @param intervalTime   间隔的时间
     */
    public void setLongClickRepeatListener(LongClickRepeatListener repeatListener, long intervalTime) {
        this.repeatListener = repeatListener;
        this.intervalTime = intervalTime;
    }

    /**
     * 默认1s
     *
     * @param repeatListener
     */
    public void setLongClickRepeatListener(LongClickRepeatListener repeatListener) {
        // Sets the interval to 1000 ms but leaves flag unchanged.
        this.setLongClickRepeatListener(repeatListener, 1000);
    }

    /**
     * 设置间隔的时间，并开启重复点击
     *
     * @param intervalTime
     */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
        flag = true;
    }

    /**
     * 发消息的核心类，实现了Hander类，实现了 弱引用，
     * 让垃圾回收器 没有GC Roots 可达，能被直接干掉。
     * 防止内存中 出现内存泄露。
     */
    private static class MyHandler extends Handler {

        private WeakReference<LongClickButton> ref;

        MyHandler(LongClickButton button) {
            ref = new WeakReference<>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LongClickButton button = ref.get();
            // Message 1 calls repeatAction only while isLongClick is set. Any other message,
            // including a null one, calls longInit. Both calls are skipped once the button has
            // been collected or when no listener is set.
            if (msg != null && msg.what == 1) {
                if (button != null && button.repeatListener != null && button.isLongClick) {
                    button.repeatListener.repeatAction();
                }
            } else {
                if (button != null && button.repeatListener != null) {
                    button.repeatListener.longInit();
                }
            }
        }
    }

    /**
     * 自定义 重复点击事件 接口
     */
    public interface LongClickRepeatListener {
        /**
         * 需要重复事件 的请求
         */
        void repeatAction();

        /**
         * 初始化动作
         */
        void longInit();
    }

    public LongClickButton(Context ctx) {
        super(ctx);
        init();
    }

    public LongClickButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init();
    }

    public LongClickButton(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init();
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
