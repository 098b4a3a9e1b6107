/*
 * Turns an incoming push bundle into a system notification after a chain of filters. handleMessage
 * drops suppressed, empty and repeated messages and picks a notification id. createNotification
 * fills a PushInfo from the bundle and settings, then returns early if the app listener refuses
 * it, the minimum version is above the app's, the expiry has passed, the country filter rejects
 * it, the topic was seen recently, or onBeforeNotify refuses it. It then builds the notification,
 * its click intent and style. showNotification posts it, updates the badge, wakes the screen and
 * calls onNotified, while big pictures from a URL are posted later by BigPictureLoader.
 */
package kr.co.sysavan.sspush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.co.sysavan.sspatcher.SSInterProcessDataProvider;
import kr.co.sysavan.sspatcher.KeyValueRow;
import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.FileDownloadTask;

import org.json.JSONArray;

public class PushNotifier {
    static final String TAG = PushSettings.TAG;

	/**
	 * totalcount is used as the notification id, so a later push with the same id replaces this
	 * one. Badge, wake lock and onNotified run only when the notification manager is available.
	 */
	protected static void showNotification(Notification ntfy, int totalcount, Context context, Bundle extras, String push_class, NotifyListener listener, PushInfo pinfo) {
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(mgr != null) {
			mgr.notify(totalcount, ntfy);
			updateBadge(context, extras, push_class);
			acquireWakeLock(context, extras);
			
			// 푸시 노티피케이션 호출
			if(listener != null) {
				listener.onNotified(pinfo.toJson());
			}
		}
	}
	
	
	/**
	 * Nothing happens while notifications are suppressed or when the bundle is null or empty.
	 */
	public static void handleMessage(Context context, Bundle extras) {
		if (!PushSettings.isNotificationSuppressed(context) && extras != null && !extras.isEmpty()) {
			int notification;
			String push_id;
			
			// msg_id doubles as the notification id. If it is missing or not an integer, the
			// current time truncated to int is used for both, so a non-numeric id becomes a
			// timestamp-based one.
			try {
				push_id = extras.getString("msg_id");
				notification = Integer.parseInt(push_id);
			} catch (Exception e) {
				notification = (int) System.currentTimeMillis();
				push_id = String.valueOf(notification);
			}
			
			// 중복체크 (직전에 받은 push_id 와 같으면 표시하지 않음)
			String chk_id = PrefStore.getString(context, "msg_id");
			// Only the single previous id is remembered, compared ignoring case. An empty stored
			// id never matches, so the first push passes.
			if(chk_id.length() > 0 && chk_id.equalsIgnoreCase(push_id)) return;
			PrefStore.putString(context, "msg_id", push_id);
			
			createNotification(context, extras, notification);
		}
	}
	
	
	/**
	 * Builds and posts the notification for one push, and each early return below silently drops
	 * it. The filters run in the order shown, so a refusal by onPushReceived skips every later
	 * check.
	 */
	static void createNotification(Context context, Bundle extras, int notification) {
		NotifyListener listener = PushSettings.getNotifyListener();
		PushInfo pinfo = new PushInfo();
				
		PackageManager pm = context.getPackageManager();
		String alert = extras.getString("msg");
		if(alert == null) alert = "";
		
		// 환경설정을 통하여 전달된 push appname 이 있을 경우 해당 값을 우선하여 사용, 없을 경우 앱 라벨을 대체해서 사용
		String app_name = PushSettings.getAppName(context);
		String title = TextUtils.isEmpty(app_name) ? (String) pm.getApplicationLabel(context.getApplicationInfo()) : app_name;
		
		// 환경설정의 아이콘 값이 -1 또는 0 일 경우 AndroidManifest.xml 에서 지정한 앱 아이콘을 사용한다.
		int s_res = PushSettings.getSmallIcon(context);
		if(s_res == -1 || s_res == 0) {
			s_res = context.getApplicationInfo().icon;
		}
		
		// 라지 아이콘의 경우 설정할 수 있도록 추가 처리.
		int l_res = PushSettings.getLargeIcon(context);
		
		// 색상도 설정할 수 있도록 추가 처리
		int w_res = PushSettings.getIconColor(context);
		// -1 means no color is configured, and opaque grey is used instead.
		if(w_res == -1) w_res = 0xFF9E9E9E;
		
        // 모든 정보를 pinfo 클래스에 입력하여 처리
		pinfo.parse(extras.getString("extjson"), title, alert, s_res, l_res, w_res);
        
        // 앱개발자가 최우선으로 푸시정보를 전달받아 수신 및 정보 설정처리를 하기 위해서 필요한 경우 사용
        int result = 1;
        
        // 노티피케이션 수신 절차 진행
        if(listener != null)
            result = listener.onPushReceived(pinfo.toJson()) ? 1 : 0;
        // Without a listener, result stays 1 and the push proceeds.
        if(result == 0) {
            // false 값을 리턴한 경우 노티를 표시하지 않는다.
            return;
        }
		
		// 푸시에서 지정된 버전이상의 값이 있을 경우 해당 버전이상에서만 표시(아래 모든 처리는 무시)
		if(!TextUtils.isEmpty(pinfo.minVersion)) {
			String cur_version_str = PrefStore.getString(context, "app_version");
			float app_version = 0f;
			float cur_version = 0f;
			boolean bOK = false;
			// Versions compare as floats, so minVersion 2.1 with a stored 2.0 drops the push. If
			// either string fails to parse, the check is skipped and the push shows.
			try {
				app_version = Float.parseFloat(pinfo.minVersion);
				cur_version = Float.parseFloat(cur_version_str);
				bOK = true;
			} catch (Exception e) { }
			
			if(bOK && app_version > cur_version) return;
		}
		
        if(!TextUtils.isEmpty(pinfo.expireDate)) {
        	// 날짜 문자열이 14자리가 되도록 부족한 만큼 0 을 채워준다.
        	String curdate = pinfo.expireDate;
        	// Padding fills the missing time fields, so an 8-digit yyyyMMdd value gets six zeros,
        	// meaning midnight of that day.
        	while(curdate.length() < "yyyyMMddHHmmss".length()) {
        		curdate += "0";
        	}
        	
	        // 지정된 시간이 이미 지났을 경우 노티피케이션을 표시하지 않도록 처리
	        SimpleDateFormat fr = new SimpleDateFormat("yyyyMMddHHmmss");
	        try {
	            Date date1 = fr.parse(curdate);
	            Date now = new Date(System.currentTimeMillis());
	            // The expiry is read in the device's default time zone, and the push is dropped
	            // once now is at or past it. An unparseable date leaves result at 1, so the push
	            // shows.
	            result = (now.compareTo(date1) >= 0) ? 0 : 1;
	        } catch(ParseException e) {}
	        
	        if(result == 0) return;
        }
		
		// 국가코드를 통한 노티피케이션 수신처리
        String country_code = Locale.getDefault().getCountry().toLowerCase();
        // Matching uses the lowercased country of the default locale. An include list takes
        // precedence over an exclude list, and only one of the two is consulted.
        result = 1;
        if(!TextUtils.isEmpty(pinfo.includeCountries)) {
        	result = 0;
	        // With an include list, the push shows only if some trimmed entry equals the device
	        // country ignoring case; for example "kr, jp" admits a device in KR.
	        for(String temp_code : pinfo.includeCountries.split(",")) {
	            if(temp_code.trim().equalsIgnoreCase(country_code)) {
	            	result = 1;
	                break;
	            }
	        }
        } else if(!TextUtils.isEmpty(pinfo.excludeCountries)) {
        	result = 0;
	        for(String temp_code : pinfo.excludeCountries.split(",")) {
	            if(temp_code.trim().equalsIgnoreCase(country_code)) {
	            	result = 1;
	                break;
	            }
	        }
	        
	        // The exclude loop marks a match with 1, which this line inverts, so a listed country
	        // gives 0 and the push is dropped.
	        result = (result == 0) ? 1 : 0;
        }
        
        if(result == 0) return;
        
        // 중복발송방지(동일 토픽이 최근 20개 노티피케이션에 존재했을 경우 수신하지 않도록 처리)
        if(!TextUtils.isEmpty(pinfo.topic) && pinfo.checkDuplicate) {
        	String checkTopic = pinfo.topic.toLowerCase().trim();
        	ArrayList<String> history = new ArrayList<String>();
    		try {
    			// History is a JSON array of topics in the inter-process store and defaults to
    			// empty. A match in it returns at once without rewriting the history. A parse
    			// failure is logged, and the entries read so far are kept.
    			JSONArray stored = new JSONArray(SSInterProcessDataProvider.getValueOrDefault(context, "sspush_history_log", "[]"));
    			for(int i = 0; i < stored.length(); i++) {
    				String tempTopic = stored.getString(i).toLowerCase();
    				if(checkTopic.equals(tempTopic)) return;
    				history.add(tempTopic);
    			}
    		} catch (Exception e) { Log.e(TAG, "", e); }
       		
    		// 다른 프로세스에서 아직 반영되지 않은 쓰기 대기 데이터에 동일 토픽이 존재할 경우에도 표시하지 않는다.
    		result = 1;
    		// Pending writes from other processes are scanned too. A match there does not return
    		// yet, so the new topic is still recorded below before the push is dropped.
    		for(KeyValueRow kv : (Iterable<KeyValueRow>) SSInterProcessDataProvider.collectValues(context, "sspush_history_log")) {
    			if(result == 0) break;
    			try {
	    			JSONArray pending = new JSONArray(kv.value);
	    			for(int i = 0; i < pending.length(); i++) {
	    				if(checkTopic.equals(pending.getString(i).toLowerCase())) {
	    					result = 0;
	    					break;
	    				}
	    			}
    			} catch (Exception e) { Log.e(TAG, "", e); }
    		}
    		
    		// Only the 20 newest topics are kept, and the oldest is removed first; with 20 stored,
    		// adding one drops the first entry.
    		history.add(checkTopic);
    		while(history.size() > 20) history.remove(0);
    		
    		try {
    			SSInterProcessDataProvider.putValue(context, "sspush_history_log", new JSONArray(history).toString());
    		} catch (Exception e) { Log.e(TAG, "", e); }
    		
    		if(result == 0) return;
        }
        
        if(listener != null) {
            // onBeforeNotify is the last veto, reached only after every filter has passed. Without
            // a listener, result is already 1 here.
            result = listener.onBeforeNotify(pinfo.toJson()) ? 1 : 0;
        }
        if(result == 0) return;
        
        // 노티피케이션 빌더 생성
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // From Lollipop on, a configured small icon is used with the icon color, plus an optional
        // large icon taken from iconRes. Without a configured small icon, iconRes serves as both
        // the small and the large icon. Older versions use iconRes as the small icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        // 아이콘 설정
	        if(pinfo.smallIconRes == -1 || pinfo.smallIconRes == 0) {
	        	Bitmap b_icon = BitmapFactory.decodeResource(context.getResources(), pinfo.iconRes);
	            if(b_icon != null) {
	            	builder.setLargeIcon(b_icon);
	            }
	        	builder.setSmallIcon(pinfo.iconRes);
	        } else {
	            if(PushSettings.useLargeIcon(context)) {
		        	Bitmap b_icon = BitmapFactory.decodeResource(context.getResources(), pinfo.iconRes);
		            if(b_icon != null) {
		            	builder.setLargeIcon(b_icon);
		            }
	            }
	        	builder.setSmallIcon(pinfo.smallIconRes);
	        	builder.setColor(pinfo.iconColor);
	        }
        }
        else
        {
	        builder.setSmallIcon(pinfo.iconRes);
        }

        // AutoCancel 기본 활성화
        builder.setAutoCancel(true);
        
        // 타이틀 설정
        builder.setContentTitle(pinfo.title);
        
        // 메세지 설정
        builder.setContentText(pinfo.message);
        
        // 티커 설정
        builder.setTicker(pinfo.ticker);
        
        // 사운드/진동/라이트 설정
        boolean useSound = false;
        boolean useVibrate = false;
        boolean useLight = false;

        // Each of def, sys and custom enables the matching system default. Any other value leaves
        // that channel off.
        if(pinfo.sound.equalsIgnoreCase("def") || pinfo.sound.equalsIgnoreCase("sys") || pinfo.sound.equalsIgnoreCase("custom")) useSound = true;
        if(pinfo.vibrate.equalsIgnoreCase("def") || pinfo.vibrate.equalsIgnoreCase("sys") || pinfo.vibrate.equalsIgnoreCase("custom")) useVibrate = true;
        if(pinfo.light.equalsIgnoreCase("def") || pinfo.light.equalsIgnoreCase("sys") || pinfo.light.equalsIgnoreCase("custom")) useLight = true;

        if(useVibrate) {
          // Without the VIBRATE permission, vibration is disabled, which also skips the custom
          // pattern below.
          useVibrate = (context.checkCallingOrSelfPermission(android.Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED);
        }

        int defaultFlag = 0;
        // When all three are on, DEFAULT_ALL is used. Otherwise the flags are OR-ed; sound and
        // lights alone give DEFAULT_SOUND | DEFAULT_LIGHTS.
        if (useSound && useVibrate && useLight) {
          defaultFlag = Notification.DEFAULT_ALL;
        } else {
          defaultFlag |= useSound   ? Notification.DEFAULT_SOUND   : 0;
          defaultFlag |= useVibrate ? Notification.DEFAULT_VIBRATE : 0;
          defaultFlag |= useLight   ? Notification.DEFAULT_LIGHTS  : 0;
        }
        builder.setDefaults(defaultFlag);
        
        // A custom pattern is comma-separated milliseconds; "0,300,200,300" waits 0, vibrates 300,
        // pauses 200 and vibrates 300. Any entry that fails to parse abandons the whole pattern.
        if(useVibrate && pinfo.vibrate.equalsIgnoreCase("custom") && pinfo.vibratePattern.length() > 0) {
        	// 진동 패턴 설정
        	
            String[] s_vibrate = pinfo.vibratePattern.split(",");
            long[] patern = new long[s_vibrate.length];
            
            int i = 0;
            try {
	            for(String str : s_vibrate) {
	            	patern[i++] = Long.parseLong(str.trim());
	            }
	            
	            builder.setVibrate(patern);
            } catch (NumberFormatException e) {
            	// A pattern that does not parse leaves the default vibration.
            }
        }
        
        // 노티피케이션 연결시킬 클래스 판별
        String push_class = PushSettings.getPushClass(context);
        Intent intent = null;
        
        // A listener's content intent overrides every action. Only a null from the listener falls
        // through to the action handling.
        if(listener != null) intent = listener.getContentIntent(pinfo.toJson());
        if(intent == null) {
            if(pinfo.action.equalsIgnoreCase("def")) {
                // The def action opens an activity: push_class from settings if that class loads,
                // otherwise the launcher's main activity.
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setAction(android.content.Intent.ACTION_MAIN);

                String mainClass = intent.getComponent().getClassName();

                if(TextUtils.isEmpty(push_class)) {
                    // push_class 값이 전달되지 않았을 경우 메인클래스 값을 사용한다.
                    try {
                        push_class = mainClass;
                        intent = new Intent(context, Class.forName(push_class));
                    } catch (ClassNotFoundException e1) {
                        try {
                            // Class 를 찾을 수 없을 경우 패키지명을 통해 찾은 메인클래스명을 재시도
                            push_class = mainClass;
                            intent = new Intent(context, Class.forName(push_class));
                        } catch (ClassNotFoundException e2) {
                            Log.e(TAG, "", e2);
                        }
                    }
                } else {
                    try {
                        intent = new Intent(context, Class.forName(push_class));
                    } catch (ClassNotFoundException e1) {
                        try {
                            // Class 를 찾을 수 없을 경우 패키지명을 통해 찾은 메인클래스명을 재시도
                            push_class = mainClass;
                            intent = new Intent(context, Class.forName(push_class));
                        } catch (ClassNotFoundException e2) {
                            Log.e(TAG, "", e2);
                        }
                    }
                }

                // The activity receives the big title, the big message and the full push info as
                // JSON extras. The flags bring a running instance of that activity forward,
                // clearing whatever is above it, instead of starting another.
                if(intent != null) {
                    intent.putExtra("push_title", pinfo.bigTitle);
                    intent.putExtra("push_msg", pinfo.bigMessage);
                    intent.putExtra("push_infos", pinfo.toJson());
                    intent.setFlags(0
                            | android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                            | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else if(pinfo.action.equalsIgnoreCase("run_app") || pinfo.action.equalsIgnoreCase("market")) {
                // run_app, market 의 경우 별도의 인텐트를 생성하지 않는다.
            } else if(pinfo.action.equalsIgnoreCase("web")) {
                // 인텐트 생성
                try {
                    // If the url is null or the intent cannot be built, an empty intent is used.
                    String strUrl = pinfo.url.trim();
                    intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUrl));
                } catch (Exception e) {
                    intent = new Intent();
                }
            } else if(pinfo.action.equalsIgnoreCase("none")) {
                intent = new Intent();
            }
        }
        
        // run_app, market and unknown actions open nothing, as none does.
        if(intent == null) intent = new Intent();

        // 노티피케이션 클릭 시 실행할 인텐트 설정: one per notification, with this push's extras
        builder.setContentIntent(PendingIntent.getActivity(context, notification, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        
        // txt and bigtxt build the same expanded text style from the big title and big message.
        if(pinfo.style.equalsIgnoreCase("txt")) {
            NotificationCompat.BigTextStyle big_text = new NotificationCompat.BigTextStyle(builder);
            big_text.setBigContentTitle(pinfo.bigTitle);
            big_text.bigText(pinfo.bigMessage);
            showNotification(big_text.build(), notification, context, extras, push_class, listener, pinfo);
        } else if(pinfo.style.equalsIgnoreCase("bigtxt")) {
            NotificationCompat.BigTextStyle big_text = new NotificationCompat.BigTextStyle(builder);
            big_text.setBigContentTitle(pinfo.bigTitle);
            big_text.bigText(pinfo.bigMessage);
            showNotification(big_text.build(), notification, context, extras, push_class, listener, pinfo);
        } else if(pinfo.style.equalsIgnoreCase("bigpic")) {
            // With def, the configured drawable is used. If none is set or it fails to decode, the
            // plain notification is posted.
            if(pinfo.bigPicture.equalsIgnoreCase("def")) {
            	Bitmap default_image = null;
            	int d_res = PushSettings.getBigPictureRes(context);
                if(d_res != 0 && d_res != -1) {
                	try {
                		default_image = BitmapFactory.decodeResource(context.getResources(), d_res);
                	} catch (Exception e) { }
                }
            	
                if(default_image != null) {
                    NotificationCompat.BigPictureStyle big_text = new NotificationCompat.BigPictureStyle(builder);
                    big_text.setBigContentTitle(pinfo.bigTitle);
                    big_text.setSummaryText(pinfo.message);
                    big_text.bigPicture(default_image);
                    showNotification(big_text.build(), notification, context, extras, push_class, listener, pinfo);
                } else {
                    showNotification(builder.build(), notification, context, extras, push_class, listener, pinfo);
                }
            } else if(pinfo.bigPicture.startsWith("http")) {
            	// The picture is fetched on the shared executor, and BigPictureLoader posts the
            	// notification when the download finishes, so this method returns before the
            	// notification is shown.
            	String bigTitle = pinfo.bigTitle;
            	String msg = pinfo.bigMessage;
                FileDownloadTask downloader = new FileDownloadTask();
                downloader.configure(pinfo.bigPicture, 5000, 3000);
                downloader.setListener(new BigPictureLoader(downloader, builder, bigTitle, msg, notification, context, extras, push_class, listener, pinfo));
                downloader.execute(PushSettings.executor, new Long[0]);
            }
        }
	}
	
	
	/**
	 * The badge is set only for a positive integer value. A missing, zero, negative or non-numeric
	 * value leaves it unchanged.
	 */
	protected static void updateBadge(Context context, Bundle extras, String push_class) {
		try {
            String badge = extras.getString("badge");
            if(badge != null && badge.length() > 0) {
                int b = Integer.parseInt(badge);
                if(b > 0)
                	PushSettings.setBadgeCount(context, b);
            }
        } catch (Exception e) {}
	}
	
	
	/**
	 * wake_on defaults to true when absent, so a push wakes the screen unless it opts out. A
	 * missing WAKE_LOCK permission is logged, and the lock is dropped.
	 */
	@SuppressWarnings("deprecation")
	protected static void acquireWakeLock(Context context, Bundle extras) {
		// 푸시로부터 전달된 wake_on 값이 true 이면 WakeLock 으로 화면을 깨운다
        final boolean wakeOn = extras.getBoolean("wake_on", true);
        if(wakeOn) {
            PowerManager.WakeLock wakeLock = null;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if(pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "sspush");

                if (wakeLock != null) {
                    try {
                        wakeLock.acquire();
                    } catch(SecurityException e) {
                    	DebugLog.logError(TAG, "WAKE_LOCK permission missed", e);
                    	wakeLock = null;
                    }
                }
            }
            
            // The release is scheduled after 5 seconds even when the lock is null, that is, when
            // there is no power service or the permission was denied.
            PushSettings.handler.postDelayed(new WakeLockReleaser(wakeOn, wakeLock), 5000L);
        }
	}
}
