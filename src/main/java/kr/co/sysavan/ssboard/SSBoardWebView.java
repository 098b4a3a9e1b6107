/*
 * A layout wrapping a WebView, a loading overlay and a load-failed panel with OK and Retry
 * buttons, inflated from ssboard_webview. configure must be called once after construction. It
 * applies WebView settings, some switched by the config's overview and overwriteuseragent values,
 * stores the listeners and loads BoardConfig.buildUrl with history cleared. loadUrl and goBack
 * show the overlay and set loading, which this class never clears; BoardWebViewClient receives
 * this view. Detaching from the window destroys the WebView.
 */
package kr.co.sysavan.ssboard;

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

public class SSBoardWebView extends RelativeLayout 
{
	public static String boardTag = "ssboard";
	private static Handler handler = new Handler();

	private WebView webView = null;
	private RelativeLayout loadingFailedLayout = null;
	boolean loading = false;
	/**
	 * Sent with every load; nothing in this class adds entries, so loads carry no extra headers.
	 */
	private HashMap extraHeaders = new HashMap();
	boolean historyCleared = false;
	private ProgressDialog progressDialog = null;
	/**
	 * Null until configure; read by OkClickListener when OK is pressed.
	 */
	CloseListener closeListener = null;
	private BoardEventListener eventListener = null;
	
	public SSBoardWebView(Context context)
	{
		this(context, null);
	}
	
	public SSBoardWebView(Context context, AttributeSet attr) 
	{
		this(context, attr, 0);
	}
	
	/**
	 * The child layout is added before any findViewById, since the ids live in it; the failure
	 * panel starts hidden.
	 */
	public SSBoardWebView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		addView(View.inflate(context, SSBoardLayouts.ssboard_webview, null));
		webView = (WebView) findViewById(SSBoardIds.wv_main);
		webView.setBackgroundColor(Color.BLACK);
		
		loadingFailedLayout = (RelativeLayout) findViewById(SSBoardIds.rl_loading_failed);
		
		findViewById(SSBoardIds.btn_ok).setOnClickListener(new OkClickListener(this));
		findViewById(SSBoardIds.btn_retry).setOnClickListener(new RetryClickListener(this));

		setLoadingFailPageVisible(false);
	}
	
	public static boolean isBlank(String s)
	{
		return (s==null || s.trim().length()==0);
	}
	
	/**
	 * Null-checked so repeated calls do nothing; afterwards methods that use webView throw
	 * NullPointerException.
	 */
	public synchronized void destroyWebView()
	{
		if(webView != null)
		{
			webView.destroy();
			webView = null;
		}
	}
	
	public void loadUrl(String url, boolean clearHistory) 
	{
		if(clearHistory)
		{
			webView.clearHistory();
			historyCleared = true;
		}
		
		loading = true;
		setLoadingNowPageVisible(loading);

		if(!isBlank(url) && url.equals(webView.getUrl()))
			url = webView.getUrl();
		
		webView.loadUrl(url, extraHeaders);
	}

	public void configure(BoardConfig config, CloseListener closeListener)
	{
		// Only the string true, in any letter case, turns an option on; an absent key gives null
		// and so false.
		boolean overviewMode = "true".equalsIgnoreCase((String)config.get("overview"));
		boolean enableUserAgentOverwrite = "true".equalsIgnoreCase((String)config.get("overwriteuseragent"));

		//WebView 에서 JavaScript를 사용하기 위해서는 아래 소스가 필요합니다.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BoardWebViewClient(this));

		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
    
		//Zoom을 자동으로 맞추기
		webView.getSettings().setLoadWithOverviewMode(overviewMode);
		webView.getSettings().setUseWideViewPort(overviewMode);
			
		//캐시를 사용하지 않음
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setVerticalFadingEdgeEnabled(false);
		webView.setHorizontalFadingEdgeEnabled(false);

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		if(enableUserAgentOverwrite) {
			webView.getSettings().setUserAgentString("SSBoard_aos");
		}
		
		webView.requestFocus(View.FOCUS_DOWN);
		
		webView.setOnTouchListener(new FocusTouchListener(this));
		
		webView.setBackgroundColor(Color.DKGRAY);
		
		// resumeTimers acts on every WebView in the process, undoing any earlier pauseTimers.
		webView.resumeTimers();
		
		this.closeListener = closeListener;
		eventListener = config.listener;
		loadUrl(config.buildUrl(getContext()), true);
	}
	
	/**
	 * Steps history back, then loads the URL that was current before the step, so the last request
	 * issued is for that page.
	 */
	public void goBack()
	{
		loading = true;
		setLoadingNowPageVisible(loading);
		
		final String curUrl = webView.getUrl();
		
		webView.goBack();
		
		loadUrl(curUrl, false);
	}
	
	public String getCurrentUrl()
	{
		return webView.getUrl();
	}

	/**
	 * The keyboard is hidden while the view still has a window token, then the WebView is
	 * destroyed before the superclass detach.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		
		destroyWebView();
		super.onDetachedFromWindow();
	}

	public void setLoadingFailPageVisible(boolean visible)
	{
		this.loadingFailedLayout.setVisibility(visible ? VISIBLE : GONE);
	}
	
	public void setLoadingNowPageVisible(boolean visible)
	{
		findViewById(SSBoardIds.rl_loading_now).setVisibility(visible ? VISIBLE : GONE);
	}
}
