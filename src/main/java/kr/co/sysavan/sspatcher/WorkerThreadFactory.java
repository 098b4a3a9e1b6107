/*
 * Creates pool threads named by a prefix and a running number, one step below normal priority.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class WorkerThreadFactory implements ThreadFactory {

	/**
	 * Shared by all factories, so numbering continues across instances, e.g. "SSThreadExecutor #1"
	 * and then "#2".
	 */
	private static final AtomicInteger threadCounter = new AtomicInteger(1);

	private final String namePrefix;

	public WorkerThreadFactory() {
		this("SSThreadExecutor");
	}

	public WorkerThreadFactory(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	@Override
	public Thread newThread(Runnable task) {
		Thread t = new Thread(task, namePrefix + " #" + threadCounter.getAndIncrement());
		t.setPriority(Thread.NORM_PRIORITY - 1);
		return t;
	}

}
