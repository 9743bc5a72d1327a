/*
 * Click handler for the registration submit button. It passes the mobile field, the error text,
 * the dialog, the layout and the refCode field, all captured at construction, to BaseBuy.register.
 */
package app.buy.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import dalderel.com.gambegam.helpers.BaseBuy;

public final class SubmitClickListener implements View.OnClickListener {
    public final BaseBuy buy;
    public final EditText mobile;
    public final TextView errorText;
    public final Dialog dialog;
    public final CoordinatorLayout coordinatorLayout;
    public final EditText refCode;

    public SubmitClickListener(BaseBuy baseBuy, EditText editText, TextView textView, Dialog dialog, CoordinatorLayout coordinatorLayout, EditText editText2) {
        this.buy = baseBuy;
        this.mobile = editText;
        this.errorText = textView;
        this.dialog = dialog;
        this.coordinatorLayout = coordinatorLayout;
        this.refCode = editText2;
    }

    @Override
    public final void onClick(View view) {
        // Every click calls register again with the same five objects captured at construction.
        this.buy.register(this.mobile, this.errorText, this.dialog, this.coordinatorLayout, this.refCode);
    }
}
