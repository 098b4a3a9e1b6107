/*
 * On press or release, gives the touched view focus if it lacks it, then returns false so the
 * WebView still handles the touch itself.
 */
package kr.co.sysavan.ssboard;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
	final SSBoardWebView webView;
	
	FocusTouchListener(SSBoardWebView webView) {
		this.webView = webView;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if(!view.hasFocus())
					view.requestFocus();
				break;
		}
		
		return false;
	}
}
