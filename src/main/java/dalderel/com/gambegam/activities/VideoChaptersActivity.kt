/*
 * Shows a list of video chapters read from the local chapter database. The list is loaded
 * synchronously in onCreate and handed to VideoChapterAdapter together with the same CommonMethods
 * instance the activity uses. An interstitial may be shown once the list is wired.
 */
package dalderel.com.gambegam.activities

import app.adapters.VideoChapterAdapter
import android.os.Bundle
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.BaseActivity
import app.common.CommonMethods
import app.buy.ui.ChapterDatabase
import dalderel.com.gambegam.R
import dalderel.com.gambegam.models.Chapter
import app.models.UserModel

class VideoChaptersActivity : BaseActivity() {
    /**
     * This is null only until onCreate fills it, and the adapter gets it through a non-null
     * assertion, so it must be set before the adapter is built.
     */
    var chapters: ArrayList<Chapter>? = null
    lateinit var commonMethods: CommonMethods

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_chapters)
        commonMethods = CommonMethods(this)
        commonMethods.setupActivity(false, true)
        val base = baseContext
        val userModel = UserModel(base)
        userModel.getBuyStatus()
        val db = ChapterDatabase(this)
        // Chapters are fetched with the argument 0 and copied into a new ArrayList, so later
        // changes to this list do not touch the collection the database returned.
        chapters =
            ArrayList(db.getChapters(0))
        val title = findViewById<TextView>(R.id.title)
        title.text = "ویدئو های "
        val recyclerView = findViewById<RecyclerView>(R.id.recycler)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = VideoChapterAdapter(this, chapters!!, commonMethods)
        adapter.activity = this
        recyclerView.adapter = adapter
        // The "list" interstitial is requested only when ads are enabled, with null as its second
        // argument.
        if (commonMethods.isAdEnabled()) {
            commonMethods.showInterstitial("list", null)
        }
    }

    /**
     * Back leaves the screen only when the drawer is closed. Otherwise the drawer closes and the
     * activity stays open. The custom transition is applied after the dispatcher handles back.
     */
    public override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isOpen()) {
            drawer.close()
        } else {
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
        }
    }

}
