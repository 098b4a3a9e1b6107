/*
 * Queued by BoardCloseListener; when run, it tells SSGameBoard that the board view was closed.
 */
package kr.co.sysavan;

class BoardCloseRunnable implements Runnable {
    final BoardCloseListener owner;

    BoardCloseRunnable(final BoardCloseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SSGameBoard.onSSGameBoardViewClose();
    }
}
