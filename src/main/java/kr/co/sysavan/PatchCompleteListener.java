/*
 * When the patch dialog is dismissed, starts web log tracking with the patcher's trackingId and
 * sends pending logs. Only after that does it queue a PatchCompleteRunnable.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.DismissListener;
import kr.co.sysavan.sspatcher.Patcher;
import kr.co.sysavan.sspatcher.WebLogManager;

final class PatchCompleteListener implements DismissListener {
    @Override
    public void onDismiss() {
        WebLogManager.getInstance().startTracking(Patcher.getInstance().getVersionInfo().trackingId);
        WebLogManager.getInstance().sendPendingLogs();
        SSGamePatcher.mQueueMessage.run(new PatchCompleteRunnable(this));
    }
}
