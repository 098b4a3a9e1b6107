/*
 * Tells SSGamePatcher the app was installed for the first time, using the Unity callback when
 * mUnityMode is set and the plain one otherwise.
 */
package kr.co.sysavan;

class FirstInstallRunnable implements Runnable {
    final FirstInstallListener owner;

    FirstInstallRunnable(final FirstInstallListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (SSGamePatcher.mUnityMode) {
            SSGamePatcher.onUnityFirstTimeAppInstall();
        } else {
            SSGamePatcher.onFirstTimeAppInstall();
        }
    }
}
