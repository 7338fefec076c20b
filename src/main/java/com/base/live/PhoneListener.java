/*
 * Watches phone call state through the system TelephonyManager and turns it into EventBus events.
 * An idle state posts e_message_idle, while ringing and off-hook both post
 * e_message_ringing_offhook. init must run before isIdle, because the manager field stays null
 * until init stores it. isIdle asks the manager for the current state directly instead of tracking
 * the posted events.
 */
package com.base.live;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telnozo.starfactory.action.EventAction;

import de.greenrobot.event.EventBus;

/**
 *   电话监听
 */
public class PhoneListener {
    private final static String TAG = "PhoneListener";

    /**
     * Shared by all callers; set by init and read by isIdle.
     */
    private static TelephonyManager mTelephoneManager = null;

    public static void init(Context context) {
        mTelephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Each init call registers one more listener, so repeated calls post each event once per
        // registration.
        mTelephoneManager.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.i(TAG, "idle");
                        EventBus.getDefault().post(new EventAction(null, "e_message_idle"));
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Ringing and off-hook use the same key, so subscribers cannot tell them
                        // apart.
                        EventBus.getDefault().post(new EventAction(null, "e_message_ringing_offhook"));
                        Log.i(TAG, "offhook");
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        EventBus.getDefault().post(new EventAction(null, "e_message_ringing_offhook"));
                        Log.i(TAG, "ringing");
                        break;
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 功能：是否有电话正在播放 true - 无播放 
     */
    public static boolean isIdle() {
        // Returns true only for CALL_STATE_IDLE; a ringing or active call returns false.
        if (mTelephoneManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
            return true;
        else
            return false;
    }

}
