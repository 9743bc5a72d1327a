/*
 * Binds Practice objects to item_practice rows, labels each with its page number and name, and
 * chooses an icon. A UserModel from the activity supplies the purchase status, the free limit and
 * the opened practices. The visit count is read once in the constructor, while the status and
 * opened state are read on each bind. PracticeHolder handles taps through the activity field.
 */
package app.adapters;

import dalderel.com.gambegam.R;
import app.common.CommonMethods;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dalderel.com.gambegam.models.Practice;

import dalderel.com.gambegam.activities.PracticesActivity;

import app.models.UserModel;
import kotlin.jvm.internal.Intrinsics;

public final class PracticeAdapter extends RecyclerView.Adapter {
    public final ArrayList<Practice> practices;

    public final LayoutInflater inflater;


    public final UserModel userModel;

    public PracticesActivity activity;

    /**
     * This visit count is a snapshot and keeps its construction value for the adapter's lifetime.
     */
    public final int points;

    public PracticeAdapter(PracticesActivity context, ArrayList<Practice> data, CommonMethods commonMethods) {
        super();
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(commonMethods, "commonMethods");
        this.practices = data;
        LayoutInflater from = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(from, "from(context)");
        this.inflater = from;
        this.userModel = new UserModel(context);
        points = this.userModel.getVisitCount();
    }

    @Override
    public final int getItemCount() {
        return this.practices.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        PracticeHolder practiceHolder = (PracticeHolder) holder;
        Practice practice = this.practices.get(index);
        // The label joins the page number, a fixed word and the name in parentheses, so page 12
        // and name "A" give "12 صفحه (A)".
        String label = practice.pageNumber + " صفحه " + "(" + practice.name + ")";
        practiceHolder.practiceName.setText(label);
        // A non-zero premium status always sets the second image. Otherwise the lock image is set
        // only when points are under the limit or the practice was opened, and the icon is cleared
        // in every other case.
        if (userModel.getBuyStatus() == 0) {
            // Example: with a limit of 5, a snapshot count of 3 shows the unlocked icon, while a
            // count of 5 shows it only when this practice was opened.
            if (userModel.getBuyStatus() != 0 || points < userModel.getFreeLimit() || userModel.hasOpenedPractice(String.valueOf(practice.id))) {
                practiceHolder.practiceIcon.setImageResource(R.drawable.ic_unlocked);
            } else {
                // The drawable is cleared because holders are recycled and would otherwise keep an
                // earlier row's icon.
                practiceHolder.practiceIcon.setImageDrawable(null);
            }
        } else {
            practiceHolder.practiceIcon.setImageResource(R.drawable.ic_premium);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        // practice row layout
        View v = inflater.inflate(R.layout.item_practice, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(v, "view");
        return new PracticeHolder(this, v);
    }
}
