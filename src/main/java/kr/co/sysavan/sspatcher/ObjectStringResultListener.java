/*
 * Listener reporting whether an update is needed, its details and a tag.
 */
package kr.co.sysavan.sspatcher;

public interface ObjectStringResultListener {

	void onResult(boolean needUpdate, Object updateInfo, String intTag);
}
