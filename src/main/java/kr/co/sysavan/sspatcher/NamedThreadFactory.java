/*
 * Thread factory for a SingleThreadExecutor with a fixed thread name. Each thread it makes gets
 * the executor's priority and is recorded in executor.thread.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.ThreadFactory;

class NamedThreadFactory implements ThreadFactory {
    final SingleThreadExecutor executor;
    final String threadName;

    NamedThreadFactory(SingleThreadExecutor executor, String threadName) {
        this.executor = executor;
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Each new worker overwrites the executor's thread field, so that field always holds the
        // most recently created thread.
        executor.thread = new Thread(r, threadName);
        executor.thread.setPriority(executor.priority);
        return executor.thread;
    }


}
