/*
 * Looks for an optional UnifiedStore activity. Its class is loaded by name only when exactly one
 * matching activity is registered for the package; otherwise, or if loading fails, the method
 * returns null.
 */
package kr.co.sysavan.ssiap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

class UnifiedStoreLocator {
	
	static Class findUnifiedStoreClass(Context context) {
		Intent tempIntent = new Intent();
		tempIntent.setClassName(context, "kr.co.sysavan.ssiap.UnifiedStore");
		if (context.getPackageManager().queryIntentActivities(tempIntent, PackageManager.MATCH_DEFAULT_ONLY).size() == 1) {
			try {
				// Any loading exception is swallowed, and the method falls through to return null.
				return Class.forName("kr.co.sysavan.ssiap.UnifiedStore");
			} catch (Exception e) {}
		}
		return null;
	}
}
