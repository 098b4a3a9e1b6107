/*
 * Forwards each board event to SSGameBoard.mQueueMessage as a BoardCloseRunnable, which reports
 * that the board view closed.
 */
package kr.co.sysavan;

import kr.co.sysavan.ssboard.BoardEventListener;

final class BoardCloseListener implements BoardEventListener {
    @Override
    public void onBoardEvent() {
        SSGameBoard.mQueueMessage.run(new BoardCloseRunnable(this));
    }
}
