/*
 * Callback that receives a progress value together with its maximum.
 */
package kr.co.sysavan.sspatcher;

public interface ProgressListener {
	void onProgress(int progress, int max);
}
