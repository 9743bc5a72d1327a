/*
 * Dialog key listener that finishes the purchase activity with a slide-down exit animation when
 * the back key is released.
 */
package app.buy.ui;

import dalderel.com.gambegam.R;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import dalderel.com.gambegam.helpers.BaseBuy;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final BaseBuy buy;

    public BackKeyListener(BaseBuy baseBuy) {
        this.buy = baseBuy;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // back key released: leave the screen
        if (i == 4 && keyEvent.getAction() == 1) {
            Activity activity = this.buy.activity;
            activity.finish();
            // Must follow finish() so that it replaces the default exit animation for this
            // transition.
            activity.overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        }
        // Returning false leaves the key event unconsumed, so the dialog's default back handling
        // still runs.
        return false;
    }
}
