/*
 * Keyboard action handler for the same registration form. An Enter key event or the IME done
 * action calls BaseBuy.register with the views captured at construction, as SubmitClickListener
 * does for the button.
 */
package app.buy.ui;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import dalderel.com.gambegam.helpers.BaseBuy;

public final class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    public final BaseBuy buy;
    public final EditText mobile;
    public final TextView errorText;
    public final Dialog dialog;
    public final CoordinatorLayout coordinatorLayout;
    public final EditText refCode;

    public SubmitEditorActionListener(BaseBuy baseBuy, EditText editText, TextView textView, Dialog dialog, CoordinatorLayout coordinatorLayout, EditText editText2) {
        this.buy = baseBuy;
        this.mobile = editText;
        this.errorText = textView;
        this.dialog = dialog;
        this.coordinatorLayout = coordinatorLayout;
        this.refCode = editText2;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // enter key or the IME "done" action submits
        if ((keyEvent != null && keyEvent.getKeyCode() == 66) || i == 6) {
            this.buy.register(this.mobile, this.errorText, this.dialog, this.coordinatorLayout, this.refCode);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling, such as
        // closing the keyboard, still runs.
        return false;
    }
}
