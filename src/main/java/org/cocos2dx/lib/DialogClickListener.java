/*
 * Dialog click listener that keeps a Cocos2dxHandler reference. Its click callback has an empty
 * body, so a click triggers no action here.
 */
package org.cocos2dx.lib;

import android.content.DialogInterface;

class DialogClickListener
    implements DialogInterface.OnClickListener
{
    final Cocos2dxHandler handler;

    DialogClickListener(Cocos2dxHandler handler_)
    {
        handler = handler_;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
    }
}
