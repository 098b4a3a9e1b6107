/*
 * startSetup binds Play's billing service and keeps the connected binder in service; the
 * inventory, purchase and consume calls need it and otherwise answer with notSetUp's result.
 * Inventory queries and consumption each run on their own new thread and hand their listener calls
 * to the main thread through post. launchPurchaseFlow starts Play's purchase screen and stores its
 * request code, which handleActivityResult later matches to deliver the outcome to
 * purchaseListener. The pending request code can be saved into a Bundle and restored through the
 * constructor, so a recreated activity still recognises the answer. dispose unbinds and clears
 * service.
 */
package kr.co.sysavan.ssiap.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import kr.co.sysavan.sspatcher.DebugLog;

import org.json.JSONException;

/**
 * Speaks Google Play's in-app billing protocol (version 3) for the store activities: setup, owned
 * purchases and product listings, the purchase flow, and consumption. Every purchase is checked
 * against the app's public key. Listeners are called on the main thread; after a failed setup
 * every call answers with that failure.
 */
public class IabHelper {
    /**
     * Codes 0 to 8 are Play's billing responses; the negative codes are failures this helper
     * reports itself.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_NOT_SET_UP = -1008;

    /**
     * The only item type this helper queries, buys and consumes.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Bundle key under which saveInstanceState keeps the pending request code and the constructor
     * reads it back.
     */
    static final String STATE_REQUEST_CODE = "iab_request_code";

    /**
     * The application context, so the binding is not tied to one activity.
     */
    final Context context;
    /**
     * Public key that Security.verifyPurchase checks every purchase signature against.
     */
    final String signatureBase64;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean debugLog = false;
    /**
     * Null until the service connects and again after a disconnect or dispose; the set-up checks
     * test this field.
     */
    IInAppBillingService service;
    ServiceConnection connection;
    /**
     * Set when setup fails; notSetUp returns it so later calls report the actual cause.
     */
    IabResult setupFailure;
    /**
     * -1 means no purchase screen is pending; handleActivityResult accepts only the code stored
     * here.
     */
    int requestCode = -1;
    IabPurchaseListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey, Bundle savedState) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
        if (savedState != null) {
            requestCode = savedState.getInt(STATE_REQUEST_CODE, -1);
        }
    }

    /**
     * Readable form of a response code: 7 gives "7:Item Already Owned", -1005 gives "-1005:User
     * cancelled", and codes not listed give the code followed by ":Unknown".
     */
    static String describe(int code) {
        switch (code) {
            case 0: return "0:OK";
            case 1: return "1:User Canceled";
            case 3: return "3:Billing Unavailable";
            case 4: return "4:Item unavailable";
            case 7: return "7:Item Already Owned";
            case 8: return "8:Item not owned";
            case IABHELPER_VERIFICATION_FAILED: return code + ":Purchase signature verification failed";
            case IABHELPER_USER_CANCELLED: return code + ":User cancelled";
            case IABHELPER_NOT_SET_UP: return code + ":Billing not set up";
            default: return code + ":Unknown";
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void setPurchaseFinishedListener(IabPurchaseListener listener) {
        purchaseListener = listener;
    }

    public void saveInstanceState(Bundle outState) {
        outState.putInt(STATE_REQUEST_CODE, requestCode);
    }

    void logDebug(String msg) {
        if (debugLog) DebugLog.logDebug("IabHelper", msg);
    }

    /**
     * Runs r on the main thread; the asynchronous results and setup failures reach their listeners
     * through here.
     */
    void post(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Binds Play's billing service and asks whether it supports in-app items.
     */
    public void startSetup(final IabSetupListener listener) {
        // Restricting the intent to the Play Store package means only its billing service can be
        // bound; if no service answers the intent, setup fails at once.
        Intent bind = new Intent(BIND_ACTION).setPackage("com.android.vending");
        List services = context.getPackageManager().queryIntentServices(bind, 0);
        if (services == null || services.isEmpty()) {
            setupFailed(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    // Checks version 3 support for in-app items; 0 is success, and any other code
                    // is stored as the setup failure yet still passed to the listener.
                    int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                    IabResult result = new IabResult(response, response == 0 ? "Setup successful." : "Error checking for billing v3 support.");
                    if (result.isFailure()) {
                        setupFailure = result;
                    }
                    listener.onSetupFinished(result);
                } catch (Exception e) {
                    setupFailed(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Calls made while disconnected fail as not set up.
                service = null;
            }
        };
        // bindService returning false means nothing will connect, so the connection is dropped and
        // the failure reported.
        if (!context.bindService(bind, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            setupFailed(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Records the failure and tells the listener on a later turn of the main thread, not inside
     * the caller's call.
     */
    void setupFailed(final IabSetupListener listener, final IabResult result) {
        setupFailure = result;
        post(new Runnable() {
            public void run() {
                listener.onSetupFinished(result);
            }
        });
    }

    IabResult notSetUp() {
        return setupFailure != null ? setupFailure : new IabResult(IABHELPER_NOT_SET_UP, "Billing service is not set up.");
    }

    /**
     * A missing RESPONSE_CODE counts as OK; Play may send it as Integer or Long, and any other
     * type is a bad response.
     */
    static int responseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) (long) (Long) o;
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * A null result intent is a bad response.
     */
    static int responseCode(Intent i) {
        return i == null ? IABHELPER_BAD_RESPONSE : responseCode(i.getExtras());
    }

    /**
     * The owned purchases, each verified, and with querySkuDetails the listings of the owned and
     * the given products.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        if (service == null) {
            throw new IabException(notSetUp());
        }
        Inventory inv = new Inventory();
        try {
            String continueToken = null;
            // Pages through the owned purchases until Play returns no continuation token.
            do {
                Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = responseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Each purchase must match the signature at the same index; one mismatch fails the
                // whole query.
                for (int i = 0; data != null && i < data.size(); i++) {
                    if (!Security.verifyPurchase(signatureBase64, data.get(i), signatures.get(i))) {
                        throw new IabException(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (querying owned items).");
                    }
                    inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                }
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (continueToken != null && continueToken.length() > 0);

            if (querySkuDetails) {
                // Listings are asked for the owned skus plus moreSkus without duplicates, e.g.
                // owned [a] and moreSkus [a, b] ask for [a, b]; no query is made when the list is
                // empty.
                ArrayList<String> skus = new ArrayList<String>(inv.purchaseMap.keySet());
                if (moreSkus != null) {
                    for (String sku : moreSkus) {
                        if (!skus.contains(sku)) skus.add(sku);
                    }
                }
                if (!skus.isEmpty()) {
                    Bundle query = new Bundle();
                    query.putStringArrayList("ITEM_ID_LIST", skus);
                    Bundle details = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, query);
                    int response = responseCode(details);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        throw new IabException(response, "Error refreshing inventory (querying prices of items).");
                    }
                    ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
                    for (int i = 0; list != null && i < list.size(); i++) {
                        inv.addSkuDetails(new SkuDetails(list.get(i)));
                    }
                }
            }
        } catch (android.os.RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return inv;
    }

    /**
     * Runs queryInventory on a new thread; the listener gets a null inventory when the result is a
     * failure.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryListener listener) {
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException e) {
                    result = e.getResult();
                }
                final IabResult finalResult = result;
                final Inventory finalInv = inv;
                post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInv);
                    }
                });
            }
        }, "iab-inventory").start();
    }

    /**
     * Asks Play for the purchase screen of sku; its answer comes back through
     * handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, IabPurchaseListener listener, String extraData) {
        // Set before the setup check, so a later handleActivityResult reports to this listener.
        purchaseListener = listener;
        if (service == null) {
            listener.onPurchaseFinished(notSetUp(), null);
            return;
        }
        try {
            Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = responseCode(buy);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Stored only once the buy intent is obtained, so a failed launch leaves the previous
            // pending code unchanged.
            this.requestCode = requestCode;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            logDebug("launchPurchaseFlow: " + e);
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Returns false for results that are not the pending purchase, so the activity can handle them
     * itself; otherwise it clears the pending code and reports once.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        this.requestCode = -1;
        IabResult result;
        Purchase purchase = null;
        int response = responseCode(data);
        // Cancel is checked first, whatever response code the data carries.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Starts as a verification failure and is replaced only when the signature checks out.
            result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            if (Security.verifyPurchase(signatureBase64, purchaseData, signature)) {
                try {
                    purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(response, "Problem purchashing item.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        // With no listener set, the outcome is dropped but the result is still claimed.
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(result, purchase);
        }
        return true;
    }

    /**
     * Blocking call to Play, run on the consume threads; it returns a failure result instead of
     * throwing.
     */
    IabResult consume(Purchase purchase) {
        if (service == null) {
            return notSetUp();
        }
        try {
            int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
            return new IabResult(response, response == 0 ? "Successful consume of sku " + purchase.getSku()
                    : "Error consuming sku " + purchase.getSku());
        } catch (android.os.RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
        }
    }

    /**
     * Starts one background thread per call and reports on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final IabConsumeListener listener) {
        new Thread(new Runnable() {
            public void run() {
                final IabResult result = consume(purchase);
                post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }, "iab-consume").start();
    }

    /**
     * Consumes in list order on one thread and reports all results together, each at the index of
     * its purchase.
     */
    public void consumeAllAsync(final List<Purchase> purchases, final IabConsumeMultiListener listener) {
        new Thread(new Runnable() {
            public void run() {
                final List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase p : purchases) {
                    results.add(consume(p));
                }
                post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchases, results);
                    }
                });
            }
        }, "iab-consume").start();
    }

    /**
     * Unbinds the connection this helper bound, if any.
     */
    public void dispose() {
        // Unbinds only when setup bound a connection, and clears it so a second dispose does
        // nothing.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        // Clearing service makes later inventory, purchase and consume calls fail as not set up.
        service = null;
    }
}
