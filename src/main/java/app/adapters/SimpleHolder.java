/*
 * Concrete BaseHolder with no extra views or bind logic, for plain rows.
 */
package app.adapters;

import android.view.View;

public final class SimpleHolder extends BaseHolder{
    public SimpleHolder(View view) {
        super(view);
    }
}
