/*
 * Closes a popup when its layout is tapped by recording the close on the rule, removing the layout
 * through dismissPopup and reporting false to the click listener.
 */
package kr.co.sysavan.sspatcher;

import android.view.View;
import android.widget.RelativeLayout;

class LayoutClickListener implements View.OnClickListener {
    final Patcher patcher;
    final PatchRule item;
    final RelativeLayout layout;

    LayoutClickListener(Patcher patcher, PatchRule item, RelativeLayout layout) {
        this.patcher = patcher;
        this.item = item;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        item.onCloseClicked();
        patcher.dismissPopup(layout);

        if (patcher.clickListener != null) {
            patcher.clickListener.onResult(false);
        }
    }
}
