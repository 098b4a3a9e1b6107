package kr.co.sysavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kr.co.sysavan.ssgamelib.unity.SSUnityGamePatcher;
import kr.co.sysavan.ssgamelib.unity.SSUnityGamePatcher$SSUnityCBHandler;
import kr.co.sysavan.sspatcher.FileUtils;
import kr.co.sysavan.sspatcher.PatchRule;
import kr.co.sysavan.sspatcher.Patcher;
import kr.co.sysavan.sspatcher.SSInterProcessDataProvider;
import kr.co.sysavan.sspatcher.UdidManager;
import kr.co.sysavan.sspatcher.WebLogManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PatcherTest {
    static final String FILE_URL = "http://files.vendor.example/res/a.png";

    StandInServer server;
    Activity activity;

    /**
     * Hashes the UTF-8 bytes of the text and pads the hex to 32 characters. Both the file checksum
     * and the list checksum are built this way.
     */
    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        server.clear();
        activity = TestGame.start();
        // Removing the stored version, the list and the downloaded file lets onFirstTimeAppInstall
        // come first again and makes the file download anew.
        for (String name : new String[] {"version.json", "list.json", "res_a.png"}) {
            FileUtils.getInternalFile(name).delete();
        }
    }

    void serve(String extraVersionJson) throws Exception {
        // The list's "data" field holds a JSON array written as a string, which is why the
        // escaping is doubled. Once decoded it reads [{"url":FILE_URL,"checksum":md5("png!")}],
        // the text later expected from onCheckToBeUpdatedFile and getListConfig.
        String list = "{\"version\":3,\"data\":\"[{\\\"url\\\":\\\"" + FILE_URL + "\\\",\\\"checksum\\\":\\\"" + md5("png!") + "\\\"}]\"}";
        server.put(FILE_URL, "png!");
        server.put("http://patch.vendor.example/list.json", list);
        // The listdata checksum is the MD5 of the whole list text. extraVersionJson is inserted
        // just before the closing brace, so it must be empty or begin with a comma, as EVENT does.
        server.put("https://patch.vendor.example/version/cms1_gals", "{\"version\":5,\"notice\":\"\","
                + "\"listdata\":{\"url\":\"http://patch.vendor.example/list.json\",\"checksum\":\"" + md5(list) + "\",\"localpath\":\"list.json\"},"
                + "\"app_info\":{\"notice\":\"\",\"version\":1.0,\"force_update\":0}" + extraVersionJson + "}");
    }

    /**
     * The event window runs from 2000 to 2099, so it is active whenever the tests run. The %s slot
     * takes the dialog and any url fields and must end with a comma. Exposure is three times.
     */
    static final String EVENT = ",\"event\":[{\"event_id\":\"e1\",\"start_date\":\"20000101000000\",\"end_date\":\"20991231235959\","
            + "%s\"expose\":{\"type\":\"times\",\"value\":3}}]";

    /**
     * Idles, then checks, up to 500 times with 20 ms sleeps between. It returns false instead of
     * throwing so the caller's assertion reports the failure.
     */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            TestGame.idle();
            if (done.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Reads the _data column for one event from the patcher's database and returns null when no
     * row exists. The tests expect a remaining count there, or a timestamp once the cycle is a
     * period.
     */
    String eventData(String id) {
        SQLiteDatabase db = activity.openOrCreateDatabase("sspatcher.db", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("SELECT _data FROM event WHERE _event_id=?", new String[] {id})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void patchRunDownloadsTheListedFiles() throws Exception {
        serve("");
        SSGamePatcher.initPatcher("cms1", "app1", "patch");
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onPatchComplete()"));
        String data = "[{\"url\":\"" + FILE_URL + "\",\"checksum\":\"" + md5("png!") + "\"}]";
        // The whole log must match in this order: first install, the list, download status 0 of 1
        // and 1 of 1, then completion.
        assertEquals(Arrays.asList("onFirstTimeAppInstall()", "onCheckToBeUpdatedFile(" + data + ")",
                "onNotiDownloadStatus(0, 1)", "onNotiDownloadStatus(1, 1)", "onPatchComplete()"), TestGame.nativeLog());
        assertEquals("png!", SSGamePatcher.getTextDataFromUrl(FILE_URL));
        assertEquals(data, SSGamePatcher.getListConfig());
        assertEquals("res_a.png", SSGamePatcher.convertUrlToLocalPath(FILE_URL));
        assertTrue(SSGamePatcher.isPatchFileExist(FILE_URL));
        assertEquals(md5("png!"), SSGamePatcher.calcMD5(SSGamePatcher.getPatchFilePath(FILE_URL)));
        assertTrue(new File(SSGamePatcher.getPatchFilePath(FILE_URL)).getPath().endsWith("res_a.png"));
        // A URL that was never downloaded gives an empty string, not null.
        assertEquals("", SSGamePatcher.getTextDataFromUrl("http://files.vendor.example/res/none.png"));
        // The start_app log is posted in the background after the run, so it is polled for.
        assertTrue(waitFor(() -> server.webLogs.toString().contains("start_app")));
        // The patch data comes over TLS.
        assertEquals("https://patch.vendor.example/version/cms1_gals", ReflectionHelpers.getField(Patcher.getInstance(), "url"));
    }

    @Test
    public void aForcedUpdateBlocksThePatch() throws Exception {
        serve("");
        // This version document has no listdata, and its app_info carries version 2.0 with
        // force_update 1, against the app's version 1.0.
        server.put("https://patch.vendor.example/version/cms1_gals", "{\"version\":5,\"notice\":\"\","
                + "\"app_info\":{\"notice\":\"new version\",\"version\":2.0,\"force_update\":1}}");
        SSGamePatcher.initPatcher("cms1", "app1", "patch");
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button is hidden, so the update dialog offers no way to dismiss it.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertFalse(TestGame.nativeLog().contains("onPatchComplete()"));
    }

    @Test
    public void anUnreachableServerShowsTheFatalDialogAndLogsIt() throws Exception {
        WebLogManager.getInstance().setSendThreshold(0);
        SSGamePatcher.initPatcher("cms1", "app1", "patch");
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(TestGame.nativeLog().contains("onPatchComplete()"));
        // The error is looked for in the local ssweblog.db table by matching patcher_error in the
        // stored data.
        assertTrue(waitFor(() -> {
            SQLiteDatabase db = activity.openOrCreateDatabase("ssweblog.db", Context.MODE_PRIVATE, null);
            try (Cursor c = db.rawQuery("SELECT _data FROM weblog WHERE _data LIKE '%patcher_error%'", null)) {
                return c.getCount() > 0;
            }
        }));
    }

    @Test
    public void anAlertEventIsShownCountedAndClosed() throws Exception {
        serve(String.format(EVENT, "\"dialog\":{\"type\":\"alert\",\"title\":\"T\",\"message\":\"M\",\"ok_btn\":\"OK\",\"close_btn\":\"Close\"},"));
        SSGamePatcher.initPatcher("cms1", "app1", "patch");
        assertTrue(TestGame.await("onPatchComplete()"));
        SSGamePatcher.showEvents();
        TestGame.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("M", shadowOf(dialog).getMessage().toString());
        // Exposure starts at 3, and one showing leaves "2" stored.
        assertEquals("2", eventData("e1"));
        // The negative button is the Close button, and closing through it reports false.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(TestGame.await("onEventPopupClosed(false)"));
        assertTrue(waitFor(() -> server.webLogs.toString().contains("patcher_event")));

        // Each show counts the stored value down.
        PatchRule rule = Patcher.getInstance().getVersionInfo().children.get(0);
        rule.refreshCycleValue();
        assertEquals("1", eventData("e1"));

        // A period runs from now into the following days: 30 hours on is more than 29 hours on.
        ReflectionHelpers.setField(rule, "cycle", Enum.valueOf((Class) Class.forName("kr.co.sysavan.sspatcher.ShowFrequency"), "Period"));
        // With a period cycle, the stored value becomes a yyyyMMddHHmmss timestamp. Comparing the
        // strings orders them like the times because the format has a fixed width.
        rule.maxCount = 30;
        rule.refreshCycleValue();
        String later = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 29 * 3600000L));
        assertTrue(eventData("e1"), eventData("e1").compareTo(later) > 0);
    }

    /**
     * Walks from the content view to the image popup. The last child is the overlay layer, its
     * first child the popup layout, and that layout's first child the popup. In the popup,
     * children 1 and 2 are used as the OK and close areas.
     */
    ViewGroup imagePopup() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ViewGroup popupLayout = (ViewGroup) layer.getChildAt(0);
        return (ViewGroup) popupLayout.getChildAt(0);
    }

    void serveImageEvent(String url) throws Exception {
        // Reads the project's launcher icon as a real PNG. The relative path needs the tests to
        // run from the module folder.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        server.put("http://files.vendor.example/ev.png", png);
        MessageDigest md = MessageDigest.getInstance("MD5");
        String sum = String.format("%032x", new BigInteger(1, md.digest(png)));
        // url is inserted ahead of the dialog, so it must be empty or end with a comma. The
        // ok_rect and close_rect values each hold four numbers.
        serve(String.format(EVENT, url + "\"dialog\":{\"type\":\"image\",\"image\":{\"url\":\"http://files.vendor.example/ev.png\","
                + "\"checksum\":\"" + sum + "\",\"localpath\":\"ev.png\"},\"ok_rect\":[0,0,10,10],\"close_rect\":[20,20,10,10]},"));
        SSGamePatcher.initPatcher("cms1", "app1", "patch");
        assertTrue(TestGame.await("onPatchComplete()"));
        SSGamePatcher.showEvents();
        TestGame.idle();
    }

    @Test
    public void anImageEventClosesThroughItsCloseArea() throws Exception {
        serveImageEvent("");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // The close area [20,20,10,10] sits on the image at the scale that the image is shown.
        ViewGroup popup = imagePopup();
        // The scale is the shown width divided by 48. For example, a width of 96 gives 2.0, and
        // the close area's left margin is then expected to be 40, give or take 1.
        float shown = popup.getLayoutParams().width / 48f;
        RelativeLayout.LayoutParams area = (RelativeLayout.LayoutParams) popup.getChildAt(2).getLayoutParams();
        assertEquals((int) (20 * shown), area.leftMargin, 1);
        popup.getChildAt(2).performClick();
        assertTrue(TestGame.await("onEventPopupClosed(false)"));
        // Closing removes the overlay layer, so the content view has one child fewer.
        assertEquals(before - 1, content.getChildCount());
    }

    @Test
    public void anImageEventOpensItsUrlThroughItsOkArea() throws Exception {
        // A handler is registered for the custom scheme inside the app's own package, so tapping
        // the OK area has an intent that resolves.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("thomas14://event")).setPackage(activity.getPackageName());
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = activity.getPackageName();
        ri.activityInfo.name = "Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, ri);
        serveImageEvent("\"url\":\"thomas14://event\",");
        imagePopup().getChildAt(1).performClick();
        assertTrue(TestGame.await("onEventPopupClosed(true)"));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("thomas14://event", started.getDataString());
    }

    @Test
    public void unityReceivesEveryStepThroughItsHandler() throws Exception {
        serve("");
        final List<String> calls = new ArrayList<>();
        // The Unity patcher is a shared singleton. Every call recorded through it is prefixed with
        // the listener name "L".
        final SSUnityGamePatcher unity = SSUnityGamePatcher.sharedInstance();
        unity.setUnityListener("L");
        unity.setUnityCBHandler(new SSUnityGamePatcher$SSUnityCBHandler() {
            public void CallFunc(String listener, String function, String params) {
                calls.add(listener + "." + function + "(" + params + ")");
                // The file check is resumed from inside the callback, passing back the list it
                // received, before the run is expected to reach completion.
                if (function.equals("onSSPatcherCheckToBeUpdatedFileUnity")) unity.resumeCheckToBeUpdatedFile(params);
            }
        });
        try {
            // The config passes, as JSON, the same three ids that initPatcher takes as arguments.
            unity.initPatcher("{\"cmsId\":\"cms1\",\"appId\":\"app1\",\"dnsPrefix\":\"patch\"}");
            assertTrue(waitFor(() -> calls.contains("L.onSSPatcherPatchComplete()")));
            assertEquals("L.onSSPatcherFirstTimeAppInstall()", calls.get(0));
            assertTrue(calls.get(1).startsWith("L.onSSPatcherCheckToBeUpdatedFileUnity([{"));
            // In this mode the download status is a single value, and 100 is expected among the
            // calls.
            assertTrue(calls.toString(), calls.contains("L.onSSPatcherDownloadStatus(100)"));
        } finally {
            // Unity mode is switched off in finally so the singleton's mode does not carry into
            // later tests.
            unity.setUnityMode(false);
        }
    }

    @Test
    public void theDeviceIdIsStableAndSharedThroughTheProvider() throws Exception {
        String udid = UdidManager.getUdid(activity);
        assertEquals(udid, UdidManager.getUdid(activity));
        // The id must also be stored in sspatcheruid under the internal sysavan/.common folder.
        assertEquals(udid, FileUtils.readString(new File(FileUtils.getInternalFile("sysavan/.common"), "sspatcheruid")));

        ContentResolver resolver = activity.getContentResolver();
        // The authority is the package name plus ".ssipdp". A ss_keyvalue_v1/<key> query returns
        // the key in column 0 and the value in column 1. ss_sharedfile_v1 followed by an absolute
        // path opens that file.
        String base = "content://" + activity.getPackageName() + ".ssipdp/";
        try (Cursor c = resolver.query(Uri.parse(base + "ss_keyvalue_v1/SSUDID.ssudid"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(udid, c.getString(1));
        }
        SSInterProcessDataProvider.putValue(activity, "k.v", "abcd-1234");
        try (Cursor c = resolver.query(Uri.parse(base + "ss_keyvalue_v1/k.v"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("k.v", c.getString(0));
            assertEquals("abcd-1234", c.getString(1));
        }
        File shared = new File(activity.getFilesDir(), "shared.txt");
        Files.write(shared.toPath(), "hi".getBytes(StandardCharsets.UTF_8));
        assertTrue(resolver.openFileDescriptor(Uri.parse(base + "ss_sharedfile_v1" + shared.getAbsolutePath()), "r") != null);

        // Files outside the files folder are not shared, and an app without a certified signature
        // gets neither values nor files.
        File prefs = new File(activity.getFilesDir().getParentFile(), "shared_prefs/ssipdataprovider.xml");
        // Checking that the preferences file exists means the refusal below comes from the access
        // rule, not from a missing file.
        assertTrue(prefs.exists());
        assertOpenRefused(resolver, Uri.parse(base + "ss_sharedfile_v1" + prefs.getAbsolutePath()));
        // This path starts in the files folder but climbs out with "..". It names the same
        // preferences file and must also be refused.
        assertOpenRefused(resolver, Uri.parse(base + "ss_sharedfile_v1" + shared.getParent() + "/../shared_prefs/ssipdataprovider.xml"));
        PackageInfo other = new PackageInfo();
        other.packageName = "other.app";
        // A second package with different signature bytes is installed and mapped to uid 4321, and
        // that uid is made the caller the provider sees.
        other.signatures = new Signature[] {new Signature("0102")};
        shadowOf(activity.getPackageManager()).installPackage(other);
        shadowOf(activity.getPackageManager()).setPackagesForUid(4321, "other.app");
        ShadowBinder.setCallingUid(4321);
        try {
            // For this caller, both a single key and the whole key-value table must return null.
            assertNull(resolver.query(Uri.parse(base + "ss_keyvalue_v1/SSUDID.ssudid"), null, null, null, null));
            assertNull(resolver.query(Uri.parse(base + "ss_keyvalue_v1"), null, null, null, null));
            assertOpenRefused(resolver, Uri.parse(base + "ss_sharedfile_v1" + shared.getAbsolutePath()));
        } finally {
            // The calling uid is reset in finally so later tests call as the app again.
            ShadowBinder.reset();
        }
    }

    /**
     * Passes only when opening throws FileNotFoundException. A descriptor that opens fails with
     * the Uri as the message, and any other exception propagates.
     */
    static void assertOpenRefused(ContentResolver resolver, Uri uri) {
        try {
            resolver.openFileDescriptor(uri, "r");
            fail(uri.toString());
        } catch (java.io.FileNotFoundException expected) {
        }
    }
}
