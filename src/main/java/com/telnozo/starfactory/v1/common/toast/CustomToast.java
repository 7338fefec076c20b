/*
 * Shows a toast-like view in its own window through WindowManager, pinned to the top of the
 * screen, full width and ignoring touches. makeText builds an instance with text and a duration,
 * and setAnimation, setView and setContent adjust it before show. show inflates the default layout
 * when no view was set, adds the window, and posts timerRunnable to remove it after duration
 * milliseconds. setToastBg only has an effect after show has inflated the default view.
 */
package com.telnozo.starfactory.v1.common.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.application.AppApplication;

public class CustomToast {
    /**
     * Durations are in milliseconds and are passed straight to postDelayed.
     */
    public static final int LENGTH_LONG = 3500;
    public static final int LENGTH_SHORT = 2000;

    private Context mContext;
    private View toastView;
    private int animStyleId = android.R.style.Animation_Toast;
    /**
     * With the default 0, the removal is posted with no delay.
     */
    private int duration = 0;
    private String mToastContent = "";
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private Handler mHandler;
    private RelativeLayout bg;

    private final Runnable timerRunnable = new Runnable() {
        public void run() {
            CustomToast.this.removeView();
        }
    };

    @SuppressLint("WrongConstant")
    private CustomToast(Context context) {
        // Prefers the application context so the window is not tied to an activity.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        this.mContext = appContext;
        this.mWindowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        init();
    }

    @SuppressLint("WrongConstant")
    private void init() {
        this.mWindowParams = new WindowManager.LayoutParams();
        // The not-touchable and not-focusable flags let touches and key focus reach the app
        // underneath; keep-screen-on holds only while the window is attached.
        this.mWindowParams.flags = (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.mWindowParams.alpha = 1.0F;
        this.mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.mWindowParams.gravity = (Gravity.TOP | Gravity.FILL_HORIZONTAL);
        this.mWindowParams.format = PixelFormat.TRANSLUCENT;
        this.mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        this.mWindowParams.packageName = mContext.getPackageName();
        this.mWindowParams.windowAnimations = animStyleId;
        this.mWindowParams.y = 0;
    }

    /**
     * Inflated with no parent; the text is taken from mToastContent at inflation time.
     */
    private View getDefaultToastView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_toast, null);
        TextView toasTextView = (TextView) view.findViewById(R.id.toast_text);
        toasTextView.setText(mToastContent);
        toasTextView.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        toasTextView.setFocusable(false);
        toasTextView.setClickable(false);
        toasTextView.setFocusableInTouchMode(false);
        toasTextView.setTextColor(Color.WHITE);
        // The background layout is captured only here, so bg stays null for views supplied through
        // setView.
        bg = (RelativeLayout) view.findViewById(R.id.toast);
        return view;
    }

    public static CustomToast makeText(Context context, int resId, int duration) {
        CustomToast toast = new CustomToast(context);
        toast.setDuration(duration);
        toast.setContent(context.getString(resId));
        return toast;
    }

    public static CustomToast makeText(Context context, String text, int duration) {
        CustomToast toast = new CustomToast(context);
        toast.setDuration(duration);
        toast.setContent(text);
        return toast;
    }

    public void removeView() {
        // Acts only while the view is attached. Once attached, show has already created mHandler,
        // so cancelling the timer here finds it.
        if ((this.toastView != null) && (this.toastView.getParent() != null)) {
            this.mWindowManager.removeView(this.toastView);
            this.mHandler.removeCallbacks(timerRunnable);
        }
    }

    /**
     * Takes effect only if called before show, because the params are read when the window is
     * added.
     */
    public CustomToast setAnimation(int resId) {
        this.animStyleId = resId;
        this.mWindowParams.windowAnimations = this.animStyleId;
        return this;
    }

    public CustomToast setContent(String content) {
        this.mToastContent = content;
        return this;
    }

    public CustomToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public CustomToast setView(View view) {
        this.toastView = view;
        return this;
    }
    /**
     * The argument is a color resource id, resolved through the application resources, not an ARGB
     * value.
     */
    public void setToastBg (int color){
        if (bg!=null){
            bg.setBackgroundColor(AppApplication.getInstance().getResources().getColor(color));
        }
    }

    public void show() {
        this.removeView();

        if (this.toastView == null)
            this.toastView = getDefaultToastView();

        // Converts the relative gravity to an absolute one for the view's layout direction.
        this.mWindowParams.gravity = GravityCompat.getAbsoluteGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, ViewCompat.getLayoutDirection(this.toastView));

        this.removeView();
        this.mWindowManager.addView(this.toastView, this.mWindowParams);

        // new Handler() binds to the calling thread's looper, so show must run on a thread that
        // has one.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        this.mHandler.postDelayed(timerRunnable, duration);
    }
}
