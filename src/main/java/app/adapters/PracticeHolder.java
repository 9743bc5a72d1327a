package app.adapters;

import app.common.CommonMethods;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import listeners.SweetDialogListener;

import dalderel.com.gambegam.models.Practice;

import dalderel.com.gambegam.R;
import dalderel.com.gambegam.activities.PracticesActivity;
import dalderel.com.gambegam.activities.ViewActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PracticeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView practiceName;
    public final ImageView practiceIcon;

    public final PracticeAdapter adapter;


    public PracticeHolder(PracticeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;


        TextView practiceName = itemView.findViewById(R.id.practice_name);
        Intrinsics.checkNotNullExpressionValue(practiceName, "itemView.findViewById(R.id.practice_name)");
        this.practiceName = practiceName;
        ImageView practiceIcon = itemView.findViewById(R.id.practice_icon);
        Intrinsics.checkNotNullExpressionValue(practiceIcon, "itemView.findViewById(R.id.practice_icon)");
        this.practiceIcon = practiceIcon;

        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        PracticesActivity currentContext = adapter.activity;
        if (currentContext != null) {
            // This value indexes the activity's practices list, which must stay in step with the
            // adapter's rows.
            int position = getAdapterPosition();
            // A practice is locked only when practice status is 0, points have reached the free
            // limit and this practice id was never opened, e.g. with a limit of 10, 10 points lock
            // it and 9 do not.
            if (currentContext.userModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userModel");
                throw null;
            } else if (currentContext.userModel.getBuyStatus() == 0 && currentContext.userModel.getVisitCount() >= currentContext.userModel.getFreeLimit() && !currentContext.userModel.hasOpenedPractice(String.valueOf(currentContext.practices.get(position).id))) {
                // free limit reached
                new ViewActivity().showFreeDialog(currentContext);
            } else if (currentContext.userModel.getBuyStatus() == 0) {
                //premium not active
                CommonMethods commonMethods = currentContext.commonMethods;
                // Free-tier access, meaning under the limit or already opened, needs a network
                // connection; with a non-zero practice status the last branch opens without this
                // check.
                if (commonMethods == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                    throw null;
                } else if (!commonMethods.isNetworkConnected()) {// internet not active
                    // Offline, only a message dialog is shown and no activity starts.
                    SweetAlertDialog MessageDialog = new SweetAlertDialog(currentContext, 3);
                    MessageDialog.setTitleText("");
                    // internet connection message
                    MessageDialog.setContentText(currentContext.getString(R.string.check_internet));
                    MessageDialog.setConfirmText("متوجه شدم");
                    MessageDialog.setConfirmClickListener(new SweetDialogListener(7));
                    MessageDialog.show();
                } else {// internet active
                    // The practice id travels in the "id" extra, exactly as in the premium branch
                    // below.
                    Intent intent = new Intent(currentContext, ViewActivity.class);
                    ArrayList<Practice> data = currentContext.practices;
                    if (data != null) {
                        intent.putExtra("id", data.get(position).id);
                        currentContext.startActivity(intent);
                        // slide transition animations
                        currentContext.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("practices");
                        throw null;
                    }
                }
            } else {
                // premium active
                Intent intent = new Intent(currentContext, ViewActivity.class);
                ArrayList<Practice> data = currentContext.practices;
                if (data != null) {
                    intent.putExtra("id", data.get(position).id);
                    // The transition call must stay directly after this start so that it applies
                    // to this launch.
                    currentContext.startActivity(intent);
                    // slide transition animations
                    currentContext.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("practices");
                    throw null;
                }
            }
        }
    }

}
