/*
 * Dialog button handler that does nothing, so the AlertDialog just dismisses itself when the
 * button is pressed.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final Patcher patcher;

    EmptyClickListener(Patcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
