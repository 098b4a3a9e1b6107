/*
 * Callback reporting a restore outcome and whether a reinstall is needed.
 */
package kr.co.sysavan.sspatcher;

public interface BooleanPairCallback {
	void onResult(boolean restoreResult, boolean isNeedReinstall);
}
