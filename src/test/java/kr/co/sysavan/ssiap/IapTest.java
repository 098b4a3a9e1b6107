/*
 * Drives in-app purchases end to end. A Play billing object holding two products is bound where
 * the billing service is looked up, and SSGameIAP calls start GoogleStoreV3 activities. drive
 * plays the Android side: it launches those activities, answers Play's purchase screen from play,
 * and ends activities that finish, until the expected native result line appears. State is checked
 * through the ssiapforgoogle.db tables, the sspatcher_app_property preferences and the purchase
 * validation JSON. Before the game starts, each test clears the StandInServer, nulls
 * PurchaseManager's instance and gives SSGameIAP fresh extra data, so no state from an earlier
 * test carries over.
 */
package kr.co.sysavan.ssiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.android.vending.billing.PlayBillingStandIn;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.TimeUnit;

import kr.co.sysavan.SSGameIAP;
import kr.co.sysavan.TestGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IapTest {
    Activity game;
    Application app;
    PlayBillingStandIn play;
    ActivityController<GoogleStoreV3> store;
    int screens;

    @Before
    public void start() throws Exception {
        StandInServer.start().clear();
        ReflectionHelpers.setStaticField(PurchaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SSGameIAP.class, "mExtraData", new JSONObject());
        game = TestGame.start();
        app = game.getApplication();
        play = new PlayBillingStandIn(app);
        // Prices are given in millionths of the currency, so 1200000 USD shows as 1.20 in the
        // product info line.
        play.addProduct("gem100", "100 Gems", "A pile of gems", 1200000, "USD");
        play.addProduct("sword", "Sword", "A sharp sword", 3990000, "USD");
    }

    void registerPlay() {
        // Registers a resolver entry for the billing bind intent, limited to com.android.vending,
        // and makes binding that intent connect to play; tests that skip this find no billing
        // service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = "com.android.vending";
        ri.serviceInfo.name = "BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, ri);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "BillingService"), play);
    }

    /**
     * A fresh 2048-bit RSA pair: the public key goes to SSGameIAP's Google config as unwrapped
     * Base64, and play signs paid answers with the private key, so the signatures match the
     * configured key.
     */
    KeyPair paidWithOwnKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        SSGameIAP.Config.createForGoogle(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        play.setPaid(pair.getPrivate());
        return pair;
    }

    /** Runs the app as Android would: store activities started, Play's screen answered, finished ones ended. */
    boolean drive(String line) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (store == null) {
                Intent next = shadowOf(game).getNextStartedActivity();
                if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(GoogleStoreV3.class.getName())) {
                    store = Robolectric.buildActivity(GoogleStoreV3.class, next).setup();
                }
            } else {
                ShadowActivity.IntentSenderRequest request = shadowOf(store.get()).getLastIntentSenderRequest();
                if (request != null && request != answered) {
                    answered = request;
                    screens++;
                    PlayBillingStandIn.Answer answer = play.purchaseScreen();
                    shadowOf(store.get()).callOnActivityResult(request.requestCode, answer.resultCode, answer.data);
                }
                if (store.get().isFinishing()) {
                    store.pause().stop().destroy();
                    store = null;
                }
            }
            if (TestGame.nativeLog().contains(line) && store == null) return true;
            Thread.sleep(5);
        }
        return false;
    }

    /**
     * The request answered last, compared by identity so the same request is never answered twice.
     */
    ShadowActivity.IntentSenderRequest answered;

    /**
     * Counts every row of table in the purchase database.
     */
    int rows(String table) {
        SQLiteDatabase db = app.openOrCreateDatabase("ssiapforgoogle.db", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
            return c.getCount();
        }
    }

    String property(String key) {
        return app.getSharedPreferences("sspatcher_app_property", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void theStartSetsUpThePurchaseStore() {
        SQLiteDatabase db = app.openOrCreateDatabase("ssiapforgoogle.db", Context.MODE_PRIVATE, null);
        // After start the database must be at version 3 with empty history and purchased tables,
        // an empty purchased list, a free user and no validation JSON.
        assertEquals(3, db.getVersion());
        assertEquals(0, rows("history"));
        assertEquals(0, rows("purchased"));
        assertEquals("[]", property("purchased_item_ids"));
        assertEquals("free", property("paid_user"));
        assertEquals("", SSGameIAP.getPurchaseValidationJson());
    }

    @Test
    public void productInfoComesFromPlay() throws Exception {
        registerPlay();
        // The unknown id "nope" must produce no line, so the log holds exactly the one product
        // line.
        SSGameIAP.requestProducts("[\"gem100\",\"nope\"]");
        assertTrue(TestGame.nativeLog().toString(), drive("SSGameIAP_ProductInfoResult(gem100, 100 Gems, A pile of gems, 1.20, USD, US)"));
        assertEquals(1, TestGame.nativeLog().size());
    }

    @Test
    public void noProductInfoWithoutPlay() throws Exception {
        SSGameIAP.requestProducts("[\"gem100\"]");
        drive("never");
        assertTrue(TestGame.nativeLog().toString(), TestGame.nativeLog().isEmpty());
    }

    @Test
    public void anUnpaidPurchaseIsCancelled() throws Exception {
        registerPlay();
        // The last argument is the product type: these tests use 1 for the consumable gem and 2
        // for the non-consumable sword, and 9 in a later test buys nothing.
        SSGameIAP.purchaseItem("gem100", "Gems", "1200", 1);
        // play has no paying key set, so the one purchase screen comes back unpaid, result 0 is
        // reported, and no history is kept.
        assertTrue(TestGame.nativeLog().toString(), drive("SSGameIAP_PurchaseProductResult(gem100, 0)"));
        assertEquals(1, screens);
        assertEquals(0, rows("history"));
    }

    @Test
    public void withoutPlayAPurchaseFails() throws Exception {
        SSGameIAP.purchaseItem("gem100", "Gems", "1200", 1);
        assertTrue(TestGame.nativeLog().toString(), drive("SSGameIAP_PurchaseProductResult(gem100, 3)"));
    }

    @Test
    public void aPaidAnswerSignedForAnotherKeyIsRefused() throws Exception {
        registerPlay();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        // play signs with a key that does not match the configured one, so the answer must be
        // refused with result 3 and leave no history or receipt.
        play.setPaid(gen.generateKeyPair().getPrivate());
        SSGameIAP.purchaseItem("gem100", "Gems", "1200", 1);
        assertTrue(TestGame.nativeLog().toString(), drive("SSGameIAP_PurchaseProductResult(gem100, 3)"));
        assertEquals(0, rows("history"));
        assertEquals("", SSGameIAP.getPurchaseValidationJson());
    }

    @Test
    public void aPaidConsumableIsBoughtConsumedAndItsReceiptKept() throws Exception {
        registerPlay();
        paidWithOwnKey();
        SSGameIAP.purchaseItem("gem100", "Gems", "1200", 1);
        // A paid consumable ends with empty history, a receipt JSON holding the Play fields, and
        // Play reporting no owned in-app items because the item was consumed.
        assertTrue(TestGame.nativeLog().toString(), drive("SSGameIAP_PurchaseProductResult(gem100, 1)"));
        assertEquals(0, rows("history"));
        JSONObject receipt = new JSONObject(SSGameIAP.getPurchaseValidationJson());
        assertEquals("googleplay_v3", receipt.getString("protocol"));
        assertEquals("gem100", receipt.getString("store_item_id"));
        assertEquals("inapp", receipt.getString("item_type"));
        for (String key : new String[] {"tid", "pkg_name", "token", "original_json", "signature", "purchase_time"}) {
            assertTrue(key, receipt.has(key));
        }
        assertTrue(play.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
    }

    @Test
    public void aNonConsumableIsOwnedAndRestored() throws Exception {
        registerPlay();
        paidWithOwnKey();
        SSGameIAP.purchaseItem("sword", "Sword", "3990", 2);
        assertTrue(TestGame.nativeLog().toString(), drive("SSGameIAP_PurchaseProductResult(sword, 1)"));
        assertEquals(1, rows("purchased"));
        assertEquals("paid", property("paid_user"));

        org.robolectric.shadows.ShadowLog.clear();
        // Buying the owned sword again must succeed without showing another purchase screen, so
        // screens stays at 1.
        SSGameIAP.purchaseItem("sword", "Sword", "3990", 2);
        assertTrue(TestGame.nativeLog().toString(), drive("SSGameIAP_PurchaseProductResult(sword, 1)"));
        assertEquals(1, screens);

        // Restore must list the sword with result 2, set restoreHistory in the ssiap preferences
        // and record the id in purchased_item_ids.
        SSGameIAP.restoreNonConsumableItems();
        assertTrue(TestGame.nativeLog().toString(), drive("SSGameIAP_RestoreProductResult([\"sword\"], 2)"));
        assertTrue(app.getSharedPreferences("ssiap", Context.MODE_PRIVATE).getBoolean("restoreHistory", false));
        assertEquals("[\"sword\"]", property("purchased_item_ids"));
    }

    @Test
    public void withoutAStoreOrWithAnUnknownTypeNothingIsBought() throws Exception {
        registerPlay();
        // An unknown type logs nothing and shows no screen.
        SSGameIAP.purchaseItem("gem100", "Gems", "1200", 9);
        drive("never");
        assertTrue(TestGame.nativeLog().toString(), TestGame.nativeLog().isEmpty());
        assertEquals(0, screens);

        // With no publishing store, purchase and restore report result 3 at once and no screen is
        // shown.
        ReflectionHelpers.setStaticField(SSGameIAP.class, "mPublishingStore", null);
        SSGameIAP.purchaseItem("gem100", "Gems", "1200", 1);
        assertTrue(TestGame.nativeLog().toString(), drive("SSGameIAP_PurchaseProductResult(gem100, 3)"));
        SSGameIAP.restoreNonConsumableItems();
        assertTrue(TestGame.nativeLog().toString(), drive("SSGameIAP_RestoreProductResult([], 3)"));
        assertEquals(0, screens);
    }

    @Test
    public void restoreWithoutPlayFails() throws Exception {
        // Without a bound billing service, restore reports an empty list with result 3.
        SSGameIAP.restoreNonConsumableItems();
        assertTrue(TestGame.nativeLog().toString(), drive("SSGameIAP_RestoreProductResult([], 3)"));
    }
}
