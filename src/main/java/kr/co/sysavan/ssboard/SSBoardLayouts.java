/*
 * Aliases for this package's layouts; ssboard_dlg is used by both the dialog and the activity, and
 * SSBoardWebView inflates ssboard_webview.
 */
package kr.co.sysavan.ssboard;

public final class SSBoardLayouts {
	public static final int ssboard_dlg = R.layout.ssboard_dlg;
	public static final int ssboard_error_connection = R.layout.ssboard_error_connection;
	public static final int ssboard_test_activity = R.layout.ssboard_test_activity;
	public static final int ssboard_webview = R.layout.ssboard_webview;
}
