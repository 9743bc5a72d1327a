/*
 * Binds Chapter objects to item_chapter rows and decides for each row whether the lock icon shows.
 * A UserModel built from the activity supplies the purchase status, a visit count, the free limit
 * and which chapters were opened. The status and the visit count are read once in the constructor,
 * and the status is read again on each bind. ChapterHolder handles taps through the activity
 * field.
 */
package app.adapters;

import dalderel.com.gambegam.R;
import app.common.CommonMethods;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dalderel.com.gambegam.models.Chapter;

import dalderel.com.gambegam.activities.ChaptersActivity;

import app.models.UserModel;
import kotlin.jvm.internal.Intrinsics;

public final class ChapterAdapter extends RecyclerView.Adapter {
    public final ArrayList<Chapter> chapters;

    public final LayoutInflater inflater;


    public final UserModel userModel;

    public ChaptersActivity activity;

    /**
     * These values are snapshots taken at construction. They do not follow later changes in
     * UserModel until a new adapter is built.
     */
    public final int premiumStatus;
    public final int points;

    public ChapterAdapter(ChaptersActivity context, ArrayList<Chapter> data, CommonMethods commonMethods) {
        super();
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(commonMethods, "commonMethods");
        this.chapters = data;
        LayoutInflater from = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(from, "from(context)");
        this.inflater = from;
        this.userModel = new UserModel(context);
        premiumStatus = userModel.getBuyStatus();
        points = userModel.getVisitCount();
    }

    @Override
    public final int getItemCount() {
        return this.chapters.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        ChapterHolder chapterHolder = (ChapterHolder) holder;
        Chapter chapter = this.chapters.get(index);
        String chapterName = chapter.name;
        chapterHolder.chapterName.setText(chapterName);
        String chapterNiceName = chapter.niceName;
        chapterHolder.chapterNiceName.setText(chapterNiceName);
        // With status 0, the unlocked icon shows when the snapshot count is below the free limit
        // or the chapter was opened before; otherwise it is hidden. Any other status always hides
        // it. Example: with a limit of 5, a count of 3 shows the icon, while a count of 5 on an
        // unopened chapter hides it.
        if (userModel.getBuyStatus() == 0) {
            if (premiumStatus != 0 || points < userModel.getFreeLimit() || userModel.hasOpenedChapter(String.valueOf(chapter.id))) {
                chapterHolder.lockIcon.setImageResource(R.drawable.ic_unlocked);
                chapterHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                chapterHolder.lockIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            chapterHolder.lockIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        // chapter row layout
        View v = inflater.inflate(R.layout.item_chapter, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(v, "view");
        return new ChapterHolder(this, v);
    }

}
