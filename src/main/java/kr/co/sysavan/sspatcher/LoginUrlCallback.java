package kr.co.sysavan.sspatcher;

public interface LoginUrlCallback {
	void onResult(boolean success, String loginUrl);
}
