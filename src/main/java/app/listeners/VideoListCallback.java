/*
 * Serves VideoListActivity as both a Volley error listener and a SweetAlert button listener. An
 * error hides the loading view and shows a server-error toast. The button dismisses its dialog and
 * refreshes the view through the activity's CommonMethods.
 */
package app.listeners;

import dalderel.com.gambegam.R;
import android.view.View;
import android.widget.Toast;

import app.common.CommonMethods;

import cn.pedant.SweetAlert.SweetAlertDialog;

import dalderel.com.gambegam.activities.VideoListActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import kotlin.jvm.internal.Intrinsics;

public final class VideoListCallback implements Response.ErrorListener, SweetAlertDialog.OnSweetClickListener {

    public final VideoListActivity activity;

    public VideoListCallback(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        VideoListActivity videoListActivity = this.activity;
        Intrinsics.checkNotNullParameter(videoListActivity, "this$0");
        // Dismissal happens before the commonMethods check, so the dialog closes even when that
        // field is unset and the exception follows.
        sweetAlertDialog.dismissWithAnimation();
        CommonMethods commonMethods = videoListActivity.commonMethods;
        if (commonMethods != null) {
            commonMethods.refreshView();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
            throw null;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VideoListActivity videoListActivity = this.activity;
        Intrinsics.checkNotNullParameter(videoListActivity, "this$0");
        Intrinsics.checkNotNullParameter(error, "error");
        View view = videoListActivity.loadingProgress;
        if (view != null) {
            view.setVisibility(View.GONE);
            // The toast appears only when loadingProgress is set. Otherwise the
            // uninitialized-property exception is thrown instead.
            Toast.makeText(videoListActivity, R.string.server_error, Toast.LENGTH_LONG).show();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
    }
}
