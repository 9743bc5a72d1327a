/*
 * WebViewClient that lets every link load inside the WebView itself, because
 * shouldOverrideUrlLoading always returns false.
 */
package app.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import kotlin.jvm.internal.Intrinsics;

public final class NoRedirectWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Intrinsics.checkNotNullParameter(webView, "view");
        return false;
    }
}
