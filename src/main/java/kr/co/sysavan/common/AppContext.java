/*
 * Keeps the process-wide Application in a static field so static helpers elsewhere can reach a
 * Context; setApplication must run before the other members that use it are called.
 */
package kr.co.sysavan.common;

import android.app.Application;
import android.os.Build;

import kr.co.sysavan.sspatcher.AppContextHolder;

public class AppContext {
	private static Application application = null;
	
	public static Application getApplication()
	{
		return application;
	}
	
	public static void setApplication(Application application)
	{
		AppContext.application = application;
		AppContextHolder.setAppContext(application);
	}
	
	public static boolean isBlank(String s)
	{
		return (s==null || s.trim().length()==0);
	}
	
	public static boolean hasLeanbackFeature()
	{
		boolean result = false;
		
		// Below API 21 the feature query is skipped and false is returned.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			result = application.getPackageManager().hasSystemFeature("android.software.leanback");
		}
		return result;
	}
}
