package kr.co.sysavan;

import kr.co.sysavan.common.AppLauncher;

/**
 * Defers to AppLauncher.scheduleShowFor with both values unchanged, unlike LaunchAppTask's
 * launch-then-fallback.
 */
final class ForwardTask implements Runnable {
	final String storeId;
	final String appId;

	ForwardTask(final String storeId, final String appId) {
		this.storeId = storeId;
		this.appId = appId;
	}

	@Override
	public void run() {
		AppLauncher.scheduleShowFor(storeId, appId);
	}
}
