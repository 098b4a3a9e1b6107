/*
 * Runs a deferred page load of url through the client's webView, with false as its flag.
 */
package kr.co.sysavan.sscoupon;

class LoadUrlRunnable implements Runnable {
	final CouponWebViewClient client;
	final String url;
	
	LoadUrlRunnable( CouponWebViewClient client, String url) {
		this.client = client;
		this.url = url;
	}
	
	public void run() {
		client.webView.loadUrl( url, false);
	}
}
