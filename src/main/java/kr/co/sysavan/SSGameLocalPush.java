/*
 * Schedules and cancels local notifications by string key through SSLocalPush. A key becomes an
 * integer request code by hashing, so adding and removing with the same key refer to the same
 * notification. addLocalPush drops times that do not parse or are already past, cancels any
 * earlier push with that key, and then runs a LocalPushTask on a single-thread executor.
 * setApplication must run first, since every call passes mApp along.
 */
package kr.co.sysavan;

import android.app.Application;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.sysavan.sspatcher.SingleThreadExecutor;
import kr.co.sysavan.sspush.LocalPushItem;
import kr.co.sysavan.sspush.SSLocalPush;

public class SSGameLocalPush 
{
	static Application mApp = null;
	
	// 로컬푸쉬 요청 <-> 받는데 필요한 키값을 생성.
	static int convertKeyToReqCode( String key ) {
		// String.hashCode gives the same value for the same text every time, so a key always maps
		// to the same request code.
		int code = key.hashCode(); 
		return code;
	}
	
	/**
	 * One worker thread, so scheduling tasks run one at a time in the order they were submitted.
	 */
	static private final SingleThreadExecutor gExecutor = new SingleThreadExecutor("SSGameLocalPush");
		
	
	public static void removeAllLocalPushes() {
		ArrayList<LocalPushItem> localPushItems = (ArrayList<LocalPushItem>) SSLocalPush.loadAll( mApp );
		for (LocalPushItem item : localPushItems) {
			SSLocalPush.cancel(mApp, item.reqCode);
		}
	}
	
	public static void addLocalPush( final String key, final String pushtime, String message, final int badgeCount, String extra
			)
	{
		Calendar now = Calendar.getInstance();

		// pushtime must be 14 digits in year, month, day, hour, minute, second order.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	    try
		{			
			// A time that does not parse schedules nothing.
			simpleDateFormat.parse(pushtime);
		}
		catch (ParseException ex) {
			return;
		}

		// The parsed Date is thrown away; the format's own Calendar holds the parsed fields after
		// a successful parse.
		Calendar date = simpleDateFormat.getCalendar();	    
		if (date.before(now)) {
			return;
		}

		// Cancelling first makes a repeated key replace the old push instead of adding a second
		// one.
		SSGameLocalPush.removeLocalPush(key);
		
		// add & set local push		
		LocalPushTask task = new LocalPushTask(key,date,message,extra);
		task.execute(gExecutor, new Long[0]);
	}
		
	public static void removeLocalPush( String key ) 
	{
		int reqCode = convertKeyToReqCode(key);
		SSLocalPush.cancel(mApp, reqCode);
	}
	
	public static void setApplication(Application arg) {
		mApp = arg;
	}
}
