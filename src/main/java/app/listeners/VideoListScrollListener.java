package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import i0.L_2;

import dalderel.com.gambegam.activities.VideoListActivity;

public final class VideoListScrollListener extends L_2 {
    public final VideoListActivity activity;
    public LinearLayoutManager layoutManager;

    public VideoListScrollListener(LinearLayoutManager linearLayoutManager, VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public final void b(RecyclerView recyclerView, int dx, int dy) {
        c3.e.e("recyclerView", recyclerView);
        LinearLayoutManager layoutManager = this.layoutManager;

        int firstVisibleItem = layoutManager.v();
        int totalItemCount = layoutManager.B();
        int lastVisibleItem = layoutManager.M0();

        VideoListActivity videoListActivity = this.activity;

        if (
                !videoListActivity.hasMore &&
                !videoListActivity.loading&&
                (firstVisibleItem + lastVisibleItem) >= totalItemCount &&
                lastVisibleItem >= 0 &&
                totalItemCount >= 15
        ) {
            videoListActivity.hasMore = true;
            videoListActivity.page++;
            videoListActivity.loadVideos();
        }
    }
}
