/*
 * Coordinates purchases, consumes, restores and entitlement state as a singleton that initialize
 * creates. Requests are queued as Pair(RequestType, payload). startNextRequest takes the head of
 * the queue, sets requestType and opens the store UI or activity, and store-side handlers answer
 * through onStoreResult. That method chains queued requests after a successful restore, consults
 * the caller's filter and shows a confirm dialog or posts completion. Calls made while busy or off
 * the main thread are posted again after 200 ms. reloadStoredItems and rebuildOwnedSet derive
 * activeItems and ownedIds, which back isPurchased and isOwned.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import kr.co.sysavan.ssiap.store.PurchaseStore;
import kr.co.sysavan.sspatcher.AppProperties;
import kr.co.sysavan.sspatcher.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {
	/**
	 * Set only by initialize, so getInstance returns null until initialize has run.
	 */
	private static PurchaseManager instance = null;
	
	/**
	 * Caches the provider that createStoreImpl finds by reflection, shared by all calls.
	 */
	private static StoreProvider storeImpl = null;
	
	HashMap<String, ProductItem> itemsByStoreId = new HashMap<String, ProductItem>();  // hash productId to ProductItem
	/**
	 * The keys are upper-cased item titles, so lookups such as the one in reloadStoredItems must
	 * upper-case too.
	 */
	private HashMap<String, ProductItem> itemsByUid = new HashMap<String, ProductItem>();  // hash itemUid to ProductItem
	PurchaseRecord currentPurchase = null;
	/**
	 * consumeList is what the caller asked to consume, and consumedList is filled by the consume
	 * handler with the items that succeeded. Both are handed to consumeCallback.
	 */
	Collection consumeList = null;
	Collection consumedList = null;
	JSONObject customTag = null;
	JSONObject purchaseExtras = null;
	/**
	 * Held weakly so the manager does not keep an activity alive. startNextRequest uses the
	 * referent when no storeUi is set, so setActivity must come first in that case.
	 */
	private WeakReference activityRef = new WeakReference(null);
	StoreBridge storeUi = null;
	/**
	 * Unexpired entitlements keyed by productId, rebuilt by reloadStoredItems.
	 */
	private HashMap<String, Entitlement> activeItems = new HashMap<String, Entitlement>();
	private HashMap<String, Entitlement> permanentEntitlements = new HashMap<String, Entitlement>();
	/**
	 * Entitlements from the restore history and from the store, including expired ones.
	 * saveOwnedItems persists their keys.
	 */
	private HashMap<String, Entitlement> ownedEntitlements = new HashMap<String, Entitlement>();
	/**
	 * Titles and purchase uids of active registered items, which isOwned checks.
	 */
	private HashSet<String> ownedIds = new HashSet<String>();
	Handler handler = null;
	/**
	 * None means idle. Any other value makes isBusy true and defers new purchase, consume and
	 * restore calls.
	 */
	RequestType requestType = RequestType.None;
	private Object requestPayload = null;
	/**
	 * Stops launchStoreUi from posting a second state runnable for the same request.
	 */
	private boolean requestStarted = false;
	private Application application = null;
	private StoreType storeType = null;
	private PurchaseStore storeHelper = null;
	
	/**
	 * One-shot callbacks: onStoreResult calls each at most once and then sets it to null.
	 */
	private ResultFilter pendingCallback = null;
	private ItemFilter consumeCallback = null;
	private ArrayList pendingRequests = new ArrayList();
	
	private HashSet<ItemKey> restoredItems = new HashSet<ItemKey>();

	/**
	 * Cached prices by productId; registerItem copies them into items as they are registered.
	 */
	HashMap<String, PriceInfo> priceInfo = new HashMap<String, PriceInfo>();
	
	private ActionCallback storeListener = null;
	
	/**
	 * Given to the result confirm dialog so that dismissing it continues the request teardown.
	 */
	final Runnable finishRunnable = new ReinitTask(this);
	
	/**
	 * The handler and storeHelper must exist before reloadStoredItems, which reads the store's
	 * owned items. At this point restoredItems and itemsByUid are still empty, so only store
	 * entitlements count.
	 */
	private PurchaseManager(Application application, StoreType storeType) {
		this.application = application;
		this.storeType = storeType;
		
		handler = new Handler(Looper.getMainLooper());
		
		StoreProvider impl = createStoreImpl();
		storeHelper = impl.createStore(this.application);
		
		reloadStoredItems();
	}

	public static PurchaseManager getInstance() {
		return instance;
	}
	
	/**
	 * Each string is loaded only while its entry is null, so values set before initialize are
	 * kept.
	 */
	private static void loadStringResources(Application application) {
		if (null == StringTable.checkBoughtHistory) {
			StringTable.checkBoughtHistory = application.getString(UiResourceIds.ssiap_check_bought_history);
		}
		if (null == StringTable.processingPurchase) {
			StringTable.processingPurchase = application.getString(UiResourceIds.ssiap_processing_purchase);
		}
		if (null == StringTable.completePurchase) {
			StringTable.completePurchase = application.getString(UiResourceIds.ssiap_complete_purchase);
		}
		if (null == StringTable.canceledPurchase) {
			StringTable.canceledPurchase = application.getString(UiResourceIds.ssiap_canceled_purchase);
		}
		if (null == StringTable.alreadyPurchased) {
			StringTable.alreadyPurchased = application.getString(UiResourceIds.ssiap_already_purchased);
		}
		if (null == StringTable.restoreSucceeded) {
			StringTable.restoreSucceeded = application.getString(UiResourceIds.ssiap_succ_restore);
		}
		if (null == StringTable.restoreFailed) {
			StringTable.restoreFailed = application.getString(UiResourceIds.ssiap_fail_restore);
		}
		if (null == StringTable.networkFailed) {
			StringTable.networkFailed = application.getString(UiResourceIds.ssiap_fail_network);
		}
		if (null == StringTable.maintenanceFailed) {
			StringTable.maintenanceFailed = application.getString(UiResourceIds.ssiap_fail_maintenance);
		}
		if (null == StringTable.otherFailure) {
			StringTable.otherFailure = application.getString(UiResourceIds.ssiap_fail_etc);
		}
		if (null == StringTable.confirmPurchase) {
			StringTable.confirmPurchase = application.getString(UiResourceIds.ssiap_confirm_purchase);
		}
		if (null == StringTable.processingConsume) {
			StringTable.processingConsume = application.getString(UiResourceIds.ssiap_processing_consume);
		}
	}
	
	
	/**
	 * Only the first call creates the instance. Every call reruns provider setup and then checks
	 * that the provider's store type matches the one requested.
	 */
	public static void initialize(Application application, StoreType storeType) {
		if (null == instance) {
			instance = new PurchaseManager(application, storeType);
			
			loadStringResources(application);
			
			// Runs after instance is assigned because loadRestoredItems reaches application
			// through getInstance(). The loaded items take effect only at the next
			// reloadStoredItems.
			instance.loadRestoredItems();  // Deprecated
		}

		StoreProvider impl = instance.createStoreImpl();
		impl.setup(application);
		
		// A mismatch throws IllegalStateException after setup has already run.
		if (impl.getStoreType() != storeType) {
			throw new IllegalStateException(String.format( "Invalid library! ssiap::initialize %s != %s",
					storeType.name(), impl.getStoreType().name() ) );
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}
	
	private void dispose() {
		activityRef.clear();
		
		if (storeHelper != null) {
			storeHelper.flush();
		}
	}
	
	@Deprecated
	private void loadRestoredItems() {
		restoredItems.clear();
		
		final SharedPreferences pref = PurchaseManager.getInstance().application.getSharedPreferences("ssiap", Context.MODE_PRIVATE);
		String jstr = pref.getString("restoreItemsFromSSServer", "[]");
		
		try {
			JSONArray ja = new JSONArray(jstr);
			
			for (int i = 0; i < ja.length(); ++i) {
				ItemKey item = new ItemKey();
				JSONObject jo = ja.getJSONObject(i);
				item.productId = jo.getString("appid");
				item.transactionKey = jo.getString("stored_uid");
				
				restoredItems.add(item);
			}
		} catch (JSONException e) {
			Log.e("PurchaseManager", "", e);
		}
	}
	
	/**
	 * Only queues the restore; the caller must call startNextRequest.
	 */
	private void queueRestoreAll() {
		pendingRequests.add(new Pair(RequestType.RestoreAllFromMarket, null));
	}
	
	private static boolean isMainThread() {
		return Looper.getMainLooper().equals(Looper.myLooper());
	}
	
	/**
	 * Returns the cached provider or loads StoreImpl_Main by name and builds it with its no-arg
	 * constructor. A missing class or a failed construction throws IllegalStateException.
	 */
	private StoreProvider createStoreImpl() {
		if (storeImpl != null) {
			return storeImpl;
		}
		
		String className = null;
		try {
			final Class clazz = Class.forName( "kr.co.sysavan.ssiap.StoreImpl_Main" );
			if (clazz != null) {
				className = clazz.getName();
			}
		} catch (ClassNotFoundException e) {
		}
		
		if (className == null) {
			throw new IllegalStateException("Import sub ssiap_??? library");
		}
		
		try {
			storeImpl = (StoreProvider)Class.forName(className).getConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return storeImpl;
	}
	
	public void setActivity(Activity activity) {
		activityRef = new WeakReference(activity);
	}
	
	/**
	 * Tokens are filled from the current purchase first. Nothing is shown when no storeUi is set.
	 */
	protected void showMessage(String message) {
		message = replaceItemTokens(message);

		if (storeUi != null) {
			storeUi.purchase(message);
		}
	}
	
	/**
	 * The same onOkay is given to both the cancel listener and the confirm button, so either way
	 * out of the dialog runs it. Without a storeUi no dialog is built.
	 */
	public void showConfirm(String message, final Runnable onOkay) {
		message = replaceItemTokens(message);

		if (storeUi != null) {
			Activity activity = storeUi.getActivity();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setOnCancelListener(new CancelRunnableListener(this, onOkay))
			.setTitle(activity.getString(UiResourceIds.ssiap_popup_title_confirm))
			.setMessage(message)
			.setPositiveButton(activity.getString(UiResourceIds.ssiap_btn_confirm), new RunnableClickListener(this, onOkay))
			.show();
		}
	}
	
	/**
	 * The pid is checked before the busy test, so an unregistered id throws at once even when the
	 * call would otherwise be deferred.
	 */
	public void purchaseItem(String pid, ResultFilter callback, JSONObject customTag, JSONObject extra) {
		ProductItem item = itemsByStoreId.get(pid);
		if (item == null) {
			throw new IllegalStateException("not registered store item");
		}
		if (isBusy() || !isMainThread()) {
			handler.postDelayed(new InvokeAsyncPurchaseTask(this, pid, callback, customTag, extra), 200);
			return;
		}
		DebugLog.logInfo("PurchaseManager", "purchaseItem() pid: " + pid);
		
		this.pendingCallback = callback;
		this.currentPurchase = new PurchaseRecord(item);
		this.customTag = customTag;
		this.purchaseExtras = extra;
		
		showMessage(StringTable.processingPurchase);
		
		// With no saved restore history and autoConfirm on, the queue becomes RestoreAllFromMarket
		// then Purchase. onStoreResult starts the purchase only after the restore succeeds.
		if (!isRestoreHistory() && Config.autoConfirm) {
			queueRestoreAll();
		}
		
		pendingRequests.add(new Pair(RequestType.Purchase, null));
		startNextRequest();
	}
	
	public void consumeItems(Collection pureList, ItemFilter consumeCallback) {
		if (isBusy() || !isMainThread()) {
			handler.postDelayed( new InventoryTask(this, pureList, consumeCallback), 200 );
			return;
		}
		DebugLog.logInfo("PurchaseManager", "consumeItems cnt:" + pureList.size());
		
		this.consumeCallback = consumeCallback;
		
		// The input is copied so that later changes by the caller do not affect what the consume
		// callback is given.
		this.consumeList = new ArrayList(pureList);
		this.consumedList = new ArrayList();
		
		pendingRequests.add(new Pair(RequestType.Consume, null));
		startNextRequest();
	}
	
	/**
	 * Not gated by isBusy. On the main thread it builds the provider's store class reflectively
	 * and asks it to act on the skus. Any exception reports (false, null) to the callback.
	 */
	public void queryInventory(Collection skus, InventoryCallback callback) {
		if (isMainThread()) {
			InventoryUpdateCallback updateCallback = new InventoryUpdateCallback(this, callback);
	
			try {
				StoreProvider impl = createStoreImpl();
				Class storeHelperClass = impl.getStoreClass(application);
				StoreBridge storeHelper = (StoreBridge)storeHelperClass.newInstance();
				storeHelper.consumeItems(application.getApplicationContext(), skus, updateCallback);
				
			} catch (Exception e) {
				Log.e("PurchaseManager", "Not supported yet");
				if (callback != null) {
					callback.onResult(false, null);
				}
			}
		} else {
			handler.postDelayed( new CollectionRunnable(this, skus, callback), 200 );
		}
	}
	
	protected void setStoreUi(StoreBridge storeUi) {
		this.storeUi = storeUi;
	}
	
	/**
	 * Queues a restore and starts it. The callback is judged in onStoreResult once the restore
	 * ends.
	 */
	public void restorePurchases(ResultFilter callback) {
		if (isBusy() || !isMainThread()) {
			handler.postDelayed( new InvokeRequestTask(this, callback), 200 );
			return;
		}
		pendingCallback = callback;
		
		queueRestoreAll();
		startNextRequest();
	}
	
	/**
	 * Ends the current request. Late results that arrive while idle are ignored. It chains queued
	 * work after a successful restore and otherwise clears the queue, then lets the filter decide
	 * whether a message or dialog follows. For example, ERROR_TIMEOUT with a null message shows
	 * networkFailed.
	 */
	protected void onStoreResult(ResultCode resultCode, String message) {
		boolean postCallback = true;

		DebugLog.logDebug("PurchaseManager", "onStoreActivityProcessing(): " + resultCode);
		
		switch (requestType) {
		case None:
			return;
		case Consume:
			finishRequest();
			break;
		case Purchase:
			finishRequest();
			break;
		case RestoreAllFromMarket:
			// SUCCESS_BUT_NO_PURCHASED_ITEM still saves the restore history and lets a queued
			// purchase start, even though it later maps to the restoreFailed message.
			if (ResultCode.SUCCESS == resultCode ||
				ResultCode.SUCCESS_BUT_NO_PURCHASED_ITEM == resultCode) {
				// restore all success
				saveRestoreHistory(true);
				
				if (pendingRequests.size() > 0) {
					startNextRequest();
					// Returning here keeps pendingCallback for the queued request, so the caller
					// hears only the final outcome of the chain.
					return;
				} else {
					finishRequest();
				}
			} else {
				finishRequest();
			}
			break;
		default:
			throw new IllegalStateException("not implemented for request type" + requestType);
		}

		// After a failed restore this drops a purchase queued behind it.
		pendingRequests.clear();

		if (requestType == RequestType.Consume) {
			if (consumeCallback != null) {
				postCallback = consumeCallback.test(ResultCode.SUCCESS == resultCode, consumedList, consumeList);
				consumeCallback = null;
			}
		} else if (pendingCallback != null) {
			postCallback = pendingCallback.matches(resultCode);
			pendingCallback = null;
		}
		
		// A successful consume sets no default message, so unless a message was passed it skips
		// the dialog and posts completion directly.
		if (postCallback) {
			if (resultCode == ResultCode.SUCCESS) {
				if (requestType == RequestType.Purchase) {
					if (message == null) {
						message = StringTable.completePurchase;
					}
				} else if (requestType == RequestType.RestoreAllFromMarket) {
					if (message == null) {
						message = StringTable.restoreSucceeded;
					}
				} else if (requestType == RequestType.Consume) {
				} else {
					throw new IllegalStateException("No implemented! bug");
				}
			} else {
				String errorMessage = StringTable.otherFailure;
				switch (resultCode) {
				case ERROR_PURCHASE_CANCEL:
					errorMessage = StringTable.canceledPurchase;
					break;
				case SUCCESS_BUT_NO_PURCHASED_ITEM:
					errorMessage = StringTable.restoreFailed;
					break;
				case ERROR_TIMEOUT:
					errorMessage = StringTable.networkFailed;
					break;
				case ERROR_MAINTENANCE:
					errorMessage = StringTable.maintenanceFailed;
					break;
				case ERROR_PURCHASED_ALREADY:
					// Entitlements are reloaded first so that ownership reflects the store's
					// record before the message is shown.
					reloadStoredItems();
					errorMessage = StringTable.alreadyPurchased;
					break;
				default:
					// ERROR_ETC
					break;
				}
				if (message == null) {
					message = errorMessage;
				}
			}
			
			// show message
			if (message != null && message.length() > 0) {
				showConfirm(message, finishRunnable);
			} else {
				postCallback();
			}
		}
	}
	
	/**
	 * Ignores null items and empty product ids, and a repeated productId replaces the earlier
	 * entry. item.title must be non-null because it is upper-cased for the uid map. Cached price
	 * data is copied in before storing.
	 */
	public void registerItem(ProductItem item) {
		if (item != null && item.productId != null && !item.productId.equals("")) {
			PriceInfo priceInfo = this.priceInfo.get(item.productId);
			if (priceInfo != null) {
				item.orderId = priceInfo.price;
				item.receiptData = priceInfo.title;
			}
			
			itemsByStoreId.put(item.productId, item);
			itemsByUid.put(item.title.toUpperCase(), item);
			
			DebugLog.logDebug("PurchaseManager", "Register store_item_id: " + item.productId
					+ " uid: " + item.title + " name: " + item.price
					+ " price: " + item.description + " type: " + item.itemType);
			
			for (int i = 0; i < item.purchases.size(); i++) {
				DebugLog.logDebug("PurchaseManager", "   - item_uid: " + (String) item.purchases.get(i));
			}
			
			// Rebuilt so that an entitlement already active for this product now adds the item's
			// title and purchase uids to ownedIds.
			rebuildOwnedSet();
		}
	}
	
	/**
	 * commit writes synchronously, so readRestoreHistory sees the new value immediately.
	 */
	public void saveRestoreHistory(boolean history) {
		final SharedPreferences pref = PurchaseManager.getInstance().application.getSharedPreferences("ssiap", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("restoreHistory", history);
		editor.commit();
	}
	
	public PurchaseStore getStoreHelper() {
		return storeHelper;
	}
	
	public ProductItem findItem(String pid) {
		return itemsByStoreId.get(pid);
	}
	
	public boolean isRestoreHistory() {
		return readRestoreHistory();
	}

	/**
	 * Checks, in order, an active entitlement for the id, the registered item's own title, and
	 * then composite ownership. For example, purchases [a,b] with only a owned gives 1 of 2, which
	 * is false, and an empty list also gives false. The id must be registered unless it is already
	 * active.
	 */
	public boolean isPurchased(String itemUid) {
		boolean result = activeItems.containsKey(itemUid);
		if (!result) {
			final ProductItem item = itemsByStoreId.get(itemUid);
			
			if (isOwned(item.title)) {
				result = true;
			} else {
				// composite
				int cnt = 0;
				for (Object o : item.purchases) {
					String purchaseUid = (String)o;
					if (isOwned(purchaseUid)) {
						++cnt;
					}
				}
				if (cnt > 0 && cnt == item.purchases.size()) {
					result = true;
				}
			}
		}
		
		return result;
	}
	
	public boolean readRestoreHistory() {
		final SharedPreferences pref = PurchaseManager.getInstance().application.getSharedPreferences("ssiap", Context.MODE_PRIVATE);
		return pref.getBoolean("restoreHistory", false);
	}
	
	public boolean isOwned(String id) {
		return ownedIds.contains(id);
	}

	/**
	 * With no current purchase both tokens become empty, so "Buy {itemname}?" becomes "Buy ?".
	 */
	protected String replaceItemTokens(String message) {
		String result = new String(message);
		
		String itemName = "";
		String itemPrice = "";
		
		if (currentPurchase != null) {
			itemName = currentPurchase.price;
			itemPrice = currentPurchase.description;
		}

		result = result.replace("{itemname}", itemName);
		result = result.replace("{itemprice}", itemPrice);
		
		return result;
	}
	
	protected void finishRequest() {
		if (storeUi != null) {
			storeUi.restore();
		}
	}
	
	public void clearItems() {
		itemsByStoreId.clear();
		itemsByUid.clear();
		rebuildOwnedSet();
	}
	
	/**
	 * Both getters return copies, so callers cannot change the manager's maps through them.
	 */
	public Set<String> getActiveItemIds() {
		return new HashSet<String>(activeItems.keySet());
	}
	
	public Set<String> getRestoredItemIds() {
		return new HashSet<String>(ownedEntitlements.keySet());
	}
	
	/**
	 * Rebuilds entitlements from three sources. Restored items whose upper-cased key matches a
	 * registered title give permanent entitlements if the item type is single-permanency.
	 * Store-owned entitlements then replace these by productId, and permanentEntitlements are
	 * merged last. Only entitlements whose expiry lies strictly after now become active; then
	 * ownedIds, the listener and the saved ids are updated in that order.
	 */
	protected void reloadStoredItems() {
		activeItems.clear();
		ownedEntitlements.clear();
		
		Collection activeEntitlements = storeHelper.getOwnedItems();
		
		for (ItemKey itemKey : restoredItems) {
			String uid = itemKey.transactionKey.toUpperCase();
			ProductItem item = itemsByUid.get(uid);
			if (item == null) {
				Log.e("PurchaseManager", "storedUID : " + uid + " is not registered.");
				continue;
			}
			
			// The first successful match fills in the key's title and product id, and later
			// reloads reuse these values.
			if (itemKey.title == null) {
				itemKey.title = item.title;
				itemKey.description = item.productId;
			}
			
			if (item.itemType == ItemType.SINGLE_PERMANENCY_ITEM) {
				Entitlement itemDetail = new Entitlement(itemKey.description, 1, PurchaseStore.expiryDate);
				ownedEntitlements.put(itemDetail.productId, itemDetail);
			}
		}

		for (Entitlement entitlement : (Collection<Entitlement>) activeEntitlements) {
			ownedEntitlements.put(entitlement.productId, entitlement);
		}
		
		HashMap<String, Entitlement> all = new HashMap<String, Entitlement>();
		all.putAll(ownedEntitlements);
		all.putAll(permanentEntitlements);

		Date now = new Date();
		for (Entitlement item : all.values()) {
			if (item.expiryDate.after(now)) {
				activeItems.put(item.productId, item);
			}
		}
		
		rebuildOwnedSet();
		
		if (storeListener != null) {
			storeListener.onDone();
		}
		
		saveOwnedItems();
	}

	/**
	 * Only active ids that are registered contribute. For example, active p1 with title GOLD and
	 * purchases [g1,g2] gives {GOLD,g1,g2}.
	 */
	protected void rebuildOwnedSet() {
		ownedIds.clear();
		for (Object o : getActiveItemIds()) {
			String productId = (String)o;
			ProductItem item = itemsByStoreId.get(productId);
			if (item != null) {
				if (item.title != null) {
					ownedIds.add(item.title);
				}
				ownedIds.addAll(item.purchases);
			}
		}
	}
	
	protected boolean isBusy() {
		return requestType != RequestType.None;
	}

	/**
	 * Requires a non-empty queue, since get(0) throws otherwise. The intent is built even when a
	 * storeUi exists, and requestStarted is reset so that launchStoreUi can post once for the new
	 * request.
	 */
	protected void startNextRequest() {
		Pair pair = (Pair)pendingRequests.get(0);
		pendingRequests.remove(0);

		StoreProvider impl = createStoreImpl();
		final Intent intent = new Intent((Context)activityRef.get(), impl.getStoreClass(application));
		
		requestType = (RequestType)pair.first;
		requestPayload = pair.second;
		
		requestStarted = false;
		
		if (storeUi != null) {
			launchStoreUi();
		} else {
			((Activity)activityRef.get()).startActivity(intent);
			((Activity)activityRef.get()).overridePendingTransition(0, 0);
		}
	}

	protected void launchStoreUi() {
		if (requestType == RequestType.None || requestStarted) {
			return;
		}
		requestStarted = true;
		
		handler.post( new PurchaseStateRunnable(this) );
	}
	
	/**
	 * Must run only after onStoreResult has emptied the queue, or it throws. It returns the
	 * manager to idle and drops storeUi.
	 */
	protected void resetRequest() {
		if (pendingRequests.size() > 0) {
			throw new IllegalStateException("bug");
		}
		requestType = RequestType.None;
		
		finishRequest();
		requestStarted = false;
		
		storeUi = null;
	}

	public void postCallback() {
		handler.post( new ShutdownTask(this) );
	}
	
	public PurchaseRecord getCurrentPurchase() {
		return currentPurchase;
	}
	
	public JSONObject getPurchaseExtras() {
		return purchaseExtras;
	}
	
	public ArrayList getAvailableItems() {
		return storeHelper.getUnconsumedItems();
	}
	
	/**
	 * Persists all owned entitlement ids, expired ones included, as a JSON array. For example, no
	 * ids gives "[]" and, when consumeEnabled is on, paid_user becomes "free".
	 */
	protected void saveOwnedItems() {
		try {
			Set<String> ids = getRestoredItemIds();
			JSONArray ja = new JSONArray(ids);
			
			AppProperties.setAppProperty(application, "purchased_item_ids", ja.toString());
			
			if (Config.consumeEnabled) {
				AppProperties.setAppProperty(application, "paid_user", (ja.length() > 0) ? "paid" : "free");
			}
		} catch (Exception e) {
			DebugLog.logError("PurchaseManager", "", e);
		}
	}
}
