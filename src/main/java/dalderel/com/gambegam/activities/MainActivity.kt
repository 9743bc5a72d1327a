/*
 * Builds the app's home screen: it shows or hides menu tiles based on saved preferences and
 * purchase status, then shows at most one pending dialog (an app update, a content update or a
 * one-time banner). It also reports the user's store to analytics and keeps Firebase messaging
 * topics matched to the package, store and purchase status. Most state is read from the
 * SharedPreferences held by UserModel, and CommonMethods does the store, network and dialog-size
 * work. The click handlers route taps to chapter, video and sharing screens. A free user's first
 * course visit is reported to the server before the book screen opens.
 */
package dalderel.com.gambegam.activities

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import cn.pedant.SweetAlert.SweetAlertDialog
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile
import app.dialog.PromoDialog
import app.models.UserModel
import app.listeners.ActionClickListener
import app.listeners.BaseActivity
import helpers.NotificationHelper
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import app.util.WrappedCallback
import dalderel.com.gambegam.R
import app.common.CommonMethods

class MainActivity : BaseActivity() {
    /**
     * Set at the start of onCreate. Every click handler and onBackPressed depend on it, so it must
     * be assigned before any view can be tapped.
     */
    lateinit var commonMethods: CommonMethods
    /**
     * Holds the preference groups that onCreate reads: the general preferences plus the patch,
     * content and banner preferences.
     */
    lateinit var userModel: UserModel
    /**
     * Registered as a field initializer so it exists before the activity is started, which the
     * Activity Result API requires. The result callback is empty, so a denied permission is simply
     * ignored.
     */
    val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



        setContentView(R.layout.activity_main)
        WrappedCallback(1, this).verifySignature()
        commonMethods = CommonMethods(this)
        commonMethods.setupActivity(false, false)
        userModel = UserModel(this)


        // With no stored "quiz_link" the default is an empty string, and the quiz tile is hidden.
        var quizUrl = userModel.preferences.getString("quiz_link", "").toString()
        val quizQuadrangle = findViewById<ConstraintLayout>(R.id.quiz_quadrangle)
        if (quizUrl.isEmpty()) {
            quizQuadrangle.visibility = View.GONE
        } else {
            quizUrl =
                "$quizUrl?utm_source=app&utm_medium=menu&utm_campaign=quiz_app&utm_term=25"
            quizQuadrangle.visibility = View.VISIBLE
            // The quiz opens in the app's web page.
            quizQuadrangle.setOnClickListener(ActionClickListener(this, Ref.ObjectRef<String>().apply { element = quizUrl }, 1))
        }


        // The same user ID label is sent as the custom "store" profile attribute and is also built
        // into the event name. For example, the label "abc" reports the event "main_abc".
        val userProfile = UserProfile.newBuilder()
            .apply(Attribute.customString("store").withValue(userModel.getUserIdLabel())).build()

        YandexMetrica.reportUserProfile(userProfile)
        YandexMetrica.reportEvent("main_" + userModel.getUserIdLabel())


        // Both values default to "", so a missing preference counts the same as an empty one.
        val adLabel = userModel.preferences.getString("ad_label", "").toString()
        val adUrl = userModel.preferences.getString("ad_url", "").toString()

        // Only the label decides if the promo shows. With an empty adUrl a tap opens nothing.
        if (adLabel != "") {
            val promoText = findViewById<TextView>(R.id.promoText)
            promoText.text = adLabel

            val promoLayout = findViewById<ConstraintLayout>(R.id.promolayout)
            promoLayout.visibility = View.VISIBLE
            promoLayout.setOnClickListener {
                if (adUrl != "") startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)))
            }
        }


        // A buy status of 1 marks a purchased copy, so the buy and affiliate tiles are hidden. Any
        // other value leaves them visible.
        if (userModel.getBuyStatus() == 1) {
            findViewById<ConstraintLayout>(R.id.buy_quadrangle).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.affiliate_quadrangle).visibility = View.GONE
        }
        // The support tile is hidden only when the active store is exactly "myket".
        if (userModel.getActiveStore() == "myket") {
            findViewById<ConstraintLayout>(R.id.support_quadrangle).visibility = View.GONE
        }

        // When the activity is started with the "once_visit" extra set to 1, no startup dialog is
        // shown. Otherwise the checks run in order (app update, then content update, then banner),
        // and only the first one that applies is shown.
        if (intent.getIntExtra("once_visit", 0) != 1) {
            if (userModel.patchPrefs.getString("link", "") != "") {
                // Pending app update
                val patchPrefs = userModel.patchPrefs
                val link = patchPrefs.getString("link", "").toString()
                // "force" set to true makes the dialog non-cancelable, so the user cannot dismiss
                // it without pressing update.
                val cancelable: Boolean = !patchPrefs.getBoolean("force", false)
                val message = patchPrefs.getString("message", "").toString()
                val dialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                dialog.setContentText(message)
                dialog.showCancelButton(false)
                dialog.setConfirmText("بروز رسانی")
                dialog.setConfirmClickListener(SweetAlertDialog.OnSweetClickListener {
                    downloadPatch(this, link)
                })
                dialog.setCancelable(cancelable)
                dialog.show()
                // The preferences are cleared right after the dialog is shown, so it appears only
                // once. The link is already copied into a local value, so the confirm button still
                // works after the clear.
                userModel.patchPrefs.edit().clear().apply()

            } else if (userModel.contentPrefs.getString("link", "") != "") {
                // Pending content update
                val dialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                val contentPrefs = userModel.contentPrefs
                val link = contentPrefs.getString("link", "").toString()
                // The version defaults to 0 when it is missing and is passed with the link to
                // updateContent.
                val version = contentPrefs.getInt("version", 0)
                dialog.setContentText(contentPrefs.getString("message", "").toString())
                dialog.showCancelButton(false)
                dialog.setConfirmText("بروز رسانی محتوای برنامه")
                dialog.setConfirmClickListener(SweetAlertDialog.OnSweetClickListener {
                    userModel.updateContent(this, link, version)
                })
                dialog.setCancelable(!contentPrefs.getBoolean("force", false))
                dialog.show()
                // These preferences are also cleared on show, so the offer is made once, whether
                // or not the user accepts it.
                userModel.contentPrefs.edit().clear().apply()

            } else {
                val bannerPrefs = userModel.bannerPrefs
                // Only an "active" flag set to true opens the banner. The title, content, image,
                // button label and action URL may each be empty.
                if (bannerPrefs.getBoolean("active", false)) {
                    val title = bannerPrefs.getString("title", "")
                    val content = bannerPrefs.getString("content", "")
                    val image = bannerPrefs.getString("image", "")
                    val buttonLabel = bannerPrefs.getString("button_label", "")
                    val actionUrl = bannerPrefs.getString("action_url", "")
                    val promoDialog =
                        PromoDialog(this)
                    promoDialog.activity = this
                    promoDialog.title = title
                    promoDialog.text = content
                    promoDialog.imageUrl = image
                    promoDialog.buttonText = buttonLabel
                    promoDialog.actionUrl = actionUrl
                    promoDialog.show()
                    // getDialogSize returns a width and height pair for a 0.6 factor. The layout
                    // is set after show() so that it applies to the window that now exists.
                    val size = commonMethods.getDialogSize(0.6)
                    val width = size.first
                    val height = size.second
                    promoDialog.window?.setLayout(width, height)

                    // Show the banner only once
                    userModel.bannerPrefs.edit().putBoolean("active", false).apply()
                }
            }
        }

        // Status 0 means not purchased. The "12" is passed as the format argument of the
        // choose_package string.
        if (userModel.getBuyStatus() == 0)
            Toast.makeText(this, getString(R.string.choose_package, "12"),
                Toast.LENGTH_LONG).show()


        // The home banner is loaded into the share ImageView only when a network is available, so
        // offline launches skip it.
        if (commonMethods.isNetworkConnected())
            commonMethods.loadBanner("home",
                findViewById<ImageView>(R.id.share))

        val notificationHelper = NotificationHelper(this)

        // Notification channels exist only from API 26 (O) onward, so older devices skip creating
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper.createQuizNotificationChannel()
            notificationHelper.createDailyNotificationChannel()
        }

        askNotificationPermission()


        val store: String = commonMethods.getStoreName()
        // Dots are replaced because the name is used in topic names and user properties. For
        // example, "a.b.c" becomes "a_b_c".
        val pack = baseContext.packageName.replace(".", "_")


        Firebase.analytics.setUserProperty("store", store)
        Firebase.analytics.setUserProperty("buy_status",
            userModel.getBuyStatus().toString())
        Firebase.analytics.setUserProperty("package", pack)


        // The listener is tied to this activity, so it is dropped if the activity stops before the
        // token arrives.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this) { result ->
            userModel.setFirebaseToken(result.token)
        }


        // Every launch subscribes to four topics. For package "a_b_c" and store "s", these are
        // "global", "a_b_c", "a_b_c_25" and "a_b_c_s".
        Firebase.messaging.subscribeToTopic("global")
        Firebase.messaging.subscribeToTopic(pack)
        Firebase.messaging.subscribeToTopic("${pack}_25")
        Firebase.messaging.subscribeToTopic("${pack}_${store}")
        // Purchase status decides which topic pair is active. The opposite pair is unsubscribed,
        // so a user who buys moves from the "_not_bought" topics to the "_bought" topics on the
        // next launch.
        if (userModel.getBuyStatus() == 1) {
            Firebase.messaging.subscribeToTopic("${pack}_bought")
            Firebase.messaging.subscribeToTopic("${pack}_${store}_bought")
            Firebase.messaging.unsubscribeFromTopic("${pack}_not_bought")
            Firebase.messaging.unsubscribeFromTopic("${pack}_${store}_not_bought")
        } else {
            Firebase.messaging.unsubscribeFromTopic("${pack}_bought")
            Firebase.messaging.unsubscribeFromTopic("${pack}_${store}_bought")
            Firebase.messaging.subscribeToTopic("${pack}_not_bought")
            Firebase.messaging.subscribeToTopic("${pack}_${store}_not_bought")
        }


        if (userModel.getBuyStatus() == 0)
            commonMethods.isNetworkConnected()


    }


    /**
     * The request is made only on API 33 (TIRAMISU) and above, only while the permission is not
     * granted, and only when no rationale is due. After a denial that calls for a rationale, this
     * method asks nothing.
     */
    private fun askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(
                Manifest.permission.POST_NOTIFICATIONS
            )
        ) {
            notificationPermissionLauncher.launch(
                Manifest.permission.POST_NOTIFICATIONS
            )
        }
    }

    /**
     * The v parameter is unused. The signature (View) fits a layout onClick attribute.
     */
    fun onClickVideo(v: View) {
        val intent = Intent(this@MainActivity,
            VideoChaptersActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_left,
            R.anim.slide_out_right)

    }

    fun onClickCourse(v: View) {


        // A free user with no recorded uses and no network is stopped here with a snackbar, and
        // the book screen does not open.
        if (userModel.getBuyStatus() == 0 && !commonMethods.isNetworkConnected() && userModel.getUseCount() == 0) {
            val rootCoordinatorLayout = findViewById<CoordinatorLayout>(R.id.rootCoordinator)
            val noAdNet: CharSequence = rootCoordinatorLayout.resources.getText(R.string.no_ad_net)
            Snackbar.make(rootCoordinatorLayout, noAdNet, Snackbar.LENGTH_LONG).show()
            return
        }
        // In the same free, zero-use case but online, the use is reported before the book screen
        // opens. The request runs without waiting, and updateUseCount gets the server reply. A
        // failed request is ignored, and navigation continues.
        if (userModel.getBuyStatus() == 0 && commonMethods.isNetworkConnected() && userModel.getUseCount() == 0) {
            // Report the free use to the server
            val course = commonMethods.getUseUrl(
                userModel.getDeviceId().toString(),
                userModel.getUseCount().toString(),
                userModel.preferences.getString("free_chapter", "").toString(),
                userModel.preferences.getString("free_practice", "").toString()
            )
            commonMethods.sendRequest(
                JsonObjectRequest(
                    Request.Method.GET, course, null,
                    Response.Listener<JSONObject> { response ->
                        userModel.updateUseCount(response)
                    },
                    Response.ErrorListener { }), false
            )
        }
        // This point is reached whenever the first check did not return, including for purchased
        // users.
        val intent = Intent(this@MainActivity,
            BookActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_left,
            R.anim.slide_out_right)
    }


    fun onClickBuy(v: View) {
        commonMethods.showBuyPage()
    }

    fun onClickSupport(v: View) {
        commonMethods.openSupport()
    }

    fun onClickAffiliate(v: View) {
        commonMethods.openAffiliate()
    }


    /**
     * An open drawer takes the first back press. Otherwise a confirmation dialog is shown instead
     * of leaving at once.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_main)
        if (drawer.isOpen) {
            drawer.close()
        } else {


            val title = TextView(this)
            title.text = "خروج"
            title.textSize = 19f
            title.setTextColor(ContextCompat.getColor(this, R.color.title_color))
            title.setPadding(0, 0, 15, 0)
            // The same font is used for the custom title and, after show(), for the message text.
            val font: Typeface? = ResourcesCompat.getFont(applicationContext,
                R.font.vazir_fd)
            title.typeface = font


            val builder = AlertDialog.Builder(this)

            // Add the buttons
            builder.setTitle(R.string.error)
            // The custom title view replaces the title set on the line above.
            builder.setCustomTitle(title)
            builder.setPositiveButton("خروج") { _, _ ->
                val homeIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                startActivity(homeIntent)
                finish()
            }
            builder.setNegativeButton("انصراف") { _, _ ->
                // User cancelled the dialog

            }
            // The neutral button shares the app and leaves the activity open.
            builder.setNeutralButton("معرفی برنامه به دوستان") { _, _ ->
                commonMethods.shareApp(false)
            }

            // Create the AlertDialog
            val dialog: Dialog = builder.create()
            dialog.show()

            // Change message font and text size
            dialog.window?.findViewById<TextView>(android.R.id.message)?.apply {
                typeface = font
                textSize = 18f
            }
        }
    }


    companion object {

        /**
         * A zero value named for use where no flags are wanted.
         */
        const val NO_FLAGS = 0

    }


    fun onClickChannel(v: View) {
        // A cancelable full-screen-style dialog. Its window is sized to the 0.5 factor before the
        // social layout is set.
        val dialog = Dialog(this, R.style.Dialog_Full_Screen)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val size = commonMethods.getDialogSize(0.5)
        val width = size.first
        val height = size.second
        dialog.window?.setLayout(width, height)
        dialog.setContentView(R.layout.layout_sosials)
        val close: ImageView = dialog.findViewById(R.id.close)
        val telegramLayout: ConstraintLayout = dialog.findViewById(R.id.telegram_layout)
        val instagramLayout: ConstraintLayout = dialog.findViewById(R.id.instagram_layout)
        val aparatLayout: ConstraintLayout = dialog.findViewById(R.id.aparat_layout)
        val eitaLayout: ConstraintLayout = dialog.findViewById(R.id.eita_layout)
        val baleLayout = dialog.findViewById<ConstraintLayout>(R.id.bale_layout)


        // Each social row passes a fixed index to openSocialChannel (0 to 3). The close icon only
        // dismisses the dialog.
        telegramLayout.setOnClickListener { commonMethods.openSocialChannel(0) }
        instagramLayout.setOnClickListener { commonMethods.openSocialChannel(1) }
        aparatLayout.setOnClickListener { commonMethods.openSocialChannel(2) }
        baleLayout.setOnClickListener { commonMethods.openSocialChannel(3) }
        close.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    fun onClickShare(v: View) {
        // The same share call as the exit dialog's neutral button, with false passed as the
        // argument.
        commonMethods.shareApp(false)
    }

}
