package app.adapters;

import android.view.View;

import i0.Z_2;

public abstract class BaseHolder extends Z_2 {
    public BaseHolder(View v) {
        // Does nothing by default; subclasses override it to fill their row.
        super(v);
        c3.e.b(v);
    }

    public void onBind(int position) {
    }
}
