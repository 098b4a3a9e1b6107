/*
 * Reports patch completion to SSGamePatcher, through the Unity callback when mUnityMode is set at
 * run time and the plain one otherwise.
 */
package kr.co.sysavan;

class PatchCompleteRunnable implements Runnable {
    final PatchCompleteListener owner;

    PatchCompleteRunnable(final PatchCompleteListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (SSGamePatcher.mUnityMode) {
            SSGamePatcher.onUnityPatchComplete();
        } else {
            SSGamePatcher.onPatchComplete();
        }
    }
}
