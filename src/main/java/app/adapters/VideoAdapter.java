/*
 * Lists a chapter's videos in a RecyclerView, using the list passed to the constructor as is
 * rather than a copy. When footerVisible is true, the list's last entry is shown as a loading row
 * instead of a video, so that entry and the flag have to change together. Each video row shows its
 * title, teacher and duration, with a lock on any video that isOpen rejects. A tap on a locked row
 * opens the buy page, and a tap on an open row starts ViewVideoActivity with the video's details.
 */
package app.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.common.CommonMethods;
import dalderel.com.gambegam.R;
import dalderel.com.gambegam.activities.VideoListActivity;
import dalderel.com.gambegam.activities.ViewVideoActivity;
import dalderel.com.gambegam.models.Video;

/** The chapter's videos; while more pages remain, the last item is a loading row. */
public final class VideoAdapter extends RecyclerView.Adapter<BaseHolder> {
    /**
     * The caller's own list; while footerVisible is true its last entry stands for the loading
     * row, not a video to show.
     */
    public final ArrayList<Video> items;
    /** Told of the rows that come and go. */
    public final RecyclerView.Adapter<BaseHolder> notifier = this;
    /** Whether the last item is the loading row. */
    public boolean footerVisible;
    public VideoListActivity activity;
    public final CommonMethods commonMethods;
    private final LayoutInflater inflater;

    public VideoAdapter(VideoListActivity context, ArrayList<Video> data, CommonMethods commonMethods) {
        this.items = data;
        this.commonMethods = commonMethods;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 picks the loading layout in onCreateViewHolder. With footerVisible true and 5
        // items, position 4 gives 1 and positions 0 to 3 give 0; with it false, every position
        // gives 0.
        return footerVisible && position == items.size() - 1 ? 1 : 0;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new SimpleHolder(inflater.inflate(R.layout.item_loading, parent, false));
        }
        return new VideoHolder(inflater.inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Each holder fills itself from the position, so binding is the same call for both row
        // types.
        holder.onBind(position);
    }

    /** A free video or a buyer's plays; any other opens the buy page. */
    private boolean isOpen(Video video) {
        // Reads the buyer flag through activity, so activity must be set before any row binds or
        // is tapped.
        return video.free == 1 || activity.userStatus == 1;
    }

    final class VideoHolder extends BaseHolder implements View.OnClickListener {
        final TextView title;
        final TextView teacher;
        final TextView duration;
        final ImageView lock;

        VideoHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.video_title);
            teacher = itemView.findViewById(R.id.video_teacher);
            duration = itemView.findViewById(R.id.video_duration);
            lock = itemView.findViewById(R.id.video_lock);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBind(int position) {
            Video video = items.get(position);
            title.setText(video.title);
            teacher.setText(video.teacher);
            duration.setText(video.duration);
            // INVISIBLE rather than GONE keeps the lock's space, so open and locked rows keep the
            // same layout.
            lock.setVisibility(isOpen(video) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, not kept from binding, so it follows rows that
            // have moved since.
            Video video = items.get(getAdapterPosition());
            if (!isOpen(video)) {
                commonMethods.showBuyPage();
                return;
            }
            activity.startActivity(new Intent(activity, ViewVideoActivity.class)
                    .putExtra("title", video.title)
                    .putExtra("url", video.url)
                    .putExtra("teacher", video.teacher)
                    .putExtra("duration", video.duration));
            // Called right after startActivity so the slide animation applies to this change of
            // page.
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
