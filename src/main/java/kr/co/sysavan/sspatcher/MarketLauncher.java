/*
 * Opens an app's page in one of several app stores by starting an Android intent, given an integer
 * store code and an app id. launchStore sends the code to a private launcher, which builds a
 * store-specific URI or component intent. That launcher returns true when startActivity does not
 * throw. If it fails, launchStore can fall back to openStorePage, which opens a web URL in a
 * browser for those stores that have one. detectStore and getStoreName map between store codes and
 * the short names looked for in an APK file name.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class MarketLauncher {
    
    public static boolean launchStore(Context context, int store, String id, boolean preUpdate, boolean openStorePageIfFailed) {
        // STORE_UNKNOWN returns false quietly. Any other code outside the switch below throws
        // IllegalStateException.
        if (store == STORE_UNKNOWN)
            return false;

        boolean result = false;
        switch (store) {
            case STORE_TSTORE:
                result = launchTstore(context, id, preUpdate);
                break;
            case STORE_SAMSUNGAPPS:
                result = launchSamsungStore(context, id, preUpdate);
                break;
            case STORE_GOOGLEPLAY:
                result = launchGooglePlay(context, id, preUpdate);
                break;
            case STORE_NSTORE:
                result = launchAppStore(context, id, preUpdate);
                break;
            case STORE_BAIDUSTORE:
                result = launchBaidu(context, id, preUpdate);
                break;
            case STORE_XIAOMISTORE :
                result = launchXiaomi(context, id, preUpdate);
                break;
            case STORE_AMAZONSTORE :
                result = launchAmazon(context, id, preUpdate);
                break;
            case STORE_360STORE :
                result = launchQihoo(context, id, preUpdate);
                break;
            default :
                throw new IllegalStateException("Not Implemented");
        }

        // The web fallback is tried only when the app launch failed and the caller asked for it.
        // For STORE_SAMSUNGAPPS, STORE_NSTORE, STORE_XIAOMISTORE, STORE_360STORE and
        // STORE_BAIDUSTORE, openStorePage has no URL, so the result stays false.
        if (!result && openStorePageIfFailed) {
            result = openStorePage(context ,store, id);
        }

        return result;
    }

    public static boolean openStorePage(Context context, int store, String id) {
        if (store == STORE_UNKNOWN)
            return false;

        boolean result = false;

        String webUrl = null;

        // Stores grouped under the empty case leave webUrl null, so no intent is started and false
        // is returned.
        switch (store) {
            case STORE_TSTORE :
                webUrl = "http://m.tstore.co.kr/userpoc/mp.jsp?pid=" + id;
                break;
            case STORE_SAMSUNGAPPS :
            case STORE_NSTORE :
            case STORE_XIAOMISTORE :
            case STORE_360STORE :
            case STORE_BAIDUSTORE :
                break;
            case STORE_GOOGLEPLAY :
                webUrl = "http://market.android.com/details?id=" + id;
                break;
            case STORE_AMAZONSTORE :
                // An id containing a dot is treated as a package name and sent with the p
                // parameter. Any other id is sent as asin. launchAmazon makes the same choice.
                if (id.contains("."))
                    webUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + id;
                else
                    webUrl = "http://www.amazon.com/gp/mas/dl/android?asin=" + id;
                break;
            default :
                throw new IllegalStateException("Not implemented");
        }

        // Failures here are logged through DebugLog, so they appear only when logging is enabled.
        // The launch methods below log with Log.e directly.
        if (!TextUtils.isEmpty(webUrl)) {
            try {
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(webUrl));
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewIntent);

                result = true;
            } catch (Exception e) {
                DebugLog.logError("ssmarket", "", e);
            }
        }

        return result;
    }

    private static boolean launchTstore(Context context, String id, boolean preUpdate) {
        try {
            // preUpdate chooses between an explicit-component update request and a plain VIEW
            // intent on the tstore scheme.
            if (preUpdate) {
                Intent kpManagerIntent = new Intent();

                // 디스크립션 Format (필요하면 사용하세요~)
                String desc = "PRODUCT_UPDATE" + "/" + id.replaceAll("OA", "00") + "/" + 0;

                kpManagerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                kpManagerIntent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
                kpManagerIntent.setAction("COLLAB_ACTION");
                kpManagerIntent.putExtra("com.skt.skaf.COL.URI", desc.getBytes());
                kpManagerIntent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
                context.startActivity(kpManagerIntent);
            } else {
                String url = "tstore://PRODUCT_VIEW/" + id + "/0";
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewIntent);
            }

            // Reaching this line means startActivity did not throw. Any exception, such as
            // ActivityNotFoundException when no app handles the intent, leads to false, which lets
            // launchStore fall back.
            return true;
        } catch (Exception e) {
            Log.e("ssmarket", "", e);
        }
        return false;
    }

    private static boolean launchSamsungStore(Context context, String id, boolean preUpdate) {
        try {
            Intent i = new Intent();
            // This intent has no action, only data and flags, so which activity handles it depends
            // on how the system resolves the URI.
            i.setData(Uri.parse("samsungapps://ProductDetail/" + id));
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            Log.e("ssmarket", "", e);
        }
        return false;
    }

    private static boolean launchGooglePlay(Context context, String id, boolean preUpdate) {
        try {
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setData(Uri.parse("market://details?id=" + id));
            context.startActivity(viewIntent);
            return true;
        } catch (Exception e) {
            Log.e("ssmarket", "", e);
        }
        return false;
    }

    private static boolean launchAppStore(Context context, String id, boolean preUpdate) {
        try {
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setData(Uri.parse("appstore://store?packageName=" + id));
            context.startActivity(viewIntent);
            return true;
        } catch (Exception e) {
            Log.e("ssmarket", "", e);
        }
        return false;
    }

    private static boolean launchAmazon(Context context, String id, boolean preUpdate) {
        try {
            Intent i = new Intent();
            if (id.contains("."))
                i.setData(Uri.parse("amzn://apps/android?p=" + id));
            else
                i.setData(Uri.parse("amzn://apps/android?asin=" + id));
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            Log.e("ssmarket", "", e);
        }
        return false;
    }

    private static boolean launchXiaomi(Context context, String id, boolean preUpdate) {
        try {
            Intent i = new Intent();
            // The explicit class name pins the intent to one app's activity. If that app is not
            // installed, startActivity throws and false is returned.
            i.setClassName("com.xiaomi.market", "com.xiaomi.market.ui.AppDetailActivity");
            i.setData(Uri.parse("market://details?id=" + id));
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            Log.e("ssmarket", "", e);
        }
        return false;
    }

    private static boolean launchBaidu(Context context, String id, boolean preUpdate) {

        try {
            Intent i = new Intent();
            i.setClassName("com.baidu.appsearch", "com.baidu.appsearch.UrlHandlerActivity");
            i.setData(Uri.parse("market://details?id=" + id));
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            Log.e("ssmarket", "", e);
        }
        return false;
    }

    private static boolean launchQihoo(Context context, String id, boolean preUpdate) {
        try {
            Intent i = new Intent();
            i.setClassName("com.qihoo.appstore", "com.qihoo.appstore.activities.SearchDistributionActivity");
            i.setData(Uri.parse("market://details?id=" + id));
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            Log.e("ssmarket", "", e);
        }
        return false;
    }

    /**
     * Store codes used by every switch in this class. 0 means no store was recognised.
     */
    static final int STORE_UNKNOWN = 0;
    static final int STORE_TSTORE = 1;
    static final int STORE_NSTORE = 2;
    static final int STORE_GOOGLEPLAY = 3;

    static final int STORE_SAMSUNGAPPS = 4;
    static final int STORE_AMAZONSTORE = 5;
    static final int STORE_XIAOMISTORE = 6;
    static final int STORE_BAIDUSTORE = 7;

    static final int STORE_360STORE = 8;


    /**
     * Every store code except STORE_UNKNOWN. Its order decides which store detectStore picks when
     * a name matches more than one.
     */
    public static final int[] storeIds =
            {
                    STORE_TSTORE,
                    STORE_NSTORE,
                    STORE_GOOGLEPLAY,
                    STORE_SAMSUNGAPPS,
                    STORE_AMAZONSTORE,
                    STORE_XIAOMISTORE,
                    STORE_BAIDUSTORE,
                    STORE_360STORE
            };

    /** Detect the store whose name the given string contains, preferring a "_"-prefixed match. */
    public static int detectStore(String apkFileName) {
        // Lowercasing makes the match case-insensitive. For example, "Game_GoogleMarket.apk"
        // contains "_googlemarket" and gives STORE_GOOGLEPLAY. A null name throws
        // NullPointerException here.
        apkFileName = apkFileName.toLowerCase();
        for (int store : storeIds) {
            if (apkFileName.contains("_" + getStoreName(store))) {
                return store;
            }
        }
        // This second pass runs only if no "_"-prefixed name was found, and it accepts a bare
        // store name anywhere in the file name.
        for (int store : storeIds) {
            if (apkFileName.contains(getStoreName(store))) {
                return store;
            }
        }

        return STORE_UNKNOWN;
    }


    /**
     * Returns the lowercase name that detectStore searches for. STORE_UNKNOWN and any other code
     * not listed throw IllegalStateException.
     */
    public static String getStoreName(int store) {
        switch (store) {
            case STORE_TSTORE:
                return "tstore";
            case STORE_NSTORE:
                return "nstore";
            case STORE_GOOGLEPLAY:
                return "googlemarket";
            case STORE_SAMSUNGAPPS:
                return "ssapps";
            case STORE_AMAZONSTORE:
                return "amazon";
            case STORE_XIAOMISTORE:
                return "xiaomi";
            case STORE_BAIDUSTORE:
                return "baidusoft";
            case STORE_360STORE:
                return "qihoo360";
        }

        throw new IllegalStateException("Not Implemented");
    }
}
