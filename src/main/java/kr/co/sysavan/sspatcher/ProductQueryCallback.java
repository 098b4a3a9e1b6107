package kr.co.sysavan.sspatcher;

public interface ProductQueryCallback {
	void onResult(boolean result, Object inappProduct);
}
