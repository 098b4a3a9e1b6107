/*
 * Drives the device bridges: camera preview and capture, photo album copy, image sharing,
 * host-to-game messages, message and input boxes, and app launch. Each test checks both the
 * Android effects Robolectric records (opened camera, started intents, dialogs, media scans) and
 * the callback lines in TestGame's native log. Setup restarts the test game and empties
 * Robolectric's camera list, so each test registers the cameras it needs.
 */
package kr.co.sysavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import kr.co.sysavan.anicommon.CameraProxy;
import kr.co.sysavan.anicommon.HostClientProxy;
import kr.co.sysavan.anicommon.ShareHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class DeviceFeaturesTest {
    Activity activity;

    @Before
    public void start() {
        activity = TestGame.start();
        // Without clearing, cameras added by one test would stay for the next.
        // noCameraReportsItsError depends on there being none.
        ShadowCamera.clearCameraInfo();
    }

    /**
     * Registers camera info with the shadow for the given id and facing. The orientation is fixed
     * at 90 for every camera added here.
     */
    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }


    @Test
    public void cameraPreviewsCapturesAndSwitchesFace() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The camera permission is granted before starting. noCameraReportsItsError shows the
        // result of starting without it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraProxy.initCamera(0.1f, 0.1f, 0.5f, 0.5f, false);
        CameraProxy.startCamera();
        TestGame.idle();
        // The back camera is id 0 and the front one is id 1, so a switch of face is expected to
        // leave id 1 as the last camera opened.
        CameraProxy.switchFace();
        TestGame.idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        CameraProxy.capture("shot.jpg");
        String done = null;
        // The capture finishes asynchronously. The loop idles and sleeps 10 ms up to 500 times,
        // keeping the last matching callback line.
        for (int i = 0; i < 500 && done == null; i++) {
            TestGame.idle();
            for (String line : TestGame.nativeLog()) if (line.startsWith("nativeNotifyOnCameraProxyCaptureComplete(")) done = line;
            Thread.sleep(10);
        }
        assertTrue(TestGame.nativeLog().toString(), done != null && done.startsWith("nativeNotifyOnCameraProxyCaptureComplete(shot.jpg, true, "));
        // Cuts off the fixed prefix and the closing parenthesis to get the path. For example,
        // "...true, /d/temp_camera/aniphoto_1.jpg)" yields "/d/temp_camera/aniphoto_1.jpg".
        String path = done.substring("nativeNotifyOnCameraProxyCaptureComplete(shot.jpg, true, ".length(), done.length() - 1);
        assertTrue(path, path.contains("/temp_camera/aniphoto_") && new File(path).exists());
        // The first eight state codes must arrive in exactly this order across start, face switch
        // and capture. The codes are compared as plain values.
        assertEquals(Arrays.asList("nativeNotifyOnCameraProxyState(2)", "nativeNotifyOnCameraProxyState(3)",
                "nativeNotifyOnCameraProxyState(1)", "nativeNotifyOnCameraProxyState(2)", "nativeNotifyOnCameraProxyState(3)",
                "nativeNotifyOnCameraProxyState(4)", "nativeNotifyOnCameraProxyState(5)", "nativeNotifyOnCameraProxyState(1)"),
                TestGame.nativeLog().subList(0, 8));
        // The camera is ended and the loop idled so the camera is released before the next test.
        CameraProxy.endCamera();
        TestGame.idle();
    }

    @Test
    public void noCameraReportsItsError() {
        // The first start runs with no camera registered and without the permission, and it
        // expects code 8. After the permission is granted, still with no camera, the next start
        // expects code 7.
        CameraProxy.initCamera(0.1f, 0.1f, 0.5f, 0.5f, false);
        CameraProxy.startCamera();
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("nativeNotifyOnCameraProxyState(8)"));
        CameraProxy.endCamera();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraProxy.startCamera();
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("nativeNotifyOnCameraProxyState(7)"));
        CameraProxy.endCamera();
        TestGame.idle();
    }

    @Test
    public void aPhotoIsCopiedIntoTheAlbumAndScanned() throws Exception {
        // Three bytes are enough because only the copy and the media scan are checked, not the
        // image itself.
        File src = new File(activity.getFilesDir(), "p.jpg");
        Files.write(src.toPath(), new byte[] {1, 2, 3});
        CameraProxy.registerToPhotoAlbum(src.getPath(), "Album");
        TestGame.idle();
        // The copy is looked for under DCIM/Album in the shadow's public storage. Exactly one file
        // must exist there, its name ending in "_p.jpg" after some prefix.
        File[] copies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Album").listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().endsWith("_p.jpg"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copies[0].getAbsolutePath()));

        // A source path that does not exist produces no copy. It is reported through the
        // completion callback with code 2.
        String missing = new File(activity.getFilesDir(), "none.jpg").getPath();
        CameraProxy.registerToPhotoAlbum(missing, "Album");
        assertTrue(TestGame.await("nativeNotifyOnCameraProxyRegisterPhotoAlbumComplete(" + missing + ", 2)"));
    }

    @Test
    public void anImageIsSharedToAnInstalledTarget() {
        // Nothing resolves for target 1 yet, so the check must be false. It turns true only after
        // the matching resolver entry below is added.
        assertFalse(ShareHelper.checkShareTarget(1));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.twitter.android";
        ri.activityInfo.name = "Composer";
        // The resolver entry matches ACTION_SEND limited to that package with type image/png. This
        // is the intent form the check for target 1 has to build.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage("com.twitter.android").setType("image/png"), ri);
        assertTrue(ShareHelper.checkShareTarget(1));

        // p.png is never written, so this part checks only the intent built from the path.
        String png = new File(activity.getFilesDir(), "p.png").getPath();
        ShareHelper.shareImage(1, png, "hi");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The stream extra is expected to be a file Uri built directly from the path.
        assertEquals(Uri.fromFile(new File(png)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(TestGame.await("nativeOnShareImageResult(0)"));

        // Target 4 has no resolver entry registered, yet an intent to its package is still
        // expected to be started with the text.
        ShareHelper.shareImage(4, png, "plus");
        Intent plus = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.apps.plus", plus.getPackage());
        assertEquals("plus", plus.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void messagesGoToTheGame() {
        HostClientProxy.sendMessageToClient("game", "hello");
        assertTrue(TestGame.await("nativeSendMessageToClient(game, hello)"));
    }

    @Test
    public void messageBoxAnswersWithTheButtonAndItsSequence() {
        // Reset first so the dialog carries only the single OK button added here, not buttons left
        // from earlier tests.
        SSGameMsgBox.reset();
        SSGameMsgBox.addBtn("OK");
        // 7 is the sequence value that comes back as the second callback argument. The last
        // argument is not checked.
        SSGameMsgBox.showMsgBox("T", "M", 7, 0);
        TestGame.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("M", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button is expected to report button index 0 together with sequence
        // 7.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onSSGameMsgBoxResult(0, 7)"));
    }

    @Test
    public void inputBoxAnswersWithTheTextOrTheCancel() {
        SSGameMsgBox.reset();
        SSGameMsgBox.addBtn("OK");
        SSGameMsgBox.showMsgInputBox("T", "name?", 7, 0);
        TestGame.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(0x7f0a0003)).setText("abc");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onSSGameMsgInputBoxResult(0, 7, abc)"));

        // No reset or addBtn comes before this second box. Only its cancel path is checked.
        SSGameMsgBox.showMsgInputBox("T", "again?", 8, 0);
        TestGame.idle();
        // Cancelling the dialog instead of pressing a button reports 99 with sequence 8 and empty
        // text.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onSSGameMsgInputBoxResult(99, 8, )"));
    }

    @Test
    public void anAppNotInstalledOpensItsUrlAndTheStoreOpensLater() {
        // Only the ACTION_VIEW intent for the URL resolves. The named package is not installed, so
        // launching it is expected to open the URL instead.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/p"));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.browser";
        ri.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, ri);
        SSGameAppLaunch.launchApp("com.example.other", "http://example.com/p");
        TestGame.idle();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://example.com/p", started.getDataString());

        // After showStore the main looper is advanced by 500 ms, so a launch posted with a delay
        // has run before the intent is checked.
        SSGameAppLaunch.showStore("googlemarket", "com.example.other");
        TestGame.idle();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(store);
        // For "googlemarket" the expected data is a market details URI carrying the package id.
        assertEquals("market://details?id=com.example.other", store.getDataString());
    }
}
