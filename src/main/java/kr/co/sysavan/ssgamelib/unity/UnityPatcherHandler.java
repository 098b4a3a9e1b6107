/*
 * Turns SSGamePatcher's Unity callbacks into CallFunc calls on the owning SSUnityGamePatcher's
 * callback handler, addressed to its listener name, with a fixed function name and a string
 * argument. The handler is checked for null at call time on every event, so events raised before
 * setUnityCBHandler are lost.
 */
package kr.co.sysavan.ssgamelib.unity;

import kr.co.sysavan.SSGamePatcher.SSGamePatcherUnityHandler;

class UnityPatcherHandler implements SSGamePatcherUnityHandler {
    final SSUnityGamePatcher patcher;

    UnityPatcherHandler(SSUnityGamePatcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void onUnityCheckToBeUpdatedFileUnity(String data) {
        if (patcher.mUnityCBHandler != null) {
            patcher.mUnityCBHandler.CallFunc(patcher.mUnityListener, "onSSPatcherCheckToBeUpdatedFileUnity", data);
        }
    }

    @Override
    public void onUnityEventPopupClosed(boolean showPopUp) {
        // The boolean reaches Unity as the text "1" or "0".
        String str = "0";

        if (showPopUp) {
            str = "1";
        }

        if (patcher.mUnityCBHandler != null) {
            patcher.mUnityCBHandler.CallFunc(patcher.mUnityListener, "onSSPatcherEventPopupClosed", str);
        }
    }

    @Override
    public void onUnityFirstTimeAppInstall() {
        if (patcher.mUnityCBHandler != null) {
            patcher.mUnityCBHandler.CallFunc(patcher.mUnityListener, "onSSPatcherFirstTimeAppInstall", "");
        }
    }

    @Override
    public void onUnityNotiDownloadStatus(int current, int total) {
        String str;

        // Guards against division by zero; a total of 0 or less is treated as 1.
        if (total <= 0) {
            // Substituting 1 avoids division by zero, so the reported value is then current times
            // 100.
            total = 1;
        }

        // Percentage as a float string, e.g. current 30, total 120 gives "25.0".
        str = String.valueOf((((float) current) / total) * 100.0f);
        // The result is not clamped: current 150 of total 100 sends "150.0", and current 5 with
        // total 0 sends "500.0".
        if (patcher.mUnityCBHandler != null) {
            patcher.mUnityCBHandler.CallFunc(patcher.mUnityListener, "onSSPatcherDownloadStatus", str);
        }
    }

    @Override
    public void onUnityPatchComplete() {
        // Completion first reports a status of "100", integer text unlike the float strings from
        // onUnityNotiDownloadStatus, and then the completion event, so the listener sees full
        // progress before completion.
        if (patcher.mUnityCBHandler != null) {
            patcher.mUnityCBHandler.CallFunc(patcher.mUnityListener, "onSSPatcherDownloadStatus", "100");
        }

        if (patcher.mUnityCBHandler != null) {
            patcher.mUnityCBHandler.CallFunc(patcher.mUnityListener, "onSSPatcherPatchComplete", "");
        }
    }

}
