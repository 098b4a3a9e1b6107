/*
 * A string-to-string map of board settings that also builds the board's web address. Every
 * insertion path (put, putAll, the typed setters and loadFromJson) ends in putValue, which trims
 * keys and non-null values. buildUrl places url, boardset_uid and board_uid in the path and
 * appends the query from buildQuery. buildQuery sends the remaining entries plus platform details
 * as URL-encoded parameters. The listener field sits outside the map and is read by SSBoardDialog
 * and SSBoardWebView.
 */
package kr.co.sysavan.ssboard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BoardConfig extends HashMap
{
	private static final String sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
	private boolean writeMode = false;
	
	BoardEventListener listener = null;
	
	public BoardConfig()
	{super();
		this.setUrl("http://board.example");
	}
	
	String buildUrl(Context context)
	{
		String result = null;
		
		result = String.format("%s/%s/%s%s?%s", get("url"), get("boardset_uid"), get("board_uid"), (isWriteMode()) ? "/write" : "", buildQuery(context));
		
		return result;
	}

	/**
	 * key must be non-null since it is trimmed; a null value is stored as null.
	 */
	public String putValue(String key, String value)
	{
		return (String) super.put(key.trim(), value!=null ? value.trim() : value);
	}
	
	public BoardConfig setBoardsetUid(String value)
	{
		putValue("boardset_uid", value);
		return this;
	}
	
	public BoardConfig setListener(BoardEventListener listener)
	{
		this.listener = listener;
		return this;
	}

	/**
	 * Values go through optString, so a JSON number 5 is stored as the string 5.
	 */
	public void loadFromJson(JSONObject configObject)
	{	Iterator<String> keys = configObject.keys();

		while(keys.hasNext())
		{	String key = keys.next();
			
			String v = configObject.optString(key, null);
			if(v!=null)
				this.putValue(key, v);
		}
	}
	
	public boolean isWriteMode()
	{
		return writeMode;
	}
	
	String buildQuery(Context context)
	{
		// A copy is used so os, os_ver and app_ver are sent without being added to this config.
		HashMap config = new HashMap(this);
		
		config.put("os", "android");
		config.put("os_ver", sdkVersion);
		
		// A caller-set app_ver wins; a failed lookup is logged and app_ver is left out.
		if(!config.containsKey("app_ver"))
		{
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				config.put("app_ver", pi.versionName); //버전명
			} 
			catch(Exception ex)
			{
				Log.e("ssboard", "", ex);
			}
		}
		
		StringBuilder sb = new StringBuilder();
		
		// Keys that form the path or drive SSBoardWebView settings are not sent as parameters.
		for(Object obj : config.entrySet())
		{
			Map.Entry entry = (Map.Entry)obj;
			
			//URL 구성에 쓰이는 설정값은 쿼리에서 제외
			if(
				"url".equalsIgnoreCase((String)entry.getKey())
				|| "overview".equalsIgnoreCase((String)entry.getKey())
				|| "boardset_uid".equalsIgnoreCase((String)entry.getKey())
				|| "board_uid".equalsIgnoreCase((String)entry.getKey())
				|| "overwriteuseragent".equalsIgnoreCase((String)entry.getKey())
			)
			{
				continue;
			}
			
			try 
			{
				sb.append("&");
				sb.append(String.format("%s=%s", 
						URLEncoder.encode((String)entry.getKey(), "utf-8"),
						URLEncoder.encode((String)entry.getValue(), "utf-8")));
			}
			catch(Exception ex)
			{
				Log.e("ssboard", "", ex);
			}
		}
		
		String result = sb.toString();
		
		if(result.startsWith("&"))
			result = result.substring(1);
		
		return result;
	}
	
	public BoardConfig enableWriteMode()
	{
		writeMode = true;
		
		return this;
	}
	
	public BoardConfig setBoardUid(String value)
	{
		putValue("board_uid", value);
		return this;
	}

	public BoardConfig setBoardTitle(String value)
	{
		putValue("board_title", value);
		return this;
	}

	public BoardConfig setBoardImageUrl(String value)
	{
		putValue("board_image_url", value);
		return this;
	}

	public BoardConfig setName(String value)
	{
		putValue("name", value);
		return this;
	}

	public BoardConfig setTitle(String value)
	{
		putValue("title", value);
		return this;
	}

	public BoardConfig setImageUrl(String value)
	{
		putValue("image_url", value);
		return this;
	}

	public BoardConfig setUrl(String value)
	{
		putValue("url", value);
		return this;
	}
	
	public BoardConfig setPlayerKey(String value)
	{
		putValue("player_key", value);
		return this;
	}

	@Override
	public Object put(Object key, Object value)
	{
		return putValue((String)key, (String)value);
	}
	
	@Override
	public void putAll(Map map)
	{
		for(Object obj : map.entrySet())
		{	Map.Entry entry = (Map.Entry)obj;
			putValue((String)entry.getKey(), (String)entry.getValue());
		}
	}
}
