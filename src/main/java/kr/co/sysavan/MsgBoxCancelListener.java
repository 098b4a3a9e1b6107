/*
 * Reports a cancelled dialog as a MsgBoxMessage to SSGameMsgBox.mHandler with idx 99, which keeps
 * it apart from the button indexes 0 and 1.
 */
package kr.co.sysavan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

final class MsgBoxCancelListener implements DialogInterface.OnCancelListener {
	final String type;
	final int seqId;
	final EditText input;
	
	MsgBoxCancelListener(final String type, final int seqId, final EditText input) {
		this.type = type;
		this.seqId = seqId;
		this.input = input;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog) {
		final Message msg = new Message();
		msg.what = GameMsgType.MsgBoxMessage.ordinal();
		
		final Bundle bundle = new Bundle();
		bundle.putInt("idx", 99);
		bundle.putString("type", type);
		bundle.putInt("seqid", seqId);
		// Input boxes get an empty string rather than the typed text, so a cancel returns no
		// input.
		if (input != null) {
			bundle.putString("input", "");
		}
		msg.setData(bundle);
		SSGameMsgBox.mHandler.sendMessage(msg);
	}
}
