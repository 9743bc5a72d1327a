package listeners;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Closes a message dialog, and logs the answers and errors of the requests whose outcome the page
 * does not show. Its type names the caller: 7 the offline message, 8 the start request, 9 the ad
 * request, 10 and 11 the free-use sync, 22 the order request; 12 to 14 pick what MultiCallback
 * reports of the install.
 */
public final class SweetDialogListener
        implements Response.Listener<JSONObject>, Response.ErrorListener, SweetAlertDialog.OnSweetClickListener {
    public final int type;

    public SweetDialogListener(int type) {
        this.type = type;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        dialog.dismissWithAnimation();
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.i("SweetDialogListener", "answer " + type + ": " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("SweetDialogListener", "request " + type + " failed", error);
    }
}
