/*
 * Shows the purchase screen and carries an in-app purchase through the billing helper. onCreate
 * builds the product SKU from the user's level and product id, starts the helper with
 * purchaseListener attached, labels the buy button by active store and fills the device id and
 * price texts through a BaseBuy holder that the later listeners read. When the user is not yet
 * registered, a sized dialog collects two inputs. The store's answer comes back through
 * onActivityResult, which turns the returned intent into an IabResult and hands it, with any
 * parsed Purchase, to the helper's listener; onDestroy clears the helper so later results are
 * dropped.
 */
package dalderel.com.gambegam.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cn.pedant.SweetAlert.SweetAlertDialog
import com.example.android.trivialdrivesample.util.IabHelper
import com.example.android.trivialdrivesample.util.IabResult
import com.example.android.trivialdrivesample.util.Purchase
import com.example.android.trivialdrivesample.util.Security
import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.metrica.YandexMetrica
import app.common.CommonMethods
import app.listeners.BaseActivity
import app.listeners.BuyListener
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.Objects
import app.listeners.BuyClickListener
import app.listeners.DialogMessageHandler
import org.json.JSONException
import dalderel.com.gambegam.R
import dalderel.com.gambegam.helpers.BaseBuy
import app.buy.ui.BackKeyListener
import app.buy.ui.BuyTextClickListener
import app.buy.ui.SubmitClickListener
import app.buy.ui.SubmitEditorActionListener
import app.models.UserModel

class BuyActivity : BaseActivity() {

    @JvmField

    var listener: DialogMessageHandler? = null

    var errorText: TextView? = null

    companion object {
        /**
         * Request code matched in onActivityResult; results with any other code go to the
         * superclass instead.
         */
        const val IAB_REQUEST_CODE = 0
    }

    lateinit var userModel: UserModel

    lateinit var commonMethods: CommonMethods

    lateinit var baseBuy: BaseBuy

    @JvmField

    var firebaseAnalytics: FirebaseAnalytics? = null

    var iabHelper: IabHelper? = null

    @JvmField

    var alertDialog: SweetAlertDialog? = null
    lateinit var deviceId: String
    /**
     * Base SKU; onCreate may append the product id, so a product id of 3 gives "full-access3".
     */
    var productSku = "full-access"

    /** Told of the outcome of a purchase: the billing helper's purchase listener. */
    private val purchaseListener: BuyListener

    init {
        BuyListener(this)
        purchaseListener = BuyListener(this)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.no_change, R.anim.slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before any setup; when true, the affiliate view is shown only after everything else
        // on the screen is built.
        val fromAffiliate = intent.getBooleanExtra("show_affiliate", false)

        setContentView(R.layout.activity_buy)
        commonMethods = CommonMethods(this)
        commonMethods.setupActivity(true, true)
        userModel = UserModel(baseContext)

        //----buy button setup
        baseBuy = BaseBuy().apply {
            activity = this@BuyActivity
            userModel = this@BuyActivity.userModel
            this.commonMethods = this@BuyActivity.commonMethods
        }

        deviceId = userModel.getDeviceId().toString()
        YandexMetrica.reportEvent("buy_page")
        firebaseAnalytics = Firebase.analytics

        // The id is appended only when both level and product id are positive; in every other case
        // the plain base SKU stays.
        if (userModel.getLevel() > 0) {
            if(userModel.getProductId() > 0){
                productSku += userModel.getProductId()
            }
        }

        // The billing helper binds the store's billing service; no key is passed.
        iabHelper = IabHelper(this, null).apply {
            // onActivityResult reports every outcome through d, so this assignment is what
            // connects the helper's results to purchaseListener.
            d = purchaseListener
            startSetup()
        }

        val buyBtn = findViewById<Button>(R.id.btn_buy)
        val store = userModel.getActiveStore()
        // Suffix for the buy label: one label each for the store values "bazar" and "myket", and a
        // third for any other value, including null.
        val storeLabel = if (store == "bazar") "-بازار" else if(store == "myket") "-مایکت" else "-سایت"
        val buyLable = findViewById<TextView>(R.id.buy_label)
        buyLable.text = buyLable.text.toString() + storeLabel


        // A buy status of 1 shows the granted text and disables the button; the click listener is
        // still attached below, but a disabled button receives no clicks.
        if(userModel.getBuyStatus() == 1){
            buyBtn.text = getString(R.string.paid_access_granted)
            buyBtn.isEnabled = false
        }


        // Both targets share BuyClickListener; the second argument, 0 for the button and 1 for the
        // free link, is what tells them apart.
        buyBtn.setOnClickListener(BuyClickListener(this, 0))
        findViewById<TextView>(R.id.free_buy_link).setOnClickListener(BuyClickListener(this, 1))
        errorText = findViewById<TextView>(R.id.txtError)

        // device id, price labels and their click handlers
        val buyActivity = baseBuy.activity
        val deviceIdText = buyActivity.findViewById<TextView>(R.id.txtDeviceId)
        val buyUserModel = baseBuy.userModel
        deviceIdText.text = "شناسه دستگاه : " + buyUserModel.getDeviceId()
        deviceIdText.setOnClickListener(BuyTextClickListener(baseBuy, 0))
        val priceText = buyActivity.findViewById<TextView>(R.id.txtPrice)
        val offPriceText = buyActivity.findViewById<TextView>(R.id.txtOffPrice)
        // Adds strike-through to whatever paint flags the view already has, without clearing them.
        offPriceText.paintFlags = offPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // An empty or missing price_label keeps the layout's default price text.
        if (buyUserModel.preferences.getString("price_label", "").toString().length > 0) {
            priceText.text = buyUserModel.preferences.getString("price_label", "").toString()
        }
        // The off price is shown only when its preference is non-empty; otherwise the view is set
        // to GONE and takes no space.
        if (buyUserModel.preferences.getString("off_price_label", "").toString().length > 0) {
            offPriceText.text = buyUserModel.preferences.getString("off_price_label", "").toString()
        } else {
            offPriceText.visibility = View.GONE
        }
        buyActivity.findViewById<TextView>(R.id.txtDeviceInfo).setOnClickListener(BuyTextClickListener(baseBuy, 1))

        // Users not marked as registered get the register dialog every time this screen is
        // created.
        if (userModel.preferences.getBoolean("is_register", false) == false) {
            // registration dialog
            val registerActivity = baseBuy.activity
            val dialog = Dialog(registerActivity, R.style.DialogTheme)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The pair's first and second values become the window width and height, truncated to
            // Int before setLayout.
            val dialogSize = baseBuy.commonMethods.getDialogSize(0.8)
            val dialogWidth = dialogSize.first.toInt()
            val dialogHeight = dialogSize.second.toInt()
            val dialogWindow = dialog.window
            // With a null window the dialog keeps its default size.
            if (dialogWindow != null) {
                dialogWindow.setLayout(dialogWidth, dialogHeight)
            }
            dialog.setContentView(R.layout.dialog_register)
            val messageText = dialog.findViewById<View>(R.id.dialog_message) as TextView
            messageText.visibility = View.GONE
            val firstInput = dialog.findViewById<View>(R.id.register_input) as EditText
            val secondInput = dialog.findViewById<View>(R.id.register_second_input) as EditText
            val submitButton = dialog.findViewById<View>(R.id.dialog_submit) as Button
            val coordinator = registerActivity.findViewById<CoordinatorLayout>(R.id.coordinator)
            // The submit button and the keyboard action of the first input get identical
            // arguments, so both paths submit the same two inputs, message view and dialog.
            submitButton.setOnClickListener(
                SubmitClickListener(baseBuy, firstInput, messageText, dialog, coordinator, secondInput)
            )
            firstInput.setOnEditorActionListener(
                SubmitEditorActionListener(baseBuy, firstInput, messageText, dialog, coordinator, secondInput)
            )
            // Key events in the dialog, back included, go to BackKeyListener with the shared
            // BaseBuy.
            dialog.setOnKeyListener(BackKeyListener(baseBuy))
            dialog.show()
        }

        if (fromAffiliate) {
            this.commonMethods.showAffiliate()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Resets the helper's flags and references and drops it, so any later onActivityResult
        // returns at its first line.
        iabHelper?.let { helper ->

            helper.a = false
            helper.b = true
            helper.c = null
            helper.d = null

            this.iabHelper = null
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // With no helper, every result is ignored, whatever its request code.
        val helper = iabHelper ?: return
        if (requestCode != BuyActivity.IAB_REQUEST_CODE) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        // Order matters: a helper with b set throws before a is checked, and one with a unset logs
        // and throws, so a result arriving in either state never reaches the listener.
        if (helper.b) {
            throw IllegalStateException("IabHelper was disposed of, so it cannot be used.")
        }
        if (!helper.a) {
            IabHelper.b("Illegal state for operation (" + "handleActivityResult" + "): IAB helper is not set up.")
            throw IllegalStateException("IAB helper is not set up. Can't perform operation: " + "handleActivityResult")
        }

        // report the billing result to the purchase listener
        run handle@{
            // Each branch below ends in one onPurchaseFinished call; return@handle leaves only
            // this block, so the final log line still runs.
            if (data == null) {
                IabHelper.b("Null data in IAB activity result.")
                helper.d?.onPurchaseFinished(IabResult(-1002, "Null data in IAB result"), null)
                return@handle
            }

            val responseCodeExtra = data.extras!!.get("RESPONSE_CODE")
            // A missing code counts as 0, an Int is used as is and a Long is narrowed, so 7L
            // becomes 7; any other type throws.
            val responseCode = when (responseCodeExtra) {
                null -> {
                    IabHelper.b("Intent with no response code, assuming OK (known issue)")
                    0
                }
                is Int -> responseCodeExtra
                is Long -> responseCodeExtra.toInt()
                else -> {
                    IabHelper.b("Unexpected type for intent response code.")
                    IabHelper.b(responseCodeExtra.javaClass.name)
                    throw RuntimeException("Unexpected type for intent response code: " + responseCodeExtra.javaClass.name)
                }
            }

            val purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA")
            val dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE")

            // Only RESULT_OK with response code 0 leads to parsing, and then only if both purchase
            // data and signature are present.
            if (resultCode == RESULT_OK && responseCode == 0) {
                Objects.toString(data.extras)
                if (purchaseData != null && dataSignature != null) {
                    val purchase: Purchase
                    try {
                        // The Purchase is built before the check so that a failed verification can
                        // still pass it to the listener along with code -1003.
                        purchase = Purchase(null, purchaseData)
                        val sku = purchase.b
                        if (!Security.a(null, purchaseData, dataSignature)) {
                            IabHelper.b("Purchase signature verification FAILED for sku " + sku)
                            helper.d?.onPurchaseFinished(
                                IabResult(-1003, "Signature verification failed for sku " + sku),
                                purchase
                            )
                            return@handle
                        }
                    } catch (e: JSONException) {
                        // A JSONException from parsing reports -1002 with no Purchase.
                        IabHelper.b("Failed to parse purchase data.")
                        e.printStackTrace()
                        helper.d?.onPurchaseFinished(IabResult(-1002, "Failed to parse purchase data."), null)
                        return@handle
                    }
                    // Reached only when parsing succeeded and Security.a returned true.
                    helper.d?.onPurchaseFinished(IabResult(0, "Success"), purchase)
                } else {
                    IabHelper.b("BUG: either purchaseData or dataSignature is null.")
                    data.extras.toString()
                    helper.d?.onPurchaseFinished(
                        IabResult(-1008, "IAB returned null purchaseData or dataSignature"),
                        null
                    )
                }
            } else if (resultCode == RESULT_OK) {
                // An OK result with a nonzero response code passes that code straight through as
                // the result code.
                IabHelper.a(responseCode)
                helper.d?.onPurchaseFinished(IabResult(responseCode, "Problem purchashing item."), null)
            } else if (resultCode == RESULT_CANCELED) {
                // A cancel reports -1005 whatever response code the store sent.
                IabHelper.a(responseCode)
                helper.d?.onPurchaseFinished(IabResult(-1005, "User canceled."), null)
            } else {
                // Any other result code reports -1006.
                IabHelper.b(
                    "Purchase failed. Result code: " + resultCode.toString() + ". Response: " +
                        IabHelper.a(responseCode)
                )
                helper.d?.onPurchaseFinished(IabResult(-1006, "Unknown purchase response."), null)
            }
        }

        // Logged after every billing result that reaches the block above, failures included.
        Log.d("BuyActivity", "onActivityResult handled by IABUtil.")
    }
}
