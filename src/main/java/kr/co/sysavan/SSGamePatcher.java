/*
 * Connects the game to the Patcher library: it configures and starts patching, maps patch URLs to
 * local files and relays patch callbacks. initPatcher stores the ids and DNS prefix, then posts an
 * InitPatcher message. initPatcherInternal later reads those stored values, builds the version
 * URL, registers the listeners and starts the patcher, so setActivity and setApplication must be
 * called before that. The native methods and the onUnity* relays are the two outward callback
 * channels; the relays forward only when a handler was set. The remaining helpers read downloaded
 * files by URL, compute MD5 checksums, resume a file list through the queue and lay event popups
 * over the activity's content view.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.sspatcher.FileUtils;
import kr.co.sysavan.sspatcher.Patcher;
import kr.co.sysavan.sspatcher.WebLogManager;

public class SSGamePatcher {
    /**
     * Passed to the Patcher in initPatcherInternal, and also used as the host window for event
     * popups.
     */
    static Activity mAct = null;
    static Application mApp = null;
    public interface SSGamePatcherQueueMessage extends CommonGLQueueMessage {}
    /**
     * Receives the PatcherAction messages posted by initPatcher and showEvents.
     */
    static Handler mHandler = new PatcherMessageHandler();
    static CommonGLQueueMessage mQueueMessage = null;
    public static void setQueueMessage(CommonGLQueueMessage mQueueMessage) { SSGamePatcher.mQueueMessage = mQueueMessage; }
    /**
     * Written by initPatcher and read later by initPatcherInternal, so they must be set before
     * that message is handled.
     */
    static String mCmsId = "", mAppId = "", mDnsPrefix = "";
    static boolean mUnityMode = false;
    static final String WebLogUrl = "http://log.vendor.example/q.php";
    static final String VersionUrl = "vendor.example/version",
                        VersionUrlFS = "vendor.example/app/version";

    public interface SSGamePatcherUnityHandler {
        void onUnityCheckToBeUpdatedFileUnity(String list);
        void onUnityPatchComplete();
        void onUnityNotiDownloadStatus(int dsize, int tsize);
        void onUnityEventPopupClosed(boolean showPopUp);
        void onUnityFirstTimeAppInstall();
    }

    /**
     * Optional; every onUnity* relay below does nothing while this is null.
     */
    static SSGamePatcherUnityHandler mUnityHandler = null;
    public static void setUnityHandler(SSGamePatcherUnityHandler handler) {
        mUnityHandler = handler;
    }

    /**
     * Unlike the native onCheckToBeUpdatedFile, this relay returns no string.
     */
    public static void onUnityCheckToBeUpdatedFileUnity(String szList) {
        if (mUnityHandler != null) {
            mUnityHandler.onUnityCheckToBeUpdatedFileUnity(szList);
        }
    }

    public static void onUnityPatchComplete() {
        if (mUnityHandler != null) {
            mUnityHandler.onUnityPatchComplete();
        }
    }

    public static void onUnityNotiDownloadStatus(int dsize, int tsize) {
        if (mUnityHandler != null) {
            mUnityHandler.onUnityNotiDownloadStatus(dsize, tsize);
        }

    }

    public static void onUnityEventPopupClosed(boolean showPopUp) {
        if (mUnityHandler != null) {
            mUnityHandler.onUnityEventPopupClosed(showPopUp);
        }
    }

    public static void onUnityFirstTimeAppInstall() {
        if (mUnityHandler != null) {
            mUnityHandler.onUnityFirstTimeAppInstall();
        }
    }


    public static void setActivity(Activity act) {
        mAct = act;
    }

    public static void setApplication(Application app) {
        mApp = app;
    }

    public static void setUnityMode(boolean mode) {
        mUnityMode = mode;
        // The Unity flag is also applied as the Patcher's debug mode.
        Patcher.getInstance().setDebugMode(mUnityMode);
    }

    public static void setStartWithoutVersionInfo(Boolean flag) {
        // Passes the flag unchanged to the patcher's update-check switch.
        Patcher.getInstance().setUpdateCheckEnabled(flag);
    }

    public static String  convertUrlToLocalPath(String urlStr) {
        String localFileName = "";
        if (urlStr.length() > 0) {
            Uri uri = Uri.parse(urlStr);
            localFileName = uri.getPath().substring(1).replace("/", "_");
        }

        return localFileName;
    }

    public static boolean isPatchFileExist(String filePath) {
        // Checks internal storage under the flattened name that the patch files use.
        return FileUtils.getInternalFile(convertUrlToLocalPath(filePath)).exists();
    }

    public static String getPatchFilePath(String filePath) {
        String ret = FileUtils.getInternalFile(convertUrlToLocalPath(filePath)).getAbsolutePath();
        return ret;
    }

    public static String getListConfig() {
        // Returns the message field of the patcher's local patch data.
        String ret = Patcher.getInstance().getLocalPatchData().message;
        return ret;
    }

    public static String getTextDataFromUrl(String filePath) {
        File file = FileUtils.getInternalFile(convertUrlToLocalPath(filePath));
        String ret = FileUtils.readString(file);
        // A failed or missing read becomes an empty string, so callers never get null.
        if (ret == null) ret = "";
        return ret;
    }

    public static void initPatcher(String cmsId, String appId, String dnsPrefix) {
        mCmsId = cmsId;
        mAppId = appId;
        mDnsPrefix = dnsPrefix;
        // The actual setup runs later on the handler, using the values just stored.
        mHandler.sendEmptyMessage(PatcherAction.InitPatcher.ordinal());
    }

    public static void initPatcherInternal() {
        WebLogManager.getInstance().setLogUrl(WebLogUrl);
        Patcher patcher = Patcher.getInstance();
        patcher.setActivity(mAct);
        patcher.setApplication(mApp);
        if ("fs".equals(mDnsPrefix)) {
            patcher.init(String.format("https://fs.%s", VersionUrlFS), mCmsId, mAppId);
        } else {
            patcher.init(String.format("https://%s.%s", mDnsPrefix, VersionUrl), mCmsId, mAppId);
        }
        // Built-in dialogs are disabled and all six listeners are registered before start, so
        // callbacks raised during start find them in place.
        patcher.setDialogEnabled(false);
        patcher.setStatusListener(new PatchFileListener());
        patcher.setEventListener(new UpdateListListener());
        patcher.setProgressListener(new DownloadProgressListener());
        patcher.setClickListener(new EventPopupListener());
        patcher.setBeginListener(new PatchCompleteListener());
        patcher.setFailureListener(new FirstInstallListener());
        patcher.start();
    }

    /**
     * Native callback that takes the file list and returns a string.
     */
    public static native String onCheckToBeUpdatedFile(String list);
    public static native void onNotiDownloadStatus(int dsize, int tsize);
    public static native void onPatchComplete();
    public static native void onEventPopupClosed(boolean showPopUp);
    public static native void onFirstTimeAppInstall();


    /**
     * Returns the lowercase hex MD5 of a file, or an empty string when the path is missing,
     * unreadable or not a regular file, or when reading fails.
     */
    public static String 	calcMD5(String fileName) {
        String md5 = "";

        File file = new File(fileName);
        if( !file.exists() || !file.canRead() || !file.isFile() ){
            return md5;
        }
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(fileName);
            MessageDigest md = MessageDigest.getInstance("MD5");
            DigestInputStream dis = new DigestInputStream(fis,md);
            byte[] buff = new byte[8192];
            while(dis.read(buff) != -1) ;
            byte[] digest = md.digest();

            // Signum 1 keeps the value non-negative, and %032x pads with zeros, so a digest
            // starting with a zero byte still gives 32 characters.
            BigInteger bi = new BigInteger(1, digest);
            md5 = String.format("%032x", bi);
        }
        catch( Exception e){
        } finally{
            if( fis != null ){
                try { fis.close(); } catch( Exception e){}
            }
        }

        return md5;
    }

    public static void resumeCheckToBeUpdatedFile(String _list) {
        // Wraps the list in a runnable for the queue; mQueueMessage must be set.
        mQueueMessage.run(new UrlListUpdateRunnable(_list));
    }

    public static void showEvents() {
        // Only posts the request; showEventsInternal does the view work on the handler's turn.
        mHandler.sendEmptyMessage(PatcherAction.ShowEvents.ordinal());
    }

    public static void showEventsInternal() {
        // A full-size RelativeLayout is added over the activity's content frame to host any popup.
        FrameLayout root = (FrameLayout) mAct.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout rootLayout = new RelativeLayout(mAct);
        rootLayout.setLayoutParams(rootParams);
        root.addView(rootLayout);
        // When a popup was shown, a PopupRemover gets the parent and the overlay for later
        // removal; otherwise the empty overlay is removed at once, so no stray layer is left
        // behind.
        if (Patcher.getInstance().showPopupIfAny(rootLayout)) {
            Patcher.getInstance().setPopupRemover(new PopupRemover(root, rootLayout));
        } else {
            root.removeView(rootLayout);
        }
    }
}
