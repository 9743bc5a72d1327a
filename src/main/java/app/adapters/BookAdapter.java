/*
 * Binds a list of Book objects to RecyclerView rows. Each row is inflated from item_book and
 * wrapped in a BookHolder, which shows the book's name and an image that Glide loads from the
 * app's bundled assets. Tap handling lives in BookHolder and reaches the screen only through the
 * activity field.
 */
package app.adapters;

import dalderel.com.gambegam.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dalderel.com.gambegam.models.Book;

import dalderel.com.gambegam.activities.BookActivity;
import kotlin.jvm.internal.Intrinsics;

public final class BookAdapter extends RecyclerView.Adapter {
    public final ArrayList<Book> books;

    public final LayoutInflater inflater;

    /**
     * BookHolder starts navigation only when this field is non-null. The constructor does not
     * assign it, so it must be set from outside.
     */
    public BookActivity activity;

    public final BookActivity context;

    public BookAdapter(BookActivity context, ArrayList<Book> data) {
        super();
        Intrinsics.checkNotNullParameter(data, "data");
        this.books = data;
        LayoutInflater from = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(from, "from(c)");
        this.inflater = from;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.books.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        BookHolder bookHolder = (BookHolder) holder;
        Book book = this.books.get(index);
        String bookName = book.name;
        bookHolder.bookName.setText(bookName);
        // The book's image file name is appended to a fixed assets books prefix, so Glide reads
        // the picture from inside the APK instead of from storage or the network.
        String bookImg = "file:///android_asset/books/".concat(book.image);
        BookActivity context = this.context;
        com.bumptech.glide.Glide.with(context).load(bookImg).into(bookHolder.bookImage);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        // book row layout
        View v = inflater.inflate(R.layout.item_book, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(v, "view");
        return new BookHolder(this, v);
    }
}
