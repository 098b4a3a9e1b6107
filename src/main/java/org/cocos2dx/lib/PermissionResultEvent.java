/*
 * Runnable, posted to the GL thread, that removes the stored request for its code and passes the
 * grant and rationale flags to the native side.
 */
package org.cocos2dx.lib;

import org.cocos2dx.lib.Cocos2dxHelper.RequestPermissionData;

class PermissionResultEvent
    implements Runnable
{

    final PermissionResultForwarder forwarder;

    final int requestCode;

    final RequestPermissionData data;

    final boolean granted;

    final boolean shouldShowRationale;

    PermissionResultEvent(PermissionResultForwarder forwarder_,
            int requestCode_, RequestPermissionData data_, boolean granted_,
            boolean shouldShowRationale_)
    {
        forwarder = forwarder_;
        requestCode = requestCode_;
        data = data_;
        granted = granted_;
        shouldShowRationale = shouldShowRationale_;
    }

    public void run()
    {
        // Removed before the native call, so a second result for the same code finds no stored
        // data.
        Cocos2dxHelper.sRequestCode2ReqPermissionData.remove(Integer.valueOf(requestCode));
        Cocos2dxHelper.nativeRequestPermissionResult(data.requestCode, granted,
                shouldShowRationale);
    }

}
