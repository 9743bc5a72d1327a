/*
 * Handles BuyActivity's purchase flow through apply on the activity. onPurchaseFinished shows an
 * error alert for a failed billing result. For a purchase of productSku it marks the user as
 * purchased, posts an order to the server, logs a "purchase" analytics event and shows a success
 * alert whose confirm button runs onClick, which calls finishPurchase. The Volley callbacks first
 * send an empty message through the activity's listener, cast to Handler, and then act on the
 * server status or show the error.
 */
package app.listeners

import android.os.Build
import android.os.Handler
import android.util.Log
import android.widget.Toast
import app.analytics.Analytics
import app.buy.ui.PriceResponseListener
import listeners.SweetDialogListener
import app.common.CommonMethods
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import cn.pedant.SweetAlert.SweetAlertDialog
import com.example.android.trivialdrivesample.util.IabHelper
import com.example.android.trivialdrivesample.util.IabResult
import com.example.android.trivialdrivesample.util.Purchase
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject
import dalderel.com.gambegam.activities.BuyActivity
import dalderel.com.gambegam.helpers.BaseBuy
import com.android.volley.Request

class BuyListener(val activity: BuyActivity)
    : IabHelper.OnIabPurchaseFinishedListener, SweetAlertDialog.OnSweetClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    override fun onClick(sweetDialog: SweetAlertDialog?) {
        activity.apply {
            sweetDialog!!.dismissWithAnimation()
            commonMethods.finishPurchase()
        }
    }

    override fun onPurchaseFinished(iabResult: IabResult?, purchase: Purchase?) {

        activity.apply {

            // Any value of a other than 0 counts as a failed connection to the payment gateway,
            // and the purchase is not inspected.
            if (iabResult!!.a != 0) {
                Log.e("BuyActivity", "failed to access bazaar $iabResult")
                val sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                sweetAlertDialog.setTitleText("خطا")
                sweetAlertDialog.setContentText("خطا در اتصال به درگاه پرداخت !")
                sweetAlertDialog.show()

            } else if (purchase!!.b == productSku) {

                // This branch runs only when the purchase's b equals productSku; a purchase with
                // another value shows nothing. The state is set locally before the order request
                // is sent, so it does not wait for the server.
                userModel.setPurchaseState(1)

                // register the order on the server
                val buy: BaseBuy = baseBuy
                val price = userModel.getMainPrice()
                val methods: CommonMethods = buy.commonMethods
                val url = CommonMethods.decodeUrl("aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9wYXkvb3JkZXIvY3JlYXRl").plus("/34")
                val deviceId = buy.userModel.getDeviceId().toString()
                val deviceName = URLEncoder.encode(CommonMethods.getDeviceName(), "utf-8")
                val json = JSONObject()
                json.put("price", price)
                json.put("device_id", deviceId)
                json.put("app_version", 25)
                json.put("android", Build.VERSION.SDK_INT)
                json.put("device_name", deviceName)
                json.put("store", methods.getStoreName())
                // The order's response goes to SweetDialogListener(22) and its errors go to
                // PriceResponseListener, not to this class. The false flag is passed unchanged to
                // sendRequest.
                methods.sendRequest(
                    JsonObjectRequest(Request.Method.POST, url, json, SweetDialogListener(22), PriceResponseListener(buy)),
                    false
                )

                Analytics.getInstance().analytics.logEvent("purchase", null)

                // A new listener for the same activity, so tapping confirm dismisses the alert and
                // then finishes the purchase.
                val clickListener = BuyListener(this)
                val sweetDialog = SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                sweetDialog.setTitleText("")
                sweetDialog.setContentText("خرید شما با موفقیت انجام شد.")
                sweetDialog.setConfirmText("بسیار خب")
                sweetDialog.setConfirmClickListener(clickListener)
                sweetDialog.show()
            }

        }

    }

    override fun onResponse(response: JSONObject) {

        activity.apply {

            try {
                val status = response.getInt("status")
                val message = response.getString("message")
                val message0 = (listener as Handler).obtainMessage()
                // A message is sent both here and in the JSONException branch, so the handler
                // hears back whether or not the response parses.
                message0.sendToTarget()
                // Status 1 records and finishes the purchase, and -1 shows the server's message in
                // a long toast. Any other value starts a new payment built from deviceId and
                // userModel.
                when (status) {

                    1 -> {
                        //payment successful
                        userModel.setPurchaseState(1)
                        commonMethods.finishPurchase()
                    }
                    -1 -> {
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    }
                    else -> {
                        commonMethods.startPayment(commonMethods.createPayment(deviceId, userModel))
                    }
                }

            } catch (e: JSONException) {
                e.printStackTrace()
                val message0 = (listener as Handler).obtainMessage()
                message0.sendToTarget()
            }
        }

    }

    override fun onErrorResponse(error: VolleyError) {

        activity.apply {
            val message0 = (listener as Handler).obtainMessage()
            message0.sendToTarget()

            errorText!!.text = "error : $error"
        }
    }

}
