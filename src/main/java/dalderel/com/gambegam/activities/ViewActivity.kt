/*
 * Displays one practice page, chosen by the "id" intent extra, from the local practices table
 * inside a WebView, and applies the free-tier rules around it. onCreate reads the row into a
 * Practice and decodes its stored content into HTML with an inline stylesheet. For users whose buy
 * status is not 1, it counts first visits, records the practice and chapter in the "free_practice"
 * and "free_chapter" preference strings, may open the free-limit dialog and may report those lists
 * to a sync URL. It then picks a local or fetched ad (showAd), marks the page as seen and reports
 * a "view_page" event to YandexMetrica.
 */
package dalderel.com.gambegam.activities

import listeners.SweetDialogListener
import app.common.CommonMethods
import android.app.Dialog
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import app.buy.ui.ChapterDatabase
import app.listeners.DiscountOfferClickListener
import app.listeners.DismissDialogClickListener
import app.listeners.DrawerClickListener
import app.listeners.JsonResponseCallback
import cn.pedant.SweetAlert.SweetAlertDialog
import com.bumptech.glide.Glide
import com.yandex.metrica.YandexMetrica
import app.listeners.BaseActivity
import dalderel.com.gambegam.models.Practice
import com.android.volley.toolbox.JsonObjectRequest
import dalderel.com.gambegam.R
import app.models.UserModel
import com.android.volley.Request

class ViewActivity : BaseActivity() {
    lateinit var webView: WebView
    lateinit var userModel: UserModel
    lateinit var commonMethods: CommonMethods
    lateinit var sweetDialog: SweetAlertDialog
    /**
     * Filled from the database row in onCreate; if no row matches, it keeps the defaults of
     * Practice().
     */
    lateinit var practice: Practice

    companion object {
        const val NO_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // The id becomes NO_VALUE (0) when the extra is absent, and is used as such in the query
        // and the preference keys below.
        val id = intent.getIntExtra("id", NO_VALUE)
        setContentView(R.layout.activity_view)
        commonMethods = CommonMethods(this)
        commonMethods.setupActivity(true, false)

        // Prevent screenshots and screen recording
        userModel = UserModel(this)
        // FLAG_SECURE is set only for buy status 1 without the "allow_screen" preference, so other
        // users can still capture the screen.
        if (userModel.getBuyStatus() == 1) {
            val isScreenEnabled = userModel.preferences.getBoolean("allow_screen", false)
            if (!isScreenEnabled) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        }
        val db = ChapterDatabase(this)

        // The id is an Int, so the value placed inside the quoted SQL can only be digits and an
        // optional sign. getColumnIndexOrThrow below throws if a named column is missing from the
        // table.
        val cursor = db.getDatabase().rawQuery("SELECT * FROM practices WHERE id='$id'", null)
        var column: Int
        val row = Practice()
        // Only the first matching row is read; with no match, every field of row keeps its
        // default.
        if (cursor.moveToFirst()) {
            column = cursor.getColumnIndexOrThrow("id")
            row.id = cursor.getInt(column)
            column = cursor.getColumnIndexOrThrow("content")
            val storedContent = cursor.getString(column)
            // A null or empty column is turned into "", so the later isEmpty checks and the
            // reversing never see null.
            if (storedContent == null || storedContent.isEmpty()) {
                row.content = ""
            } else {
                column = cursor.getColumnIndexOrThrow("content")
                row.content = cursor.getString(column)
            }
            column = cursor.getColumnIndexOrThrow("new_content")
            val storedNewContent = cursor.getString(column)
            // Whether newContent ends up empty decides which decoding branch is used below.
            if (storedNewContent == null || storedNewContent.isEmpty()) {
                row.newContent = ""
            } else {
                column = cursor.getColumnIndexOrThrow("new_content")
                row.newContent = cursor.getString(column)
            }
            column = cursor.getColumnIndexOrThrow("chapter_id")
            row.chapterId = cursor.getInt(column)
            column = cursor.getColumnIndexOrThrow("page_number")
            row.pageNumber = cursor.getInt(column)
            column = cursor.getColumnIndexOrThrow("name")
            row.name = cursor.getString(column)
        }
        // The cursor is closed whether or not a row was found.
        cursor.close()
        practice = row

        //set title
        val title = "${practice.name} صفحه ${practice.pageNumber}"
        (findViewById<View>(R.id.title) as TextView).text = title

        //Init view
        webView = findViewById<View>(R.id.webview_content) as WebView


        //Build HTML
        val contents: String
        // An empty newContent, which includes the case of no matching row, selects the image path
        // built from content; otherwise newContent is decoded and inserted directly.
        if (practice.newContent.isEmpty()) {
            val content = practice.content
            // The stored text is reversed before being passed to decodeContent. A result starting with
            // "data:image" is used as-is; anything else gets a JPEG base64 data-URI prefix.
            val reversed = StringBuilder(content).reverse() //reverse the data
            val decoded = CommonMethods.decodeContent(reversed.toString())
            val isBase64 = decoded.startsWith("data:image")
            val source = if (isBase64) decoded else "data:image/jpeg;base64,$decoded"
            contents = "<div id='img-container'><img src='$source' /></div>"
        } else {
            val content = practice.newContent
            val reversed = StringBuilder(content).reverse() //reverse the data
            // The decoded text goes into the body without wrapping, so it must already be HTML
            // markup.
            contents = CommonMethods.decodeContent(reversed.toString())
        }

        // The font is loaded from the app's assets, the body is right-to-left, and #cover is a
        // fixed transparent layer spanning the viewport, placed before the content in the body.
        var stylesheet = "<style>img{ max-width:100%; margin:auto; display: block; } " +
                "@font-face { font-family: 'myface'; src: url('file:///android_asset/font/sans.ttf'); } " +
                "body { font-family: 'myface', serif; font-size:15px; direction: rtl; padding:0 10px 0 10px; color: #303030; line-height: 27px; } " +
                "#img-container { text-align: center; } " +
                "p { text-align: justify; } " +
                "#cover { background: none;position: fixed;bottom: 0;top: 0;left: 0;right: 0; } " +
                "table { border-collapse: collapse; margin:auto; border: 1px solid black; width: 100%; font-size: 14px; } " +
                "table tr:nth-child(odd){background-color: #b1dcff; } table td, table th { padding: 5px; vertical-align: middle; } " +
                "ul{ padding-right: 20px; } " +
                "u, ins { text-decoration: none; border-bottom: solid 1px #0fd3ff; }</style>"
        //Check Privileges
        if (userModel.preferences.getBoolean("allow_screen", false))
            stylesheet += " <style> " +
                    "body { background: url('watermark.png') no-repeat center center; " +
                    "" +
                    "} " +
                    "</style>"
        // The onselectstart and onmousedown handlers return false, which suppresses text selection
        // and the default mouse-down action in the page.
        val htmlText = "<html><head><meta charset='UTF-8' />" +
                stylesheet +
                "</head><body onselectstart='return false' onmousedown='return false'><div id='cover'>" +
                "</div>" +
                contents +
                "</body></html>"

        //Init settings
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        // JavaScript must be on for the inline handlers in the body tag to run.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = false
        webView.settings.loadWithOverviewMode = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "UTF-8", null)


        //cancel any pending long press
        webView.cancelLongPress()


        //TRACK FREE USER
        if (userModel.getBuyStatus() != 1) {
            // alreadyOpened is read before the free lists are updated below, so it tells whether
            // this practice was recorded on an earlier visit.
            val alreadyOpened = userModel.hasOpenedPractice(id.toString())
            //If it's not previously unlocked, increase the visit count
            if (!alreadyOpened) {
                val prefs = userModel.preferences
                // visit_count goes up only for a practice not yet recorded; reopening a recorded
                // practice leaves it unchanged.
                val count = prefs.getInt("visit_count", 0)
                val editor = prefs.edit()
                editor.putInt("visit_count", count + 1)
                editor.apply()
            }

            //IF FREE TRIES OVER, SHOW DIALOG
            if (userModel.getVisitCount() >= 8) {
                showFreeDialog(this)
            }


            //ADD PRACTICE TO FREE LIST
            val practiceId = id.toString()
            // The practice id is formatted and starts the string when it is empty; otherwise it is
            // appended only when hasOpenedPractice does not already find it. The string is written
            // back either way.
            var practiceIds = userModel.preferences.getString("free_practice", "").toString()
            if (practiceIds.isEmpty()) {
                practiceIds = UserModel.formatId(practiceId)
            } else if (!userModel.hasOpenedPractice(practiceId)) {
                practiceIds += UserModel.formatId(practiceId)
            }
            val practiceEditor = userModel.preferences.edit()
            practiceEditor.putString("free_practice", practiceIds)
            practiceEditor.apply()
            val chapterId = practice.chapterId.toString()
            // The chapter of this practice is recorded the same way in "free_chapter"; with no
            // matching row, the chapter id is Practice's default.
            var chapterIds = userModel.preferences.getString("free_chapter", "").toString()
            if (chapterIds.isEmpty()) {
                chapterIds = UserModel.formatId(chapterId)
            } else if (!userModel.hasOpenedChapter(chapterId)) {
                chapterIds += UserModel.formatId(chapterId)
            }
            val chapterEditor = userModel.preferences.edit()
            chapterEditor.putString("free_chapter", chapterIds)
            chapterEditor.apply()

            //TRACK ID's IF AD IS ON
            if (!alreadyOpened && commonMethods.isAdEnabled()) {
                val url = commonMethods.buildSyncUrl(
                    userModel.getLevel().toString(),
                    userModel.getVisitCount().toString(),
                    userModel.preferences.getString("free_chapter", "").toString(),
                    userModel.preferences.getString("free_practice", "").toString()
                )
                val listener = SweetDialogListener(10)
                val errorListener = SweetDialogListener(11)
                val request = JsonObjectRequest(
                    Request.Method.GET,

                    url,
                    null,

                    listener,
                    errorListener
                )
                commonMethods.sendRequest(request, false)
            }
        }
        val ad = findViewById<View>(R.id.ad) as Button
        // The ad button's click handling goes to DrawerClickListener with the shared
        // commonMethods.
        ad.setOnClickListener(DrawerClickListener(commonMethods, 17))
        val orientation = resources.configuration.orientation


        //SHOW LOCAL AD IMAGE FOR SCREEN FEATURE, ELSE LOAD AD IN PORTRAIT MODE
        if (userModel.getBuyStatus() == 1 && userModel.preferences
                .getBoolean("allow_screen", false)
        ) {
            // Buyers with "allow_screen" get the bundled ads.jpg loaded by Glide. Others get a
            // remote ad only in portrait, and in landscape neither branch runs.
            val adImageView = findViewById<View>(R.id.ad_image) as ImageView
            adImageView.visibility = View.VISIBLE
            val imageUrl = "file:///android_asset/ads.jpg"
            Glide.with(this)
                .load(imageUrl)
                .into(adImageView)
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showAd(this, "view")
        }

        //MARK PRACTICE AS SEEN
        if (userModel.seenPrefs.getString("seen_" + id, "0") != "1") {
            // The "seen_<id>" flag is stored as the string "1", so the rotate hint appears only on
            // the first view of each id.
            val prefs = userModel.seenPrefs
            val editor = prefs.edit()
            editor.putString("seen_" + id, "1")
            editor.apply()

            //SHOW TOAST
            val hint =
                "برای راحتی بیشتر صفحه خود را افقی کنید"
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show()
        }
        // This is reported on every onCreate, including when the activity is recreated after
        // rotation; the alreadyOpened check keeps such repeats from raising visit_count.
        YandexMetrica.reportEvent("view_page")
    }

    /**
     * Builds an ad URL from the package name, level, buy status, placement type and visit count,
     * then sends a GET for it. JsonResponseCallback receives the ad ImageView, the application
     * context and this activity. The commonMethods field is replaced by a new instance bound to
     * the given activity, and ad_image is looked up in that activity.
     */
    fun showAd(activity: BaseActivity, type: String?) {
        commonMethods = CommonMethods(activity)
        val c: Context = activity.applicationContext
        val userModel = UserModel(c)
        val adView = activity.findViewById<View>(R.id.ad_image) as ImageView
        val adUrl = commonMethods.buildAdUrl(
            c.packageName,
            userModel.getLevel().toString(),
            userModel.getBuyStatus(),
            type,
            userModel.getVisitCount()
        )
        val responseCallback = JsonResponseCallback(adView, c, this)
        val errorListener = SweetDialogListener(9)
        val request = JsonObjectRequest(
            Request.Method.GET,
            adUrl,
            null,
            responseCallback, errorListener
        )
        commonMethods.sendRequest(request, false)
    }

    public override fun onBackPressed() {
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        if (drawer.isOpen()) {
            drawer.close()
        } else {
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
        }
    }

    override fun onPause() {
        super.onPause()
        // The page is hidden whenever the activity is paused and shown again in onResume.
        webView.visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        webView.visibility = View.VISIBLE
    }
    override fun getAssets(): AssetManager {
        return resources.assets
    }

    /**
     * Builds a titleless dialog about the free limit and wires its buttons to listeners. It uses
     * new CommonMethods and UserModel instances for the given activity rather than this activity's
     * fields.
     */
    fun showFreeDialog(activity: BaseActivity) {
        val context = activity
        val commonMethods = CommonMethods(context)
        val userModel = UserModel(context)

        val freeDialog = Dialog(activity, R.style.MaterialDialogSheet)
        freeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog size pair is truncated to Int for setLayout; if the dialog has no window,
        // setLayout is skipped.
        val size = commonMethods.getDialogSize(0.75)
        val width = size.first.toInt()
        val height = size.second.toInt()
        val window = freeDialog.window
        window?.setLayout(width, height)
        freeDialog.setContentView(R.layout.dialog_free_panel)
        // leftOver can be negative, and any value of 0 or below selects the "none left" text. With
        // a free limit of 10 and a visit count of 7, leftOver is 3 and sub_msg reports 3 of 10.
        val leftOver = userModel.getFreeLimit() - userModel.getVisitCount()
        (freeDialog.findViewById<View>(R.id.msg3) as TextView).text =
            activity.resources.getString(R.string.free_version_description)
                .replace("%", userModel.getFreeLimit().toString())
        (freeDialog.findViewById<View>(R.id.msg4) as TextView).text =
            activity.resources.getString(R.string.free_dialog_msg4)
        (freeDialog.findViewById<View>(R.id.sub_msg) as TextView).text =
            if (leftOver <= 0) "هیچ تمرین رایگانی باقی نمانده !" else "" + leftOver + " تمرین رایگان از " + userModel.getFreeLimit() + " تمرین رایگان باقیمانده"
        (freeDialog.findViewById<View>(R.id.imageView) as ImageView).setImageResource(R.drawable.priceonline)
        (freeDialog.findViewById<View>(R.id.description) as Button).setOnClickListener(
            DrawerClickListener(
                commonMethods,
                1
            )
        )
        (freeDialog.findViewById<View>(R.id.close) as ImageView).setOnClickListener(
            DismissDialogClickListener(
                freeDialog,
                1
            )
        )
        (freeDialog.findViewById<View>(R.id.txtDiscountOffer) as TextView).setOnClickListener(
            DiscountOfferClickListener(userModel, this, commonMethods, context)
        )
        freeDialog.show()
    }

}
