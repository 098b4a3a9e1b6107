/*
 * Opens the board dialog through SSBoardLauncher on SSGameBoard's activity, using the BoardConfig
 * captured when this runnable was built.
 */
package kr.co.sysavan;

import kr.co.sysavan.ssboard.BoardConfig;
import kr.co.sysavan.ssboard.SSBoardLauncher;

final class BoardShowRunnable implements Runnable {
    final BoardConfig receiver;

    BoardShowRunnable(BoardConfig receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        SSBoardLauncher.showDialog(SSGameBoard.mAct, this.receiver);
    }
}
