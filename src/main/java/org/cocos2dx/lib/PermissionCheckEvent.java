/*
 * Runnable that only checks whether the app already holds one permission, using the current
 * process and user ids. It reports the result under the request code without ever asking the user.
 */
package org.cocos2dx.lib;

import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxHelper.RequestPermissionData;

final class PermissionCheckEvent
    implements Runnable
{

    final RequestPermissionData data;

    PermissionCheckEvent(RequestPermissionData data_)
    {
        data = data_;
    }

    public void run()
    {
        boolean granted = (Cocos2dxHelper.sContext.checkPermission(data.permission,
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED);
        Cocos2dxHelper.onRequestPermissionResult(data.requestCode, granted);
    }
}
