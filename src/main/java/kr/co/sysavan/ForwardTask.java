package kr.co.sysavan;

import kr.co.sysavan.common.AppLauncher;

/**
 * Defers to AppLauncher.scheduleShowFor with both values unchanged, unlike ConditionalPostTask's
 * launch-then-fallback.
 */
final class ForwardTask implements Runnable {
	final String packageName;
	final String url;

	ForwardTask(final String packageName, final String url) {
		this.packageName = packageName;
		this.url = url;
	}

	@Override
	public void run() {
		AppLauncher.scheduleShowFor(packageName, url);
	}
}
