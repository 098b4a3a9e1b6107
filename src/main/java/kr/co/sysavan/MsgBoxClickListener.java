/*
 * Converts a message box button click into a MsgBoxMessage (what 1) sent to SSGameMsgBox.mHandler.
 * Its bundle carries the box type, the button index, the sequence id and any typed input.
 */
package kr.co.sysavan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

final class MsgBoxClickListener implements DialogInterface.OnClickListener {
    final int seqId;
    final String type;
    final EditText inputText;

    MsgBoxClickListener(String type, int seqId, EditText inputText) {
        this.type = type;
        this.seqId = seqId;
        this.inputText = inputText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id)
    {
        Message msg = new Message();
        msg.what = GameMsgType.MsgBoxMessage.ordinal();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        // Button index: positive 0, neutral 1, negative 2; any other id leaves "idx" unset in the
        // bundle.
        if (id == DialogInterface.BUTTON_POSITIVE) {
            bundle.putInt("idx", 0);
        } else if (id == DialogInterface.BUTTON_NEUTRAL) {
            bundle.putInt("idx", 1);
        } else if (id == DialogInterface.BUTTON_NEGATIVE) {
            bundle.putInt("idx", 2);
        }
        bundle.putInt("seqid", seqId);

        // "input" is present only for boxes created with an EditText.
        if (inputText != null) {
            bundle.putString("input", inputText.getText().toString());
        }
        msg.setData(bundle);
        SSGameMsgBox.mHandler.sendMessage(msg);
    }
}
