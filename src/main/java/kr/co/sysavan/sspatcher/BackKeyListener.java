/*
 * Handles the back key on a popup layout by recording a close on the rule, removing the layout and
 * reporting false to the patcher's click listener.
 */
package kr.co.sysavan.sspatcher;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

class BackKeyListener implements View.OnKeyListener {
    final Patcher patcher;
    final PatchRule item;
    final RelativeLayout layout;

    BackKeyListener(Patcher patcher, PatchRule item, RelativeLayout layout) {
        this.patcher = patcher;
        this.item = item;
        this.layout = layout;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;

        // Every back event, down and up, is consumed so the system never acts on it, while the
        // close work runs only on ACTION_UP so that one press closes once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                item.onCloseClicked();
                patcher.dismissPopup(layout);

                if (patcher.clickListener != null) {
                    patcher.clickListener.onResult(false);
                }
            }
        }

        return handled;
    }
}
