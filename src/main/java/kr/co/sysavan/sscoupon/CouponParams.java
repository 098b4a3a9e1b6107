/*
 * Holds the request parameters for the coupon web page as a String-to-String map. Every insertion,
 * including put and putAll, goes through putParam and is trimmed. It also carries the listener and
 * URL handler that SSCouponWebView.initialize copies out. buildQuery turns a copy of the entries
 * plus device and app defaults into a URL-encoded query string. It leaves out the url entry and
 * the overview and overwriteuseragent flags, which the web view reads separately.
 */
package kr.co.sysavan.sscoupon;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kr.co.sysavan.sspatcher.UdidManager;

import org.json.JSONObject;

public class CouponParams extends HashMap {
    private static final String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    CouponListener listener = null;
    UrlRequestHandler urlHandler = null;

    /**
     * Every instance starts with the default service URL, which setUrl or a url key in putJson can
     * replace.
     */
    public CouponParams() {
        setUrl("https://api.coupon-service.example/coupon/webview/v1/");
    }
    
    String buildQuery(Context context) {
        // Works on a copy so the defaults added below never end up in this map.
        Map map = new HashMap(this);
        // os and os_ver always overwrite caller values, while app_ver, device_id and app_id are
        // added only when missing.
        map.put("os", "android");
        map.put("os_ver", sdkVersion);
        if (!map.containsKey("app_ver")) {
            try {
                map.put("app_ver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception e) {
                Log.e("sscoupon", "", e);
            }
        }
        if (!map.containsKey("device_id"))
            map.put("device_id", UdidManager.getUdid(context));
        if (!map.containsKey("app_id"))
            map.put("app_id", CouponStore.appId);
        StringBuilder sb = new StringBuilder();
        Iterator iter = map.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry entry = (Map.Entry)iter.next();
            if ("url".equalsIgnoreCase((String)entry.getKey())
                    || "overview".equalsIgnoreCase((String)entry.getKey())
                    || "overwriteuseragent".equalsIgnoreCase((String)entry.getKey()))
                continue;
            try {
                sb.append("&");
                sb.append(String.format("%s=%s",
                        URLEncoder.encode((String) entry.getKey(), "utf-8"),
                        URLEncoder.encode((String) entry.getValue(), "utf-8")));
            } catch (Exception e) {
                Log.e("sscoupon", "", e);
            }
        }
        // The loop prefixes every pair with &, so the first one is stripped: partner=abc and
        // os=android give partner=abc&os=android, in HashMap iteration order.
        String out = sb.toString();
        if ( out.startsWith("&"))
            out = out.substring(1);
        return out;
    }
    
    public String putParam(String key, String value) {
        key = key.trim();
        // A null key throws on trim, while a null value is stored as null.
        value = value == null ? value : value.trim();
        return (String)super.put(key, value);
    }
    
    public CouponParams setPartner(String s) {
        putParam("partner", s);
        return this;
    }
    
    public CouponParams setListener(CouponListener listener) {
        this.listener = listener;
        return this;
    }
    
    public void putJson(JSONObject json) {
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            // Only non-null values are copied, as strings: {"a":3,"b":null} stores a="3" and skips
            // b.
            final String s = json.isNull(key) ? null : json.optString(key, null);
            if (s != null) {
                putParam(key, s);
            }
        }
    }
    
    public CouponParams setUrl(final String url) {
        putParam("url", url);
        return this;
    }
    
    public CouponParams setDeviceId(final String deviceId) {
        putParam("device_id", deviceId);
        return this;
    }
    
    public CouponParams setPlayerKey(final String playerKey) {
        putParam("player_key", playerKey);
        return this;
    }

    @Override
    public Object put(final Object key, final Object value) {
        // Keys and values must be Strings; anything else throws ClassCastException.
        return putParam((String) key, (String) value);
    }

    @Override
    public void putAll(final Map map) {
        for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            putParam((String) entry.getKey(), (String) entry.getValue());
        }
    }
}
