/*
 * Two-way message relay with native code: incoming client messages are posted to a main-looper
 * handler for delivery, and outgoing ones are handed to the GL queue message. setQueueMessage must
 * be called before sendMessageToClient, which uses the queue message directly. The listener is
 * kept in a static field, so one receiver is registered at a time.
 */
package kr.co.sysavan.anicommon;

import android.os.Handler;
import android.os.Looper;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

public class HostClientProxy {
    private static CommonGLQueueMessage mQueueMessage = null;
    static OnMessageFromClientListener mListener = null;
    static Handler gHandler = new Handler(Looper.getMainLooper());

    static native void nativeSendMessageToClient(String to, String message);

    private static void onMessageFromClient(String from, String message) {
        // Posting moves delivery onto the main thread whatever thread calls this.
        gHandler.post(new DeliverClientMessageTask(from, message));
    }

    public static void sendMessageToClient(String to, String message) {
        mQueueMessage.run(new SendMessageToClientTask(to, message));
    }

    public static void setListener(OnMessageFromClientListener listener) {
        mListener = listener;
    }

    public static void setQueueMessage(CommonGLQueueMessage message) {
        mQueueMessage = message;
    }

    public interface OnMessageFromClientListener {
        void onMessageFromClient(String from, String message);
    }
}
