/*
 * Lists the chapters of one book chosen by the book_id extra. onCreate calls WrappedCallback's
 * verifySignature before building the screen, then reads the chapters and the book row from
 * ChapterDatabase, titles the header with the book name and hands the chapters to a ChapterAdapter
 * in a vertical list. Afterwards it reports a page event, shows a toast when paid_access is "1"
 * and may request an interstitial ad.
 */
package dalderel.com.gambegam.activities

import app.adapters.ChapterAdapter
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yandex.metrica.YandexMetrica
import app.common.CommonMethods
import app.listeners.BaseActivity
import java.util.ArrayList
import dalderel.com.gambegam.models.Book
import dalderel.com.gambegam.R
import dalderel.com.gambegam.models.Chapter
import app.buy.ui.ChapterDatabase
import app.models.UserModel
import app.util.WrappedCallback

class ChaptersActivity : BaseActivity() {
    lateinit var userModel: UserModel
    lateinit var commonMethods: CommonMethods
    @JvmField
    var book: Book? = null
    lateinit var chapters: ArrayList<Chapter>



    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the screen,
     * using the slide-down animation.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.chapter_drawer_layout)
        if (drawer.isOpen()) {
            drawer.close()
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.no_change, R.anim.slide_down)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives id 0, which is still queried.
        val bookId = intent.getIntExtra("book_id", 0)
        val extra = intent.extras
        var paidAccess:Any? = null
        if(extra != null){
            // Kept as Any? because the extra's type is not fixed; the comparison below depends on
            // it.
            paidAccess = extra.get("paid_access")
        }


        WrappedCallback(1, this).verifySignature()
        setContentView(R.layout.activity_chapters)
        commonMethods = CommonMethods(this)
        commonMethods.setupActivity(false, true)
        userModel = UserModel(baseContext)

        //check for access level
        userModel.getBuyStatus()

        val database = ChapterDatabase(this)
        chapters = ArrayList(database.getChapters(bookId))

        // The id is an Int, so it is embedded as digits, e.g. 5 gives WHERE id='5'.
        val bookQuery = StringBuilder("SELECT * FROM books WHERE id='").append(bookId).append("'")
        val cursor = database.getDatabase().rawQuery(bookQuery.toString(), null)
        // If no row matches, the Book keeps its default fields; the cursor is closed in both
        // cases.
        book = Book().let {book ->
            if (cursor.moveToFirst()){
                book.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
                book.name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                book.image = cursor.getString(cursor.getColumnIndexOrThrow("image"))
            }
            cursor.close()
            book
        }

        val headerTitle = StringBuilder("سرفصل های کتاب ").append(book?.name).toString()
        findViewById<TextView>(R.id.chapter_source_name).text = headerTitle


        val chapterListRecycler = findViewById<RecyclerView>(R.id.c_list).apply {
            layoutManager = LinearLayoutManager(this@ChaptersActivity)
            adapter = ChapterAdapter(this@ChaptersActivity, chapters, commonMethods).apply {
                activity = this@ChaptersActivity
            }
        }

        YandexMetrica.reportEvent("chapter_page")

        // Equality with a String holds only for a String extra "1"; an Int extra 1 does not match
        // and shows no toast.
        if(paidAccess == "1"){
            Toast.makeText(this, "شما از این به بعد دسترسی کامل به محتوا دارید!", Toast.LENGTH_LONG).show()
        }

        // Requested last, after the list and header are already set up.
        if (commonMethods.isAdEnabled()){
            commonMethods.showInterstitial("list", null)
        }

    }


}
