package kr.co.sysavan.ssiap;

/**
 * The purchase UI's texts, loaded from the app's resources when the purchase manager starts.
 */
public class StringTable {
	/**
	 * Every field stays null until loaded, so reading one before the purchase manager starts gives
	 * null.
	 */
	public static String checkBoughtHistory = null;
	public static String processingPurchase = null;
	public static String completePurchase = null;
	public static String canceledPurchase = null;
	public static String alreadyPurchased = null;
	public static String restoreSucceeded = null;
	public static String restoreFailed = null;
	public static String networkFailed = null;
	public static String maintenanceFailed = null;
	public static String otherFailure = null;
	public static String confirmPurchase = null;
	public static String processingConsume = null;
}
