/*
 * Carries one purchase request's name, description, id and type, and when run passes them
 * unchanged to SSGameIAP.purchaseItemInternal on whichever thread runs it.
 */
package kr.co.sysavan;

/**
 * Runs the purchase that SSGameIAP.purchaseItem queued.
 */
final class PurchaseRunnable implements Runnable {
	final String itemName;
	final String itemDescription;
	final String itemId;
	final int itemType;

	PurchaseRunnable(String itemName, String itemDescription, String itemId, int itemType) {
		this.itemName = itemName;
		this.itemDescription = itemDescription;
		this.itemId = itemId;
		this.itemType = itemType;
	}

	@Override
	public void run() {
		SSGameIAP.purchaseItemInternal(itemName, itemDescription, itemId, itemType);
	}
}
