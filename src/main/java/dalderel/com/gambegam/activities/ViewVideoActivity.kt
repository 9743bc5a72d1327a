/*
 * Plays a video passed in by url. It reads the title, url, teacher and duration extras, fills the
 * three header text views, and loads a small HTML page into a WebView whose iframe points at that
 * url. A FullscreenChromeClient gets the two layouts, a loading view and match-parent layout
 * params, and links are handled by NoRedirectWebViewClient. Back closes the drawer first and
 * leaves only when the drawer is already closed. The last step of onCreate shows an ad when the
 * stored buy status is 0.
 */
package dalderel.com.gambegam.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import app.common.CommonMethods
import app.listeners.BaseActivity
import app.listeners.NoRedirectWebViewClient
import app.models.UserModel
import dalderel.com.gambegam.R
import app.buy.ui.FullscreenChromeClient

class ViewVideoActivity : BaseActivity() {
    /**
     * Both lateinit fields are set in onCreate, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
    lateinit var userModel : UserModel
    /**
     * An open drawer takes the back press and only closes. Otherwise the dispatcher handles back
     * and the pop animation runs as the screen leaves.
     */
    override fun onBackPressed() {
        val drawer: DrawerLayout = findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_)
        if (drawer.isOpen()) drawer.close()
        else {
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.anim_pop_in,R.anim.anim_pop_out)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getStringExtra returns null for any extra the intent lacks. A null title gives the
        // TextView empty text.
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        val teacher = intent.getStringExtra("teacher")
        val duration = intent.getStringExtra("duration")

        setContentView(R.layout.activity_view_video)
        val commonMethods = CommonMethods(this@ViewVideoActivity)
        commonMethods.setupActivity(false, true)

        userModel = UserModel(this@ViewVideoActivity)

        val titleView = findViewById<TextView>(R.id.tv_title)
        titleView.text = title

        val teacherView = findViewById<TextView>(R.id.tv_teacher)
        val durationView = findViewById<TextView>(R.id.tv_duration)

        // Each line is a label from resources, then ": ", then the extra. String.plus writes a
        // null extra as the text "null".
        teacherView.text = getString(R.string.channel_name_s_).plus(": ").plus(teacher)
        durationView.text = getString(R.string.duration_time_s_minute_).plus(": ").plus(duration)

        webView = findViewById<WebView>(R.id.webView)
        val webSettings = webView.settings
        // Inflated with no parent, so this view has no layout params until something adds it to a
        // parent.
        val loadingView = layoutInflater.inflate(R.layout.view_loading_video, null)
        val nonVideoLayout = findViewById<ConstraintLayout>(R.id.main)
        val videoLayout = findViewById<ConstraintLayout>(R.id.videoLayout)

        val webChromeClient = FullscreenChromeClient()
        webChromeClient.fullscreenContainer = nonVideoLayout
        webChromeClient.contentView = videoLayout
        webChromeClient.loadingProgressView = loadingView
        webChromeClient.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView.setWebChromeClient(webChromeClient)

        // JavaScript is on for the wrapper page and for what the iframe loads.
        webSettings.setJavaScriptEnabled(true)
        webSettings.setLoadWithOverviewMode(true)
        webView.setWebViewClient(NoRedirectWebViewClient())
        // Responsive wrapper page that embeds the video url in an iframe
        val header = "<html><head><meta charset='UTF-8' /><style> .h_iframe-aparat_embed_frame{position:relative;} .h_iframe-aparat_embed_frame .ratio{display:block;width:100%;height:auto;} .h_iframe-aparat_embed_frame iframe{position:absolute;top:0;left:0;width:100%;height:100%;} </style></head><body>"
        // htmlEncode escapes quotes and angle brackets, so the url cannot close the src attribute
        // early. The 57% top padding sets the box height from its width: a 400px wide frame is
        // 228px tall, and the iframe fills it absolutely. A null url becomes the text "null".
        val frame = "<div class=\"h_iframe-aparat_embed_frame\"><span style=\"display: block;padding-top: 57%\"></span><iframe src=\"" +
                TextUtils.htmlEncode(url.toString()) +
                "\" allowFullScreen=\"true\" webkitallowfullscreen=\"true\" mozallowfullscreen=\"true\"></iframe></div>"
        val footer = "</body></html>"
        val newUrl = header + frame + footer
        // Relative references in the page resolve against the app's assets folder. The empty
        // history url is stored for the page.
        webView.loadDataWithBaseURL(
            "file:///android_asset/",
            newUrl, "text/html", "UTF-8", ""
        )

        // Only a buy status of exactly 0 shows the ad. Any other value skips it.
        if (userModel.getBuyStatus() ==0 ) ViewActivity().showAd(this@ViewVideoActivity,"video")
    }
}
