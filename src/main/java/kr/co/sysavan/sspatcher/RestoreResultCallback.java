package kr.co.sysavan.sspatcher;

public interface RestoreResultCallback {
	void onResult(boolean restoreResult, boolean isNeedReinstall);
}
