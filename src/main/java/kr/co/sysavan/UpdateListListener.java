/*
 * Queues each update-list check, with its data and the EntryList to fill, as an
 * UpdateListCheckRunnable. It always accepts and ignores the hash.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.EntryFilter;
import kr.co.sysavan.sspatcher.EntryList;

final class UpdateListListener implements EntryFilter {
    @Override
    public boolean accept(String data, String hashStr, EntryList list) {
        SSGamePatcher.mQueueMessage.run(new UpdateListCheckRunnable(this, data, list));
        return true;
    }
}
