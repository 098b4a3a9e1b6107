/*
 * Runnable that passes a receiver and a message straight to native code through
 * HostClientProxy.nativeSendMessageToClient.
 */
package kr.co.sysavan.anicommon;

final class SendMessageToClientTask implements Runnable {
	SendMessageToClientTask(String receiver, String message) {
		this.receiver = receiver;
		this.message = message;
	}
	
	@Override
	public void run() {
		HostClientProxy.nativeSendMessageToClient(receiver, message);
	}
	
	final String receiver;
	final String message;
}
