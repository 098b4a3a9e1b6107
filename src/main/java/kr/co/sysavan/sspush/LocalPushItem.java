package kr.co.sysavan.sspush;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * One scheduled local notification and its JSON form. reqcode, firetime, msg and data are required
 * when parsing; picturepath and silentmode are optional.
 */
public class LocalPushItem
{
  /**
   * Shared by all instances, and each constructor sets it to GMT, so firetime is written and read
   * in GMT whatever the device zone. It holds 14 digits to the second, so milliseconds are lost on
   * a round trip.
   */
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
  public int reqCode = 0;
  public Calendar fireTime = null;
  public String message = "";
  public String data = "";
  public String picturePath = "";
  public boolean silentMode = false;

  public LocalPushItem(int paramInt, Calendar paramCalendar, String paramString1, String paramString2, String paramString3, boolean paramBoolean) {
    this(paramInt, paramCalendar, paramString1, paramString2, paramBoolean);
    this.picturePath = paramString3;
  }

  public LocalPushItem(int paramInt, Calendar paramCalendar, String paramString1, String paramString2, boolean paramBoolean) {
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    this.reqCode = paramInt;
    this.fireTime = paramCalendar;
    this.message = paramString1;
    this.data = paramString2;
    this.silentMode = paramBoolean;
  }

  /**
   * Never throws. Fields read before a failure keep their values and the rest keep defaults. If
   * the date fails, fireTime stays at the current time; if reqcode fails, fireTime stays null.
   */
  public LocalPushItem(JSONObject paramJSONObject) {
    try {
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      this.reqCode = paramJSONObject.getInt("reqcode");
      this.fireTime = Calendar.getInstance();
      this.fireTime.setTime(dateFormat.parse(paramJSONObject.getString("firetime")));
      this.message = paramJSONObject.getString("msg");
      this.data = paramJSONObject.getString("data");
      this.picturePath = paramJSONObject.optString("picturepath", "");
      this.silentMode = paramJSONObject.optBoolean("silentmode", false);
    }
    catch (Exception localException) {
    }
  }

  /**
   * Errors are swallowed, so a null fireTime gives an object holding only reqcode.
   */
  public JSONObject toJson() {
    JSONObject localJSONObject = new JSONObject();
    try {
      localJSONObject.put("reqcode", this.reqCode);
      localJSONObject.put("firetime", dateFormat.format(this.fireTime.getTime()));
      localJSONObject.put("msg", this.message);
      localJSONObject.put("data", this.data);
      localJSONObject.put("picturepath", this.picturePath);
      localJSONObject.put("silentmode", this.silentMode);
    }
    catch (Exception localException) {
    }
    return localJSONObject;
  }
}
