/*
 * A modal dialog that, when shown, counts down 120 seconds and writes the seconds left into its
 * text view once per second. A tap on that text, or the end of the countdown, both go through
 * downTimerFinish to dismiss the dialog and cancel the timer. Either way, an EventAction with key
 * e_message_network_finish is then posted on EventBus. Each step checks that the owning Activity
 * is not finishing before it touches views or the timer.
 */
package com.base.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;

import de.greenrobot.event.EventBus;

/**
 * 网络波动
 */
public class NetWorkBreak extends Dialog {

    private Activity mActivity = null;
    private TextView tv_network_ms;
    //计时器
    private BreakCountDownTimer breakCountDownTimer;

    public NetWorkBreak(Context context) {
        super(context, R.style.CustomAlertDialog);
        // The context must be an Activity; any other Context fails this cast.
        mActivity = (Activity) context;

        View v = mActivity.getLayoutInflater().inflate(R.layout.liveroom_network_break, null);
        setContentView(v);
        // The back key cannot close it; only the tap or the end of the countdown does.
        setCancelable(false);

        initView(v);
    }

    private void initView(View v) {
        tv_network_ms = (TextView) v.findViewById(R.id.tv_network_ms);

        tv_network_ms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text ends the wait early, with the same result as the countdown
                // running out.
                downTimerFinish();
                EventBus.getDefault().post(new EventAction(0, "e_message_network_finish"));
            }
        });
    }

    @Override
    public void show() {
        super.show();
        startTime();
    }

    private void startTime() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // 120 * 1000 = 120000 ms in total, with a tick every 1000 ms; the timer is started
            // only while the activity is alive.
            breakCountDownTimer = new BreakCountDownTimer(120 * 1000, 1000);
            breakCountDownTimer.start();
        }

    }

    //销毁计时器
    public void downTimerFinish() {
        // Once the activity is finishing, both the dismiss and the timer cancel are skipped.
        if (mActivity != null && !mActivity.isFinishing()) {
            dismiss();
            if (breakCountDownTimer != null)
                breakCountDownTimer.cancel();
        }
    }


    /**
     * 参数一   定时时长，系统时间
     * 参数二   自定义的时间单位
     */
    private class BreakCountDownTimer extends CountDownTimer {
        // 实例化父类的构造器。
        public BreakCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //每隔countDownInterval毫秒会回调一次onTick()方法
        @Override
        public void onTick(long millisUntilFinished) {

            if (mActivity != null && !mActivity.isFinishing()) {
                long seconds = millisUntilFinished / 1000;
                // Example: 119500 ms left shows 119, because integer division drops the remainder.
                tv_network_ms.setText(mActivity.getString(R.string.st_hmm_text4296, seconds));
            }
        }

        //当时间结束调用onFinish
        @Override
        public void onFinish() {
            downTimerFinish();
            EventBus.getDefault().post(new EventAction(0, "e_message_network_finish"));
        }
    }


}
