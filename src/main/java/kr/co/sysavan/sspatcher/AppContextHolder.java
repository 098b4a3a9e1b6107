/*
 * Provides a context wrapper that can be created before the application context is known. Holders
 * made early are kept weakly in pendingContexts and get the application context attached the first
 * time setAppContext succeeds. Holders made later attach it in the constructor, and getInstance
 * lazily returns one shared holder.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.WeakHashMap;

public class AppContextHolder extends ContextWrapper {
	private static Context appContext = null;
	private static AppContextHolder instance = null;
	private static WeakHashMap pendingContexts = new WeakHashMap();

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public AppContextHolder() {
		super(null);
		// Locking the same map as setAppContext means a new holder either sees appContext or is
		// queued before the pending map is drained.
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

	public static void setAppContext(Context context) {
		synchronized (pendingContexts) {
			if (context != null && appContext == null && !(context instanceof AppContextHolder)) {
				appContext = context.getApplicationContext();
				Iterator iterator = pendingContexts.keySet().iterator();
				while (iterator.hasNext()) {
					AppContextHolder holder = (AppContextHolder)iterator.next();
					if (null != holder) {
						holder.attachBaseContext(appContext);
					}
				}
				pendingContexts.clear();
			}
		}
	}
}
