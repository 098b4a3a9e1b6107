package kr.co.sysavan.sspush;

import android.os.PowerManager;

/**
 * Releases a notification's wake lock, if one was acquired and is still held.
 */
final class WakeLockReleaser implements Runnable {
    final PowerManager.WakeLock wakeLock;

    WakeLockReleaser(SSLocalPush owner, PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    WakeLockReleaser(boolean wakeOn, PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        // The null and isHeld checks let run be posted more than once, or for a lock never
        // acquired, without release throwing.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
