/*
 * Holds one scheduled local notification and converts it to and from a JSON object. The fire time
 * is written as a yyyyMMddHHmmss string in GMT, using a single formatter shared by every instance.
 */
package kr.co.sysavan.sspush;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class LocalPushItem
{
  /**
   * Every constructor sets this shared formatter's time zone to GMT, so times written by toJson
   * parse back to the same instant.
   */
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
  public int reqCode = 0;
  public Calendar fireTime = null;
  public String message = "";
  public String data = "";
  public String picturePath = "";
  public boolean silentMode = false;

  public LocalPushItem(int reqCode, Calendar fireTime, String message, String data, String picturePath, boolean silentMode) {
    this(reqCode, fireTime, message, data, silentMode);
    this.picturePath = picturePath;
  }

  public LocalPushItem(int reqCode, Calendar fireTime, String message, String data, boolean silentMode) {
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    this.reqCode = reqCode;
    this.fireTime = fireTime;
    this.message = message;
    this.data = data;
    this.silentMode = silentMode;
  }

  /**
   * A missing required key (reqcode, firetime, msg or data) or a bad date stops the copy at that
   * point with no error, and fields not yet reached keep their defaults; picturepath and
   * silentmode are optional.
   */
  public LocalPushItem(JSONObject json) {
    try {
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      this.reqCode = json.getInt("reqcode");
      this.fireTime = Calendar.getInstance();
      this.fireTime.setTime(dateFormat.parse(json.getString("firetime")));
      this.message = json.getString("msg");
      this.data = json.getString("data");
      this.picturePath = json.optString("picturepath", "");
      this.silentMode = json.optBoolean("silentmode", false);
    }
    catch (Exception e) {
    }
  }

  /**
   * Any failure is swallowed and the JSON built so far is returned; a null fireTime, for example,
   * leaves only reqcode in it.
   */
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("reqcode", this.reqCode);
      json.put("firetime", dateFormat.format(this.fireTime.getTime()));
      json.put("msg", this.message);
      json.put("data", this.data);
      json.put("picturepath", this.picturePath);
      json.put("silentmode", this.silentMode);
    }
    catch (Exception e) {
    }
    return json;
  }
}
