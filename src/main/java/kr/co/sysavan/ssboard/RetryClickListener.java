/*
 * Handles Retry on the load-failure panel by calling goBack, which re-requests the URL that was
 * current.
 */
package kr.co.sysavan.ssboard;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final SSBoardWebView webView;
	
	RetryClickListener(SSBoardWebView webView) {
		this.webView = webView;
	}
	
	@Override
	public void onClick(View view)
	{	webView.goBack();
	}
}
