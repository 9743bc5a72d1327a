/*
 * A Handler whose behaviour is fixed by kind. With a BuyActivity target, kind 1 builds and shows
 * that activity's SweetAlert progress dialog on the given looper, and kind 0 dismisses it. The
 * no-argument form, kind 2, dispatches dialog button and dismiss messages. Kinds 0 and 1 share
 * BuyActivity.alertDialog, so a kind-0 message must come after a kind-1 message, or the dismiss
 * finds no dialog and throws.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.pedant.SweetAlert.ProgressHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.lang.ref.WeakReference;

import dalderel.com.gambegam.activities.BuyActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DialogMessageHandler extends Handler {

    /**
     * 0 dismisses, 1 builds and shows, and any other value routes dialog messages.
     */
    public final int kind;

    /**
     * Holds a BuyActivity for kinds 0 and 1. The default branch reads it as a WeakReference to a
     * DialogInterface, so it must be set to one before such messages arrive.
     */
    public Object target;

    public DialogMessageHandler(BuyActivity target, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Binds to the current thread's looper and sets kind 2. target stays null until it is
     * assigned.
     */
    public DialogMessageHandler() {
        super();
        kind = 2;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(message, "message");
                BuyActivity buyActivity = (BuyActivity) target;
                Dialog alertDialog = buyActivity.alertDialog;
                // Dismissing before any kind-1 message has created the dialog raises the
                // uninitialized-property exception.
                if (alertDialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                    throw null;
                }
                alertDialog.dismiss();

                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(message, "message");
                BuyActivity buyActivity = (BuyActivity) target;
                // Each kind-1 message replaces the dialog in the field, so only the latest dialog
                // can be dismissed.
                buyActivity.alertDialog = new SweetAlertDialog(buyActivity, SweetAlertDialog.PROGRESS_TYPE);
                ProgressHelper progressHelper = buyActivity.alertDialog.getProgressHelper();
                progressHelper.setBarColor(Color.parseColor("#A5DC86"));
                if (buyActivity.alertDialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                    throw null;
                }
                buyActivity.alertDialog.setTitleText("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
                if (buyActivity.alertDialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                    throw null;
                }
                // Not cancelable, so the user cannot back out of it. Only a kind-0 message closes
                // it.
                buyActivity.alertDialog.setCancelable(false);
                if (buyActivity.alertDialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                    throw null;
                }
                buyActivity.alertDialog.show();

                break;
            }
            default: {
                // Button messages carry the click listener; message 1 carries the dialog to dismiss.
                switch (message.what) {
                    case DialogInterface.BUTTON_POSITIVE:
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_NEUTRAL:
                        ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) target).get(), message.what);
                        break;
                    case 1:
                        ((DialogInterface) message.obj).dismiss();
                }

                break;
            }
        }
    }
}
