/*
 * Holds the display options of one remote push. parse first seeds the title, message and icon
 * fields from the push's plain values, then lets each matching key in the extjson object override
 * its field. toJson writes all the fields, icons included, to one JSON string. Strings default to
 * "", or to markers such as "def" and "txt" that stay in place unless extjson replaces them.
 */
package kr.co.sysavan.sspush;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How one remote push is shown. The push's "extjson" overrides the defaults under the field names;
 * toJson writes the same names.
 */
public class PushInfo {
    public String title = "";
    public String message = "";
    public String ticker = "";
    public String bigTitle = "";
    public String bigMessage = "";
    public String sound = "def";
    public String vibrate = "def";
    public String light = "def";
    public String vibratePattern = "";
    public String action = "def";
    public String url = "";
    public String style = "txt";
    public String bigPicture = "def";
    public String minVersion = "";
    public String expireDate = "";
    public String includeCountries = "";
    public String excludeCountries = "";
    public String topic = "";
    /**
     * Set only from extjson. optBoolean also accepts the strings "true" and "false".
     */
    public boolean checkDuplicate = false;
    public int iconRes;
    public int smallIconRes;
    public int iconColor;

    /**
     * extjson may be null or not JSON; the defaults then stay.
     */
    public void parse(String extjson, String title, String message, int iconRes, int smallIconRes, int iconColor) {
        // Seeding before extjson is read makes bigTitle mirror the title, and ticker and
        // bigMessage mirror the message, unless extjson sets them. For example, message "Hi" with
        // extjson {"bigMessage":"More"} gives ticker "Hi" and bigMessage "More".
        this.title = bigTitle = title;
        this.message = ticker = bigMessage = message;
        this.iconRes = iconRes;
        this.smallIconRes = smallIconRes;
        this.iconColor = iconColor;
        JSONObject ext;
        // A null or non-object extjson throws here. Returning then keeps the seeded values and the
        // field defaults.
        try {
            ext = new JSONObject(extjson);
        } catch (Exception e) {
            return;
        }
        // optString uses the fallback only when the key is absent. Any other value, even "" or a
        // number, is converted to text and replaces the field.
        this.title = ext.optString("title", this.title);
        this.message = ext.optString("message", this.message);
        ticker = ext.optString("ticker", ticker);
        bigTitle = ext.optString("bigTitle", bigTitle);
        bigMessage = ext.optString("bigMessage", bigMessage);
        sound = ext.optString("sound", sound);
        vibrate = ext.optString("vibrate", vibrate);
        light = ext.optString("light", light);
        vibratePattern = ext.optString("vibratePattern", vibratePattern);
        action = ext.optString("action", action);
        url = ext.optString("url", url);
        style = ext.optString("style", style);
        bigPicture = ext.optString("bigPicture", bigPicture);
        minVersion = ext.optString("minVersion", minVersion);
        expireDate = ext.optString("expireDate", expireDate);
        includeCountries = ext.optString("includeCountries", includeCountries);
        excludeCountries = ext.optString("excludeCountries", excludeCountries);
        topic = ext.optString("topic", topic);
        checkDuplicate = ext.optBoolean("checkDuplicate", checkDuplicate);
    }

    public String toJson() {
        try {
            // The names are fixed and no double is put, so the "{}" fallback is not expected to be
            // reached.
            return new JSONObject().put("title", title).put("message", message).put("ticker", ticker)
                    .put("bigTitle", bigTitle).put("bigMessage", bigMessage).put("sound", sound).put("vibrate", vibrate)
                    .put("light", light).put("vibratePattern", vibratePattern).put("action", action).put("url", url)
                    .put("style", style).put("bigPicture", bigPicture).put("minVersion", minVersion)
                    .put("expireDate", expireDate).put("includeCountries", includeCountries)
                    .put("excludeCountries", excludeCountries).put("topic", topic).put("checkDuplicate", checkDuplicate)
                    .put("iconRes", iconRes).put("smallIconRes", smallIconRes).put("iconColor", iconColor).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
