/*
 * Calls the manager's postCallback when the runnable is run.
 */
package kr.co.sysavan.ssiap;

class ReinitTask implements Runnable {
	final PurchaseManager manager;
	ReinitTask(PurchaseManager manager) {
		this.manager = manager;
	}
	public void run() {
		manager.postCallback();
	}
}
