/*
 * Handles a tap on the discount offer according to the user's affiliate balance. With a balance of
 * at least 2000, it shows a progress dialog that cannot be cancelled, stored in the activity's
 * sweetDialog. It then posts the device id, the Android SDK level, the store and two fixed numbers
 * to the API. The JSON answer goes to a JsonResponseCallback, and errors go to a MultiCallback of
 * kind 5. With a smaller balance, it opens BuyActivity with show_affiliate set to true. activity
 * holds the dialog field, while activity2 hosts the dialog and starts the buy page.
 */
package app.listeners;

import dalderel.com.gambegam.R;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import cn.pedant.SweetAlert.ProgressHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import dalderel.com.gambegam.activities.BuyActivity;
import dalderel.com.gambegam.activities.ViewActivity;

import app.callbacks.MultiCallback;
import app.common.CommonMethods;
import app.models.UserModel;

import com.android.volley.toolbox.JsonObjectRequest;
import kotlin.jvm.internal.Intrinsics;
import com.android.volley.Request;

public final class DiscountOfferClickListener implements View.OnClickListener {
    public final UserModel user;
    public final ViewActivity activity;
    public final CommonMethods commonMethods;
    public final BaseActivity activity2;

    public DiscountOfferClickListener(UserModel user, ViewActivity activity, CommonMethods commonMethods, BaseActivity activity2) {
        this.user = user;
        this.activity = activity;
        this.commonMethods = commonMethods;
        this.activity2 = activity2;
    }

    @Override
    public final void onClick(View view) {
        UserModel user = this.user;
        ViewActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CommonMethods commonMethods = this.commonMethods;
        BaseActivity activity2 = this.activity2;
        Intrinsics.checkNotNullParameter(activity2, "$activity");

        // The threshold is inclusive: a balance of 2000 takes the request path, and 1999 opens the
        // buy page.
        if (user.getRefPrice() >= 2000) {
            // The dialog is kept on the activity's field, so it stays reachable through that
            // activity after this method returns.
            activity.sweetDialog = new SweetAlertDialog(activity2, SweetAlertDialog.PROGRESS_TYPE);
            ProgressHelper progressHelper = activity.sweetDialog.getProgressHelper();
            progressHelper.setBarColor(Color.parseColor("#A5DC86"));
            if (activity.sweetDialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                throw null;
            }
            activity.sweetDialog.setTitleText("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
            if (activity.sweetDialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                throw null;
            }
            activity.sweetDialog.setCancelable(false);
            if (activity.sweetDialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                throw null;
            }
            activity.sweetDialog.show();

            // decodeUrl puts the API address from its setting in front of the token, and /34 is
            // then added to the end.
            String str = CommonMethods.decodeUrl("aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9nYW1iZWdhbS9pbmNyZWFzZS9hbW91bnQ").concat("/34");
            String id = String.valueOf(user.getDeviceId());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_id", id);
                jsonObject.put("version", 25);
                jsonObject.put("android", Build.VERSION.SDK_INT);
                jsonObject.put("db_version", 13);
                jsonObject.put("store", commonMethods.getStoreName());
            } catch (JSONException e) {
                // The checked exception is rethrown unchecked, so onClick needs no throws clause.
                throw sneakyThrow(e);
            }
            JsonResponseCallback jsonResponseCallback = new JsonResponseCallback(activity, user, activity2);
            MultiCallback multiCallback = new MultiCallback(activity, 5, activity2);
            // fresh is false, so sendRequest leaves caching switched on for this request.
            commonMethods.sendRequest(new JsonObjectRequest(Request.Method.POST, str, jsonObject, jsonResponseCallback, multiCallback), false);
            return;
        }

        Intent intent = new Intent(activity2, BuyActivity.class);
        // Reached only for a balance below 2000; the flag goes to the buy page as a boolean extra.
        intent.putExtra("show_affiliate", true);
        activity2.startActivity(intent);
        activity2.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception escapes unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
