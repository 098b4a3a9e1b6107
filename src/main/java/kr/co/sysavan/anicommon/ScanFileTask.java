/*
 * Runnable that asks the media scanner to index one file, with a MediaScanListener that reports
 * the result back to native code.
 */
package kr.co.sysavan.anicommon;

import android.media.MediaScannerConnection;

import java.io.File;

final class ScanFileTask implements Runnable {
	ScanFileTask(File file) {
		this.file = file;
	}
	
	@Override
	public void run() {
		MediaScannerConnection.scanFile(CameraProxy.gAppContext, new String[] {file.getAbsolutePath()}, null, new MediaScanListener(this));
	}
	
	final File file;
}
