package kr.co.sysavan.sspatcher;

import android.content.Context;

/**
 * AppProperties calls this only when the value differs, passing the already lower-cased key.
 */
public interface PropertyListener {
	/**
	 * @param oldValue null if no old value exists. */
	void onPropertyChanged(Context context, String key, String newValue, String oldValue);
}
