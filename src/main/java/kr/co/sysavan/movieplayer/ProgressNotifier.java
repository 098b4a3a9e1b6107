/*
 * Reports progress for the task's wrapper on the main thread, where ProgressTimerTask posts it.
 */
package kr.co.sysavan.movieplayer;

class ProgressNotifier implements Runnable {

    private final ProgressTimerTask task;

    ProgressNotifier(ProgressTimerTask t) {
        task = t;
    }

    @Override
    public void run() {

        task.owner.notifyProgress();
    }
}
