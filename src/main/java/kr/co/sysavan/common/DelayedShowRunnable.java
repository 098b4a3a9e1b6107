/*
 * Opens the store screen for the stored target when run, using the store type AppLauncher detected
 * before scheduling it.
 */
package kr.co.sysavan.common;

import kr.co.sysavan.sspatcher.MarketLauncher;

final class DelayedShowRunnable implements Runnable
{
	final int popupType;
	final String url;
	
	DelayedShowRunnable(int popupType, String url) 
	{
		this.popupType = popupType;
		this.url = url;
	}

	@Override
	public void run() 
	{
		MarketLauncher.launchStore(AppContext.getApplication(), popupType, url, false, true);
	}
}
