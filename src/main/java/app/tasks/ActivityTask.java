package app.tasks;

import android.app.Activity;
import android.content.Intent;

/** Run on the UI thread: opens the next page and closes the current one. */
public final class ActivityTask implements Runnable {
    public final Activity activity;
    public final int kind;
    public final Intent intent;

    public ActivityTask(Activity activity, int kind, Intent intent) {
        this.activity = activity;
        this.kind = kind;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
        activity.finish();
    }
}
