/*
 * Thread factory for the default SingleThreadExecutor. It names threads "SSOneThreadExecutor #1",
 * "#2" and so on, applies the executor's priority and records each thread in executor.thread.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NumberedThreadFactory implements ThreadFactory {
    final SingleThreadExecutor executor;
    private final AtomicInteger threadCount;

    NumberedThreadFactory(SingleThreadExecutor executor) {
        this.executor = executor;
        threadCount = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement gives each thread a fresh number, starting at 1 for this factory, even
        // when the pool replaces a worker that died.
        executor.thread = new Thread(r, "SSOneThreadExecutor #" + threadCount.getAndIncrement());
        executor.thread.setPriority(executor.priority);
        return executor.thread;
    }


}
