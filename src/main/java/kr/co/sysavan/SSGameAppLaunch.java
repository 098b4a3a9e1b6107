package kr.co.sysavan;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import kr.co.sysavan.common.AppContext;
import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge to AppLauncher: opens another app (or its URL) and its store page, on the main
 * thread.
 */
public class SSGameAppLaunch {
    static CommonGLQueueMessage mQueueMessage = null;
    /**
     * Tied to the main looper, so both launches run on the main thread, later than the call,
     * whatever thread calls them.
     */
    static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void setApplication(Application app) {
        AppContext.setApplication(app);
    }

    public static void setQueueMessage(CommonGLQueueMessage queueMessage) {
        mQueueMessage = queueMessage;
    }

    /**
     * Launches the package when it is installed, otherwise opens the url.
     */
    public static void launchApp(String packageName, String url) {
        mHandler.post(new LaunchAppTask(packageName, url));
    }

    public static void showStore(String storeId, String appId) {
        // Posted like launchApp, so this returns before the store opens.
        mHandler.post(new ForwardTask(storeId, appId));
    }
}
