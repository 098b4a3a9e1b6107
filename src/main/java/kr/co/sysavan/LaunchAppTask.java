/*
 * Tries to open an installed package first and falls back to the URL only when no package is given
 * or launchPackage returns false; null or empty values are skipped.
 */
package kr.co.sysavan;

import android.text.TextUtils;

import kr.co.sysavan.common.AppLauncher;

final class LaunchAppTask implements Runnable {
	final String packageName;
	final String url;

	LaunchAppTask(final String packageName, final String url) {
		this.packageName = packageName;
		this.url = url;
	}

	@Override
	public void run() {
		boolean shouldContinue = true;
		if (!TextUtils.isEmpty(packageName)) {
			shouldContinue = !AppLauncher.launchPackage(packageName);
		}
		if (shouldContinue && !TextUtils.isEmpty(url)) {
			AppLauncher.launchUrl(url);
		}
	}
}
