package kr.co.sysavan.ssboard;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import kr.co.sysavan.sspatcher.DebugLog;

public class BoardWebViewClient extends WebViewClient {
    final SSBoardWebView webView;
    /**
     * Both start empty, so the first real navigation always counts as new.
     */
    private long lastLoadTime = 0;
    private String lastUrl = "";
    
    public BoardWebViewClient(SSBoardWebView webView) {
        this.webView = webView;
    }
    
    /**
     * Returns "" for an absent parameter, so callers can compare with equalsIgnoreCase without a
     * null check.
     */
    String getQueryParam(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return value == null ? "" : value;
    }

    protected void processBoardCommand(String url) {
        Uri uri = Uri.parse(url);
        if (SSBoardLauncher.enabled) {
            DebugLog.logDebug("webclient", "processBoardCommand "
                    + " host: " + uri.getHost()
                    + " query: " + uri.getQuery()
                    );
            Toast.makeText(webView.getContext(), uri.getQuery() + "", Toast.LENGTH_SHORT).show();
        }
        if (getQueryParam(uri, "action").equalsIgnoreCase("close") && webView.closeListener != null)
            webView.closeListener.onClose();
    }
    
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DebugLog.logDebug("webclient", "onPageFinished url: " + url);
        CookieSyncManager.getInstance().sync();
        // The failure page is hidden only while a load is pending. onReceivedError clears loading
        // first, so a finish after an error leaves the failure page shown.
        if (webView.loading) {
            webView.loading = false;
            webView.setLoadingFailPageVisible(false);
        }
        // History is cleared only once the requested page has finished. The flag is then reset so
        // that later pages keep their history.
        if (webView.historyCleared) {
            view.clearHistory();
        }
        webView.historyCleared = false;
        webView.setLoadingNowPageVisible(false);
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        DebugLog.logDebug("webclient", "onPageStarted url: " + url + " " + favicon);
        webView.setLoadingNowPageVisible(true);
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        DebugLog.logInfo("webclient", "onReceivedError ercode:" + errorCode + " des:" + description + " failUrl:" + failingUrl + " weburl:" + view.getUrl());
        
        webView.loading = false;
        webView.setLoadingFailPageVisible(true);
        return;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        long loadTime = System.currentTimeMillis();
        // The same URL within 2000 ms counts as a repeat, e.g. a tap at 1000 and at 2500 ms. A
        // repeat skips command handling: a repeated board command is dropped and any other URL is
        // simply reloaded, so a double tap cannot run a board command twice.
        final boolean urlChanged = (!url.equalsIgnoreCase(lastUrl) || loadTime >= lastLoadTime + 2000);
        // Time and URL are updated on repeats too, so taps on one URL at 0, 1500 and 3000 ms give
        // one new load and two repeats: 3000 is within 2000 ms of 1500.
        lastLoadTime = loadTime;
        lastUrl = url;
        if (urlChanged) {
            DebugLog.logInfo("webclient", "urlLoading: " + url);
            if (url.startsWith("ssboard://")) {
                this.processBoardCommand(url);
            }
            else {
                webView.loadUrl(url, false);
            }
        }
        else if (!url.startsWith("ssboard://")) {
            webView.loadUrl(url, false); // Force reload
        }
        // Cookie sync
        CookieSyncManager.getInstance().sync();
        // Returning true stops the WebView from loading the URL itself; every load above goes
        // through the host view instead.
        return true;
    }
}
