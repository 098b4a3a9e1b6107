/*
 * Aliases for this package's R.id values. board_webview finds the web view in ssboard_dlg, while
 * wv_main, the two rl_ panels, btn_ok and btn_retry are looked up inside ssboard_webview by
 * SSBoardWebView.
 */
package kr.co.sysavan.ssboard;

public final class SSBoardIds {
	public static final int btn_test = R.id.btn_test;
	
	public static final int board_webview = R.id.board_webview;

	public static final int et_url = R.id.et_url;
	public static final int et_app_id = R.id.et_app_id;
	public static final int et_player_key = R.id.et_player_key;
	public static final int et_board_set = R.id.et_board_set;
	public static final int et_board = R.id.et_board;
	public static final int et_board_title = R.id.et_board_title;

	public static final int cb_overviewmode = R.id.cb_overviewmode;
	public static final int cb_overwriteuseragent = R.id.cb_overwriteuseragent;
	
	public static final int btn_ok = R.id.btn_ok;
	public static final int btn_retry = R.id.btn_retry;

	public static final int wv_main = R.id.wv_main;
	public static final int rl_loading_failed = R.id.rl_loading_failed;
	public static final int rl_loading_now = R.id.rl_loading_now;

}
