/*
 * Shuts down the per-run download pool once all downloads finish, and leaves the shared executor
 * running when the run was not parallel.
 */
package kr.co.sysavan.sspatcher;

class ExecutorShutdownRunnable implements Runnable {
    final FileDownloadCallback parent;

    ExecutorShutdownRunnable(FileDownloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parallel) {
            parent.executor.shutdown();
        }
    }
}
