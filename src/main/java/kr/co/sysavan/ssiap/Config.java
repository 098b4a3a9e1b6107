/*
 * Holds process-wide settings as mutable public static fields that any code can read or overwrite.
 * The keys, user id, server URL and version start null, the purchase list key has a default name,
 * and automatic confirmation, dialogs and consuming start enabled.
 */
package kr.co.sysavan.ssiap;

public class Config {
	
	public static String appKey = null;
	public static String storeKey = null;
	public static String publicKey = null;
	public static String purchaseListKey = "nstore_purchase_list";
	public static boolean autoConfirm = true;
	public static boolean debugMode = false;
	public static boolean logEnabled = false;
	public static boolean testMode = false;
	public static boolean purchaseLogEnabled = false;
	@Deprecated
	public static boolean legacyMode = false;
	public static String userId = null;
	public static boolean showDialog = true;
	public static boolean consumeEnabled = true;
	public static String serverUrl = null;
	
	public static String version = null;
}
