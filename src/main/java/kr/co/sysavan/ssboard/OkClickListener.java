/*
 * Handles OK on the load-failure panel by calling the web view's close listener, if one has been
 * set.
 */
package kr.co.sysavan.ssboard;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final SSBoardWebView webView;
	
	OkClickListener(SSBoardWebView webView) {
		this.webView = webView;
	}
	
	@Override
	public void onClick(View view)
	{	if(webView.closeListener != null)
			webView.closeListener.onClose();
	}
}
