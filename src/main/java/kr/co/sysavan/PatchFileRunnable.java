/*
 * Passes one file path to SSGamePatcher's Unity check callback; unlike the other patcher
 * runnables, it does not consult mUnityMode.
 */
package kr.co.sysavan;

class PatchFileRunnable implements Runnable {
    final PatchFileListener owner;
    final String filePath;

    PatchFileRunnable(final PatchFileListener owner, String filePath) {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        SSGamePatcher.onUnityCheckToBeUpdatedFileUnity(filePath);
    }
}
