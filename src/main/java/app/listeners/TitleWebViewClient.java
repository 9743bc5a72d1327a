/*
 * WebViewClient for WebViewActivity. Once a page becomes visible, it copies the page title into a
 * TextView and hides the loading image. It blocks navigation inside the view unless the activity's
 * openLink flag is set.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import dalderel.com.gambegam.activities.WebViewActivity;
import kotlin.jvm.internal.Intrinsics;

public final class TitleWebViewClient extends WebViewClient {

    public final TextView titleView;
    public final ImageView loadingView;
    public final WebViewActivity activity;

    public TitleWebViewClient(TextView titleView, ImageView loadingView, WebViewActivity activity) {
        super();
        this.titleView = titleView;
        this.loadingView = loadingView;
        this.activity = activity;
    }

    @Override
    public final void onPageCommitVisible(WebView webView, String str) {
        // A null WebView gives a null title rather than failing.
        titleView.setText(webView == null ? null : webView.getTitle());
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Returning true cancels the load in this WebView. With openLink true, the link loads
        // here.
        return activity.openLink ? false : true;
    }

}
