package com.telnozo.starfactory.host;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, shared by the start driver and the tests: starts the stand-in
 * server, starts and finishes activities as the system would, lets time pass, reads and taps the
 * screen. It holds no app logic.
 */
public class Host {

    public static final String PKG = "com.telnozo.factory.shanxi";
    public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents that no activity of the app answers (installer, browser, ...). */
    public static final List<Intent> outside = new ArrayList<>();

    /** Starts the stand-in server on -Dstandin.port (8765 unless set) and points the app at it. */
    public static void startServer() {
        int port = Integer.getInteger("standin.port", 8765);
        System.setProperty("starfactory.host", StandInServer.start(port));
        System.setProperty("starfactory.room", "localhost:" + (port + 1));
    }

    /** Forgets the previous test's activities and reloads the server's data. */
    public static void reset() {
        stack.clear();
        outside.clear();
        // As on a device, the public folders (Download, ...) lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        StandInServer.reset();
    }

    /** Ends every activity still open, top first, as the system does when the app's task goes away. */
    public static void finishAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).get().finish();
        }
        reap();
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
    }

    /** Starts the activity that answers the intent, as the system would, and lets it settle. */
    public static Activity launch(Intent intent) {
        start(intent);
        settle(300);
        return top();
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null || !PKG.equals(info.activityInfo.packageName)) {
            outside.add(intent);
            return;
        }
        ActivityInfo ai = info.activityInfo;
        for (int i = 0; i < stack.size(); i++) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && c.get().getClass().getName().equals(ai.name)) {
                while (stack.size() > i + 1) {
                    stack.get(stack.size() - 1).get().finish();
                    reap();
                }
                c.newIntent(intent);
                return;
            }
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ai.name);
            intent.setClassName(PKG, ai.name);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets about ms of time pass (the clock and real threads both), answering what the app starts. */
    public static void settle(long ms) {
        waitFor(() -> false, ms);
    }

    /** Plays the push service when the user taps a push's notification: the app's click handler gets the message. */
    public static void push(String json) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, new UMessage(new JSONObject(json)));
        settle(300);
    }

    /** Another client's GET of this path from the stand-in server (a non-ASCII query goes as UTF-8); the answer's body. */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL(new URI(System.getProperty("starfactory.host") + path).toASCIIString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The device gets a camera with this id, facing front or back. */
    public static void camera(int id, boolean front) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** A finger drag over the view by dy pixels (downwards when positive). */
    public static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        int x = v.getWidth() / 2, y = dy > 0 ? v.getHeight() / 4 : v.getHeight() * 3 / 4;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Settles until the condition holds or timeoutMs passes; returns whether it holds. */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (Exception ignored) {
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(10);
        }
    }

    private static void step() {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
            ShadowLooper.idleMainLooper();
        }
        downloads();
        reap();
    }

    /** Plays the system's download service: fetches each waiting download to its destination and marks it done. */
    private static void downloads() {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        while (c.moveToNext()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                continue;
            }
            ShadowDownloadManager.ShadowRequest r = shadowOf(shadowOf(dm).getRequest(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID))));
            File f = new File(r.getDestination().getPath());
            f.getParentFile().mkdirs();
            try (InputStream in = new URL(r.getUri().toString()).openStream()) {
                long n = Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                r.setTotalSize(n);
                r.setBytesSoFar(n);
                r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                r.setStatus(DownloadManager.STATUS_FAILED);
            }
        }
        c.close();
    }

    /**
     * Plays the outside app that the newest outside intent was started for a result with (a camera,
     * a picker): it answers with the file, written where the intent asks (EXTRA_OUTPUT) or handed
     * back as the answer's data.
     */
    public static void answer(File file) throws Exception {
        Intent asked = outside.remove(outside.size() - 1);
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) {
            Files.copy(file.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(file)));
        settle(100);
    }

    private static void reap() {
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                topGone |= i == stack.size() - 1;
                c.pause().stop().destroy();
                stack.remove(i);
            }
        }
        if (topGone && !stack.isEmpty()) {
            stack.get(stack.size() - 1).resume();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every window's root view, bottom first, leaving out the windows of covered activities. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        List<View> out = new ArrayList<>();
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            for (View v : new ArrayList<>((List<View>) f.get(global))) {
                boolean covered = false;
                for (ActivityController<? extends Activity> c : stack) {
                    Activity a = c.get();
                    covered |= a != top() && a.getWindow().peekDecorView() == v;
                }
                if (!covered && v.getVisibility() == View.VISIBLE) {
                    out.add(v);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    /** The view with this id name, or else the shown TextView whose text is or holds this text. */
    public static View find(String what) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(what, "id", PKG);
        List<View> roots = roots();
        for (int pass = 0; pass < 3; pass++) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), what, id, pass);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static View find(View v, String what, int id, int pass) {
        if (!v.isShown()) {
            return null;
        }
        if (pass == 0 ? id != 0 && v.getId() == id
                : v instanceof TextView && (pass == 1 ? what.contentEquals(((TextView) v).getText())
                : ((TextView) v).getText().toString().contains(what))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View r = find(g.getChildAt(i), what, id, pass);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Taps a view as a finger would: the first clickable view from it upward takes the tap; a list row
     * gets an item click only when it holds no focusable view (the list gives such a row none).
     */
    public static boolean tap(View v) {
        for (View c = v; c != null; ) {
            if (c.isClickable()) {
                return c.performClick();
            }
            ViewParent p = c.getParent();
            if (p instanceof AdapterView && !(c instanceof AdapterView)) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(c);
                return !c.hasExplicitFocusable() && list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
            }
            c = p instanceof View ? (View) p : null;
        }
        return false;
    }

    /** Taps the view with this id name or text; a part of a text with links is touched where it stands. */
    public static boolean tap(String what) {
        View v = find(what);
        if (v == null) {
            throw new AssertionError("nothing to tap: " + what);
        }
        if (v instanceof TextView && ((TextView) v).getMovementMethod() instanceof LinkMovementMethod
                && ((TextView) v).getText().toString().contains(what) && !what.contentEquals(((TextView) v).getText())) {
            return touchText((TextView) v, what);
        }
        return tap(v);
    }

    /** A finger's down and up on the text view, amid the first place where this part of its text stands. */
    public static boolean touchText(TextView v, String part) {
        Layout l = v.getLayout();
        int at = v.getText().toString().indexOf(part), last = at + part.length() - 1, line = l.getLineForOffset(at);
        float mid = (l.getPrimaryHorizontal(at) + l.getPrimaryHorizontal(l.getLineForOffset(last) == line ? last : at)) / 2;
        float x = v.getTotalPaddingLeft() + mid + 1 - v.getScrollX();
        float y = v.getTotalPaddingTop() + (l.getLineTop(line) + l.getLineBottom(line)) / 2f - v.getScrollY();
        long t = SystemClock.uptimeMillis();
        boolean down = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        return v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0)) && down;
    }

    /** Scrolls the list that is v or lies inside v to its last row, as a fling of the finger would. */
    public static void scrollToEnd(View v) {
        AbsListView list = list(v);
        list.getViewRootImpl().touchModeChanged(true);
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(list.getHeight());
        }
        list.scrollListBy(-list.getHeight());
        // the last screen as a fling, whose end reports the idle scroll state as a lifted finger's does
        list.smoothScrollBy(2 * list.getHeight(), 200);
        settle(500);
    }

    /** Scrolls the list that is v or lies inside v so that the row (counting its headers) is at its top. */
    public static void scrollTo(View v, int row) {
        AbsListView list = list(v);
        list.getViewRootImpl().touchModeChanged(true);
        list.setSelection(row);
        settle(300);
    }

    private static AbsListView list(View v) {
        if (v instanceof AbsListView) {
            return (AbsListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AbsListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** The texts of every shown TextView, top window last. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View r : roots()) {
            collect(r, out);
        }
        return out;
    }

    public static String screenText() {
        return String.join("\n", texts());
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws every window onto one picture, as the screen shows them, and writes it as PNG. */
    public static void screenshot(String path) throws Exception {
        View first = top().getWindow().getDecorView();
        int w = first.getRootView().getWidth(), h = first.getRootView().getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLACK);
        for (View r : roots()) {
            int x = 0, y = 0;
            if (r.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) r.getLayoutParams();
                int hg = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vg = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                x = hg == Gravity.CENTER_HORIZONTAL ? (w - r.getWidth()) / 2 + lp.x
                        : hg == Gravity.RIGHT ? w - r.getWidth() - lp.x : lp.x;
                y = vg == Gravity.CENTER_VERTICAL ? (h - r.getHeight()) / 2 + lp.y
                        : vg == Gravity.BOTTOM ? h - r.getHeight() - lp.y : lp.y;
                if (lp.dimAmount > 0 && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
            }
            canvas.save();
            canvas.translate(x, y);
            r.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
