/*
 * Exercises the board and coupon web pages that open over the game. Each test starts the game
 * through TestGame and opens a page, either as a dialog through SSGameBoard or SSGameCoupon or as
 * its own activity. It then drives the page by handing custom-scheme URLs to the WebView's client,
 * as if the page had navigated to them. Results are read from the shadow WebView's last loaded
 * URL, from whether the dialog is showing or the activity is finishing, from stored preferences,
 * and from the lines logged under the native tag.
 */
package kr.co.sysavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.sysavan.ssboard.SSBoardActivity;
import kr.co.sysavan.sscoupon.CouponStore;
import kr.co.sysavan.sscoupon.SSCouponActivity;
import kr.co.sysavan.sspatcher.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * View ids looked up in the page layouts: the web view, the loading-failed panel and its retry
     * button.
     */
    static final int WV_MAIN = 0x7f0a0010;
    static final int RL_LOADING_FAILED = 0x7f0a0011;
    static final int BTN_RETRY = 0x7f0a0005;

    Activity activity;

    /**
     * Every test starts from a freshly launched game, and the cookie sync manager is created on
     * its application before any page opens.
     */
    @Before
    public void start() {
        activity = TestGame.start();
        CookieSyncManager.createInstance(activity.getApplication());
    }

    static WebView webViewOf(Dialog dialog) {
        return (WebView) dialog.findViewById(WV_MAIN);
    }

    static void command(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, url);
        TestGame.idle();
    }

    @Test
    public void boardShowsItsPageAndTellsTheGameWhenClosed() {
        SSGameBoard.showBoard("{\"url\":\"http://board.example\",\"boardset_uid\":\"s1\",\"board_uid\":\"b1\",\"player_key\":\"pk\"}");
        TestGame.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String url = shadowOf(webViewOf(dialog)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://board.example/s1/b1?"));
        assertTrue(url, url.contains("player_key=pk") && url.contains("os=android") && url.contains("app_ver=1.0"));

        // In dialog form, the close command both dismisses the dialog and tells the game through
        // onSSGameBoardViewClose().
        command(webViewOf(dialog), "ssboard://x?action=close");
        assertFalse(dialog.isShowing());
        assertTrue(TestGame.nativeLog().contains("onSSGameBoardViewClose()"));
    }

    @Test
    public void boardActivityFinishesOnClose() {
        // The activity gets its config as a JSON string extra; the same close command finishes the
        // activity, and the game's close callback is not logged.
        Intent intent = new Intent(activity, SSBoardActivity.class).putExtra("config", "{\"boardset_uid\":\"s1\",\"board_uid\":\"b1\"}");
        SSBoardActivity board = Robolectric.buildActivity(SSBoardActivity.class, intent).setup().get();
        WebView webView = board.findViewById(WV_MAIN);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://board.example/s1/b1?"));
        command(webView, "ssboard://x?action=close");
        assertTrue(board.isFinishing());
        assertFalse(TestGame.nativeLog().contains("onSSGameBoardViewClose()"));
    }

    @Test
    public void couponRegisteredIsStoredAndReported() {
        SSGameCoupon.showCoupon("{\"partner\":\"p1\",\"app_id\":\"a1\"}");
        TestGame.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = webViewOf(dialog);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.coupon-service.example/coupon/webview/v1/?"));
        assertTrue(url, url.contains("partner=p1") && url.contains("app_id=a1") && url.contains("device_id="));

        // A successful registration for code ab-12 with item 7 is expected to log the callback
        // with true and the item id, and then load next_url in the same web view.
        String register = "sscoupon://x?action=register&status=success&coupon_code=ab-12&item_id=7&next_url=http://n.example/";
        command(webView, register);
        assertTrue(TestGame.nativeLog().contains("onSSGameCouponRegister(true, 7)"));
        assertEquals("http://n.example/", shadowOf(webView).getLastLoadedUrl());
        // Sending the identical registration again must not report it twice, so the callback line
        // is counted.
        command(webView, register);
        assertEquals(1, java.util.Collections.frequency(TestGame.nativeLog(), "onSSGameCouponRegister(true, 7)"));
        // The coupon is stored under a key built from the code with its hyphen removed and
        // upper-cased, ab-12 giving sscpn1_AB12; the lookup with " AB-12 " shows that surrounding
        // spaces and the hyphen are normalised the same way.
        String stored = AppContextHolder.getInstance().getSharedPreferences("sscoupon", Context.MODE_PRIVATE).getString("sscpn1_AB12", null);
        assertTrue(stored, stored.contains("\"item_id\":\"7\""));
        assertEquals("7", CouponStore.getCoupon(" AB-12 ").itemId);

        // check_alreadyused loads yes_next_url for the stored code AB-12 and no_next_url for the
        // unknown ZZ-99.
        command(webView, "sscoupon://x?action=check_alreadyused&coupon_code=AB-12&yes_next_url=http://y.example/&no_next_url=http://n2.example/");
        assertEquals("http://y.example/", shadowOf(webView).getLastLoadedUrl());
        command(webView, "sscoupon://x?action=check_alreadyused&coupon_code=ZZ-99&yes_next_url=http://y.example/&no_next_url=http://n2.example/");
        assertEquals("http://n2.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void failedRegistrationIsReportedWithoutItem() {
        SSGameCoupon.showCoupon("{\"partner\":\"p1\",\"app_id\":\"a1\"}");
        TestGame.idle();
        WebView webView = webViewOf(ShadowDialog.getLatestDialog());
        // A failed registration reports false with an empty item id, still follows next_url, and
        // stores nothing under the normalised code CD34.
        command(webView, "sscoupon://x?action=register&status=fail&coupon_code=cd-34&next_url=http://f.example/");
        assertTrue(TestGame.nativeLog().contains("onSSGameCouponRegister(false, )"));
        assertEquals("http://f.example/", shadowOf(webView).getLastLoadedUrl());
        assertNull(CouponStore.getCoupon("CD34"));
    }

    @Test
    public void pageControlsSetBackKeyAndClose() {
        SSGameCoupon.showCoupon("{\"partner\":\"p1\",\"app_id\":\"a1\"}");
        TestGame.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = webViewOf(dialog);
        // The set command turns the back button off and loads load_url; a full back press, key
        // down then key up, must then leave the dialog showing, and only the close command
        // dismisses it.
        command(webView, "sscoupon://x?action=set&enable_backbutton=false&load_url=http://u.example/");
        assertEquals("http://u.example/", shadowOf(webView).getLastLoadedUrl());
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestGame.idle();
        assertTrue(dialog.isShowing());
        command(webView, "sscoupon://x?action=close");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void couponActivityFinishesOnClose() {
        Intent intent = new Intent(activity, SSCouponActivity.class).putExtra("config", "{\"partner\":\"p\",\"app_id\":\"a\"}");
        SSCouponActivity coupon = Robolectric.buildActivity(SSCouponActivity.class, intent).setup().get();
        WebView webView = coupon.findViewById(WV_MAIN);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("partner=p"));
        command(webView, "sscoupon://x?action=close");
        assertTrue(coupon.isFinishing());
    }

    @Test
    public void failedLoadShowsTheErrorViewAndRetryReloads() {
        SSGameCoupon.showCoupon("{\"partner\":\"p1\",\"app_id\":\"a1\"}");
        TestGame.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = webViewOf(dialog);
        String first = shadowOf(webView).getLastLoadedUrl();
        // Reports a load error for the first URL; the test expects the loading-failed panel to
        // become visible.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", first);
        TestGame.idle();
        View failed = dialog.findViewById(RL_LOADING_FAILED);
        assertEquals(View.VISIBLE, failed.getVisibility());
        // With back navigation possible, retry is expected to go back exactly once while the last
        // loaded URL stays the first page's.
        shadowOf(webView).setCanGoBack(true);
        dialog.findViewById(BTN_RETRY).performClick();
        TestGame.idle();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(first, shadowOf(webView).getLastLoadedUrl());
    }
}
