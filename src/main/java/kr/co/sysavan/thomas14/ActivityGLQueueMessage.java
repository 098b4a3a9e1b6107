/*
 * Adapts the activity to the queue-message interface that the SDK helpers take. Each runnable they
 * post is executed through the activity's GL-thread runner.
 */
package kr.co.sysavan.thomas14;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

class ActivityGLQueueMessage implements CommonGLQueueMessage {
    final BaseGameActivity activity;

    ActivityGLQueueMessage(BaseGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(Runnable runnable) {
        // Delegates straight to the activity, so nothing is queued or checked here.
        this.activity.runOnGLThread(runnable);
    }
}
