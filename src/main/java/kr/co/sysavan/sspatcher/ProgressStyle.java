package kr.co.sysavan.sspatcher;

/**
 * How progress is shown to the user.
 */
public enum ProgressStyle {
	ProgressBarType, 			// 가로형 progressBar
	SpinType 					// progressDialog
}
