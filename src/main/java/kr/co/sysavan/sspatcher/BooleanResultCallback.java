package kr.co.sysavan.sspatcher;

public interface BooleanResultCallback {
	void onResult(boolean result);
}
