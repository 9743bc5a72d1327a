/*
 * Wraps a context in the theme overlay named by the materialThemeOverlay attribute, read from a
 * view's attributes or default style. When an overlay is set and the context is not already a
 * wrapper for that same overlay, a ThemeContextWrapper is made. The view's android:theme, or else
 * the app theme attribute, is then re-applied on top so its values win over the overlay. With no
 * overlay, or the same one already applied, the original context is returned.
 */
package app.theme;

import dalderel.com.gambegam.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import themewrap.ThemeContextWrapper;

public abstract class ThemeOverlay {
    public static final int[] THEME_ATTRS = new int[]{
            android.R.attr.theme, R.attr.theme
    };
    public static final int[] OVERLAY_ATTRS = new int[]{
            R.attr.materialThemeOverlay
    };

    public static Context resolveThemedContext(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray overlayArray =
                context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);

        int themeOverlayResourceId = overlayArray.getResourceId(0, 0);

        // The id is read before recycle, since a recycled TypedArray must not be used again.
        overlayArray.recycle();

        // Comparing themeResource stops a second wrapper from being stacked on a context that
        // already carries this overlay.
        boolean isAlreadyThemedContext =
                context instanceof ThemeContextWrapper
                        && ((ThemeContextWrapper) context).themeResource == themeOverlayResourceId;

        if (themeOverlayResourceId != 0 && !isAlreadyThemedContext) {
            ThemeContextWrapper themedContext = new ThemeContextWrapper(context, themeOverlayResourceId);

            // Re-apply the original android:theme (or the app theme attribute) on top of the overlay.
            TypedArray a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
            int androidThemeId = a.getResourceId(0, 0);
            final int appThemeId = a.getResourceId(1, 0);
            a.recycle();
            if (androidThemeId == 0) {
                androidThemeId = appThemeId;
            }

            if (androidThemeId != 0) {
                // applyStyle with force set to true lets the view's own theme override values that
                // the overlay set.
                themedContext.getTheme().applyStyle(androidThemeId, true);
            }
            return themedContext;
        }

        return context;
    }
}
