/*
 * Robolectric tests for the engine's Java bridge: each test starts the game activity through
 * TestGame, drives it from the platform side and checks the result. The platform-side inputs are
 * lifecycle, touches, keys, sensors, dialogs, permissions, sound and image picking. Effects on the
 * game side are checked against TestGame's log of native call strings, and UI effects against
 * shadowed platform state. Calls that cross threads are checked with TestGame.await; UI work is
 * flushed with TestGame.idle. The sound tests wait for the sound worker through waitForWorker.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import kr.co.sysavan.SSGameImagePicker;
import kr.co.sysavan.TestGame;
import kr.co.sysavan.anicommon.HostClientProxy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    Activity activity;

    @Before
    public void start() {
        activity = TestGame.start();
    }

    Cocos2dxGLSurfaceView glView() {
        // Reads the engine activity's surface view field directly; the cast requires the started
        // activity to be a Cocos2dxActivity.
        return ((Cocos2dxActivity) activity).mGLSurfaceView;
    }

    @Test
    public void theGameStartsWithItsEnvironment() throws Exception {
        // The first recorded call must set the environment. Its argument is the JSON between
        // "nativeSetEnvJson(" and the final character, so nativeSetEnvJson({...}) yields {...}.
        String env = TestGame.startLog.get(0);
        assertTrue(env, env.startsWith("nativeSetEnvJson("));
        JSONObject json = new JSONObject(env.substring("nativeSetEnvJson(".length(), env.length() - 1));
        assertEquals("sysavan.co.kr_thomas14_android_googlemarket", json.getString("cmsid"));
        assertEquals("kr.co.sysavan.thomas14_android_googlemarket", json.getString("marketid"));
        assertEquals("googlemarket", json.getString("publishstore"));
        assertTrue(TestGame.startLog.contains("nativeOnResume()"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The engine frame is the first child of the content view, holding a FrameLayout first and
        // the GL surface view second.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof FrameLayout);
        assertTrue(frame.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
    }

    @Test
    public void messagesPassBetweenTheGameAndTheHost() throws Exception {
        HostClientProxy.sendMessageToClient("game", "hello");
        assertTrue(TestGame.await("nativeSendMessageToClient(game, hello)"));
        // onMessageFromClient is private, so reflection calls it the way the game side would. A
        // TOAST message shows its text, while a log message shows nothing, which leaves the toast
        // count at 1.
        Method fromClient = HostClientProxy.class.getDeclaredMethod("onMessageFromClient", String.class, String.class);
        fromClient.setAccessible(true);
        fromClient.invoke(null, "TOAST", "hi");
        TestGame.idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        fromClient.invoke(null, "log", "x");
        TestGame.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void pauseAndResumeReachTheGame() {
        TestGame.controller.pause().resume();
        TestGame.idle();
        // The pause must be logged and must come before the last resume, which is the one added by
        // resume() after the start-up resume.
        assertTrue(TestGame.nativeLog().toString(), TestGame.nativeLog().indexOf("nativeOnPause()") >= 0
                && TestGame.nativeLog().indexOf("nativeOnPause()") < TestGame.nativeLog().lastIndexOf("nativeOnResume()"));
    }

    @Test
    public void touchesKeysAndTextReachTheGame() {
        // Touch down at (10, 20) for pointer 0, back key down and up, then inserted text; the log
        // must hold exactly these four calls in this order, and back must not finish the activity.
        glView().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        glView().insertText("ab");
        TestGame.idle();
        assertEquals(java.util.Arrays.asList("nativeTouchesBegin(0, 10.0, 20.0)", "nativeKeyEvent(4, true)",
                "nativeKeyEvent(4, false)", "nativeInsertText(ab)"), TestGame.nativeLog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accelerometerValuesReachTheGame() {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added to the shadow manager before enabling, so the helper finds an
        // accelerometer to listen to; the values and timestamp 5 must arrive unchanged.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        Cocos2dxHelper.enableAccelerometer();
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).setTimestamp(5).build();
        shadowOf(sm).sendSensorEventToListeners(event);
        assertTrue(TestGame.await("onSensorChanged(1.0, 2.0, 3.0, 5)"));
    }

    @Test
    public void theEngineMessageBoxShowsAndCloses() {
        Cocos2dxHelper.showDialog("T", "M");
        TestGame.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("T", shadowOf(dialog).getTitle().toString());
        assertEquals("M", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button must dismiss the dialog once the looper has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestGame.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theEditDialogResultReachesTheGame() {
        // Non-ASCII text checks that the result reaches the game unchanged.
        Cocos2dxHelper.setEditTextDialogResult("héllo");
        assertTrue(TestGame.await("nativeSetEditTextDialogResult(héllo)"));
    }

    @Test
    public void aGrantedPermissionIsReported() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission already granted, a granted result is reported without any dialog,
        // and the last logged flag is false.
        Cocos2dxHelper.requestPermission(Manifest.permission.CAMERA, 7, false, "${appname} uses the camera");
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("nativeRequestPermissionResult(7, true, false)"));
    }

    @Test
    public void aPermissionOnlyCheckedIsDeniedAtOnce() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // The true argument asks only for a check: a denied permission is reported at once and no
        // system request is made.
        Cocos2dxHelper.requestPermission(Manifest.permission.CAMERA, 7, true, "");
        assertTrue(TestGame.await("nativeRequestPermissionResult(7, false, false)"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aRationaleIsExplainedBeforeTheRequestAndADenialReported() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The ${appname} placeholder in the rationale is replaced by the app's name before the
        // Notice dialog is shown; the system request with code 7 is made only after its positive
        // button.
        Cocos2dxHelper.requestPermission(Manifest.permission.CAMERA, 7, false, "${appname} uses the camera");
        TestGame.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Thomas14 uses the camera", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestGame.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        // The denial is fed back through the activity's result callback, and the rationale case is
        // reported with a true last flag.
        activity.onRequestPermissionsResult(7, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("nativeRequestPermissionResult(7, false, true)"));
    }

    @Test
    public void soundEffectsLoadPlayAndUnload() throws Exception {
        File file = new File(activity.getFilesDir(), "hit.ogg");
        // A one-byte file gives the path a real file; completion of the load is signalled by hand
        // below with notifyPathLoaded.
        Files.write(file.toPath(), new byte[] {1});
        String p = file.getAbsolutePath();
        Cocos2dxHelper.preloadEffect(p);
        int sample = Cocos2dxHelper.sCocos2dxSound.mPathSoundIDMap.get(p).soundId;
        // A second request while the first load is pending waits for that load.
        Cocos2dxHelper.preloadEffect(p);
        assertEquals(sample, Cocos2dxHelper.sCocos2dxSound.mPathSoundIDMap.get(p).soundId);
        shadowOf(Cocos2dxHelper.sCocos2dxSound.mSoundPool).notifyPathLoaded(p, true);
        // Once the load is marked done, playEffect returns a positive id and the pool records the
        // path as played.
        assertTrue(Cocos2dxHelper.playEffect(p, false) > 0);
        assertTrue(shadowOf(Cocos2dxHelper.sCocos2dxSound.mSoundPool).wasPathPlayed(p));
        Cocos2dxHelper.unloadEffect(p);
        // Unloading finishes on the sound worker, so the map is checked only after the worker has
        // drained.
        waitForWorker();
        assertFalse(Cocos2dxHelper.sCocos2dxSound.mPathSoundIDMap.containsKey(p));
    }

    @Test
    public void aSoundUnloadedWhileLoadingIsGone() throws Exception {
        File file = new File(activity.getFilesDir(), "late.ogg");
        Files.write(file.toPath(), new byte[] {1});
        String p = file.getAbsolutePath();
        Cocos2dxHelper.preloadEffect(p);
        // Unloading before the pool reports the load as done must drop the entry, and the late
        // load notice must neither restore it nor start playback.
        Cocos2dxHelper.unloadEffect(p);
        waitForWorker();
        shadowOf(Cocos2dxHelper.sCocos2dxSound.mSoundPool).notifyPathLoaded(p, true);
        assertFalse(Cocos2dxHelper.sCocos2dxSound.mPathSoundIDMap.containsKey(p));
        assertFalse(shadowOf(Cocos2dxHelper.sCocos2dxSound.mSoundPool).wasPathPlayed(p));
    }

    /**
     * Posts a countdown to the worker's queue; tasks posted earlier run first, so the latch
     * opening means they are done. Waits at most 5 s, and the await result is not checked.
     */
    static void waitForWorker() throws InterruptedException {
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        Cocos2dxHelper.sCocos2dxSound.mWorker.post(done::countDown);
        done.await(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void aPickedImageIsCopiedForTheGame() throws Exception {
        File dst = new File(activity.getFilesDir(), "pick.jpg");
        // The picker starts an ACTION_PICK with an output uri. Three bytes are written to that
        // uri's path as the picked image before RESULT_OK is returned. The game must then get the
        // destination path, with a three-byte copy at that path.
        SSGameImagePicker.pickImageToFile(dst.getPath(), 256);
        TestGame.idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1682023, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri output = pick.intent.getParcelableExtra("output");
        Files.write(new File(output.getPath()).toPath(), new byte[] {9, 8, 7});
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onSSGameImagePickerResult(" + dst.getPath() + ")"));
        assertEquals(3, Files.readAllBytes(dst.toPath()).length);

        SSGameImagePicker.pickImageToFile(dst.getPath(), 256);
        TestGame.idle();
        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(again);
        // A cancelled second pick reports an empty path and leaves the file from the first pick
        // untouched.
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(TestGame.await("onSSGameImagePickerResult()"));
        assertEquals(3, Files.readAllBytes(dst.toPath()).length);
    }
}
