/*
 * Opens the url from the intent in a WebView, with a title view and a progress image passed to
 * TitleWebViewClient. The page loads only when CommonMethods reports a network connection.
 * Otherwise a long toast appears and the WebView stays empty. A back key press first walks the
 * WebView's history; once that is empty, back closes the drawer if it is open, then leaves with a
 * pop animation. An analytics event is reported on every creation, online or not.
 */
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
import app.common.CommonMethods
import app.listeners.BaseActivity
import app.listeners.TitleWebViewClient
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.AndroidResourceSignature
import com.yandex.metrica.YandexMetrica
import dalderel.com.gambegam.R
import java.util.UUID

class WebViewActivity : BaseActivity() {


    override fun onBackPressed() {
        val drawer: DrawerLayout = findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_)
        if (drawer.isOpen()) drawer.close()
        else {
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.anim_pop_in,R.anim.anim_pop_out)
        }
    }
    /**
     * Null when the intent has no url extra. loadUrl then receives the text "null".
     */
    var pageUrl: String?=null
    lateinit var webView: WebView
    lateinit var commonMethods: CommonMethods
    @JvmField
    var openLink : Boolean = false

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageUrl = intent.getStringExtra("url")
        openLink = intent.getBooleanExtra("open_link",false)
        val title = intent.getStringExtra("title")

        setContentView(R.layout.activity_web_view)
        commonMethods = CommonMethods(this@WebViewActivity)
        commonMethods.setupActivity(true, true)

        getSharedPreferences("buy_shared_pref", MODE_PRIVATE)
        getSharedPreferences("user_id_shared_pref", MODE_PRIVATE)
        getSharedPreferences("first_user_view", MODE_PRIVATE)
        getSharedPreferences("update_app", MODE_PRIVATE)
        getSharedPreferences("ads_app", MODE_PRIVATE)
        getSharedPreferences("db_update_app", MODE_PRIVATE)

        val titleView = findViewById<TextView>(R.id.tv_title)
        titleView.text = title

        val progressImage = findViewById<ImageView>(R.id.ImageViewProgress)
        // webView is assigned before the network check, so onKeyDown can use it even when nothing
        // was loaded.
        webView = findViewById(R.id.webView)

         if (commonMethods.isNetworkConnected()) {

            webView.setWebViewClient(
                TitleWebViewClient(
                    titleView,
                    progressImage,
                    this@WebViewActivity
                )
            )
            // Zoom buttons are hidden, and DOM storage and JavaScript are on for the loaded site.
            webView.settings.setDisplayZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true)
            webView.getSettings().setJavaScriptEnabled(true)
            webView.cancelLongPress()
            // clearCache(true) also deletes disk-cached files, so the page is fetched again.
            // Clearing history keeps back navigation to pages opened in this screen.
            webView.clearCache(true)
            webView.clearHistory()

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
        Glide.with(this@WebViewActivity).asGif().load(R.drawable.m_logo)
            .signature(AndroidResourceSignature.obtain(this@WebViewActivity)).into(progressImage)

        YandexMetrica.reportEvent("web_view_page")
    }


    /**
     * A back key with WebView history goes one page back and returns true. That consumes the
     * event, so onBackPressed is not reached. Any other case goes to super, which for back leads
     * to onBackPressed above.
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
