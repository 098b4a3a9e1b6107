/*
 * Queues every file path it is asked about for SSGamePatcher, ignores the hash and always accepts.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.PairMatcher;

final class PatchFileListener implements PairMatcher {
    @Override
    public boolean matches(String filePath, String hashStr) {
        SSGamePatcher.mQueueMessage.run(new PatchFileRunnable(this, filePath));
        return true;
    }
}
