/*
 * Receives permission results, looks up the stored request data for the code, and posts a result
 * event to the GL thread. Its third flag becomes the event's rationale flag.
 */
package org.cocos2dx.lib;

import org.cocos2dx.lib.Cocos2dxHelper.RequestPermissionData;

final class PermissionResultForwarder
    implements Cocos2dxHelper.RequestPermissionResultListener
{

    public void onRequestPermissionResult(int requestCode_, boolean isgranted_,
            boolean grantStateChanged_)
    {
        RequestPermissionData data = Cocos2dxHelper.sRequestCode2ReqPermissionData.get(requestCode_);
        Cocos2dxHelper.sCocos2dxHelperListener.runOnGLThread(new PermissionResultEvent(this, requestCode_,
                data, isgranted_, grantStateChanged_));
    }

}
