/*
 * Adapts a Runnable to a dialog click listener: every click runs the stored action whichever
 * button was pressed, and a null action does nothing.
 */
package kr.co.sysavan.ssiap;

import android.content.DialogInterface;

class RunnableClickListener implements DialogInterface.OnClickListener{	 
final PurchaseManager manager;
final Runnable action;
RunnableClickListener(PurchaseManager manager, Runnable runnable) {
	this.manager = manager;
	action = runnable;
}
@Override
public void onClick(DialogInterface dialog, int which) {
	if ( action!=null ) {
		action.run();
	}
}
}
