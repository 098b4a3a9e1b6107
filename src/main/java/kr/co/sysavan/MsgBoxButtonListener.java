/*
 * Turns a dialog button press into a MsgBoxMessage for SSGameMsgBox.mHandler, with a bundle
 * holding the box type, button index, sequence id and, when an input field exists, its typed text.
 */
package kr.co.sysavan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

final class MsgBoxButtonListener implements DialogInterface.OnClickListener {
	final String type;
	final EditText input;
	final int seqId;
	
	MsgBoxButtonListener(final String type, final EditText input, final int seqId) {
		this.type = type;
		this.input = input;
		this.seqId = seqId;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final Message msg = new Message();
		msg.what = GameMsgType.MsgBoxMessage.ordinal();
		final Bundle b = new Bundle();
		b.putString("type", type);
		// Positive maps to idx 0 and negative to 1; any other button, such as neutral, puts no
		// idx, so a later getInt reads the default 0.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			b.putInt("idx", 0);
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			b.putInt("idx", 1);
		}
		
		if (input != null) {
			b.putString("input", input.getText().toString());
		}
		b.putInt("seqid", seqId);
		msg.setData(b);
		SSGameMsgBox.mHandler.sendMessage(msg);
	}
}
