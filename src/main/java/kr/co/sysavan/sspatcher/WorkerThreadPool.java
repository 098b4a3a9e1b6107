/*
 * Thread pool built on WorkerThreadFactory threads, three by default.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkerThreadPool extends ThreadPoolExecutor {

	public WorkerThreadPool() {
		this(3, 3, 0);
	}

	public WorkerThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
		// The queue is unbounded, so extra tasks wait in it rather than growing the pool past
		// corePoolSize.
		super(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
				new WorkerThreadFactory());
	}

}
