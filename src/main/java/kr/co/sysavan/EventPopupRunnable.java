/*
 * Reports the event popup's close result to SSGamePatcher. It uses the Unity callback when
 * mUnityMode is set at run time and the plain one otherwise.
 */
package kr.co.sysavan;

class EventPopupRunnable implements Runnable {
    final EventPopupListener owner;
    final boolean result;

    EventPopupRunnable(final EventPopupListener owner, final boolean result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (SSGamePatcher.mUnityMode) {
            SSGamePatcher.onUnityEventPopupClosed(this.result);
        } else {
            SSGamePatcher.onEventPopupClosed(this.result);
        }
    }
}
