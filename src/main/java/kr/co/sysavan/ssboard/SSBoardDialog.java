/*
 * A full-screen translucent dialog that hosts SSBoardWebView and configures it in onCreate with
 * the BoardConfig given to the constructor. The web view's OK button and the back key both close
 * it through dismissLater. dismissLater posts dismiss to a static Handler instead of dismissing
 * inline, and onDismiss then notifies the config's listener.
 */
package kr.co.sysavan.ssboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

public class SSBoardDialog extends Dialog implements DialogInterface.OnDismissListener 
{
	private static Handler handler = new Handler();

	SSBoardWebView webView = null;
	BoardConfig config = null;
	boolean cancelable = true;
	
	public SSBoardDialog(Context context, BoardConfig config)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setOnDismissListener(this);
		this.config = config;
	}
	
	void dismissLater()
	{	handler.post(new DialogDismissRunnable(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(SSBoardLayouts.ssboard_dlg);
		webView = (SSBoardWebView) findViewById(SSBoardIds.board_webview);
		
		webView.configure(config, new DialogCloseListener(this));
	}

	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		if(config!=null && config.listener!=null)
			config.listener.onBoardEvent();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	boolean result = false;

		// Back is always consumed, even when cancelable is false and the dialog stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			if(cancelable)
			{
				dismissLater();
			}
			
			
			result=true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}
}
