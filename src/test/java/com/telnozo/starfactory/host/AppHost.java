/*
 * Runs as a single Robolectric test that drives the app from a script file. Each line that is not
 * blank and does not start with # is echoed, split into at most three words and handed to Host,
 * Store, StandInServer or a RoomClient, then followed by 300 ms of settling. Screenshots get
 * numbered names in target/start. The run ends with a final screenshot and a text dump of the top
 * screen, the latest toast and the outside intents.
 */
package com.telnozo.starfactory.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The start: starts the stand-in server, launches the manifest's launcher intent, then plays the
 * script given by -Dscript (one action a line: tap, scroll, type, back, wait, shot, dump,
 * qualifiers, start, put, pull, tab, data, reset, restart, answer, client, get, camera, realtime, push) and writes a
 * screenshot of the end state. Left out of the default test run.
 */
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppHost extends AppTest {

    /**
     * Output folder for screenshots, relative to the working directory.
     */
    private final File dir = new File("target/start");
    /**
     * Counter that prefixes each screenshot name, so the files sort in the order they were taken.
     */
    private int shots;
    /**
     * Room clients by name, so later client lines with the same name reuse one connection instead
     * of logging in again.
     */
    private final Map<String, RoomClient> clients = new HashMap<>();

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        dir.mkdirs();
        Host.launch(Host.launcherIntent());
        Host.settle(1500);
        // Without -Dscript no actions run, and only the launch screen is captured and dumped.
        String script = System.getProperty("script", "");
        List<String> lines = script.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 3 keeps the rest of the line as the third word, so type, data and
            // client values may contain spaces. For example, "type et_name hello world" gives a[2]
            // = "hello world".
            String[] a = line.split("\\s+", 3);
            switch (a[0]) {
                case "tap":
                    // Uses everything after the four characters of "tap " instead of a[1], so a
                    // shown text with spaces can be tapped whole.
                    Host.tap(line.substring(4).trim());
                    break;
                case "scroll":
                    // With a row number the list is set to that row; without one it is scrolled to
                    // its end.
                    if (a.length > 2) {
                        Host.scrollTo(Host.find(a[1]), Integer.parseInt(a[2]));
                    } else {
                        Host.scrollToEnd(Host.find(a[1]));
                    }
                    break;
                case "type":
                    ((TextView) Host.find(a[1])).setText(a.length > 2 ? a[2] : "");
                    break;
                case "back":
                    Activity top = Host.top();
                    // The single & sends both the down and the up event even when the down is
                    // handled. Only when neither is handled does onBackPressed run.
                    if (!top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                            & !top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
                        top.onBackPressed();
                    }
                    break;
                case "wait":
                    Host.settle(Long.parseLong(a[1]));
                    break;
                case "shot":
                    shot(a[1]);
                    break;
                case "dump":
                    dump();
                    break;
                case "qualifiers":
                    RuntimeEnvironment.setQualifiers(a[1]);
                    break;
                case "start":
                    Host.launch(new Intent().setClassName(Host.PKG, a[1]));
                    break;
                case "put":
                    // put copies a host file onto the device path, and pull copies a device path
                    // back to the host.
                    copy(new File(a[1]), device(a[2]));
                    break;
                case "pull":
                    copy(device(a[1]), new File(a[2]));
                    break;
                case "tab":
                    ((android.widget.TabHost) Host.find(a[1])).setCurrentTab(Integer.parseInt(a[2]));
                    break;
                case "answer":
                    Host.answer(device(a[1]));
                    break;
                case "data":
                    standin.Store.set(a[1], a.length > 2 ? a[2] : "");
                    break;
                case "client":
                    if (!clients.containsKey(a[1])) {
                        clients.put(a[1], new RoomClient(a[1]));
                    }
                    clients.get(a[1]).send(a[2]);
                    break;
                case "get":
                    Host.get(a[1]);
                    break;
                case "camera":
                    // The line has the form camera id front|back, and any word other than front
                    // gives a back camera.
                    Host.camera(Integer.parseInt(a[1]), "front".equals(a[2]));
                    break;
                case "push":
                    Host.push(line.substring(4).trim());
                    break;
                case "realtime":
                    ShadowChoreographer.setPaused(true);
                    break;
                case "reset":
                    StandInServer.reset();
                    break;
                case "restart":
                    Host.finishAll();
                    Host.launch(Host.launcherIntent());
                    break;
                default:
                    // An unknown action stops the whole run with an exception naming the line.
                    throw new IllegalArgumentException("unknown action: " + line);
            }
            // Each action is followed by 300 ms so the app can answer before the next line.
            Host.settle(300);
        }
        Host.settle(500);
        // shot needs a top activity, so when the app has closed only the text dump runs.
        if (Host.top() != null) {
            shot("final");
        } else {
            System.out.println("== no activity left (the app closed)");
        }
        dump();
    }

    /** A device path: /sdcard/... is the external storage. */
    private static File device(String path) {
        // For example, /sdcard/Download/a.apk becomes Download/a.apk under the external storage
        // directory. Any other path is used as a host path.
        return path.startsWith("/sdcard/") ? new File(Environment.getExternalStorageDirectory(), path.substring(8))
                : new File(path);
    }

    private static void copy(File from, File to) throws Exception {
        // Parent folders are created first, and an existing target is overwritten.
        to.getAbsoluteFile().getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private void shot(String name) throws Exception {
        // For example, the third shot named login is written as 03-login.png.
        File f = new File(dir, String.format("%02d-%s.png", ++shots, name));
        Host.screenshot(f.getPath());
        System.out.println("== screenshot " + f.getPath() + " (" + Host.top().getClass().getSimpleName() + ")");
    }

    private void dump() {
        if (Host.top() != null) {
            System.out.println("== screen of " + Host.top().getClass().getSimpleName() + ":");
            for (String t : Host.texts()) {
                System.out.println("   " + t.replace('\n', ' '));
            }
        }
        // Only the most recent toast is listed.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent i : Host.outside) {
            System.out.println("   [intent to the outside] " + i);
        }
    }
}
