package kr.co.sysavan.sspatcher;

public interface AvailabilityCallback {
	void onResult(boolean availableIA, Object result, String tag);
}
