/*
 * Shows the videos of one chapter, chosen by the "chapter_id" intent extra, as a paged list
 * fetched over HTTP with Volley. onCreate builds the adapter over an empty list, shows a progress
 * bar and calls loadVideos for the first page. A VideoListScrollListener given this activity asks
 * for further pages, and swipe-to-refresh resets paging through onRefresh. The paging state (page,
 * loading, pageSize, hasMore) lives in plain @JvmField fields, so the listener and the response
 * callbacks, which receive this activity, can reach it.
 */
package dalderel.com.gambegam.activities

import app.adapters.VideoAdapter
import app.listeners.BaseActivity
import app.callbacks.MultiCallback
import app.common.CommonMethods
import app.buy.ui.ChapterDatabase
import app.listeners.VideoListCallback
import app.listeners.VideoListScrollListener
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import dalderel.com.gambegam.R
import dalderel.com.gambegam.models.Video
import java.net.URLEncoder
import app.models.UserModel

class VideoListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * This stays NO_VALUE (0) when the intent has no "chapter_id" extra, and that 0 is then used
     * for the database lookup and the request URL.
     */
    var chapterId = NO_VALUE
    lateinit var commonMethods: CommonMethods
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: VideoAdapter
    lateinit var loadingProgress: ProgressBar
    /**
     * Page numbering starts at 1, and onRefresh puts page back to this value.
     */
    @JvmField
    val firstPage = 1
    @JvmField
    var page = firstPage
    @JvmField
    public var loading = false
    @JvmField
    var pageSize = 10
    @JvmField
    var hasMore = false
    lateinit var videos: ArrayList<Video>
    @JvmField
    var userStatus = NO_VALUE

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chapterId = intent.getIntExtra("chapter_id", NO_VALUE)
        setContentView(R.layout.activity_video_list)
        commonMethods = CommonMethods(this)
        commonMethods.setupActivity(false, true)
        val base = baseContext
        val userModel = UserModel(base)
        userStatus = userModel.getBuyStatus()
        videos = ArrayList()
        val db = ChapterDatabase(this)
        val chapter = db.getChapter(chapterId)
        val title = findViewById<TextView>(R.id.title)
        // The chapter row supplies only the title text shown at the top.
        val chapterTitle = chapter.name
        title.text = "$chapterTitle "
        recyclerView = findViewById<View>(R.id.video_list) as RecyclerView
        swipeRefresh = findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout
        swipeRefresh.setOnRefreshListener(this)
        // This tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of the view itself on updates.
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        adapter = VideoAdapter(this, videos, commonMethods)
        recyclerView.adapter = adapter
        adapter.activity = this
        loadingProgress = findViewById<View>(R.id.loading_recyclerview) as ProgressBar
        loadingProgress.visibility = View.VISIBLE
        // The scroll listener gets the layout manager, from which visible positions can be read,
        // and this activity.
        recyclerView.addOnScrollListener(VideoListScrollListener(layoutManager, this))
        loadVideos()
        if (commonMethods.isAdEnabled()) {
            commonMethods.showInterstitial("list", null)
        }
    }

    /**
     * Builds one GET request for the current page of the current chapter and hands it to
     * CommonMethods.sendRequest. Results go into a fresh local list passed to MultiCallback with
     * the code 4, not into the videos field, and errors go to VideoListCallback. Because the
     * fields are copied into locals first, chapterId 7 with page 2 gives a path part of
     * "/34/7/?page=2&version=25".
     */
    fun loadVideos() {
        val videos = ArrayList<Video>()
        val chapterId = chapterId
        val page = page
        // The device name is URL-encoded as UTF-8 so that spaces or reserved characters in it
        // cannot break the query string.
        val DEVICE_NAME = URLEncoder.encode(
            CommonMethods.getDeviceName(),
            "utf-8"
        )
        val applicationContext = commonMethods.activity.applicationContext
        val userModel = UserModel(applicationContext)
        // The buy status is read anew on each call, not taken from userStatus, and is sent as
        // is_buyer.
        val isBuyer = userModel.getBuyStatus()
        val currentVersion = Build.VERSION.SDK_INT
        // The base address comes from decodeUrl. Appended to it are the chapter, the page, a fixed
        // version "25", the device, the store, the Android SDK level, a fixed real_store and the
        // buy status.
        val chapterUrl = CommonMethods.decodeUrl("aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9zaGFnZXJkYXZhbGhhL3ZpZGVvcw") + "/34/" + chapterId + "/?page=" + page + "&version=" +
                 "25" + "&device_name=" + DEVICE_NAME + "&store=" + commonMethods.getStoreName() +
                 "&android=" + currentVersion + "&real_store=google" + "&is_buyer=" + isBuyer

        val responseCallback = MultiCallback(
            this,
            4,
            videos
        )
        val errorCallback = VideoListCallback(

            this
        )
        val request = JsonObjectRequest(
            Request.Method.GET,

            chapterUrl,
            null,
            responseCallback,
            errorCallback
        )
        commonMethods.sendRequest(request, false)
    }

    /** Reloads the list from its first page. */
    override fun onRefresh() {
        // Paging goes back to the first page with more pages assumed, and the footer is hidden
        // before the adapter's items are emptied.
        page = firstPage
        loading = false
        hasMore = true
        adapter.footerVisible = false
        adapter.items.clear()
        // The now-empty list is redrawn before loadVideos issues the first-page request.
        adapter.notifyDataSetChanged()
        loadVideos()
    }

    companion object {
        /**
         * This is the default for missing int extras and the starting value of chapterId and
         * userStatus.
         */
        const val NO_VALUE = 0
    }

    /**
     * Back leaves the screen only when the drawer is closed. Otherwise the drawer closes instead.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isOpen()) {
            drawer.close()
        } else {
            onBackPressedDispatcher.onBackPressed()
            // The slide animations are applied after the dispatcher's default back handling.
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
        }
    }

}
