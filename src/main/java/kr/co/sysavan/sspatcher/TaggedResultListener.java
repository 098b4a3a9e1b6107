/*
 * Listener reporting download mode, a product ID and untyped download details.
 */
package kr.co.sysavan.sspatcher;

public interface TaggedResultListener {
	void onResult(boolean isDownloadMode, String productId, Object downloadInfo);
}
