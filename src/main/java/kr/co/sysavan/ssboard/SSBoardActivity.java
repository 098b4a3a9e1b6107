/*
 * Activity form of the board: fills a BoardConfig from the JSON config intent extra, loads it in
 * the ssboard_dlg web view and finishes when OK is pressed.
 */
package kr.co.sysavan.ssboard;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class SSBoardActivity extends Activity {
	SSBoardWebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SSBoardLayouts.ssboard_dlg);
		
		BoardConfig config = new BoardConfig();
		
		// A missing or unparsable extra is logged and the default config is used.
		try
		{
			JSONObject configObj = new JSONObject(getIntent().getStringExtra("config"));
			config.loadFromJson(configObj);
		}
		catch(Exception ex)
		{
			Log.e("ssboard", "", ex);
		}
		
		webView = (SSBoardWebView) findViewById(SSBoardIds.board_webview);
		webView.configure(config, new ActivityCloseListener(this));
	}
}
