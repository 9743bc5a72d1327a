/*
 * Lists the books from the SQLCipher chapter database in a single-column grid. onCreate shows a
 * toast when the intent's paid_access extra equals "1". It then fills the books field through
 * getBooks and hands that list to BookAdapter. Back closes the drawer first and otherwise leaves
 * with a slide animation.
 */
package dalderel.com.gambegam.activities

import net.sqlcipher.database.SQLiteDatabase
import android.os.Bundle
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BookAdapter
import app.listeners.BaseActivity
import app.buy.ui.ChapterDatabase
import app.common.CommonMethods
import dalderel.com.gambegam.R
import dalderel.com.gambegam.models.Book

class BookActivity : BaseActivity() {

    @JvmField

    var books: ArrayList<Book>? = null

    override fun onBackPressed() {
        val drawerLayout: DrawerLayout = findViewById(R.id.draw)
        if (drawerLayout.isOpen()) {
            drawerLayout.close()
        } else {
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // The extra is read untyped and compared with the string "1", so an integer 1 or a boolean
        // true would not show the toast.
        val paidAccess = extras?.get("paid_access")

        setContentView(R.layout.activity_book)
        val commonMethods = CommonMethods(this)
        commonMethods.setupActivity(false, false)

        if(paidAccess == "1") {
            Toast.makeText(this, "شما از این به بعد دسترسی کامل به محتوا دارید!", Toast.LENGTH_LONG).show()
        }

        val database = ChapterDatabase(this)
        // This must run before the adapter is built, because the cast below throws if books is
        // still null.
        getBooks(database.getDatabase())

        val recyclerView: RecyclerView = findViewById(R.id.recycler)

        val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(this, 1)
        recyclerView.setLayoutManager(layoutManager)

        val adapter = BookAdapter(this, books as ArrayList<Book>)
        adapter.activity = this

        recyclerView.setAdapter(adapter)

    }

    private fun getBooks(db: SQLiteDatabase?) {
        val books = ArrayList<Book>()
        // Rows whose name is a single underscore are skipped, and the rest are ordered by sort
        // ascending. The database must not be null, since it is unwrapped with !!.
        val cursor = db!!.rawQuery("SELECT * FROM books WHERE name != '_' ORDER BY sort ASC", null)
        if (cursor.moveToFirst()) {
            do {
                val book = Book()
                book.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
                book.name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                book.image = cursor.getString(cursor.getColumnIndexOrThrow("image"))
                books.add(book)
            } while (cursor.moveToNext())
        }
        cursor.close()
        // An empty table leaves an empty list here rather than null.
        this.books = ArrayList(books)
    }
}
