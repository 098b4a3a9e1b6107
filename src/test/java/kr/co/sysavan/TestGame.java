package kr.co.sysavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.co.sysavan.thomas14.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game for a test as Android does: the launcher's GameActivity (after MainApplication),
 * which loads the native stand-in and joins every helper in initSdks. The GL thread is the main
 * looper.
 */
public final class TestGame {
    public static ActivityController<GameActivity> controller;
    /** What the native stand-in logged during the start; the log is cleared after it. */
    public static List<String> startLog;

    public static Activity start() {
        ShadowLog.clear();
        // setup() runs create, start and resume, as a launch does.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Runs the tasks the start posted, so the whole start is logged before startLog is taken.
        idle();
        startLog = nativeLog();
        // Cleared after saving, so later waits see only lines logged after the start.
        ShadowLog.clear();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the native stand-in has logged the line, for ten seconds at most. */
    public static boolean await(String line) {
        // The deadline is 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            // Only a whole line that matches exactly counts.
            if (nativeLog().contains(line)) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** The native stand-in's lines, in order. */
    public static List<String> nativeLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
            // Only INFO lines under the tag "cocos2dcpp" count; other levels are ignored.
            if (item.type == Log.INFO) lines.add(item.msg);
        }
        return lines;
    }
}
