/*
 * Activity that serves as PurchaseManager's store UI for Google in-app billing, backed by a
 * SqlitePurchaseStore. onCreate registers the activity, builds the IabHelper with its purchase
 * listener and restores saved flags, and onResume starts helper setup once. Requests from
 * PurchaseManager then land here: dispose queries the full inventory through
 * InventoryQueryListener, queryInventory checks the items to consume, handleResult launches the
 * purchase flow, and consumeItems runs on its own short-lived helper. A stop followed by a start
 * arms a ten-minute timeout, and stopSetup cancels it and resets the request once when the
 * activity finishes or is destroyed.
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

import kr.co.sysavan.ssiap.store.SqlitePurchaseStore;
import kr.co.sysavan.sspatcher.DebugLog;

import org.json.JSONObject;

public class GoogleStoreV3 extends Activity implements StoreBridge {

    /**
     * Created only in onCreate, so purchase, restore and onSaveInstanceState depend on onCreate
     * having run.
     */
    ProgressHelper helper = null;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean stopped = false;
    /**
     * Assigned in onCreate from PurchaseManager's store helper; restorePurchasedItems writes into
     * it.
     */
    SqlitePurchaseStore store = null;
    kr.co.sysavan.ssiap.billing.IabHelper iabHelper = null;
    Runnable timeoutRunnable = new TimeoutRunnable(this);
    SetupState setupState = SetupState.Ready;
    private boolean destroyed = false;

    // Listener that's called when we finish querying the items
    kr.co.sysavan.ssiap.billing.QueryInventoryListener setupListener = new InventoryQueryListener(this);

    // Callback for when a purchase is finished
    kr.co.sysavan.ssiap.billing.IabPurchaseListener purchaseListener = new PurchaseResultHandler(this);

    /**
     * Replaces the local store contents with the inventory: everything is cleared first, then only
     * purchases whose state is 0 are added as PURCHASED. The return value counts all purchases,
     * stored or not; for example, states 0, 1 and 0 store two records and return 3.
     */
    int restorePurchasedItems(kr.co.sysavan.ssiap.billing.Inventory inventory) {
        store.clearAll();
        List<kr.co.sysavan.ssiap.billing.Purchase> all = inventory.getAllPurchases();
        for (kr.co.sysavan.ssiap.billing.Purchase purchase : all) {
            DebugLog.logDebug("GoogleStoreV3", "  - "
                    + purchase.getSku() + " " + purchase.getOrderId()
                    + " " + purchase.getPurchaseState());
            // Only items in the purchased state are stored
            if (purchase.getPurchaseState() == 0) {
                store.addPurchase(purchase.getOrderId(),
                        purchase.getSku(), kr.co.sysavan.ssiap.billing.PurchaseState.PURCHASED,
                        purchase.getPurchaseTime(),
                        purchase.getDeveloperPayload(), purchase.getOriginalJson(),
                        purchase.getSignature());
            }
        }

        return all.size();
    }

    private void stopSetup() {
        if (!destroyed) {
            destroyed = true;
            mainHandler.removeCallbacks(timeoutRunnable);
            PurchaseManager.getInstance().resetRequest();
        }
    }

    // Store 인터페이스 구현

    @Override
    public void dispose() {
        // The message is shown first, then the inventory is queried with no SKU list and without
        // item details, and setupListener receives the result.
        PurchaseManager.getInstance().showMessage(StringTable.checkBoughtHistory);
        iabHelper.queryInventoryAsync(false, null, setupListener);
    }

    @Override
    public void consumeItems(Context context, Collection products, InventoryCallback handler) {
        // A separate helper on the application context handles this request instead of the
        // activity's helper; DisposeHelperTask holds tempHelper and goes to the setup listener
        // together with the products and the callback.
        kr.co.sysavan.ssiap.billing.IabHelper tempHelper = new kr.co.sysavan.ssiap.billing.IabHelper(context
                .getApplicationContext(), Config.userId, null);
        tempHelper.enableDebugLogging(DebugLog.enabled);
        DisposeHelperTask disposeTask = new DisposeHelperTask(this, tempHelper);
        tempHelper
                .startSetup(new ProductQuerySetupListener(this, products, tempHelper,
                        handler, disposeTask));
    }

    @Override
    public void purchase(String productId) {
        helper.show(this, productId);
    }

    @Override
    public void queryInventory(Collection consumeList) {
        PurchaseManager.getInstance().showMessage(StringTable.processingConsume);
        ArrayList<String> checkList = new ArrayList<String>();
        // consumeList must hold ProductCopy elements; the unchecked cast fails at the first
        // element of any other type.
        for (ProductCopy copy : (Collection<ProductCopy>) consumeList) {
            checkList.add(copy.productId);
        }
        // With nothing to check, InventoryClearRunnable is posted to the main thread instead of
        // querying, so the outcome still arrives asynchronously.
        if (checkList.isEmpty()) {
            // Consume 할게 없는 경우.
            DebugLog.logDebug("GoogleStoreV3",
                    "consume -> checkList is empty skip");
            mainHandler.post(new InventoryClearRunnable(this));
        } else {
            DebugLog.logDebug("GoogleStoreV3",
                    "consume -> queryInventoryAsync start");
            // Unlike dispose, this query asks for item details, and ConsumeInventoryListener
            // receives the original ProductCopy list rather than the SKU strings.
            iabHelper.queryInventoryAsync(true, (List<String>) checkList,
                    new ConsumeInventoryListener(this, consumeList));
        }
    }

    @Override
    public void handleResult(PurchaseRecord purchase, JSONObject extra) {
        // The receipt JSON uses the same fields as the legacy store with a different store tag;
        // any exception while building it is swallowed, leaving a partial receipt.
        JSONObject jstr = new JSONObject();
        try {
            jstr.put("uid", purchase.title);
            jstr.put("store", "googlemarketv3");
            jstr.put("etcdata", extra);
        } catch (Exception e) {
        }
        purchase.receipt = jstr.toString();

        PurchaseManager.getInstance().showMessage(StringTable.processingPurchase);
        // The purchase flow starts with request code 10001, and the receipt string goes as the
        // extra data argument, after the processing message is shown.
        iabHelper.launchPurchaseFlow(this, purchase.productId, 10001,
                purchaseListener, purchase.receipt);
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

    // 액티비티 서비스 환경-Life Cycle

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.logDebug("GoogleStoreV3", "onActivityResult("
                + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
            // A result the helper does not claim ends the current request as ERROR_ETC.
            PurchaseManager
                    .getInstance()
                    .onStoreResult(ResultCode.ERROR_ETC, null);
        } else {
            DebugLog.logDebug("GoogleStoreV3",
                    "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.logInfo("GoogleStoreV3", "onConfigurationChanged "
                + newConfig.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logInfo("GoogleStoreV3", "onCreate "
                + savedInstanceState);

        // requestWindowFeature must be called before any content is added, so it precedes
        // super.onCreate; the null background removes the default window drawable.
        Window window = getWindow();
        if (window != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(null);
        }

        super.onCreate(savedInstanceState);

        PurchaseManager.getInstance().setStoreUi(this);

        iabHelper = new kr.co.sysavan.ssiap.billing.IabHelper(this,
                Config.userId, savedInstanceState);
        iabHelper.setPurchaseFinishedListener(purchaseListener);
        iabHelper.enableDebugLogging(DebugLog.enabled);

        // The cast assumes the store helper is a SqlitePurchaseStore and throws ClassCastException
        // otherwise.
        this.store = (SqlitePurchaseStore) PurchaseManager
                .getInstance()
                .getStoreHelper();

        // The flag is cleared before the saved bundle is read, so a fresh launch never starts with
        // the timeout armed.
        this.stopped = false;
        helper = new ProgressHelper();
        helper.restoreMessage(this, savedInstanceState);
        if (savedInstanceState != null) {
            stopped = savedInstanceState.getBoolean("mFlagOnStop", false);
            // Restored by ordinal; reordering SetupState would remap saved states.
            setupState = kr.co.sysavan.ssiap.SetupState.values()[savedInstanceState
                    .getInt("mSetupState", 0)];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.logInfo("GoogleStoreV3", "onDestory");
        // The helper is disposed and the field cleared; stopSetup then cancels the timeout and
        // resets the request unless onPause already did.
        if (iabHelper != null)
            iabHelper.dispose();
        iabHelper = null;
        stopSetup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logInfo("GoogleStoreV3", "onPause " + isFinishing());
        // Only a finishing pause stops setup; an ordinary pause leaves the request running.
        if (isFinishing()) {
            stopSetup();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moving to StartSetup before startSetup means later resumes, or a state restored past
        // Ready, never start setup twice.
        if (setupState == SetupState.Ready) {
            setupState = SetupState.StartSetup;
            iabHelper
                    .startSetup(new StoreSetupListener(this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.logInfo("GoogleStoreV3", "onSaveInstanceState");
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
        // A start that follows a stop posts the timeout, 600000 ms or ten minutes; each stop and
        // start pair posts another copy, and stopSetup removes them all.
        if (stopped) {
            DebugLog.logInfo("GoogleStoreV3", "onStart");
            mainHandler.postDelayed(timeoutRunnable,
                    600000L);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once set, the flag stays true for the life of the activity and is saved with its state.
        stopped = true;
    }
}
