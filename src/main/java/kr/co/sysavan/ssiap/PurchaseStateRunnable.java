/*
 * Runs the store-side step of the current PurchaseManager request, chosen by owner.requestType.
 * Restore-all calls storeUi.dispose and consume calls storeUi.queryInventory with the pending
 * list. A purchase passes an ownership check and an optional confirmation dialog before
 * storeUi.handleResult; any other request type does nothing.
 */
package kr.co.sysavan.ssiap;

import android.app.AlertDialog;

class PurchaseStateRunnable implements Runnable {

	final PurchaseManager owner;

	PurchaseStateRunnable(PurchaseManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		switch (owner.requestType) {
		case RestoreAllFromMarket:
			owner.storeUi.dispose();
			break;
		// finishRequest is called on every purchase path, before the ownership check and before
		// the dialog.
		case Purchase:
			// 구매 페이지
			owner.finishRequest();
			// Only non-countable items are checked for earlier ownership; countable items skip the
			// check.
			if (owner.currentPurchase.itemType != ItemType.COUNTABLE_ITEM) {
				// 구매한 적이 있는 지 검사
				if (owner.isPurchased(owner.currentPurchase.productId)) {
					// The already-purchased error is posted to owner.handler rather than reported
					// inline, and the method returns without showing a dialog.
					owner.handler.post(new PurchasedAlreadyTask(this));
					return;
				}
			}

			// With Config.showDialog off, the purchase goes straight to handleResult with no
			// confirmation.
			if (Config.showDialog) {

				String promptText = owner.replaceItemTokens(StringTable.confirmPurchase);

				// 1. Instantiate an AlertDialog.Builder with its constructor
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.storeUi.getActivity());

				// 2. Chain together various setter methods to set the dialog
				// characteristics
				builder.setTitle(UiResourceIds.ssiap_popup_title_confirm)
						.setMessage(promptText)
						.setOnCancelListener(new PayCancelListener(this))
						// 취소
						.setNegativeButton(UiResourceIds.ssiap_btn_no,
								new PayCancelClickListener(this))
						// 승인
						.setPositiveButton(UiResourceIds.ssiap_btn_yes,
								new PayOkClickListener(this));

				builder.show();
			} else {
				owner.storeUi.handleResult(owner.currentPurchase, owner.purchaseExtras);
			}
			break;
		case Consume:
			owner.storeUi.queryInventory(owner.consumeList);
			break;
		}
	}
}
