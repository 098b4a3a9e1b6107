package kr.co.sysavan.sspatcher;

public interface PayloadResultCallback {
	void onResult(boolean success, Object payload);
}
