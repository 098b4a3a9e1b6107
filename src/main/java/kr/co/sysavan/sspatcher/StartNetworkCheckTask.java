/*
 * Runnable that, when run, moves its Patcher into the network-check state.
 */
package kr.co.sysavan.sspatcher;

class StartNetworkCheckTask implements Runnable {

	final Patcher owner;
	
	StartNetworkCheckTask(Patcher owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.changeState(PatchState.StateCheckNetwork);
	}

}
