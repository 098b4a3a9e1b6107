package kr.co.sysavan.sspatcher;

public interface TaggedResultCallback {
	/**
	 * @param result Purchase succeeded.
	 * @param productId Purchased productId.
	 * @param purchaseInfo Result purchase info.
	 */
	void onResult(boolean result, String productId, Object purchaseInfo);
}
