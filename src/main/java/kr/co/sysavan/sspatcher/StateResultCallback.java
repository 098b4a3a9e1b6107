package kr.co.sysavan.sspatcher;

public interface StateResultCallback {
	void onResult(boolean success, int state);
}
