/*
 * Fires when the rationale dialog is dismissed in any way, including by its confirm button. It
 * then asks the system for the pending request's single permission under that request's code.
 */
package org.cocos2dx.lib;

import android.content.DialogInterface;

class PermissionRationaleDismissListener
    implements DialogInterface.OnDismissListener
{

    final PermissionRequestEvent request;

    PermissionRationaleDismissListener(PermissionRequestEvent request_)
    {
        request = request_;
    }

    public void onDismiss(DialogInterface dialog_)
    {
        Cocos2dxHelper.sContext.requestPermissions(new String[] { request.data.permission },
                request.data.requestCode);
    }

}
