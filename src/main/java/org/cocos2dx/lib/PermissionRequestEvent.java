/*
 * Runnable that decides how one permission request is handled. A permission already held reports
 * success at once, and a check-only request reports failure without asking. Otherwise the system
 * prompt is shown, preceded by an explanation dialog when the system advises a rationale and
 * explanation text exists.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.cocos2dx.lib.Cocos2dxHelper.RequestPermissionData;

final class PermissionRequestEvent
    implements Runnable
{
    final RequestPermissionData data;

    PermissionRequestEvent(RequestPermissionData data_)
    {
        data = data_;
    }

    public void run()
    {
        int checkResult = Cocos2dxHelper.sContext.checkSelfPermission(data.permission);
        if (checkResult == PackageManager.PERMISSION_GRANTED)
        {
            // The permission is already granted, so true is reported with no prompt and no dialog.
            Cocos2dxHelper.onRequestPermissionResult(data.requestCode, true);
        }
        else
        {
            if (data.checkOnlyDontRequest)
            {
                Cocos2dxHelper.onRequestPermissionResult(data.requestCode,
                        false);
            }
            else
            {
                // Both conditions must hold. With null or empty text, the system prompt is shown
                // directly even when a rationale is advised.
                if (Cocos2dxHelper.shouldShowRequestPermissionRationale(data.permission)
                        && !TextUtils.isEmpty(data.explainText))
                {
                    String appName = Cocos2dxHelper.sContext.getPackageManager()
                            .getApplicationLabel(Cocos2dxHelper.sContext.getApplicationInfo())
                            .toString();
                    // Every "${appname}" is replaced with the app label. For example, "${appname}
                    // needs storage" becomes "Demo needs storage" for an app labelled Demo.
                    String explnMsg = data.explainText.replace("${appname}",
                            appName);
                    AlertDialog dlg = new AlertDialog.Builder(Cocos2dxHelper.sContext)
                            .setTitle(R.string.sspatcher_notice_dlg_title)
                            .setMessage(explnMsg)
                            .setPositiveButton(R.string.sspatcher_dlg_confirm, null).create();
                    // request the permission once the explanation dialog is closed
                    dlg.setOnDismissListener(new PermissionRationaleDismissListener(this));
                    // The confirm button has no listener of its own; the permission request is
                    // made by the dismiss listener set above.
                    dlg.show();
                }
                else
                {
                    Cocos2dxHelper.sContext.requestPermissions(new String[] { data.permission },
                                                               data.requestCode);
                }
            }
        }
    }
}
