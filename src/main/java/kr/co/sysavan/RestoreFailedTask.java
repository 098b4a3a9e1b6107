/*
 * Reports a failed restore: the empty array "[]" with PurchaseTypeFailed's ordinal, 3.
 */
package kr.co.sysavan;

final class RestoreFailedTask implements Runnable {
	@Override
	public void run() {
		SSGameIAP.SSGameIAP_RestoreProductResult("[]", PurchaseType.PurchaseTypeFailed.ordinal());
	}
}
