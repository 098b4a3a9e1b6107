/*
 * Robolectric tests for the game's push features: each test starts a local push server and the
 * game activity, then drives registration, received pushes, badge broadcasts, legacy setup and
 * scheduled local pushes through the game-facing entry points. Server-side effects are read from
 * the server's registration form for this device's id. Device-side effects are read from
 * preferences and from the shadowed notification, alarm and power managers. Registration and
 * local-push scheduling finish asynchronously, so the helpers poll with short sleeps and
 * main-looper idling, and return null on timeout so that a wait which never succeeds fails an
 * assertion.
 */
package kr.co.sysavan.sspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kr.co.sysavan.SSGameLocalPush;
import kr.co.sysavan.SSGamePush;
import kr.co.sysavan.TestGame;
import kr.co.sysavan.sspatcher.UdidManager;
import kr.co.sysavan.thomas14.GameActivity;
import kr.co.sysavan.thomas14_android_googlemarket.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Recreated for every test in start().
     */
    StandInServer server;
    Activity activity;
    Application app;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // Clearing must come before TestGame.start, because the app start itself registers;
        // clearing afterwards could erase the registration that the first test waits for.
        server.clear();
        activity = TestGame.start();
        app = activity.getApplication();
    }

    /** Runs the app's clock until the push server holds a registration matching the check. */
    Map<String, String> awaitRegistration(java.util.function.Predicate<Map<String, String>> check) throws Exception {
        // Registrations are filed under the device id, so each poll sees only the form currently
        // held for this device, and a newer registration replaces an older one.
        String uid = UdidManager.getUdid(app);
        // Up to 300 rounds, each advancing the main looper by 200 ms and sleeping 20 ms of real
        // time, so roughly 6 s of wall time before giving up. Both clocks are advanced because the
        // work may be posted to the looper or run on another thread.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Map<String, String> form = server.pushRegistrations.get(uid);
            if (form != null && check.test(form)) return form;
            Thread.sleep(20);
        }
        return null;
    }

    /** Registers again as the next app start does. */
    void registerAgain() {
        // Runs the app's own push setup again, so a changed opt-out flag or player link is sent in
        // a fresh registration.
        kr.co.sysavan.thomas14.PushConfig.setupPush(app);
    }

    @Test
    public void theAppStartRegistersTheDeviceToken() throws Exception {
        // Any form is accepted, since only the start-up registration can exist after clear().
        Map<String, String> form = awaitRegistration(f -> true);
        assertNotNull(form);
        assertEquals("register", form.get("task"));
        assertEquals("gcm", form.get("method"));
        assertEquals("sysavan.co.kr_thomas14_android_googlemarket", form.get("appname"));
        assertEquals(PrefStore.getString(app, "device_token"), form.get("devicetoken"));
        assertFalse(form.get("devicetoken").isEmpty());
        assertEquals("active", form.get("status"));
        assertEquals("1.0", form.get("appversion"));
        // The dirty flag defaults to true here, so a missing key still counts as dirty; the loop
        // gives the app up to 2 s to clear it after sending.
        for (int i = 0; i < 100 && PrefStore.getBoolean(app, "dirty", true); i++) Thread.sleep(20);
        assertFalse(PrefStore.getBoolean(app, "dirty", true));
    }

    @Test
    public void aTokenRefreshRegistersTheNewToken() throws Exception {
        // Keeps the start-up token so the wait below matches only a registration carrying a
        // different one.
        String first = awaitRegistration(f -> true).get("devicetoken");
        // Without a legacy CMS id the app's name is registered.
        PrefStore.putString(app, "appid_old_cmsid", "");
        // Starting the instance-ID service with the InstanceID action drives the token-refresh
        // path.
        Robolectric.buildService(SSPushService_GCM$InstanceIDService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        Map<String, String> form = awaitRegistration(f -> !f.get("devicetoken").equals(first));
        assertNotNull(form);
        assertEquals(PrefStore.getString(app, "device_token"), form.get("devicetoken"));
        assertEquals("Thomas14", form.get("appname"));
    }

    @Test
    public void optOutThenInAndThePlayerLink() throws Exception {
        // Lets the start-up registration finish first, so it cannot arrive after the opt-out
        // registration below and replace it.
        awaitRegistration(f -> true);
        SSGamePush.unregisterPush();
        SSGamePush.setPushConnectWithPlayer("P123", "guest");
        registerAgain();
        // The opt-out is sent with status uninstalled and carries the player key that was set
        // before the re-registration.
        Map<String, String> form = awaitRegistration(f -> "uninstalled".equals(f.get("status")));
        assertNotNull(form);
        assertEquals("P123", form.get("playerkey"));
        // Clearing the stored token can lag behind the server receiving the form, so this polls
        // for up to 2 s.
        for (int i = 0; i < 100 && !PrefStore.getString(app, "device_token").isEmpty(); i++) Thread.sleep(20);
        assertEquals("", PrefStore.getString(app, "device_token"));

        // Opting back in sends nothing by itself; another setup run is needed before an active
        // registration arrives.
        SSGamePush.registerPush();
        registerAgain();
        assertNotNull(awaitRegistration(f -> "active".equals(f.get("status"))));
    }

    /**
     * Delivers a message to the receiving service as a RECEIVE intent. It returns the notification
     * posted under the message id parsed as an int, or null when none was posted, so msgId must be
     * numeric.
     */
    Notification receive(String msgId, String msg, String extjson) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234")
                .putExtra("msg_id", msgId).putExtra("msg", msg);
        if (extjson != null) intent.putExtra("extjson", extjson);
        Robolectric.buildService(SSPushService_GCM.class, intent).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(Integer.parseInt(msgId));
    }

    /** The icon and colour that the app's PushConfig.setupPush sets up (the platform makes the colour opaque). */
    static void assertAppIconAndColour(Notification n) {
        assertEquals(R.drawable.icon_lollipop_noti, n.getSmallIcon().getResId());
        assertEquals(0xFF000000 | 16384150, n.color);
    }

    @Test
    public void aReceivedPushIsShownOnce() {
        Notification n = receive("101", "Hello", null);
        assertNotNull(n);
        assertEquals("Thomas14", shadowOf(n).getContentTitle().toString());
        assertEquals("Hello", shadowOf(n).getContentText().toString());
        assertAppIconAndColour(n);
        assertEquals("101", PrefStore.getString(app, "msg_id"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(nm).size();
        // The handled message id is persisted, so delivering 101 a second time posts nothing new
        // and the notification count stays the same.
        receive("101", "Hello", null);
        assertEquals(shown, shadowOf(nm).size());
    }

    @Test
    public void eachPushOpensItsOwnMessageWhateverItsVibrationPattern() {
        Notification first = receive("301", "First", null);
        Notification second = receive("302", "Second", null);
        // The shadow's saved intent shows what a tap would deliver; each notification must carry
        // its own message, not one shared with the other.
        assertEquals("First", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("push_msg"));
        assertEquals("Second", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("push_msg"));
        // Vibration is granted before a push whose custom pattern has a non-numeric entry; the
        // test only requires that such a pattern still yields a notification.
        shadowOf(app).grantPermissions(android.Manifest.permission.VIBRATE);
        assertNotNull(receive("304", "Buzz", "{\"vibrate\":\"custom\",\"vibratePattern\":\"100,x\"}"));
    }

    @Test
    public void aConfigWithoutSoundKeepsItsIconAndColour() {
        // Replaces the start-up configuration with one that sets only the LED icon and colour, and
        // no sound, before the next push arrives.
        PushSettings.apply(PushConfig.createGcm(app, "sysavan.co.kr_thomas14_android_googlemarket")
                .setLed(R.drawable.icon_lollipop_noti, 16384150));
        assertAppIconAndColour(receive("401", "Quiet", null));
    }

    @Test
    public void aPushForATopicAlreadyShownIsDropped() {
        // Duplicate checks are per topic and ignore case: News matches the earlier news and is
        // dropped, while sports is new and is shown.
        assertNotNull(receive("201", "News", "{\"topic\":\"news\",\"checkDuplicate\":true}"));
        assertNull(receive("202", "News again", "{\"topic\":\"News\",\"checkDuplicate\":true}"));
        assertNotNull(receive("203", "Sports", "{\"topic\":\"sports\",\"checkDuplicate\":true}"));
    }

    @Test
    public void theBadgeCountIsBroadcast() {
        SSGamePush.setBadgeCnt(3);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The badge intent is taken to be the last broadcast recorded, so setBadgeCnt must have
        // broadcast by the time it returns.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(3, badge.getIntExtra("badge_count", 0));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
        assertEquals("kr.co.sysavan.thomas14.GameActivity", badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void theLegacySetupKeepsItsValues() {
        // The legacy initialiser stores the key, secret and sender id under their own preference
        // keys and leaves notifications unsuppressed.
        SSGamePush.initPushOld("k", "s", 1, "1234", 0);
        assertEquals("k", PrefStore.getString(app, "app_key"));
        assertEquals("s", PrefStore.getString(app, "app_secret"));
        assertEquals("1234", PrefStore.getString(app, "__default__sender__id__"));
        assertFalse(PushSettings.isNotificationSuppressed(app));
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Waits for the worker that schedules local pushes, until the key's row and alarm are there. */
    String awaitStored(String key) throws Exception {
        // Rows and alarms are both keyed by the decimal hashCode of the push key: the row for
        // daily is stored under String.valueOf("daily".hashCode()), and the same string is the
        // alarm intent's action.
        String code = String.valueOf(key.hashCode());
        // Up to 250 polls at 20 ms, about 5 s; the row is returned only once both the row and an
        // alarm with the matching action exist.
        for (int i = 0; i < 250; i++) {
            String stored = app.getSharedPreferences("localpushdb", 0).getString(code, null);
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
                if (stored != null && code.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return stored;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void aLocalPushIsScheduledFiredAndShown() throws Exception {
        // The trigger time is given as yyyyMMddHHmmss; the trailing number and string are left at
        // 0 and empty.
        SSGameLocalPush.addLocalPush("daily", "20991231235959", "Come back!", 0, "");
        String stored = awaitStored("daily");
        assertTrue(stored, stored.contains("\"msg\":\"Come back!\""));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The expected instant is parsed with the default time zone, so the alarm must fire at
        // that same local time.
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").parse("20991231235959").getTime(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(String.valueOf("daily".hashCode()), fired.getAction());
        assertNotNull(fired.getStringExtra("localpushinfo"));

        // Calls the receiver directly with the alarm's saved intent instead of firing the alarm.
        // The notification is looked up under id 0, and the row must be gone once it has been
        // shown.
        new SSLocalPush().onReceive(app, fired);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Thomas14", shadowOf(n).getContentTitle().toString());
        assertEquals("Come back!", shadowOf(n).getContentText().toString());
        assertAppIconAndColour(n);
        assertNull(app.getSharedPreferences("localpushdb", 0).getString(String.valueOf("daily".hashCode()), null));
    }

    @Test
    public void aLocalPushThatCannotBeShownReleasesItsWakeLock() throws Exception {
        SSGameLocalPush.addLocalPush("daily", "20991231235959", "Come back!", 0, "");
        awaitStored("daily");
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        ComponentName launcher = new ComponentName(app, GameActivity.class);
        // Disabling the launcher activity makes the push impossible to show; the finally block
        // restores the component so the setting does not carry over.
        app.getPackageManager().setComponentEnabledSetting(launcher, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        try {
            new SSLocalPush().onReceive(app, fired);
        } finally {
            app.getPackageManager().setComponentEnabledSetting(launcher, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        }
        // Even when showing fails inside onReceive, the latest wake lock must have been released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void localPushesAreRemovedOneOrAll() throws Exception {
        SSGameLocalPush.addLocalPush("daily", "20991231235959", "Come back!", 0, "");
        awaitStored("daily");
        SSGameLocalPush.removeLocalPush("daily");
        // Removal takes effect at once: the alarm and the row are both gone without any waiting.
        assertNull(alarms().getNextScheduledAlarm());
        assertTrue(app.getSharedPreferences("localpushdb", 0).getAll().isEmpty());

        SSGameLocalPush.addLocalPush("a", "20991231235959", "A", 0, "");
        SSGameLocalPush.addLocalPush("b", "20991231235959", "B", 0, "");
        awaitStored("a");
        awaitStored("b");
        // Distinct keys give distinct actions, so the two alarms coexist rather than one replacing
        // the other.
        assertEquals(2, alarms().getScheduledAlarms().size());
        SSGameLocalPush.removeAllLocalPushes();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(app.getSharedPreferences("localpushdb", 0).getAll().isEmpty());
    }

    @Test
    public void aLocalPushInThePastIsDropped() throws Exception {
        SSGameLocalPush.addLocalPush("old", "20000101000000", "Too late", 0, "");
        // There is nothing to wait for when nothing is stored, so a fixed 200 ms gives the worker
        // time to drop the past-dated push.
        Thread.sleep(200);
        assertNull(alarms().getNextScheduledAlarm());
        assertTrue(app.getSharedPreferences("localpushdb", 0).getAll().isEmpty());
    }
}
