package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.common.CommonMethods;

import cn.pedant.SweetAlert.SweetAlertDialog;

import dalderel.com.gambegam.activities.VideoListActivity;

import t0.i_2;

public final class VideoListCallback implements i_2, SweetAlertDialog.OnSweetClickListener {

    public final VideoListActivity activity;

    public VideoListCallback(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    @Override
    public void b(SweetAlertDialog sweetAlertDialog) {
        int NO_VALUE = VideoListActivity.NO_VALUE;
        VideoListActivity videoListActivity = this.activity;
        c3.e.e("this$0", videoListActivity);
        sweetAlertDialog.c(false);
        CommonMethods commonMethods = videoListActivity.commonMethods;
        if (commonMethods != null) {
            commonMethods.onAlertConfirmed();
        } else {
            c3.e.g("commonMethods");
            throw null;
        }
    }

    @Override
    public void f(t0.k_2 error) {
        int NO_VALUE = VideoListActivity.NO_VALUE;
        VideoListActivity videoListActivity = this.activity;
        c3.e.e("this$0", videoListActivity);
        c3.e.e("error", error);
        View view = videoListActivity.loadingProgress;
        if (view != null) {
            view.setVisibility(View.GONE);
            Toast.makeText(videoListActivity, 2131755282, Toast.LENGTH_LONG).show();
        } else {
            c3.e.g("progressBar");
            throw null;
        }
    }
}
