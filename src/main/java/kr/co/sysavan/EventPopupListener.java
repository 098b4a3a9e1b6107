/*
 * Queues the event popup's close result as an EventPopupRunnable on SSGamePatcher's queue.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.ResultListener;

final class EventPopupListener implements ResultListener {
    @Override
    public void onResult(final boolean result) {
        SSGamePatcher.mQueueMessage.run(new EventPopupRunnable(this, result));
    }
}
