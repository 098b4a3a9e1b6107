package kr.co.sysavan.sspatcher;

/**
 * Network 연결 상태를 체크하여 연결되어 있으면 버전 정보 다운로드 상태로, 아니면 종료 상태로 넘겨준다
 *
 */
class NetworkCheckTask implements Runnable {
    final private Patcher patcher;

    NetworkCheckTask(Patcher patcher) {
        this.patcher = patcher;
    }
    @Override
    public void run() {
        boolean bNetwork = patcher.hasNetwork();

        // Without a connection, the patch ends without trying the cached version.
        if (!bNetwork) {
            patcher.changeState(PatchState.StateEnd);
        }
        else {
            patcher.changeState(PatchState.StateDownloadVersion);
        }
    }
}
