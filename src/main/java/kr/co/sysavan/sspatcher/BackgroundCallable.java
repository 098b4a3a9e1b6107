/*
 * Runs a task's background work as a Callable at lowered priority, with arguments from the
 * inherited field.
 */
package kr.co.sysavan.sspatcher;

class BackgroundCallable extends BaseCallable {

    final AsyncTaskBase task;
    
    BackgroundCallable(AsyncTaskBase task) {
        this.task = task;
    }

    @Override
    public Object call() {
        android.os.Process.setThreadPriority(10);
        return task.doInBackground(arguments);
    }
}
