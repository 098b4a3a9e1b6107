/*
 * On completion, queues a FirstInstallRunnable on SSGamePatcher's queue to report the first
 * install.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.CompletionListener;

final class FirstInstallListener implements CompletionListener {
    @Override
    public void onComplete() {
        SSGamePatcher.mQueueMessage.run(new FirstInstallRunnable(this));
    }
}
