/*
 * When run, releases the manager's store bridge, and does nothing if no bridge is set.
 */
package kr.co.sysavan.ssiap;

class ShutdownTask implements Runnable {
	final PurchaseManager manager;
	ShutdownTask(PurchaseManager manager) {
		this.manager = manager;
	}
	public void run() {
		if (manager.storeUi != null) {
			manager.storeUi.release();
		}
	}
}
