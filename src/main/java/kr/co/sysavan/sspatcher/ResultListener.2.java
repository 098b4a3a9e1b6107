package kr.co.sysavan.sspatcher;

/**
 * Receives whether a patch run updated anything.
 */
public interface ResultListener {
	void onResult(boolean updated);
}
