/*
 * Shows native alert and input dialogs on request and hands results to a queue. showMsgBox and
 * showMsgInputBox pack a title, message, type and sequence id into a Bundle and post it to a
 * shared Handler. showInternal reads those same keys back and builds an AlertDialog. Its buttons
 * come from the static list that reset and addBtn fill. Every button and cancel listener gets the
 * type, the sequence id and any input field. setActivity and setQueueMessage must be called before
 * dialogs are shown or results queued, and the button list must be filled before showInternal
 * runs.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.ssgamelib.R;

public class SSGameMsgBox {
    /**
     * Context for the dialog builder and the inflater service; stays null until setActivity is
     * called.
     */
    private static Activity mAct = null;

    public interface SSGameMsgBoxQueueMessage extends CommonGLQueueMessage {

    }

    /**
     * Receives the show requests that showMsgBox and showMsgInputBox post with what set to the
     * ShowMsgBox ordinal.
     */
    static Handler mHandler = new MsgBoxHandler();
    private static CommonGLQueueMessage mQueueMessage = null;

    public static void setQueueMessage(CommonGLQueueMessage mQueueMessage) {
        SSGameMsgBox.mQueueMessage = mQueueMessage;
    }

    public static void setActivity(Activity act) {
        mAct = act;
    }

    /**
     * Button titles in display order, kept as Strings and cast to CharSequence when used;
     * showInternal handles sizes one to three and adds no buttons for any other size.
     */
    private static ArrayList mArrBtns = new ArrayList();

    /**
     * Swaps in a new list instead of clearing it, so call this before the addBtn calls for each
     * dialog.
     */
    public static void reset() {
        mArrBtns = new ArrayList();
    }

    public static void addBtn(String title) {
        mArrBtns.add(title);
    }

    public static void msgBoxMessageInternal(Bundle bundle) {
        // Wraps the bundle in a MsgBoxResultTask and passes it to the queue, so mQueueMessage must
        // already be set.
        mQueueMessage.run(new MsgBoxResultTask(bundle));
    }

    public static void showInternal(Bundle bundle) {
        String title = bundle.getString("title");
        String msg = bundle.getString("msg");
        String type = bundle.getString("type");
        // Bundle.getInt yields 0 when the key is absent.
        final int seqid = bundle.getInt("seqid");

        AlertDialog.Builder msgBox = new AlertDialog.Builder(mAct)
                .setTitle(title)
                .setMessage(msg);

        EditText editText = null;
        // type must be non-null; only "inputbox" adds the inflated layout with a text field,
        // otherwise editText stays null and the listeners receive null.
        if (type.equals("inputbox")) {
            LayoutInflater factory = (LayoutInflater) mAct.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View textEntryView = factory.inflate(R.layout.msginputbox, null);
            msgBox.setView(textEntryView);
            editText = (EditText) textEntryView.findViewById(R.id.editTextDialogUserInput);
        }

        // Cancelling, for example with the back key, goes to its own listener, which gets the same
        // type, sequence id and field as the buttons.
        msgBox.setOnCancelListener(new MsgBoxCancelListener(type, seqid, editText));

        // Button count picks both the listener class and the slots: one title goes to positive;
        // two go to positive then negative; three go to positive, neutral, negative. For example,
        // [OK, Cancel] puts OK on positive and Cancel on negative.
        if (mArrBtns.size() == 1) {
            MsgBoxPositiveListener msgBoxPositiveListener = new MsgBoxPositiveListener(type, seqid, editText);
            msgBox.setPositiveButton((CharSequence) mArrBtns.get(0), msgBoxPositiveListener);
        } else if (mArrBtns.size() == 2) {
            MsgBoxButtonListener msgBoxButtonListener = new MsgBoxButtonListener(type, editText, seqid);
            msgBox.setPositiveButton((CharSequence) mArrBtns.get(0), msgBoxButtonListener);
            msgBox.setNegativeButton((CharSequence) mArrBtns.get(1), msgBoxButtonListener);
        } else if (mArrBtns.size() == 3) {
            MsgBoxClickListener msgBoxClickListener = new MsgBoxClickListener(type, seqid, editText);

            msgBox.setPositiveButton((CharSequence) mArrBtns.get(0), msgBoxClickListener);
            msgBox.setNeutralButton((CharSequence) mArrBtns.get(1), msgBoxClickListener);
            msgBox.setNegativeButton((CharSequence) mArrBtns.get(2), msgBoxClickListener);
        }

        msgBox.show();
    }

    /**
     * Key of the most recent show request, shared by both show methods so that an identical
     * follow-up is dropped.
     */
    static String mPrevData = "";

    public static void showMsgBox(String title, String msg, int seqid, int params) {
        String _mPrevData = mPrevData;
        // The key is title_msg_params, so title Notice, msg Hi and params 3 give Notice_Hi_3.
        // seqid is left out, so a repeat with a new seqid is still skipped. The key is stored even
        // when the request is skipped.
        mPrevData = String.format("%s_%s_%d", title, msg, params);

        // The comparison ignores case, so keys that differ only in letter case also count as
        // repeats.
        if(!mPrevData.equalsIgnoreCase(_mPrevData)) {
            Message message = new Message();
            message.what = GameMsgType.ShowMsgBox.ordinal();
            Bundle data = new Bundle();
            data.putString("title", title);
            data.putString("msg", msg);
            data.putString("type", "msgbox");
            data.putInt("seqid", seqid);
            message.setData(data);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Same as showMsgBox but with type inputbox. Because mPrevData is shared, an input box
     * matching the previous message box's title, message and params is skipped.
     */
    public static void showMsgInputBox(String title, String msg, int seqid, int params) {
        String _mPrevData = mPrevData;
        mPrevData = String.format("%s_%s_%d", title, msg, params);

        if(!mPrevData.equalsIgnoreCase(_mPrevData)) {
            Message message = new Message();
            message.what = GameMsgType.ShowMsgBox.ordinal();
            Bundle data = new Bundle();
            data.putString("title", title);
            data.putString("msg", msg);
            data.putString("type", "inputbox");
            data.putInt("seqid", seqid);
            message.setData(data);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Implemented natively; receives the button result and the sequence id of the request.
     */
    public static native void onSSGameMsgBoxResult(int res, int seq);

    /**
     * Native counterpart for input boxes, which also receives the entered text.
     */
    public static native void onSSGameMsgInputBoxResult(int res, int seq, String text);

}
