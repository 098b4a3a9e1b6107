/*
 * Connects the native game to an in-app purchase library and reports results back to native code.
 * Setup comes first: setApplication, setActivity and setQueueMessage fill the static fields, then
 * initializeSSGameIAP or initIAP picks a store and initializes the library. Purchases go through
 * doAfterConsumeAll on the main-thread handler before purchaseItemInternal registers the product
 * and buys it. When no store is set, purchase and restore requests are answered at once through
 * mQueueMessage instead of reaching the library.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class SSGameIAP 
{
	
	/**
	 * Runs failure tasks for native code; it must be set before any purchase or restore is tried
	 * with no store configured.
	 */
	static CommonGLQueueMessage mQueueMessage;
	static Application mApp = null;
	static Activity mAct = null;
		
	/**
	 * Chosen store; null means IAP is off, and requestProducts, restoreNonConsumableItems and
	 * purchaseItemInternal each check it first.
	 */
	static kr.co.sysavan.ssiap.StoreType mPublishingStore = null;

	/**
	 * Extra JSON sent with every purchase and exposed by getPurchaseValidationJson; it starts as
	 * an empty object.
	 */
	static JSONObject mExtraData = new JSONObject();
	
	public static boolean purchaseItem( String itemName, String itemDescription, String itemId, int itemType ) 
	{		
		// Purchases never start at once: leftover consumables are consumed first on the main
		// thread, then the purchase runs, so this returning true only means the request was queued.
		doAfterConsumeAll(new PurchaseRunnable(itemName, itemDescription, itemId, itemType));
		
		return true;
	}

	

	/**
	 * Expects a JSON array of product id strings, e.g. ["gem_10","gem_50"] becomes a two-element
	 * list for queryInventory. A parse error is only logged and no query is sent, and with no
	 * store nothing happens at all.
	 */
	public static void requestProducts(String productIdsJson) {
		if(mPublishingStore != null)
		{
			try {
				JSONArray skusJson = new JSONArray(productIdsJson);
				ArrayList<String> skus = new ArrayList<String>();;
				for(int i=0; i < skusJson.length(); i++) {
					String item = skusJson.getString(i);
					skus.add(item);
				}
				kr.co.sysavan.ssiap.PurchaseManager.getInstance().queryInventory(skus, new IapProductListener());
			} catch (Exception e) {
				Log.e("SSGameIAP", "", e);
			}
		}
	}

	/**
	 * With no store the failure task goes straight through mQueueMessage, so the caller still gets
	 * an answer.
	 */
	public static void restoreNonConsumableItems() 
	{
		if(mPublishingStore == null)
		{
			mQueueMessage.run(new RestoreFailedTask());
		}
		else {
			
			kr.co.sysavan.ssiap.PurchaseManager.getInstance().restorePurchases(new RestoreCallback());
		}
	}
	
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whatever thread the caller is
	 * on.
	 */
	static Handler mHandler = new Handler(Looper.getMainLooper());

	static void doAfterConsumeAll(final Runnable runnableAfterClear)
	{
		mHandler.post(new RestoreThenRun(runnableAfterClear));
	}

	/**
	 * The store product id is itemName; itemId is passed to ProductItem separately. itemType is
	 * matched against SSGameIAPItemType ordinals, so the consumable ordinal maps to COUNTABLE_ITEM
	 * and the non-consumable ordinal maps to SINGLE_PERMANENCY_ITEM.
	 */
	public static boolean purchaseItemInternal(String itemName, String itemDescription, String itemId, int itemType)
	{
		if(mPublishingStore == null)
		{
			mQueueMessage.run(new IapPurchaseFailRunnable(itemName));
			return false;
		}
		else 
		{
			String productId = itemName;
			Hashtable<Integer, kr.co.sysavan.ssiap.ItemType> itemTypeTable = new Hashtable<>();
			itemTypeTable.put(SSGameIAPItemType.SSGameIAPItemTypeConsumable.ordinal(), kr.co.sysavan.ssiap.ItemType.COUNTABLE_ITEM);
			itemTypeTable.put(SSGameIAPItemType.SSGameIAPItemTypeNonConsumable.ordinal(), kr.co.sysavan.ssiap.ItemType.SINGLE_PERMANENCY_ITEM);
			kr.co.sysavan.ssiap.ItemType inAppItemType = itemTypeTable.get(itemType);
			
			// Any other itemType returns false with no failure task queued, unlike the no-store
			// case.
			if(inAppItemType == null)
					return false;
			
			kr.co.sysavan.ssiap.ProductItem productItem = new kr.co.sysavan.ssiap.ProductItem(itemName, productId, itemDescription, itemId, inAppItemType);
			
			
			kr.co.sysavan.ssiap.PurchaseManager.getInstance().registerItem(productItem);
			// registerItem must come before purchaseItem so the library knows the product;
			// mExtraData is passed along with every purchase.
			kr.co.sysavan.ssiap.PurchaseManager.getInstance().purchaseItem(productId, new IapPurchaseListener(itemType, itemName), null, mExtraData);
		}
		
		return true;
	}
	
	/**
	 * A null config passes a null store to initIAP, so IAP stays off and every purchase fails
	 * through mQueueMessage.
	 */
	public static void initializeSSGameIAP(Config argConfig)
	{
		if (argConfig == null)
			initIAP(null, null);
		else
			initIAP(null, argConfig.iapLibrary);
	}
	
	public static void consumePrevItems(final String argItemName, final String argItemDescription, final String argItemId, final int argItemType) {
		
	}
	
	/**
	 * The constructor is private, so a Config only comes from the factory methods, each of which
	 * fixes the store type.
	 */
	public static class Config {
	
		kr.co.sysavan.ssiap.StoreType iapLibrary = null;

		private Config(kr.co.sysavan.ssiap.StoreType arg) {
			this.iapLibrary = arg;
		}

		/**
		 * Writes userId into the library's static config as soon as the Config is built, before
		 * any initialization.
		 */
		public static Config createForGoogle(String userId) {
			
			Config rtn = new Config(kr.co.sysavan.ssiap.StoreType.GoogleStoreV3);
			kr.co.sysavan.ssiap.Config.userId = userId;
			
			return rtn;
		}

		public static Config createForAmazon() {
			
			Config rtn = new Config(kr.co.sysavan.ssiap.StoreType.AmazonStore);
			return rtn;
		}
		
		public static Config createForAlipay() {
			
			Config rtn = new Config(kr.co.sysavan.ssiap.StoreType.Alipay);
			return rtn;
		}

		/**
		 * Like createForGoogle, this sets static library config values the moment it is called.
		 */
		public static Config createForXiaomi(String serverUrl, String version) {
			
			Config rtn = new Config(kr.co.sysavan.ssiap.StoreType.Xiaomi);
			kr.co.sysavan.ssiap.Config.serverUrl = serverUrl;
			kr.co.sysavan.ssiap.Config.version = version;
			
			return rtn;
		}
	};
	
	@Deprecated
	public static void initIAP(final String argUserID) {
		initIAP(argUserID, kr.co.sysavan.ssiap.StoreType.GoogleStoreV3);
	}
	
	/**
	 * Dialogs and auto-confirm are turned off for every store. userId is only overwritten when the
	 * argument is non-empty, so a value set earlier by createForGoogle survives a null here.
	 */
	@Deprecated
	public static void initIAP(final String argUserID, kr.co.sysavan.ssiap.StoreType argPurchaseType) {

		kr.co.sysavan.ssiap.Config.showDialog = false;
		kr.co.sysavan.ssiap.Config.autoConfirm = false;
		
		if (!TextUtils.isEmpty(argUserID))
			kr.co.sysavan.ssiap.Config.userId = argUserID;
		
		mPublishingStore = argPurchaseType;
		
		if(mPublishingStore != null)
		{
			// Uses mApp and mAct, so setApplication and setActivity must be called before this.
			kr.co.sysavan.ssiap.PurchaseManager.initialize(mApp, mPublishingStore);
			kr.co.sysavan.ssiap.PurchaseManager.getInstance().setActivity(mAct);
			kr.co.sysavan.ssiap.PurchaseManager.getInstance().clearItems();
		}
	}
	
	/**
	 * An empty object gives "", so callers can test for an empty string instead of parsing "{}".
	 */
	public static String getPurchaseValidationJson() {
		if (mExtraData == null) {
			return "";
		}
		
		if (mExtraData.length() == 0) {
			return "";
		}
		
		return mExtraData.toString();
	}
	

	public static void setActivity(Activity arg)
	{
		mAct = arg;
	}
	

	public static void setApplication(Application arg) {
		mApp = arg;
	}
	
	//---- 이후 Java function을 Native가 받아서 처리할 수 있게 JNI function을 정의하도록 한다.
	// Native에서 이 함수가 구현되어 있어야 한다.
	public static native void SSGameIAP_ProductInfoResult(String productId, String title, String description, 
			String price, String currencyCode,  String countryCode);
	/**
	 * Implemented in native code and called from the Java side to deliver purchase and restore
	 * results.
	 */
	public static native void SSGameIAP_PurchaseProductResult(String productId, int purchaseType);
	public static native void SSGameIAP_RestoreProductResult(String productIdsJson, int purchaseType);
	
	/**
	 * Set during setup; failure paths in this class call run on it without a null check.
	 */
	public static void setQueueMessage(CommonGLQueueMessage queueMessage) {
		
		mQueueMessage = queueMessage;
	}
}
