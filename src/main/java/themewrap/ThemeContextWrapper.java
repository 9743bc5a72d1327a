package themewrap;

import android.content.Context;
import android.view.ContextThemeWrapper;

/** A context with a theme overlay, which remembers the overlay it was made with. */
public final class ThemeContextWrapper extends ContextThemeWrapper {
    public final int themeResource;

    public ThemeContextWrapper(Context base, int themeResource) {
        super(base, themeResource);
        this.themeResource = themeResource;
    }
}
