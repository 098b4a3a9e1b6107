package kr.co.sysavan.sspatcher;

public interface UpdateCheckCallback {

	void onResult(boolean needUpdate, Object updateInfo, String intTag);
}
