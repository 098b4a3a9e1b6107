package kr.co.sysavan.sspatcher;

public interface DownloadModeCallback {
	void onResult(boolean isDownloadMode, String productId, Object downloadInfo);
}
