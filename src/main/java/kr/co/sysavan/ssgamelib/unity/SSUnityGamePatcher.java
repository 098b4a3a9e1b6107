/*
 * Unity-facing wrapper over the static SSGamePatcher API. The first sharedInstance call builds one
 * instance, switches the patcher into Unity mode and registers a UnityPatcherHandler that reads
 * this instance's listener name and callback handler whenever an event fires. Most other methods
 * forward straight to SSGamePatcher, so setUnityCBHandler and setUnityListener should be called
 * before events arrive, or the handler drops them.
 */
package kr.co.sysavan.ssgamelib.unity;

import kr.co.sysavan.SSGamePatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class SSUnityGamePatcher {
    private static SSUnityGamePatcher mInst = null;

    /**
     * Listener name passed as the first CallFunc argument on every forwarded event; it stays null
     * until setUnityListener is called.
     */
    String mUnityListener = null;
    /**
     * Read by UnityPatcherHandler at event time; while it is null, events are dropped rather than
     * queued.
     */
    SSUnityGamePatcher$SSUnityCBHandler mUnityCBHandler = null;

    public static SSUnityGamePatcher sharedInstance() {
        // Only the first call creates the instance and runs initHandler; later calls return the
        // same object without registering again.
        if (mInst == null) {
            mInst = new SSUnityGamePatcher();
            mInst.initHandler();
        }

        return (mInst);
    }

    public String calcMD5(String filename) {
        return (SSGamePatcher.calcMD5(filename));
    }

    public String getListConfig() {
        return (SSGamePatcher.getListConfig());
    }

    public String getPatchFilePath(String filename) {
        return (SSGamePatcher.getPatchFilePath(filename));
    }

    public String getTextDataFromUrl(String urlString) {
        return (SSGamePatcher.getTextDataFromUrl(urlString));
    }

    void initHandler() {
        SSGamePatcher.setUnityMode(true);
        SSGamePatcher.setUnityHandler(new UnityPatcherHandler(this));
    }

    public void initPatcher(String jsonString) {
        try {
            // Missing keys fall back to empty strings; malformed JSON throws here, and the empty
            // catch below skips initialization entirely without reporting an error.
            JSONObject jdata = new JSONObject(jsonString);

            SSGamePatcher.initPatcher(jdata.optString("cmsId", ""), jdata.optString("appId", ""),
                    jdata.optString("dnsPrefix", ""));
            // Unity mode is turned on again after initialization, whatever initPatcher itself
            // sets.
            SSGamePatcher.setUnityMode(true);
        } catch (JSONException e) {
        }
    }

    public boolean isPatchFileExist(String filename) {
        return (SSGamePatcher.isPatchFileExist(filename));
    }

    public void resumeCheckToBeUpdatedFile(String data) {
        SSGamePatcher.resumeCheckToBeUpdatedFile(data);
    }

    public void setUnityCBHandler(SSUnityGamePatcher$SSUnityCBHandler cbHandler) {
        mUnityCBHandler = cbHandler;
    }

    public void setUnityListener(String listener) {
        mUnityListener = listener;
    }

    public void setUnityMode(boolean mode) {
        SSGamePatcher.setUnityMode(mode);
    }

    public void showEvents() {
        SSGamePatcher.showEvents();
    }
}
