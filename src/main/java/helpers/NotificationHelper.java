package helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

/** Posts the app's notifications: the context they are made in, and their channels. */
public final class NotificationHelper extends ContextWrapper {
    public static final String SUGGEST_CHANNEL = "bmr.dalderel.com.gambegam.notification.suggest";
    public static final String MARKETING_CHANNEL = "bmr.dalderel.com.gambegam.notification.marketing";

    public final Context appContext;

    public NotificationHelper(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
    }

    /** The channel of suggested content. */
    public void createQuizNotificationChannel() {
        createChannel(SUGGEST_CHANNEL, "پیشنهاد ها");
    }

    /** The channel of offers and campaigns. */
    public void createDailyNotificationChannel() {
        createChannel(MARKETING_CHANNEL, "تخفیف و کمپین");
    }

    private void createChannel(String id, String name) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT));
    }
}
