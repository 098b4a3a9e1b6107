/*
 * Runnable that hands a sender and a message to the registered HostClientProxy listener, and does
 * nothing when none is registered.
 */
package kr.co.sysavan.anicommon;

final class DeliverClientMessageTask implements Runnable {
	DeliverClientMessageTask(String sender, String message) {
		this.sender = sender;
		this.message = message;
	}
	
	@Override
	public void run() {
		if(HostClientProxy.mListener != null) {
			HostClientProxy.mListener.onMessageFromClient(sender, message);
		}
	}
	
	final String sender;
	final String message;
}
