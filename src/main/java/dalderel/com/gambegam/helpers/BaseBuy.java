/*
 * Holds the buy page, the user and the shared request helpers that the page's listeners call back
 * into. register checks the typed mobile number and builds the JSON body. It posts the body to the
 * register URL, and PriceResponseListener handles both the answer and the error. Dialogs reaches
 * the same activity and userModel through its outer instance. The three public fields must be set
 * before any method here runs.
 */
package dalderel.com.gambegam.helpers;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import app.buy.ui.PriceResponseListener;
import app.common.CommonMethods;
import app.models.UserModel;
import cn.pedant.SweetAlert.SweetAlertDialog;
import dalderel.com.gambegam.activities.BuyActivity;

/** The buy page's parts that its listeners share: the page, the user, and the registration. */
public final class BaseBuy {
    /**
     * Assigned from outside. register and both Dialogs methods dereference these fields without
     * null checks.
     */
    public BuyActivity activity;
    public UserModel userModel;
    public CommonMethods commonMethods;
    public final Dialogs dialogs = new Dialogs();

    /** Registers the mobile number and referral code; a number not like 09121234567 shows the error instead. */
    public void register(EditText mobile, TextView errorText, Dialog dialog, CoordinatorLayout coordinator, EditText refCode) {
        String number = mobile.getText().toString().trim();
        // The number is trimmed first and must be exactly 11 digits starting with 09. A 10-digit
        // 9121234567 fails here, and the dialog stays open showing the error.
        if (!number.matches("09\\d{9}")) {
            errorText.setText("شماره موبایل را درست وارد کنید، مانند 09121234567");
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", userModel.getDeviceId());
            body.put("mobile", number);
            body.put("ref_code", refCode.getText().toString().trim());
            body.put("store", commonMethods.getStoreName());
        } catch (JSONException e) {
            // The keys are constant strings, so this path is not reached in normal use. The JSON
            // checked exception becomes an unchecked one.
            throw new IllegalStateException(e);
        }
        PriceResponseListener listener = new PriceResponseListener(this);
        // The request is only queued here. The dialog closes and the snackbar shows without
        // waiting for the answer, so a failed request is reported later by the listener.
        commonMethods.sendRequest(new JsonObjectRequest(Request.Method.POST, CommonMethods.decodeUrl("register") + "/34",
                body, listener, listener), true);
        dialog.dismiss();
        Snackbar.make(coordinator, "ثبت نام ارسال شد", Snackbar.LENGTH_SHORT).show();
    }

    /** The buy page's messages. */
    public final class Dialogs {
        /**
         * SweetAlertDialog is given an empty title, so only the message text is shown.
         */
        public void showMessage(String message) {
            new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("").setContentText(message).show();
        }

        /** Copies the device id, which support asks for. */
        public void onSecondAction() {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("device id", userModel.getDeviceId()));
            Toast.makeText(activity, "شناسه دستگاه کپی شد", Toast.LENGTH_SHORT).show();
        }
    }
}
