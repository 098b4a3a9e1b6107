package kr.co.sysavan.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.List;

import kr.co.sysavan.sspatcher.MarketLauncher;

/**
 * Static helpers for checking installed packages and opening URLs, packages and stores.
 */
public class AppLauncher 
{
	/**
	 * Created at class load, so it binds to the looper of the thread that first touches
	 * AppLauncher.
	 */
	public static Handler handler = new Handler();
	public static boolean runImmediately = false;
	
	/**
	 * 패키지가 설치되어있는지 확인하는 메서드
	 * @param appid 확인할 패키지명.
	 * @param altScheme 패키지가 설치되어있는지 확인하기 위한 스킴(패키지명과 다를 경우 사용함).
	 * @return 설치되어있는 패키지명 또는 미설치 시 공백 문자열.
	 */
	public static String resolveInstalledPackage(String appid, String altScheme)
	{
		//패키지명으로 설치여부 검사
		boolean detected = false;
		// Installed names are lowercased as well, so this lookup ignores case; appid must be
		// non-null.
		String resolved = appid.trim().toLowerCase();

		HashSet pkgList = getInstalledPackageNames();
		detected = pkgList.contains(resolved);
		
		//패키지명으로 찾지 못했다면 altScheme을 처리할 수 있는 액티비티가 있는지 검사
		if(!detected && !AppContext.isBlank(altScheme))
		{
			Uri uri = Uri.parse(altScheme);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			List<ResolveInfo> appInfoArray = AppContext.getApplication().getPackageManager().queryIntentActivities(intent, 0);
			
			if(!appInfoArray.isEmpty()) 
			{
				detected = true;	//TODO: 중복 설치된 앱들이 존재할 경우에 대해서는 고려 안함.
				// With several handlers, only the first result's package is returned.
				resolved = appInfoArray.get(0).activityInfo.packageName;
			}
		}
		
		// An empty string, never null, means not installed.
		if(!detected)
			resolved = "";
		
		return resolved;
	}
	
	/**
	 * 현재 설치된 어플리케이션들 명 리스트 출력 메서드
	 * @return 어플리케이션 명(패키지 명) 리스트
	 */
	public static HashSet getInstalledPackageNames()
	{
		// Names are lowercased so they match the lowercased lookup in resolveInstalledPackage.
		HashSet appList = new HashSet();
		List<PackageInfo> packList = AppContext.getApplication().getPackageManager().getInstalledPackages(0);
		for(int i=0; i<packList.size(); i++){
			PackageInfo packInfo = packList.get(i);
			String pkgName = packInfo.packageName.toLowerCase();
			appList.add(pkgName);
		}

		return appList;
	}
	
	public static void setRunImmediately(boolean value)
	{
		runImmediately = value;
	}

	/**
	 * Returns false and schedules nothing for an empty or null scheme.
	 */
	private static boolean scheduleDelayedShow(int storeType, String scheme)
	{	
		if(!TextUtils.isEmpty(scheme))
		{
			Runnable r = new DelayedShowRunnable(storeType, scheme);
			if(runImmediately)
				r.run();
			else
			{
				//500밀리초 지연 후 실행
				handler.postDelayed(r, 500);
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * URL을 브라우저나 그 외의 외부 어플리케이션에 연결하여 띄워주는 메서드
	 * @param scheme 이동시키고자하는 URL
	 * @return 표시 시에는 true, 처리할 액티비티가 없거나 오류 시 false.
	 */
	public static boolean launchUrl(String scheme)
	{
		boolean result = false;
		
		try {
			
	        Intent browserIntent;
	
		    // Checking for a handler first lets this return false instead of throwing when nothing
		    // can open the URL.
		    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));

		    List<ResolveInfo> infos = 
		            AppContext.getApplication().getPackageManager().queryIntentActivities(browserIntent, 0);
		    if(!infos.isEmpty())
		    {
		    	// NEW_TASK is required because the application context, not an activity, starts
		    	// the activity.
		    	final int intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		    	browserIntent.addFlags(intentFlags);
		    	AppContext.getApplication().startActivity(browserIntent);
		    	result = true;
		    }
		} catch (Exception e) {
			// Any failure, including a malformed scheme, is logged and reported as false.
			Log.e("SSAppLaunch", "", e);
		} 	
		
		return result;
	}

	/**
	 * 설치된 패키지를 실행시키는 메서드
	 * @param packageName 실행할 패키지명
	 * @return 실행 시에는 true, 실패 시에는 false.
	 */
	public static boolean launchPackage(String packageName)
	{
		boolean result = false;
		
		try {
	        Intent newIntent;
			
	        PackageManager manager = AppContext.getApplication().getPackageManager();
	        // When the package has no launch intent, the null intent makes the next line throw;
	        // the catch turns that into false.
	        newIntent = manager.getLaunchIntentForPackage(packageName);
	        
	        newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        newIntent.setAction(Intent.ACTION_MAIN);
			
	        // NEW_TASK is required because the launch comes from the application context.
	        final int intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;
	        newIntent.addFlags(intentFlags);
	        AppContext.getApplication().startActivity(newIntent);
	        result = true;
		} catch (Exception e) {
			Log.e("SSAppLaunch", "", e);
		} 	
		
		return result;
	}

	/**
	 * 패키지가 설치되어있는지 확인하는 메서드
	 * @param pkgId 설치되어있는지 여부를 점검하고자하는 패키지명
	 * @param altScheme 패키지가 설치되어있는지 확인하기 위한 스킴(패키지명과 다를 경우 사용함)
	 * @return 설치되어있다면 true를 리턴. 설치되지않았거나 유효하지 않은 인자값이면 false를 리턴.
	 */
	public static boolean isPackageAvailable(String pkgId, String altScheme)
	{
		String pkgName = resolveInstalledPackage(pkgId, altScheme);
		// True only when resolveInstalledPackage found a package by name or through altScheme.
		boolean result = !pkgName.isEmpty();
		
		return result;
	}
	
	/**
	 * 스토어 표시를 예약하는 메서드
	 * @param storeId 
	 * 		스토어 종류를 판별할 id.
     * @param scheme 
     * 		스토어에 넘길 target app id 또는 url.
	 * @return 예약했다면 true, scheme이 비어있다면 false
	 */
	public static boolean scheduleShowFor(String storeId, String scheme)
	{	int popupType;
		boolean result = false;
		
		// An empty scheme returns false without touching storeId; otherwise storeId must be
		// non-null.
		if(!TextUtils.isEmpty(scheme))
		{
			// Normalized before store detection, so "  ABC " and "abc" select the same store.
			storeId = storeId.toLowerCase().trim();
			popupType = MarketLauncher.detectStore(storeId);
			result = scheduleDelayedShow(popupType, scheme);
		}
		
		return result;
	}
}
