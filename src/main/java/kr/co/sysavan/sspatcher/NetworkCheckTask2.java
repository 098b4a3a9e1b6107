package kr.co.sysavan.sspatcher;

/**
 * Runnable that moves its owner Patcher into the network-check state when run.
 */
class NetworkCheckTask2 implements Runnable {

	final Patcher owner;
	
	NetworkCheckTask2(Patcher owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.changeState(PatchState.StateCheckNetwork);
	}

}
