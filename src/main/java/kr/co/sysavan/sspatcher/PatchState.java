/*
 * Enumerates the patch steps in order, StateNone first and StateEnd last.
 */
package kr.co.sysavan.sspatcher;

enum PatchState { 
	StateNone,
	StateBegin,
	StateCheckAirplainMode,
	StateCheckNetwork,
	StateDownloadVersion,
	StateDownloadList,
	StateDiffList,
	StateCheckFileAndDownload,
	StateEnd
}
