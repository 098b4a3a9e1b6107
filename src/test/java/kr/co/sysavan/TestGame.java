package kr.co.sysavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.sysavan.anicommon.CameraProxy;
import kr.co.sysavan.anicommon.HostClientProxy;
import kr.co.sysavan.anicommon.MoviePlayerProxy;
import kr.co.sysavan.anicommon.ShareHelper;
import kr.co.sysavan.common.AppContext;
import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.sspatcher.Patcher;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game for a test: loads the native stand-in and joins each helper to the activity, its
 * placeholder view and a GL queue on the main looper, as BaseGameActivity.initSdks does.
 */
public final class TestGame {
    static {
        System.loadLibrary("cocos2dcpp");
    }

    public static FrameLayout placeHolder;

    public static Activity start() {
        ShadowLog.clear();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        placeHolder = new FrameLayout(activity);
        activity.setContentView(placeHolder);
        controller.start().resume().visible();
        final Handler gl = new Handler(Looper.getMainLooper());
        CommonGLQueueMessage queue = new CommonGLQueueMessage() {
            public void run(Runnable runnable) {
                gl.post(runnable);
            }
        };
        ShareHelper.setQueueMessage(queue);
        ShareHelper.setActivity(activity);
        HostClientProxy.setQueueMessage(queue);
        MoviePlayerProxy.setPlaceHolder(placeHolder);
        MoviePlayerProxy.setQueueMessage(queue);
        CameraProxy.setPlaceHolder(placeHolder);
        CameraProxy.setQueueMessage(queue);
        SSGameAppLaunch.setApplication(activity.getApplication());
        SSGameAppLaunch.setQueueMessage(queue);
        SSGameContentProxy.setApplication(activity.getApplication());
        SSGameContentProxy.setQueueMessage(queue);
        SSGameIServiceAPI.setActivity(activity);
        SSGameIServiceAPI.setQueueMessage(queue);
        SSGameMediaPlayer.setActivity(activity);
        SSGameMediaPlayer.setLayoutParent(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        SSGameMediaPlayer.setQueueMessage(queue);
        SSGameMsgBox.setActivity(activity);
        SSGameMsgBox.setQueueMessage(queue);
        SSGamePatcher.setActivity(activity);
        SSGamePatcher.setApplication(activity.getApplication());
        SSGamePatcher.setQueueMessage(queue);
        Patcher.getInstance().setBlocking(true);
        SSGameProperty.setApplication(activity.getApplication());
        SSGameProperty.setEncryptMode(true);
        SSGameUtils.setApplication(activity.getApplication());
        SSGameUtils.setActivity(activity);
        SSGameBoard.setActivity(activity);
        SSGameBoard.setQueueMessage(queue);
        SSGameCoupon.setActivity(activity);
        SSGameCoupon.setQueueMessage(queue);
        AppContext.setApplication(activity.getApplication());
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the native stand-in has logged the line, for ten seconds at most. */
    public static boolean await(String line) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (nativeLog().contains(line)) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The native stand-in's lines, in order. */
    public static List<String> nativeLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
            if (item.type == Log.INFO) lines.add(item.msg);
        }
        return lines;
    }
}
