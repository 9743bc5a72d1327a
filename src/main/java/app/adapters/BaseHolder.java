/*
 * Base view holder for lists that adds an onBind(position) hook, which does nothing unless a
 * subclass overrides it.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View v) {
        super(v);
        Intrinsics.checkNotNull(v);
    }

    public void onBind(int position) {
    }
}
