/*
 * Paging scroll listener for VideoListActivity. On each scroll it checks whether the last loaded
 * item is in view. If no load is running, it moves the activity to the next page and calls
 * loadVideos. It shares hasMore, loading and page with the activity, which must clear hasMore
 * before another page can load.
 */
package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import dalderel.com.gambegam.activities.VideoListActivity;
import kotlin.jvm.internal.Intrinsics;

public final class VideoListScrollListener extends RecyclerView.OnScrollListener {
    public final VideoListActivity activity;
    public LinearLayoutManager layoutManager;

    public VideoListScrollListener(LinearLayoutManager linearLayoutManager, VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        LinearLayoutManager layoutManager = this.layoutManager;

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        VideoListActivity videoListActivity = this.activity;

        // Example: 15 items with the first visible at 10 and 5 visible gives 15 >= 15, so the next
        // page loads. Fewer than 15 items never trigger paging, and a first position of -1, when
        // nothing is laid out, is excluded.
        if (
                !videoListActivity.hasMore &&
                !videoListActivity.loading&&
                (visibleItemCount + firstVisibleItem) >= totalItemCount &&
                firstVisibleItem >= 0 &&
                totalItemCount >= 15
        ) {
            // Set before loadVideos so that scrolls arriving during the request skip this block.
            videoListActivity.hasMore = true;
            videoListActivity.page++;
            videoListActivity.loadVideos();
        }
    }
}
