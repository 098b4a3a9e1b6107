/*
 * Wraps a WebView with a loading overlay and a failure overlay; the failure overlay's OK button
 * closes the host through the CouponCallback, and its retry button calls goBack. The constructor
 * inflates the layout and hides the failure overlay. initialize must then be called to configure
 * the WebView, store the callback, listener and URL handler, and load the service URL built from
 * the params. loadUrl and goBack set loading and show the loading overlay. Detaching from the
 * window destroys the WebView.
 */
package kr.co.sysavan.sscoupon;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class SSCouponWebView extends RelativeLayout {
    public static String logTag = "sscoupon";
    static Handler mainHandler = new Handler();
    private WebView webView = null;
    private RelativeLayout loadingFailedLayout = null;
    boolean loading = false;
    private HashMap headers = new HashMap();
    boolean clearHistoryOnLoad = false;
    private ProgressDialog progressDialog = null;
    
    CouponCallback callback = null;
    CouponListener couponListener = null;
    UrlRequestHandler urlHandler = null;
    
    public SSCouponWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        addView(View.inflate(context, CouponLayoutIds.sscoupon_webview, null));
        webView = (WebView) findViewById(CouponViewIds.wv_main);
        webView.setBackgroundColor(Color.BLACK);
        loadingFailedLayout = (RelativeLayout) findViewById(CouponViewIds.rl_loading_failed);
        findViewById(CouponViewIds.btn_ok).setOnClickListener(new CloseClickListener(this));
        findViewById(CouponViewIds.btn_retry).setOnClickListener(new RetryClickListener(this));
        
        setLoadingFailPageVisible(false);
    }
    
    public SSCouponWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SSCouponWebView(Context context) {
        this(context, null);
    }
    
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
    
    /**
     * A second call does nothing because of the null check. Afterwards webView is null, so
     * loadUrl, goBack, getCurrentUrl and initialize need a view that has not been destroyed.
     */
    public synchronized void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
    
    /**
     * With clearHistory true, the WebView history is cleared at once and clearHistoryOnLoad is
     * set. Every call marks loading and shows the loading overlay before the request is sent with
     * the headers map.
     */
    public void loadUrl(String url, boolean clearHistory) {
        if (clearHistory) {
            webView.clearHistory();
            clearHistoryOnLoad = true;
        }
        loading = true;
        setLoadingNowPageVisible(loading);
        {
            if (!isBlank(url) && url.equals(webView.getUrl())) {
                url = webView.getUrl();
            }
            webView.loadUrl(url, headers);
        }
    }
    
    public void initialize(CouponParams params, CouponCallback callback) {
        // Each flag counts only when it is exactly "true", ignoring case. An absent or other value
        // turns off overview mode and the wide viewport and leaves the default user agent.
        final boolean overview = "true".equalsIgnoreCase((String) params.get("overview"));
        final boolean overwriteUserAgent = "true".equalsIgnoreCase((String) params.get("overwriteuseragent"));
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.setWebViewClient(new CouponWebViewClient(this));
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);// Local storage
        // support
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        
        webView.getSettings().setLoadWithOverviewMode(overview); 
        webView.getSettings().setUseWideViewPort(overview);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        
        if (overwriteUserAgent) {
            webView.getSettings().setUserAgentString("SSCoupon_aos");
        }
        
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new WebViewTouchListener(this));
        
        webView.setBackgroundColor(0xff444444);
        webView.resumeTimers();
        // The callback, listener and handler are stored before the first load is issued.
        this.callback = callback;
        this.couponListener = params.listener;
        this.urlHandler = params.urlHandler;
        // The URL is the url entry, then "?", then the encoded query, such as the base URL
        // followed by "?partner=abc&os=android&...". History is cleared for this first page.
        loadUrl(params.get("url") + "?" + params.buildQuery(getContext()), true);
    }
    
    public void goBack() {
        loading = true;
        setLoadingNowPageVisible(loading);
        // The URL is read before goBack, so the page shown at the time of the call is loaded again
        // after the history step.
        String url = webView.getUrl();
        webView.goBack();
        loadUrl(url, false);
    }
    
    public String getCurrentUrl() {
        return webView.getUrl();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Hides any soft keyboard tied to this window before the WebView is destroyed.
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getWindowToken(), 0);
        
        destroyWebView();
        super.onDetachedFromWindow();
    }
    
    public void setLoadingFailPageVisible(boolean visible) {
        loadingFailedLayout.setVisibility(visible ? VISIBLE : GONE);   
    }
    
    public void setLoadingNowPageVisible(boolean visible) {
        findViewById(CouponViewIds.rl_loading_now).setVisibility(visible ? VISIBLE : GONE);
    }
}
