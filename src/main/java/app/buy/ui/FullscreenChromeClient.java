/*
 * WebChromeClient that moves a page's fullscreen view, such as playing video, into a separate
 * container and hides the normal content while that view is shown. fullscreenContainer,
 * contentView and layoutParams must be assigned before the WebView calls these callbacks.
 */
package app.buy.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class FullscreenChromeClient extends WebChromeClient {
    public ConstraintLayout fullscreenContainer;
    public ConstraintLayout contentView = null;
    public View loadingProgressView;
    public LinearLayout.LayoutParams layoutParams;
    public View customView;

    @Override // android.webkit.WebChromeClient
    public final View getVideoLoadingProgressView() {
        View view = this.loadingProgressView;
        if (view != null) {
            // The supplied progress view is made visible before it is returned; without one, the
            // platform default is used.
            view.setVisibility(0);
        } else {
            view = super.getVideoLoadingProgressView();
        }
        return view;
    }

    @Override // android.webkit.WebChromeClient
    public final void onHideCustomView() {
        super.onHideCustomView();
        this.contentView.setVisibility(0);
        this.fullscreenContainer.removeView(this.customView);
        // Cleared so the removed view is no longer held once fullscreen ends.
        this.customView = null;
    }

    @Override // android.webkit.WebChromeClient
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
        this.customView = view;
        view.setLayoutParams(this.layoutParams);
        this.fullscreenContainer.addView(view);
        // GONE rather than INVISIBLE, so the hidden content takes no layout space while the custom
        // view fills the container.
        this.contentView.setVisibility(8);
    }
}
