/*
 * Shows progress and then queues the buy request on the page's request queue. The progress handler
 * gets kind as its message, so it knows which dialog to show. One BuyListener handles both the
 * answer and the error of the GET to url.
 */
package app.tasks;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import app.listeners.BuyListener;
import app.listeners.DialogMessageHandler;
import dalderel.com.gambegam.activities.BuyActivity;

/** Run on its own thread: shows the progress and sends the buy request, whose answer BuyListener handles. */
public final class BuyRequestTask implements Runnable {
    public final BuyActivity activity;
    public final DialogMessageHandler progress;
    public final String url;
    public final int kind;

    public BuyRequestTask(BuyActivity activity, DialogMessageHandler progress, String url, int kind) {
        this.activity = activity;
        this.progress = progress;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The message is sent before the request is queued, so progress appears even when the
        // answer comes back quickly.
        progress.sendEmptyMessage(kind);
        BuyListener listener = new BuyListener(activity);
        activity.commonMethods.sendRequest(new JsonObjectRequest(Request.Method.GET, url, null, listener, listener), true);
    }
}
