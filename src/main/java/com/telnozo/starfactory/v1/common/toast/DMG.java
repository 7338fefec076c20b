/*
 * Static toast helpers for the whole app. The custom-window toasts go through a main-looper
 * Handler: message 0 shows plain text, and message 1 also carries a background color resource id
 * in arg1. showToast and its overloads first cancel any pending message 0, so only the latest
 * plain text posted within the delay is shown. showSepcialToast and the Noaml variants show system
 * Toasts at once, without the handler.
 */
package com.telnozo.starfactory.v1.common.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.v1.common.log.StarLog;

public class DMG {
    /**
     * Created when the class loads, so AppApplication must already have an instance by then.
     */
    private static Handler handler = new Handler(AppApplication.getInstance().getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                StarLog.d("toast","msg:"+msg.obj.toString());
            }
            try {
                switch (msg.what) {
                    case 0:
                        DMG.showCustomToast(AppApplication.getInstance(), msg.obj.toString(), CustomToast.LENGTH_SHORT);
                        break;
                    case 1:
                        int color = msg.arg1;
                        DMG.showCustomToast(AppApplication.getInstance(), msg.obj.toString(), CustomToast.LENGTH_SHORT, color);
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    };

    private static void showCustomToast(Context context, String msg, int duration) {
        CustomToast.makeText(context, msg, duration).setAnimation(R.style.Toast).show();
    }

    private static void showCustomToast(Context context, String msg, int duration, int color) {
        CustomToast c = CustomToast.makeText(context, msg, duration).setAnimation(R.style.Toast);
        // show must come first: it inflates the default view that setToastBg needs.
        c.show();
        c.setToastBg(color);
    }

    /**
     * A system Toast with a custom layout at the top of the screen. Toast needs a looper, so this
     * must be called on a thread that has one.
     */
    public static void showSepcialToast(Context context,String message,int duration) {
        Toast toast=new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_special_toast, null);
        TextView tv=(TextView) view.findViewById(R.id.toast_text);
        tv.setText(message);
        toast.setDuration(duration);
        toast.setView(view);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }

    public static void showToast(String msg) {
        if (!TextUtils.isEmpty(msg) && AppApplication.getInstance() != null) {
            // Example: "A" posted at 0 ms and "B" at 100 ms; A's message is removed and only B
            // appears, at 300 ms.
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            handler.sendMessageDelayed(handler.obtainMessage(0, msg), 200);
        }
    }

    public static void showToast(String msg, int delayMillis) {
        if (!TextUtils.isEmpty(msg) && AppApplication.getInstance() != null) {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            handler.sendMessageDelayed(handler.obtainMessage(0, msg), delayMillis);
        }
    }

    public static void showToast(String msg, int delayMillis, int color) {
        if (!TextUtils.isEmpty(msg) && AppApplication.getInstance() != null) {
            // Only pending plain messages (what 0) are cancelled, so an earlier colored toast
            // still shows.
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            Message message = handler.obtainMessage(1, msg);
            message.arg1 = color;
            handler.sendMessageDelayed(message, delayMillis);
        }
    }


    /**
     * No empty-text check here; the text goes straight to a system Toast using the application
     * context.
     */
    public static void showNoamlToast(String msg) {
        Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
    public static void showNoamlToastLong(String msg) {
        Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
