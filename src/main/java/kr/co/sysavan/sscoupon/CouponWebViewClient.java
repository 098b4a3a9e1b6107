package kr.co.sysavan.sscoupon;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import kr.co.sysavan.sspatcher.DebugLog;

public class CouponWebViewClient extends WebViewClient {
	final SSCouponWebView webView;
	private long lastUrlTime = 0;
	private String lastUrl = "";

	public CouponWebViewClient(SSCouponWebView webview) {
		super();
		this.webView = webview;
	}

	/**
	 * A missing parameter becomes "" so that the equalsIgnoreCase checks below never see null; an
	 * unknown or missing action therefore does nothing.
	 */
	String getQueryParam(Uri uri, String paramKey) {
		String ret = uri.getQueryParameter( paramKey);
		if( ret == null)
			ret = "";
		return ret;
	}

	protected void processCouponCommand(String url) {
		Uri uri = Uri.parse(url);
		if( CouponStore.enabled) {
			DebugLog.logDebug("webclient", "processCouponCommand  host: "+uri.getHost()+" query: "+uri.getQuery());
			Toast.makeText(webView.getContext(), ""+uri.getQuery(), Toast.LENGTH_SHORT).show();
		}

		String action = getQueryParam(uri, "action");
		if( action.equalsIgnoreCase( "register")) {
			String status = getQueryParam(uri, "status");
			String nextUrl = getQueryParam(uri, "next_url");
			String itemId = getQueryParam(uri, "item_id");
			String couponCode = getQueryParam(uri, "coupon_code");

			SSCouponWebView.mainHandler.post(new RegisterRunnable(this, status, couponCode, itemId, nextUrl));
		}
		else if( action.equalsIgnoreCase( "close")) {
			if( webView.callback != null) {
				webView.callback.close();
			}
		}
		else if( action.equalsIgnoreCase( "set")) {
			String enableBackbutton = getQueryParam(uri, "enable_backbutton");
			String loadUrl = getQueryParam(uri, "load_url");

			if( webView.callback != null) {
				// The back button stays cancelable unless enable_backbutton is "false", in any
				// case; a missing parameter gives "" and so cancelable true.
				webView.callback.setCancelable( !"false".equalsIgnoreCase(enableBackbutton));
			}

			if( SSCouponWebView.isBlank(loadUrl) == false) {
				SSCouponWebView.mainHandler.post( new LoadUrlRunnable(this, loadUrl));
			}
		}		
		else if( action.equalsIgnoreCase( "check_alreadyused")) {
			String couponCode = getQueryParam(uri, "coupon_code");
			String itemId = getQueryParam(uri, "item_id");
			String yesNextUrl = getQueryParam(uri, "yes_next_url");
			String noNextUrl = getQueryParam(uri, "no_next_url");

			// The stored-coupon check runs before urlHandler, but its result is not passed to it;
			// if the handler returns true, neither next URL is loaded.
			boolean bHasCoupon = CouponStore.hasCoupon( couponCode);
			if( CouponStore.enabled)
				Toast.makeText(webView.getContext(), "hasCoupon : "+bHasCoupon, Toast.LENGTH_SHORT).show();
			
			boolean handled = false;
			if( webView.urlHandler != null) {
				handled = webView.urlHandler.handleRequest(webView, couponCode, itemId, yesNextUrl, noNextUrl);
			}
			
			if( !handled) {
				if( bHasCoupon) {
					webView.loadUrl( yesNextUrl, false);
				}
				else {
					webView.loadUrl( noNextUrl, false);
				}
			}
		}	
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		DebugLog.logDebug("webclient", "onPageFinished url: "+url);
		CookieSyncManager.getInstance().sync();		
		// onReceivedError already sets loading to false, so a failed load that then finishes keeps
		// the fail page visible.
		if( webView.loading) {
			webView.loading = false;
			webView.setLoadingFailPageVisible( false);
		}
		if( webView.clearHistoryOnLoad) {
			view.clearHistory();
		}
		// The flag is reset after every finished page, so clearing history applies to one load
		// only.
		webView.clearHistoryOnLoad = false;
		webView.setLoadingNowPageVisible(false);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		DebugLog.logDebug("webclient", "onPageStarted url: "+url+" "+favicon);
		webView.setLoadingNowPageVisible( true);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		DebugLog.logWarn("webclient", "onReceivedError ercode:"+errorCode+" des:"+description+" failUrl:"+ failingUrl+" weburl:"+view.getUrl()); 
		webView.loading = false;
		webView.setLoadingFailPageVisible(true);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {		
		// The same URL again within two seconds is not processed: a coupon command is dropped, any
		// other URL is loaded directly
		long now = System.currentTimeMillis();
		boolean handled = true;
		if( url.equalsIgnoreCase( lastUrl) && (now < lastUrlTime + 2000)) {
			handled = false;
		}
		// The timestamp is refreshed even for a suppressed repeat: a link hit at 0, 1500 and 3000
		// ms is processed once, since 1500 < 2000 and 3000 < 3500.
		lastUrlTime = now;
		lastUrl = url;
		
		if( handled) {
			DebugLog.logWarn("webclient", "urlLoading: "+url);
			if( url.startsWith("sscoupon://")) {
				processCouponCommand( url);
			}
			else {
				webView.loadUrl( url, false);
			}
		}
		else if( !url.startsWith("sscoupon://")) {
			webView.loadUrl( url, false);
		}
		CookieSyncManager.getInstance().sync();
		// Always returning true keeps WebView from loading on its own; every load goes through
		// webView.loadUrl above.
		return true;
	}
}
