/*
 * Row holder for one chapter that caches the name, nice name and lock icon views and handles taps.
 * A tap either shows the free-limit dialog or opens the practices screen with the chapter id and
 * the book name. It follows the same purchase and visit rules the adapter uses for the icon.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dalderel.com.gambegam.models.Book;
import dalderel.com.gambegam.models.Chapter;

import dalderel.com.gambegam.R;
import dalderel.com.gambegam.activities.ChaptersActivity;
import dalderel.com.gambegam.activities.PracticesActivity;
import dalderel.com.gambegam.activities.ViewActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ChapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView chapterName;
    public final TextView chapterNiceName;
    public final ImageView lockIcon;

    public final ChapterAdapter adapter;


    public ChapterHolder(ChapterAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;


        TextView chapterName = itemView.findViewById(R.id.chapter_name);
        Intrinsics.checkNotNullExpressionValue(chapterName, "itemView.findViewById(R.id.chapter_name)");
        this.chapterName = chapterName;
        TextView chapterNiceName = itemView.findViewById(R.id.chapter_nice_name);
        Intrinsics.checkNotNullExpressionValue(chapterNiceName, "itemView.findViewById(R.id.chapter_nice_name)");
        this.chapterNiceName = chapterNiceName;
        ImageView lockIcon = itemView.findViewById(R.id.imgLock);
        Intrinsics.checkNotNullExpressionValue(lockIcon, "itemView.findViewById(R.id.imgLock)");
        this.lockIcon = lockIcon;

        // Clicks on the whole row, not only on its text, go to this holder's onClick.
        itemView.setOnClickListener(this);
    }


    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ChaptersActivity activity = adapter.activity;
        if (activity != null) {
            // The position indexes the activity's chapters list, so that list must match the
            // adapter's order.
            int position = getAdapterPosition();
            // A null userModel throws. The dialog path needs status 0, a visit count at or above
            // the free limit and an unopened chapter. For example, with a limit of 5, a count of 5
            // on an unopened chapter shows the dialog, while a count of 4 or an already opened
            // chapter goes on to navigation.
            if (activity.userModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userModel");
                throw null;
            } else if (activity.userModel.getBuyStatus() == 0 && activity.userModel.getVisitCount() >= activity.userModel.getFreeLimit() && !activity.userModel.hasOpenedChapter(String.valueOf(activity.chapters.get(position).id))) {
                // free limit reached
                new ViewActivity().showFreeDialog(activity);
            } else {// unlocked
                Intent intent = new Intent(activity, PracticesActivity.class);
                ArrayList<Chapter> data = activity.chapters;
                Intrinsics.checkNotNull(data);
                intent.putExtra("chapter_id", data.get(position).id);
                // The book name is required. When book is null the method throws, and the intent
                // built above is never started.
                Book book = activity.book;
                if (book != null) {
                    intent.putExtra("book_name", book.name);
                    activity.startActivity(intent);
                    // slide transition animations
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("book");
                    throw null;
                }
            }
        }
    }


}
