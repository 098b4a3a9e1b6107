/*
 * Shares an image with a chosen app through ACTION_SEND intents started from a weakly held
 * activity, then reports to native code through the GL queue message. The target index selects a
 * package name from pkgNames, and checkShareTarget asks the package manager whether that package
 * has an activity for an image/png send. setActivity and setQueueMessage must be called before
 * shareImage, which uses the queue message directly.
 */
package kr.co.sysavan.anicommon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ShareCompat;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

public class ShareHelper {
    private static CommonGLQueueMessage mQueueMessage = null;
    static Handler gHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so this static field does not keep the activity alive.
     */
    static WeakReference mActivity = new WeakReference(null);

    /**
     * Indices into pkgNames, so the two lists must stay in the same order.
     */
    static final int SHARE_TARGET_FACEBOOK = 0;
    static final int SHARE_TARGET_TWITTER = 1;
    static final int SHARE_TARGET_INSTAGRAM = 2;
    static final int SHARE_TARGET_KAKAOSTORY = 3;
    static final int SHARE_TARGET_GOOGLEPLUS = 4;
    static final int SHARE_TARGET_WEIBO = 5;
    static final int SHARE_TARGET_SELECT = 6;

    /**
     * The entry at SHARE_TARGET_SELECT is never used for a package by shareImage, whose chooser
     * branch sets no package.
     */
    static final String pkgNames[] = {
            "com.facebook.katana",      // SHARE_TARGET_FACEBOOK
            "com.twitter.android",      // SHARE_TARGET_TWITTER
            "com.instagram.android",    // SHARE_TARGET_INSTAGRAM
            "com.kakao.story",          // SHARE_TARGET_KAKAOSTORY
            "com.google.android.apps.plus",     // SHARE_TARGET_GOOGLEPLUS
            "com.sina.weibo",           // SHARE_TARGET_WEIBO
            "",                         // SHARE_TARGET_SELECT
    };

    public static boolean checkShareTarget(int target) {
        // target must be 0 to 6, or the array access throws.
        final String pkgName = pkgNames[target];

        Activity activity = (Activity)mActivity.get();
        if (activity == null) {
            return false;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage(pkgName);
        shareIntent.setType("image/png");

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(shareIntent, 0);

        // True only when at least one activity resolves the intent; false also when the activity
        // is gone.
        return infos != null && !infos.isEmpty();
    }

    static native void nativeOnShareImageResult(int success);

    public static void onResume(Activity activity)
    {
    }

    public static void setActivity(Activity value) {
        mActivity = new WeakReference(value);
    }

    public static void setQueueMessage(CommonGLQueueMessage queueMessage) {
        mQueueMessage = queueMessage;
    }

    public static void shareImage(int target, String imagePath, String text) {
        String pkgName = pkgNames[target];

        Activity activity = (Activity) mActivity.get();
        // Returns without posting any result when the activity is gone.
        if (activity == null) {
            return;
        }

        try {
            if (target == SHARE_TARGET_GOOGLEPLUS) {
                // This target gets a text/plain intent built by ShareCompat, with the image
                // attached as a stream.
                ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity).setType("text/plain").setText(text);

                Intent shareIntent = intentBuilder.setStream(Uri.fromFile(new File(imagePath))).getIntent();
                shareIntent.setPackage(pkgName);
                activity.startActivity(shareIntent);
            }
            else if (target == SHARE_TARGET_SELECT) {
                // The chooser lets the user pick any app, so no package is set.
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                shareIntent.setType("image/png");
                activity.startActivity(Intent.createChooser(shareIntent, "Share image using"));
            }
            else {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setPackage(pkgName);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                shareIntent.setType("image/png");

                // setFlags replaces any existing flags, so the read grant is added after it to
                // keep both.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(shareIntent);
            }
        }
        catch (Exception e) {
            // Launch failures, such as no matching activity, are logged and not rethrown, so the
            // result task below still runs.
            Log.e("ShareHelper", "", e);
        }
        // Queued after every attempt that got past the activity check, whether or not an activity
        // started.
        mQueueMessage.run(new ShareImageResultTask());
    }
}
