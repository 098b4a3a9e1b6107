package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Context wrapper that can be made before the app context exists and is bound once it is set.
 */
public class AppContextHolder extends ContextWrapper {
	private static Context appContext = null;
	private static AppContextHolder instance = null;
	/**
	 * Weak keys let unbound instances be collected while they wait for setAppContext.
	 */
	private static WeakHashMap pendingContexts = new WeakHashMap();

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public AppContextHolder() {
		super(null);
		synchronized (pendingContexts) {
			if (null != appContext) {
				// Context is already held. Reattach the context immediately.
				this.attachBaseContext(appContext);
			} else {
				// We haven't context yet. Keep the instance to release later.
				pendingContexts.put(this, null);
			}
		}
	}

	public static synchronized AppContextHolder getInstance() {
		if (null == instance) {
			instance = new AppContextHolder();
		}
		return instance;
	}

	/**
	 * Only the first non-null, non-holder context is kept, as its application context; later calls
	 * do nothing. Waiting instances are bound and the pending set cleared.
	 */
	public static void setAppContext(Context _appContext) {
		synchronized (pendingContexts) {
			if (_appContext != null && appContext == null && !(_appContext instanceof AppContextHolder)) {
				appContext = _appContext.getApplicationContext();
				Iterator iterator = pendingContexts.keySet().iterator();
				while (iterator.hasNext()) {
					AppContextHolder obj = (AppContextHolder)iterator.next();
					if (null != obj) {
						obj.attachBaseContext(appContext);
					}
				}
				pendingContexts.clear();
			}
		}
	}
}
