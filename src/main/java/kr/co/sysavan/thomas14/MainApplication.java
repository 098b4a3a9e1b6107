/*
 * Applies the push settings once per process when the application is created, before any activity
 * starts.
 */
package kr.co.sysavan.thomas14;

import android.app.Application;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PushConfig.setupPush(this);
    }
}
