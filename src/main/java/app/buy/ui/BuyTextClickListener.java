/*
 * Click handler whose behavior is fixed by kind at construction: 0 shows a message with a label
 * and the device id from the user model, and any other value triggers the dialogs' second action.
 */
package app.buy.ui;

import android.view.View;

import dalderel.com.gambegam.helpers.BaseBuy;

public final class BuyTextClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseBuy buy;

    public BuyTextClickListener(BaseBuy buy, int kind) {
        this.kind = kind;
        this.buy = buy;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
            String str = "شناسه دستگاه :\n" + this.buy.userModel.getDeviceId();
            this.buy.dialogs.showMessage(str);
            break;
            default:
            this.buy.dialogs.onSecondAction();
            break;
        }
    }
}
