/*
 * Lists chapters in a RecyclerView with one row type, showing each chapter's name and nice name
 * from the list the caller passed in. A tap on a row starts VideoListActivity with that chapter's
 * id as the chapter_id extra. The tap goes through the activity field, which has to be set before
 * any row is tapped.
 */
package app.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.common.CommonMethods;
import dalderel.com.gambegam.R;
import dalderel.com.gambegam.activities.VideoChaptersActivity;
import dalderel.com.gambegam.activities.VideoListActivity;
import dalderel.com.gambegam.models.Chapter;

/** The chapters that have videos; a tap opens the chapter's videos. */
public final class VideoChapterAdapter extends RecyclerView.Adapter<BaseHolder> {
    public final ArrayList<Chapter> chapters;
    public VideoChaptersActivity activity;
    private final LayoutInflater inflater;

    public VideoChapterAdapter(VideoChaptersActivity context, ArrayList<Chapter> data, CommonMethods commonMethods) {
        this.chapters = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every position, since the adapter declares no other view type.
        return new VideoChapterHolder(inflater.inflate(R.layout.item_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.onBind(position);
    }

    final class VideoChapterHolder extends BaseHolder implements View.OnClickListener {
        final TextView name;
        final TextView niceName;

        VideoChapterHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.chapter_name);
            niceName = itemView.findViewById(R.id.chapter_nice_name);
            // The lock is hidden once per holder rather than at each bind, because no chapter row
            // here is shown locked; INVISIBLE keeps its space in the layout.
            itemView.findViewById(R.id.imgLock).setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBind(int position) {
            Chapter chapter = chapters.get(position);
            name.setText(chapter.name);
            niceName.setText(chapter.niceName);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, VideoListActivity.class);
            // The id comes from the row's current adapter position at tap time and is passed under
            // chapter_id.
            intent.putExtra("chapter_id", chapters.get(getAdapterPosition()).id);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
