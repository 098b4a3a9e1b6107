/*
 * Delivers a finished box's result: type "inputbox" reports idx, seqid and input, any other type
 * only idx and seqid; afterwards mPrevData is reset to empty.
 */
package kr.co.sysavan;

import android.os.Bundle;

final class MsgBoxResultTask implements Runnable {
	final Bundle bundle;
	
	MsgBoxResultTask(final Bundle bundle) {
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		if (bundle.getString("type").equals("inputbox")) {
			SSGameMsgBox.onSSGameMsgInputBoxResult(bundle.getInt("idx"), bundle.getInt("seqid"), bundle.getString("input"));
		} else {
			SSGameMsgBox.onSSGameMsgBoxResult(bundle.getInt("idx"), bundle.getInt("seqid"));
		}
		SSGameMsgBox.mPrevData = "";
	}
}
