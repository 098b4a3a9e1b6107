/*
 * Runnable that reports share result code 0 to native code.
 */
package kr.co.sysavan.anicommon;

final class ShareImageResultTask implements Runnable {
	@Override
	public void run() {
		ShareHelper.nativeOnShareImageResult(0);
	}
}
