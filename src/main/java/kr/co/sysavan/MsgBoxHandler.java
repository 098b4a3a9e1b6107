/*
 * Dispatches each message by GameMsgType ordinal: ShowMsgBox passes the bundle to showInternal,
 * MsgBoxMessage to msgBoxMessageInternal; other types do nothing.
 */
package kr.co.sysavan;

import android.os.Handler;
import android.os.Message;

final class MsgBoxHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final GameMsgType msgType = GameMsgType.values()[msg.what];
		switch (msgType) {
		case ShowMsgBox:
			SSGameMsgBox.showInternal(msg.getData());
			break;
		case MsgBoxMessage:
			SSGameMsgBox.msgBoxMessageInternal(msg.getData());
			break;
		}
	}
}
