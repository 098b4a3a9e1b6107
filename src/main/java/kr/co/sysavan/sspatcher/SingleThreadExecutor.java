/*
 * A ThreadPoolExecutor with exactly one worker that runs submitted tasks in order from an
 * unbounded queue. Its package-private thread and priority fields are shared with whichever of the
 * two thread factories it installs. That factory reads priority when it makes a thread and stores
 * the thread it creates, so a change to priority affects only threads made afterwards.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor extends ThreadPoolExecutor {
    Thread thread = null;
    int priority = Thread.NORM_PRIORITY;

    public SingleThreadExecutor() {
        // Core and maximum size are both 1. The LinkedBlockingQueue has no capacity bound, so
        // tasks queue instead of being rejected.
        super(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        setThreadFactory(new NumberedThreadFactory(this));
    }
    public SingleThreadExecutor(String threadName)
    {
        super(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        setThreadName(threadName);
    }

    private void setThreadName(String threadName)
    {
        setThreadFactory(new NamedThreadFactory(this, threadName));
    }
}
