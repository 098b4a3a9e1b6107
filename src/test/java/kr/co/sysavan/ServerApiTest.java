package kr.co.sysavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import java.util.TimeZone;

import kr.co.sysavan.sspatcher.SsApiClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    StandInServer server;
    Activity activity;
    /**
     * JUnit creates a new instance for each test, so this records the zone in force before that
     * test runs.
     */
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        server.clear();
        activity = TestGame.start();
        SsApiClient.getInstance().clearCredentials();
        SSGameIServiceAPI.clearLocalMeta();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    SharedPreferences apiPrefs() {
        return activity.getSharedPreferences("SSApiPreference", Context.MODE_PRIVATE);
    }

    /**
     * A first registration is expected to answer (true, true).
     */
    void register() {
        SSGameIServiceAPI.playerRegisterToRealm("realm1");
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onPlayerRegisterToRealm(true, true)"));
    }

    @Test
    public void registerToTheRealmOnceAndAfterwardsFromTheStoredKeys() {
        register();
        for (String key : new String[] {"SSAPI_PUBLIC_KEY", "SSAPI_PRIVATE_KEY", "SSAPI_REALM", "SSAPI_PLAYER_INFO_NAME", "SSAPI_DEVICE_ID"}) {
            assertTrue(key, apiPrefs().contains(key));
        }
        // A second registration from the stored keys answers (true, false) and must not add any
        // request to the server.
        int requests = server.requests.size();
        SSGameIServiceAPI.playerRegisterToRealm("realm1");
        assertTrue(TestGame.await("onPlayerRegisterToRealm(true, false)"));
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void registerToFacebookAndKakao() {
        SSGameIServiceAPI.playerRegisterToFacebook("realm1", "fb1", "tok", "cid");
        assertTrue(TestGame.await("onPlayerRegisterToFacebook(true, true)"));
        assertEquals("fb1", apiPrefs().getString("SSAPI_FACEBOOK_USERID", null));
        SSGameIServiceAPI.playerRegisterToKakao("realm1", "k1", "tok", "cid", "1.0");
        assertTrue(TestGame.await("onPlayerRegisterToKakao(true, true)"));
        assertEquals("k1", apiPrefs().getString("SSAPI_KAKAO_USERID", null));
    }

    @Test
    public void loginStateNameAndLogout() {
        assertFalse(SSGameIServiceAPI.isLoggedIn());
        register();
        assertTrue(SSGameIServiceAPI.isLoggedIn());
        assertEquals("player1", SSGameIServiceAPI.getPlayerName());
        SSGameIServiceAPI.playerLogout();
        assertFalse(SSGameIServiceAPI.isLoggedIn());
        // Logout removes the private key but keeps the device id.
        assertFalse(apiPrefs().contains("SSAPI_PRIVATE_KEY"));
        assertTrue(apiPrefs().contains("SSAPI_DEVICE_ID"));
    }

    @Test
    public void metaIsWrittenReadCachedAndCleared() throws Exception {
        register();
        SSGameIServiceAPI.playerSetMetaByKey("gold", "100");
        assertTrue(TestGame.await("onPlayerSetMetaByKey(true)"));
        assertEquals("100", server.players.get("realm1/" + apiPrefs().getString("SSAPI_DEVICE_ID", "")).meta.get("gold"));

        SSGameIServiceAPI.playerGetMetaByKey("gold");
        // The expected body is built with key, then value, in the order the callback is expected
        // to write them.
        String body = new JSONObject().put("key", "gold").put("value", "100").toString();
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onPlayerGetMetaByKey(true, " + body + ")"));
        assertEquals(body, SSGameIServiceAPI.playerGetLocalMetaByKey("gold"));
        SSGameIServiceAPI.clearLocalMeta();
        // After the cache is cleared, a missing key gives an empty string.
        assertEquals("", SSGameIServiceAPI.playerGetLocalMetaByKey("gold"));

        // The tag t2 is echoed back. After the clear, fetching the key fails with an empty object.
        SSGameIServiceAPI.playerClearMetaByKey("gold", "t2");
        assertTrue(TestGame.await("onPlayerClearMetaByKey(true, t2)"));
        SSGameIServiceAPI.playerGetMetaByKey("gold");
        assertTrue(TestGame.await("onPlayerGetMetaByKey(false, {})"));
    }

    @Test
    public void aFailedClearReachesTheGameAsAFailure() {
        // Without registering first, the clear still reaches the game, as a failure carrying the
        // tag.
        SSGameIServiceAPI.playerClearMetaByKey("gold", "t2");
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onPlayerClearMetaByKey(false, t2)"));
    }

    @Test
    public void extensionMetaAnswersWithTheObjectAndKeepsIt() throws Exception {
        register();
        SSGameIServiceAPI.playerSetMetaExtensionByKey("gold", "5", "t1", "gold", "");
        String object = new JSONObject().put("key", "gold").put("value", "5").toString();
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onPlayerSetMetaExtensionByKey(true, " + object + ", t1)"));
        // The returned object is cached under the tag t1, not under the meta key.
        assertEquals(object, SSGameIServiceAPI.playerGetLocalMetaByKey("t1"));
    }

    @Test
    public void friendMetaByFacebookAndKakaoId() throws Exception {
        SSGameIServiceAPI.playerRegisterToFacebook("realm1", "fb1", "tok", "cid");
        assertTrue(TestGame.await("onPlayerRegisterToFacebook(true, true)"));
        server.players.get("facebook/fb1").meta.put("gold", "7");
        server.players.put("kakao/k9", server.players.get("facebook/fb1"));
        SSGameIServiceAPI.playerGetMetaByFacebookId("fb1", "cid", "gold", "t3");
        // Friend lookups add a _tag field, here t3, to key and value.
        String answer = new JSONObject().put("key", "gold").put("value", "7").put("_tag", "t3").toString();
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onPlayerGetMetaByFacebookId(true, " + answer + ", t3)"));
        SSGameIServiceAPI.playerGetMetaByKakaoId("k9", "cid", "gold", "t3");
        assertTrue(TestGame.await("onPlayerGetMetaByKakaoId(true, " + answer + ", t3)"));
    }

    @Test
    public void kakaoPaymentIsReported() {
        SSGameIServiceAPI.sendPaymentToKakao("k1", "cid", "google", "android", "1.99", "USD", "us");
        assertTrue(TestGame.await("onSendPaymentToKakao(true)"));
        assertEquals("1.99", server.payments.get(0).get("price"));
        assertEquals("us", server.payments.get(0).get("country_iso"));
    }

    @Test
    public void countersAddAndRead() {
        SSGameIServiceAPI.counter("visits", true);
        assertTrue(TestGame.await("onCounter(true, visits, 1)"));
        org.robolectric.shadows.ShadowLog.clear();
        // The second call passes false and still reads 1, so it did not add to the count. It is
        // expected as a GET on the counter path.
        SSGameIServiceAPI.counter("visits", false);
        assertTrue(TestGame.await("onCounter(true, visits, 1)"));
        assertTrue(server.requests.contains("GET api.sysavan.co.kr/counter/visits"));
    }

    @Test
    public void offlineCallsFailAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline. Both calls fail at once with default values, no
        // request reaches the server, and the network state reads 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        SSGameIServiceAPI.counter("visits", false);
        assertTrue(TestGame.await("onCounter(false, visits, 0)"));
        SSGameIServiceAPI.playerRegisterToRealm("realm1");
        assertTrue(TestGame.await("onPlayerRegisterToRealm(false, false)"));
        assertTrue(server.requests.isEmpty());
        assertEquals(0, SSGameUtils.getNetworkState());
    }

    @Test
    public void eventsAreListedAppliedAndThenLeftOut() throws Exception {
        // The zone's standard offset is -5 hours × 3600 = -18000 seconds, the tz_offset expected
        // in the requests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        server.events.add(new JSONObject().put("event_id", 5).put("allow_multiple", false));
        register();
        SSGameIServiceAPI.eventList(true);
        // A new event lists with applied_count 0. After one apply, with allow_multiple false, the
        // list comes back empty.
        String listed = "[" + new JSONObject().put("event_id", 5).put("allow_multiple", false).put("applied_count", 0) + "]";
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onEventList(true, " + listed + ")"));
        SSGameIServiceAPI.eventApply(5);
        assertTrue(TestGame.await("onEventApply(true, 5, 1)"));
        SSGameIServiceAPI.eventList(true);
        assertTrue(TestGame.await("onEventList(true, [])"));
        assertTrue(server.requests.toString(), server.requests.toString().contains("tz_offset=-18000"));
    }

    @Test
    public void webLogEventsArePostedAfterThePatchRunAndLeaveTheDatabase() throws Exception {
        // This version document has no listdata, so the run completes without downloads before
        // start_app is posted.
        server.put("https://patch.vendor.example/version/cms1_gals", "{\"version\":5,\"notice\":\"\",\"app_info\":{\"notice\":\"\",\"version\":1.0,\"force_update\":0}}");
        SSGamePatcher.initPatcher("cms1", "app1", "patch");
        assertTrue(TestGame.await("onPatchComplete()"));
        awaitPosted("start_app");
        // The added argument is expected in the posted entry for the next event, beside a time
        // field.
        SSGameWebLog.addLogArgs("stage", "3");
        SSGameWebLog.sendLog("clear");
        awaitPosted("clear");
        String batch = null;
        // Keeps the last posted batch that contains the clear event.
        for (String posted : server.webLogs) if (posted.contains("\"event\":\"clear\"")) batch = posted;
        JSONObject log = new JSONObject(batch).getJSONArray("log").getJSONObject(0);
        assertEquals("3", log.getString("stage"));
        assertTrue(log.has("time"));
    }

    /** Waits until a batch holding the event was posted and its rows left the database. */
    void awaitPosted(String event) throws Exception {
        // Loops until the event has been posted and its rows are gone, for up to 500 rounds of 20
        // ms.
        for (int i = 0; i < 500 && (!server.webLogs.toString().contains("\"event\":\"" + event + "\"") || rows(event) > 0); i++) {
            TestGame.idle();
            Thread.sleep(20);
        }
        assertEquals(0, rows(event));
    }

    int rows(String event) {
        // The event name is matched with its quotes, so "clear" matches only a value equal to
        // clear, not a longer name that contains it.
        try (android.database.Cursor c = activity.openOrCreateDatabase("ssweblog.db", Context.MODE_PRIVATE, null)
                .rawQuery("SELECT * FROM weblog WHERE _data LIKE ?", new String[] {"%\"" + event + "\"%"})) {
            return c.getCount();
        }
    }

    @Test
    public void propertiesAreStoredEncryptedAndReadBack() {
        SSGameProperty.setString("name", "Tom");
        SSGameProperty.setInt("level", 7);
        SSGameProperty.setDouble("ratio", 0.5);
        SSGameProperty.setBool("sound", true);
        assertEquals("Tom", SSGameProperty.getString("name", ""));
        assertEquals(7, SSGameProperty.getInt("level", 0));
        assertEquals(0.5, SSGameProperty.getDouble("ratio", 0), 0);
        assertTrue(SSGameProperty.getBool("sound", false));
        assertEquals("", SSGameProperty.getString("absent", ""));
        String stored = activity.getSharedPreferences("SSPreferrence", Context.MODE_PRIVATE).getAll().toString();
        // In the default mode, neither the key nor the value may appear in plain form in the
        // SSPreferrence file.
        assertFalse(stored, stored.contains("name") || stored.contains("Tom"));

        // With encryption off, the int is stored under its plain key and can be read straight from
        // the preferences.
        SSGameProperty.setEncryptMode(false);
        SSGameProperty.setInt("plain", 3);
        assertEquals(3, SSGameProperty.getInt("plain", 0));
        assertEquals(3, activity.getSharedPreferences("SSPreferrence", Context.MODE_PRIVATE).getInt("plain", 0));
    }

    @Test
    public void timeHelpers() {
        // The delta is in seconds. 86400 moves 20240101000000 by one day to 20240102000000, and 30
        // × 86400 reaches 20240131000000.
        assertEquals("20240102000000", SSGameUtils.getTimeWithDelta("20240101000000", 86400));
        assertEquals(86400, SSGameUtils.getElapsedTimeInSec("20240101000000", "20240102000000"));
        assertEquals("20240131000000", SSGameUtils.getTimeWithDelta("20240101000000", 30 * 86400));
        // The time 30 days from now, in milliseconds, converted back to seconds. Only the yyyyMMdd
        // part is compared, so the seconds between the two calls do not matter.
        long later = (long) (SSGameUtils.timeFrom1970() * 1000) + 30L * 86400000L;
        String expected = SSGameUtils.convertTimeFrom1970Time(later / 1000.0).substring(0, 8);
        assertEquals(expected, SSGameUtils.getLocalTimeWithDelta(30 * 86400).substring(0, 8));
        // The offset is the zone's raw offset in seconds, without any daylight saving shift.
        assertEquals(TimeZone.getDefault().getRawOffset() / 1000, SSGameUtils.getTimeZoneOffsetInSec());
    }

    @Test
    public void deviceInformation() {
        assertEquals("1.0", SSGameUtils.getAppVersion());
        assertEquals(android.os.Build.MODEL, SSGameUtils.getDevice());
        // With Robolectric's default network the state is 3. The offline test expects 0.
        assertEquals(3, SSGameUtils.getNetworkState());
        assertFalse(SSGameUtils.getIsTVMode());
        assertEquals(kr.co.sysavan.sspatcher.UdidManager.getUdid(activity), SSGameUtils.getUniqueDeviceId());
    }

    @Test
    public void webPageMailAndQuit() {
        SSGameUtils.openWebPage("http://example.com/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/", view.getDataString());

        assertTrue(SSGameUtils.sendCSEmail("", "", "hi", true));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The mail intent may come wrapped in a chooser, so the inner intent is taken out before
        // its fields are checked.
        if (Intent.ACTION_CHOOSER.equals(mail.getAction())) mail = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the given text and continues with appended device details, among
        // them AppName and AvailableStorage.
        assertTrue(text, text.startsWith("hi") && text.contains("AppName") && text.contains("AvailableStorage"));

        SSGameUtils.terminateApp();
        // terminateApp is expected to finish the current activity.
        assertTrue(activity.isFinishing());
    }
}
