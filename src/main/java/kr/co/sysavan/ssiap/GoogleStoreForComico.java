/*
 * Deprecated store activity that serves as PurchaseManager's store UI through the in-app billing
 * helper, backed by a legacy purchase store. onCreate registers the activity, builds the IabHelper
 * and restores saved flags, and onResume starts helper setup once. purchase shows the progress UI,
 * while handleResult turns the purchase into a receipt and queries inventory for that one product.
 * A stop followed by a start arms a ten-minute timeout, and stopSetup cancels it and resets the
 * request once when the activity finishes or is destroyed. dispose, consumeItems and
 * queryInventory throw IllegalStateException.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kr.co.sysavan.ssiap.store.LegacyPurchaseStore;
import kr.co.sysavan.sspatcher.DebugLog;

import org.json.JSONObject;

@Deprecated
public class GoogleStoreForComico extends Activity implements StoreBridge {
    /**
     * Static main-looper handler shared by every instance of this class; the timeout is posted to
     * it and removed from it.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by onStop and saved across recreation; while it is true, each onStart posts the timeout
     * again.
     */
    boolean stopped = false;
    LegacyPurchaseStore store;
    kr.co.sysavan.ssiap.billing.IabHelper iabHelper;
    ProgressHelper helper = new ProgressHelper();
    /**
     * Saved by ordinal; Ready means helper setup has not yet been started for this activity.
     */
    SetupState setupState = SetupState.Ready;
    Runnable timeoutRunnable = new ComicoTimeoutTask(this);

    /**
     * The destroyed flag makes the body run at most once per instance, so calls from both onPause
     * and onDestroy reset the request only once; removeCallbacks drops every pending post of the
     * timeout.
     */
    private void stopSetup() {
        if (!destroyed) {
            destroyed = true;
            mainHandler.removeCallbacks(timeoutRunnable);
            PurchaseManager.getInstance().resetRequest();
        }
    }

    private boolean destroyed = false;
    kr.co.sysavan.ssiap.billing.IabPurchaseListener listener = new PurchaseFinishedListener(this);

    /**
     * Restore-all requests are rejected with an exception; this store never queries inventory for
     * them.
     */
    @Override
    public void dispose() {
        throw new IllegalStateException("Not support restoreAll()");
    }

    @Override
    public void consumeItems(Context context, Collection products, InventoryCallback hander) {
        throw new IllegalStateException("Not supported");
    }

    @Override
    public void purchase(String productId) {
        helper.show(this, productId);
    }

    @Override
    public void queryInventory(Collection consumeList) {
        throw new IllegalStateException("Not support consume()");
    }

    @Override
    public void handleResult(PurchaseRecord purchase, JSONObject extra) {
        // Non-countable items are rejected before any receipt is built.
        if (purchase.itemType != ItemType.COUNTABLE_ITEM) {
            throw new IllegalStateException("Only support countable item");
        }

        // The receipt JSON holds uid from the purchase title, a fixed store tag and the caller's
        // extra object; any exception while building it is swallowed, leaving a partial receipt.
        JSONObject jstr = new JSONObject();
        try {
            jstr.put("uid", purchase.title);
            jstr.put("store", "googlemarket");
            jstr.put("etcdata", extra);
        } catch (Exception e) {
        }
        purchase.receipt = jstr.toString();

        PurchaseManager.getInstance().showMessage(StringTable.processingPurchase);

        List<String> list = new ArrayList<String>();
        list.add(purchase.productId);

        // Inventory is queried without item details for just this product, and
        // ConsumeQueryListener receives the purchase together with the query result.
        iabHelper.queryInventoryAsync(false, list, new ConsumeQueryListener(this, purchase));
    }

    @Override
    public void release() {
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void restore() {
        helper.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.logDebug("GoogleStoreCompat", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // A result the billing helper does not claim ends the current store request as ERROR_ETC.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
            PurchaseManager
                    .getInstance()
                    .onStoreResult(ResultCode.ERROR_ETC, null);
        } else {
            DebugLog.logDebug("GoogleStoreCompat", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.logInfo("GoogleStoreCompat", "onConfigurationChanged " + newConfig.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logInfo("GoogleStoreCompat", "onCreate " + savedInstanceState);

        // requestWindowFeature must be called before any content is added, so it runs ahead of
        // super.onCreate; the null background removes the window's default drawable.
        Window window = getWindow();
        if (window != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(null);
        }

        super.onCreate(savedInstanceState);

        PurchaseManager.getInstance().setStoreUi(this);

        // The helper gets the saved bundle, which pairs with iabHelper.saveInstanceState in
        // onSaveInstanceState.
        iabHelper = new kr.co.sysavan.ssiap.billing.IabHelper(this, Config.userId, savedInstanceState);
        iabHelper.setPurchaseFinishedListener(listener);
        iabHelper.enableDebugLogging(DebugLog.enabled);

        // The cast assumes PurchaseManager's store helper is a LegacyPurchaseStore and throws
        // ClassCastException otherwise.
        this.store = (LegacyPurchaseStore) PurchaseManager.getInstance().getStoreHelper();

        helper.restoreMessage(this, savedInstanceState);
        if (savedInstanceState != null) {
            stopped = savedInstanceState.getBoolean("mFlagOnStop", false);
            // The state comes back by ordinal with a default of 0, so reordering SetupState would
            // remap saved states, and an out-of-range value throws.
            setupState = SetupState.values()[savedInstanceState.getInt("mSetupState", 0)];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.logInfo("GoogleStoreCompat", "onDestory");
        // The helper is disposed and the field cleared; stopSetup then cancels the timeout and
        // resets the request unless onPause has already done so.
        if (iabHelper != null)
            iabHelper.dispose();
        iabHelper = null;
        stopSetup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logInfo("GoogleStoreCompat", "onPause " + isFinishing());
        // Only a pause that finishes the activity stops setup; an ordinary pause keeps the request
        // alive.
        if (isFinishing()) {
            stopSetup();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setup starts only from Ready, and the state moves to StartSetup first, so repeated
        // resumes or a state restored past Ready do not start it again.
        if (setupState == SetupState.Ready) {
            setupState = SetupState.StartSetup;
            iabHelper
                    .startSetup(new SetupFinishedListener(this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.logInfo("GoogleStoreCompat", "onSaveInstanceState");
        helper.saveState(outState);
        // These keys match the ones onCreate reads back.
        outState.putBoolean("mFlagOnStop", stopped);
        outState.putInt("mSetupState", setupState.ordinal());
        iabHelper
                .saveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a start after a stop arms the timeout: 600000 ms is ten minutes, after which
        // ComicoTimeoutTask fails the request unless stopSetup removed it; each stop and start
        // pair posts another copy.
        if (stopped) {
            DebugLog.logInfo("GoogleStoreCompat", "onStart");
            mainHandler.postDelayed(timeoutRunnable, 600000L);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag stays set from here on, so every later onStart arms the timeout.
        stopped = true;
    }

}
