/*
 * Row holder for one book that caches the name and image views and opens the chapters screen when
 * the row is tapped. The tap passes the book's id as "book_id" and plays a slide animation.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dalderel.com.gambegam.models.Book;

import dalderel.com.gambegam.R;
import dalderel.com.gambegam.activities.BookActivity;
import dalderel.com.gambegam.activities.ChaptersActivity;
import kotlin.jvm.internal.Intrinsics;

public final class BookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView bookName;
    public final ImageView bookImage;

    public final BookAdapter adapter;


    public BookHolder(BookAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;


        TextView bookName = itemView.findViewById(R.id.bookName);
        Intrinsics.checkNotNullExpressionValue(bookName, "itemView.findViewById(R.id.bookName)");
        this.bookName = bookName;
        ImageView bookImage = itemView.findViewById(R.id.bookImage);
        Intrinsics.checkNotNullExpressionValue(bookImage, "itemView.findViewById(R.id.bookImage)");
        this.bookImage = bookImage;

        // Clicks anywhere on the row go to this holder, which looks up its book when the tap
        // happens rather than when the row is bound.
        itemView.setOnClickListener(this);
    }


    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Taps are ignored while the adapter's activity field is null.
        BookActivity activity = adapter.activity;
        if (activity != null) {
            // The adapter position indexes the activity's books list, not the adapter's own list,
            // so the two must hold the same items in the same order.
            int position = getAdapterPosition();
            Intent intent = new Intent(activity, ChaptersActivity.class);
            ArrayList<Book> data = activity.books;
            Intrinsics.checkNotNull(data);
            intent.putExtra("book_id", ((Book) data.get(position)).id);
            activity.startActivity(intent);
            // slide transition animations
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
