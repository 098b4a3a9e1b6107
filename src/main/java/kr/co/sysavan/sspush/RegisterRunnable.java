/*
 * Starts a delayed ServerRegisterTask on the shared push executor when the handler runs it.
 */
package kr.co.sysavan.sspush;

final class RegisterRunnable implements Runnable {
	final ServerRegisterTask task;

	RegisterRunnable(ServerRegisterTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.execute(PushSettings.executor, new Long[0]);
	}
}
