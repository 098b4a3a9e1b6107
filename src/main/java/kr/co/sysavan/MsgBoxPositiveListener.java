/*
 * Sends a button press as a MsgBoxMessage to SSGameMsgBox.mHandler; unlike MsgBoxButtonListener it
 * sets idx 0 whichever button fired.
 */
package kr.co.sysavan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

final class MsgBoxPositiveListener implements DialogInterface.OnClickListener {
	final String type;
	final int seqId;
	final EditText input;
	
	MsgBoxPositiveListener(final String type, final int seqId, final EditText input) {
		this.type = type;
		this.seqId = seqId;
		this.input = input;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final Message msg = new Message();
		msg.what = GameMsgType.MsgBoxMessage.ordinal();
		final Bundle b = new Bundle();
		b.putString("type", type);
		b.putInt("idx", 0);
		b.putInt("seqid", seqId);
		// Only boxes with an input field add the typed text; for others the "input" entry is left
		// out.
		if (input != null) {
			b.putString("input", input.getText().toString());
		}
		msg.setData(b);
		SSGameMsgBox.mHandler.sendMessage(msg);
	}
}
