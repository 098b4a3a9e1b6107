/*
 * Static helpers that read and write one private SharedPreferences file through the Application
 * held by AppContext. Every getter falls back to the caller's default when no Application is set,
 * when the preferences object is null or when the key is absent. Every putter does nothing in the
 * first two cases and otherwise writes a single key and commits it synchronously. dumpAll logs all
 * stored entries for debugging.
 */
package kr.co.sysavan.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SSPreferences
{
	/**
	 * Every method opens the file by this name, so changing it leaves earlier stored values
	 * unreachable.
	 */
	private static String preferenceName = "SSPreferrence";

	/**
	 * defValue must not be null: it is unboxed to float on every path.
	 */
	public static float getFloat(String key, Float defValue)
	{
		float value = 0.0f;

		if(AppContext.getApplication() != null)
		{
			SharedPreferences temp = AppContext.getApplication().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if(temp != null)
			{
				value = temp.getFloat(key, defValue);
			}
			else
				value = defValue;
		}
		else
		{
			value = defValue;
		}
		
		return value;
	}


	public static int getInt(String key, int defValue)
	{
		int value = defValue;

		if(AppContext.getApplication() != null)
		{
			SharedPreferences temp = AppContext.getApplication().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if(temp != null)
				value = temp.getInt(key, defValue);
			else
				value = defValue;
		}
		else
			value = defValue;

		return value;
	}

	/**
	 * A null default comes back unchanged only when no Application is set; otherwise it is unboxed
	 * for getBoolean and must be non-null.
	 */
	public static Boolean getBoolean(String key, Boolean defValue)
	{
		Boolean value = defValue;
		
		if(AppContext.getApplication() != null)
		{
			SharedPreferences temp = AppContext.getApplication().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if(temp != null)
				value = Boolean.valueOf(temp.getBoolean(key, defValue));
			else
				value = defValue;
		}
		else
			value = defValue;
		
		return value;
	}

	/**
	 * Null is an accepted default and is returned for a missing key.
	 */
	public static String getString(String key, String defValue)
	{
		String value = defValue;

		if(AppContext.getApplication() != null)
		{
			SharedPreferences temp = AppContext.getApplication().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if(temp != null)
				value = temp.getString(key, defValue);
			else
				value = defValue;
		}
		else
			value = defValue;

		return value;
	}
	
	/**
	 * Unlike the other methods this one does not check for a missing Application. Each entry
	 * becomes one line such as (volume)=(0.5)(Float), and a null value prints as (volume)=(null).
	 */
	public static void dumpAll()
	{
		SharedPreferences prefs = AppContext.getApplication().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		StringBuilder dump = new StringBuilder();
		dump.append("Dumping shared preferences...\n");
		Map<String, ?> valueMap = prefs.getAll();
		
		Iterator<? extends Entry<String, ?>> it = valueMap.entrySet().iterator();
		while(it.hasNext())
		{
			Entry<String, ?> entry = it.next();
			Object val = entry.getValue();
			
			if (val==null)
				dump.append(String.format("(%s)=(null)%n", entry.getKey()));
			else
				dump.append(String.format("(%s)=(%s)(%s)%n", entry.getKey(), String.valueOf(val), val.getClass().getSimpleName()));
		}
		dump.append("Dump complete\n");
		Log.d("SSPreference", dump.toString());
		
	}
	
	/**
	 * commit() writes synchronously on the calling thread and its success flag is ignored.
	 */
	public static void putInt(String key, int value)
	{
		if(AppContext.getApplication() != null)
		{
			SharedPreferences temp = AppContext.getApplication().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if(temp != null)
			{
				SharedPreferences.Editor editor = temp.edit();
				if(editor != null)
				{
					editor.putInt(key, value);
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * value is unboxed by the editor, so null is not allowed.
	 */
	public static void putBoolean(String key, Boolean value)
	{
		if(AppContext.getApplication() != null)
		{
			SharedPreferences temp = AppContext.getApplication().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if(temp != null)
			{
				SharedPreferences.Editor editor = temp.edit();
				if(editor != null)
				{
					editor.putBoolean(key, value);
					editor.commit();
				}
			}
		}
	}
	
	public static void putFloat(String key, Float value)
	{
		if(AppContext.getApplication() != null)
		{
			SharedPreferences temp = AppContext.getApplication().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if(temp != null)
			{
				SharedPreferences.Editor editor = temp.edit();
				if(editor != null)
				{
					editor.putFloat(key, value);
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * Passing a null value to putString removes the key from the file.
	 */
	public static void putString(String key, String value)
	{
		if(AppContext.getApplication() != null)
		{
			SharedPreferences temp = AppContext.getApplication().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if(temp != null)
			{
				SharedPreferences.Editor editor = temp.edit();
				if(editor != null)
				{
					editor.putString(key, value);
					editor.commit();
				}
			}
		}
	}
}
