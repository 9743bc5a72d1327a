package dalderel.com.gambegam.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import common.CommonMethods
import d.k_2
import app.listeners.TitleWebViewClient
import K0.c_2
import S0.a_2
import x0.d_2
import com.bumptech.glide.b
import com.bumptech.glide.l_2
import com.yandex.metrica.YandexMetrica
import dalderel.com.gambegam.R
import java.util.UUID

class WebViewActivity : k_2() {


    override fun onBackPressed() {
        val drawer_: DrawerLayout = findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_)
        if (drawer_.o()) drawer_.d()
        else {
            i().b()
            overridePendingTransition(R.anim.anim_pop_in,R.anim.anim_pop_out)
        }
    }
    var pageUrl: String?=null
    lateinit var webView: WebView
    lateinit var commonMethods: CommonMethods
    var openLink : Boolean = false

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageUrl = intent.getStringExtra("url")
        openLink = intent.getBooleanExtra("open_link",false)
        val title = intent.getStringExtra("title")

        setContentView(R.layout.activity_web_view)
        commonMethods = CommonMethods(this@WebViewActivity)
        commonMethods.initActivity(true, true)

        getSharedPreferences("buy_shared_pref", MODE_PRIVATE)
        getSharedPreferences("user_id_shared_pref", MODE_PRIVATE)
        getSharedPreferences("first_user_view", MODE_PRIVATE)
        getSharedPreferences("update_app", MODE_PRIVATE)
        getSharedPreferences("ads_app", MODE_PRIVATE)
        getSharedPreferences("db_update_app", MODE_PRIVATE)

        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = title

        val ImageViewProgress = findViewById<ImageView>(R.id.ImageViewProgress)
        webView = findViewById(R.id.webView)

         // The client is set and the page is loaded only when online. Offline, only the toast is
         // shown and the WebView stays blank.
         if (commonMethods.isOnline()) {

            webView.setWebViewClient(
                TitleWebViewClient(
                    tv_title,
                    ImageViewProgress,
                    this@WebViewActivity
                )
            )
            webView.settings.setDisplayZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true)
            webView.getSettings().setJavaScriptEnabled(true)
            webView.cancelLongPress()
            // Cache and history are cleared before loading, so the page is fetched fresh and back
            // navigation starts from this page.
            webView.clearCache(true)
            webView.clearHistory()

            // A missing "url" extra makes this load the string "null".
            webView.loadUrl(pageUrl.toString())

        } else {
            val toast = Toast.makeText(
                this@WebViewActivity,
                R.string.no_internet,
                Toast.LENGTH_LONG
            )
            toast.show()
        }

        // Loading animation as a GIF, signed with the app version and the night mode
        val requestManager: l_2 = b.c(this@WebViewActivity).c(this@WebViewActivity)
        val gifRequest = com.bumptech.glide.k_2(requestManager.a, requestManager, c_2::class.java, requestManager.b).a(l_2.l)
        val glide = gifRequest.v(R.drawable.m_logo)
        val glideContext: Context = gifRequest.p
        val appPackage = glideContext.packageName
        val versionKeys = S0.b.a
        // The version key is cached per package name, so the package lookup below runs only until
        // the map holds an entry.
        var versionKey = versionKeys.get(appPackage) as d_2?
        if (versionKey == null) {
            var info: PackageInfo? = null
            try {
                info = glideContext.packageManager.getPackageInfo(glideContext.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("AppVersionSignature", "Cannot resolve info for" + glideContext.packageName, e)
            }
            // If the package info cannot be read, a random UUID is used as the version.
            val version = if (info != null) info.versionCode.toString() else UUID.randomUUID().toString()
            versionKey = S0.d_2(version)
            // putIfAbsent keeps whichever key was stored first, so callers racing here all end up
            // with the same value.
            val existing = versionKeys.putIfAbsent(appPackage, versionKey) as d_2?
            if (existing != null) versionKey = existing
        }
        // Only the night-mode bits go into the signature, so switching theme gives a different
        // signature for the same drawable.
        val nightMode = glideContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val signature = a_2(nightMode, versionKey)
        glide.a(P0.e().k(signature) as P0.e).u(ImageViewProgress)

        YandexMetrica.reportEvent("web_view_page")
    }


    /**
     * Back steps through the WebView history first. Only on the first page does it fall through to
     * super, which ends in onBackPressed above.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {

                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


}
