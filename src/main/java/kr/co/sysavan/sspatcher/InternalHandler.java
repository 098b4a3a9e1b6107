/*
 * Delivers task callbacks on the main thread: obj carries an AsyncTaskMessage and what picks the
 * callback. 1 finishes the task with the first argument, 2 passes every argument as progress, and
 * 3 reports cancellation; other codes are ignored.
 */
package kr.co.sysavan.sspatcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressWarnings("unchecked")
class InternalHandler extends Handler {
    
    public InternalHandler() {
        // Bound to the main looper, so callbacks run on the UI thread whatever thread sends the
        // message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncTaskMessage result = (AsyncTaskMessage) msg.obj;
        switch (msg.what) {
            case 1:
                // finish
                result.task.finish(result.args[0]);
                break;
            case 2:
                // onProgressUpdate
                result.task.onProgressUpdate(result.args);
                break;
            case 3:
                // onCancelled
                result.task.onCancelled();
                break;
        }
    }
}
