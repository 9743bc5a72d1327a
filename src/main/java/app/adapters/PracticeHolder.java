/*
 * Row holder for one practice that caches the label and icon views and decides what a tap does. A
 * free user over the visit limit on an unopened practice gets the free-limit dialog. Any other
 * free user must be online or sees a warning dialog. A user with a non-zero purchase status opens
 * the viewer straight away. The viewer is ViewActivity, started with the practice id under "id".
 */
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

        // Clicks anywhere on the row go to this holder.
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        PracticesActivity activity = adapter.activity;
        if (activity != null) {
            // The position indexes the activity's practices list, which must follow the adapter's
            // order.
            int position = getAdapterPosition();
            // Branch order matters. The limit check runs first, so an online free user still gets
            // the dialog once the count reaches the limit, for example a limit of 5 and a count of
            // 5 on an unopened practice. A count of 4 or an opened practice falls through.
            if (activity.userModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userModel");
                throw null;
            } else if (activity.userModel.getBuyStatus() == 0 && activity.userModel.getVisitCount() >= activity.userModel.getFreeLimit() && !activity.userModel.hasOpenedPractice(String.valueOf(activity.practices.get(position).id))) {
                // free limit reached
                new ViewActivity().showFreeDialog(activity);
            } else if (activity.userModel.getBuyStatus() == 0) {
                //premium not active
                CommonMethods commonMethods = activity.commonMethods;
                // Only free users reach this network check, and a missing commonMethods throws.
                if (commonMethods == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                    throw null;
                } else if (!commonMethods.isNetworkConnected()) {// internet not active
                    // When offline, no intent is started here; the warning dialog is the result of
                    // the tap.
                    SweetAlertDialog messageDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText("");
                    // internet connection message
                    messageDialog.setContentText(activity.getString(R.string.check_internet));
                    messageDialog.setConfirmText("متوجه شدم");
                    messageDialog.setConfirmClickListener(new SweetDialogListener(7));
                    messageDialog.show();
                } else {// internet active
                    // This is the same navigation as the branch for non-zero status below, but
                    // free users must pass the network check first.
                    Intent intent = new Intent(activity, ViewActivity.class);
                    ArrayList<Practice> data = activity.practices;
                    if (data != null) {
                        intent.putExtra("id", data.get(position).id);
                        activity.startActivity(intent);
                        // slide transition animations
                        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("practices");
                        throw null;
                    }
                }
            } else {
                // premium active
                Intent intent = new Intent(activity, ViewActivity.class);
                // A non-zero purchase status skips both the limit and network checks. A null
                // practices list throws before anything is started.
                ArrayList<Practice> data = activity.practices;
                if (data != null) {
                    intent.putExtra("id", data.get(position).id);
                    activity.startActivity(intent);
                    // slide transition animations
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("practices");
                    throw null;
                }
            }
        }
    }

}
