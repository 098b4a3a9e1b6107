package kr.co.sysavan.sspatcher;

public interface RegistrationCallback {
	void onResult(boolean registered, String errMessage);
}
