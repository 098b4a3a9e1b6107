package kr.co.sysavan;

import java.util.concurrent.TimeUnit;

import kr.co.sysavan.thomas14.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The README's start command (not part of the test run): starts the app in Robolectric as a user
 * does, with the stand-in server up, lets it run for five seconds of its clock and prints what the
 * native game was told.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        // 25 rounds of 200 ms move the main looper's clock five seconds; the short real sleep lets
        // background threads progress between rounds.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        for (String line : TestGame.nativeLog()) {
            System.out.println("cocos2dcpp: " + line);
        }
        ShadowLog.clear();
    }
}
