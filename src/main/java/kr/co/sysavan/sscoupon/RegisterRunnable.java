/*
 * Handles a register command on the main handler. A "success" status saves a Coupon timestamped
 * now and offers it to couponListener. Any other status goes to the listener's handleUrl. Without
 * a listener, or when it declines, nextUrl is loaded.
 */
package kr.co.sysavan.sscoupon;

import java.util.Calendar;

class RegisterRunnable implements Runnable {
	final CouponWebViewClient client;
	final String status;
	final String couponCode;
	final String itemId;
	final String nextUrl;
	
	RegisterRunnable( CouponWebViewClient client, String status, String couponCode, String itemId, String nextUrl) {
		this.client = client;
		this.status = status;
		this.couponCode = couponCode;
		this.itemId = itemId;
		this.nextUrl = nextUrl;
	}
	
	public void run() {
		boolean bHandled = false;
		if( "success".equalsIgnoreCase( status)) {
			// The issue time is the current wall-clock time in milliseconds.
			Coupon coupon = new Coupon( couponCode, itemId, Calendar.getInstance().getTimeInMillis());
			CouponStore.save( coupon);

			if( client.webView.couponListener != null) {
				bHandled = client.webView.couponListener.handleCoupon(client.webView, coupon, nextUrl);
			}
		}
		else {
			// Any status other than "success", including the empty string, saves no coupon.
			if( client.webView.couponListener != null) {
				bHandled = client.webView.couponListener.handleUrl(client.webView, status, nextUrl);
			}
		}					

		if( !bHandled) {
			// when there is no listener or the listener did not handle it
			client.webView.loadUrl( nextUrl, false);
		}
	}
}
