/*
 * Handles the server's JSON reply about registration and prices for the buy screen, storing each
 * field in the user model's preferences. A status of 1 marks the user as registered. Each label or
 * count is saved only when it is non-empty, and each price only when it is not -1. A failed
 * request shows a short toast with the error text instead.
 */
package app.buy.ui;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import dalderel.com.gambegam.helpers.BaseBuy;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.models.UserModel;

public final class PriceResponseListener implements Response.Listener, Response.ErrorListener {
    public final BaseBuy buy;

    public PriceResponseListener(BaseBuy baseBuy) {
        this.buy = baseBuy;
    }

    @Override
    public void onResponse(Object obj) {
        // Every key read below is required: getString or getInt throws JSONException on a missing
        // key, which is rethrown unchecked and leaves only the earlier writes applied.
        JSONObject response = (JSONObject) obj;
        try {
            Log.i("SplashActivity_1", "save onResponse: " + response);
            int status = response.getInt("status");
            UserModel userModel = this.buy.userModel;
            if (status == 1) {
                SharedPreferences.Editor editor = userModel.preferences.edit();
                editor.putBoolean("is_register", true);
                editor.apply();
            }
            String priceLabel = response.getString("price_label");
            if (priceLabel != null && priceLabel.length() != 0) {
                String value = response.getString("price_label");
                SharedPreferences.Editor editor = userModel.preferences.edit();
                editor.putString("price_label", value);
                editor.apply();
            }
            // Only -1 is skipped; for example, a main_price of 0 is still saved.
            if (response.getInt("main_price") != -1) {
                userModel.setMainPrice(response.getInt("main_price"));
            }
            String offPriceLabel = response.getString("off_price_label");
            if (offPriceLabel != null && offPriceLabel.length() != 0) {
                String value = response.getString("off_price_label");
                SharedPreferences.Editor editor = userModel.preferences.edit();
                editor.putString("off_price_label", value);
                editor.apply();
            }
            String refCount = response.getString("ref_count");
            if (refCount != null && refCount.length() != 0) {
                String value = response.getString("ref_count");
                SharedPreferences.Editor editor = userModel.preferences.edit();
                editor.putString("ref_count", value);
                editor.apply();
            }
            if (response.getInt("ref_price") != -1) {
                userModel.setRefPrice(response.getInt("ref_price"));
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = error + " خطا ";
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.buy.activity, message, 0).show();
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
