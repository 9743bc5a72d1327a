/*
 * Feeds messages to MyPushListener through deliver and deliverToken and checks what each one
 * produces: a started intent, a posted notification, a stored preference or a log line. In data
 * messages, the key entry picks the action: 1 opens a link, 2, 5 and 6 open a link aimed at an
 * app's package, 3 and 4 open the dialog and image pages, and 7 posts a notification. Before each
 * test, both notification channels are created and a fresh service is set up. install and
 * installBrowser register packages in the shadow package manager, so that aimed links can resolve.
 * Results are read from the application's started intents and the shadow notification manager.
 */
package dalderel.com.gambegam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.Map;

import app.models.UserModel;
import dalderel.com.gambegam.activities.BuyActivity;
import dalderel.com.gambegam.activities.SplashActivity;
import dalderel.com.gambegam.notification.DialogActivity;
import dalderel.com.gambegam.notification.ImageShowActivity;
import dalderel.com.gambegam.notification.MyPushListener;
import helpers.NotificationHelper;

/** Push messages: data messages by key, the notification payload, a new token; the dialog and image pages. */
public class PushTest extends AppTest {
    private static final String LINK = "https://vendor.example/news";
    /**
     * Recreated before each test, so no state is carried from one message test to the next.
     */
    private MyPushListener push;
    private ShadowNotificationManager notifications;

    @Before
    public void startService() {
        // The channels, made as MainActivity makes them.
        NotificationHelper helper = new NotificationHelper(context);
        helper.createQuizNotificationChannel();
        helper.createDailyNotificationChannel();
        // The shadow of the real notification manager, read for posted notifications and their
        // count.
        notifications = shadowOf(context.getSystemService(NotificationManager.class));
        push = Robolectric.setupService(MyPushListener.class);
    }

    @Test
    public void linkMessageOpensTheLink() {
        data("key", "1", "link", LINK);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(LINK), view.getData());
        assertNull(view.getPackage());
        // The service is not an activity, so starting a page from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void appMessagesOpenTheNamedAppWhenInstalled() {
        // With all three packages installed, keys 2, 5 and 6 each start a view intent aimed at
        // their own package, carrying the message's link.
        install("org.telegram.messenger");
        install("com.instagram.android");
        install("mobi.mmdt.ott");
        data("key", "2", "link", "tg://resolve?domain=gambegam");
        assertApp("org.telegram.messenger", "tg://resolve?domain=gambegam", started());
        data("key", "5", "link", "https://instagram.com/gambegam");
        assertApp("com.instagram.android", "https://instagram.com/gambegam", started());
        data("key", "6", "link", "https://igap.net/gambegam");
        assertApp("mobi.mmdt.ott", "https://igap.net/gambegam", started());
    }

    @Test
    public void appMessagesWithoutTheAppOpenAnyHandlerOrNothing() throws Exception {
        // Only a browser for https is installed, and unresolvable starts now throw, so keys 2 and
        // 5 fall back to a view intent with no package, and key 6 starts nothing.
        installBrowser();
        shadowOf(push.getApplication()).checkActivities(true);
        data("key", "2", "link", LINK);
        assertApp(null, LINK, started());
        data("key", "5", "link", LINK);
        assertApp(null, LINK, started());
        data("key", "6", "link", LINK);
        assertNull(shadowOf(push.getApplication()).getNextStartedActivity());
    }

    @Test
    public void dialogMessageOpensThePageWhoseButtonOpensTheLink() {
        data("key", "3", "link", LINK, "text", "متن پیام", "button_name", "ببینید", "title", "خبر");
        Activity dialog = followPush();
        assertTrue(dialog instanceof DialogActivity);
        // The page shows the title, the text and the button name, in that order.
        assertEquals(java.util.List.of("خبر", "متن پیام", "ببینید"), texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.dialog_button).performClick();
        assertApp(null, LINK, started());
    }

    @Test
    public void imageMessageOpensThePageWhoseImageOpensTheLinkAndCloses() {
        // The image comes from a bundled asset, so loading needs no network; the wait below ends
        // once the drawable is set.
        data("key", "4", "img_link", "file:///android_asset/ads.jpg", "link", LINK);
        Activity page = followPush();
        assertTrue(page instanceof ImageShowActivity);
        ImageView image = page.findViewById(R.id.iv_);
        assertTrue(settle(() -> image.getDrawable() != null));
        image.performClick();
        assertApp(null, LINK, started());
        assertTrue(page.isFinishing());
    }

    @Test
    public void notificationMessagePostsOnItsChannelWithItsTapAction() throws Exception {
        // Key 7 with type link and the suggest channel name posts on the suggest channel, and
        // tapping the notification opens the page link.
        data("key", "7", "title", "تخفیف", "message", "تا فردا", "type", "link", "page", LINK, "channel_name", "suggest");
        Notification posted = notifications.getNotification(0);
        assertEquals(NotificationHelper.SUGGEST_CHANNEL, posted.getChannelId());
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel(posted.getChannelId()));
        assertEquals("تخفیف", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("تا فردا", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0xFFC5CAE9, posted.color);
        assertApp(null, LINK, tap(posted));

        // Type buy on the marketing channel opens BuyActivity when tapped; the empty page value is
        // not used for this type.
        data("key", "7", "title", "t", "message", "m", "type", "buy", "page", "", "channel_name", "marketing");
        posted = notifications.getNotification(0);
        assertEquals(NotificationHelper.MARKETING_CHANNEL, posted.getChannelId());
        assertEquals(BuyActivity.class.getName(), tap(posted).getComponent().getClassName());

        // An unknown channel name and any other type: the marketing channel, and the splash.
        data("key", "7", "title", "t", "message", "m", "type", "main", "page", "", "channel_name", "news");
        posted = notifications.getNotification(0);
        assertEquals(NotificationHelper.MARKETING_CHANNEL, posted.getChannelId());
        assertEquals(SplashActivity.class.getName(), tap(posted).getComponent().getClassName());
        // Three posts leave one notification, so each post replaces the one before.
        assertEquals(1, notifications.size());
    }

    @Test
    public void updateAppStoreMessageStoresTheStoreAndPostsNothing() {
        // For this type, the page value holds a store name, which is saved as the active store in
        // buy_shared_pref instead of posting anything.
        data("key", "7", "title", "t", "message", "m", "type", "update_app_store", "page", "myket");
        assertEquals("myket", context.getSharedPreferences("buy_shared_pref", 0).getString("active_store", ""));
        assertEquals(0, notifications.size());
    }

    @Test
    public void notificationPayloadPostsOnTheSuggestChannelAndOpensTheSplash() throws Exception {
        // A notification part with an empty data map goes to the suggest channel, and tapping it
        // opens the splash.
        push.deliver("sender", new HashMap<>(), "عنوان", "پیام");
        Notification posted = notifications.getNotification(0);
        assertEquals(NotificationHelper.SUGGEST_CHANNEL, posted.getChannelId());
        assertEquals("عنوان", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("پیام", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), tap(posted).getComponent().getClassName());
    }

    @Test
    public void newTokenIsStoredAndSentByTheInitRequest() {
        // The new token is stored as fcm_token, and the splash's start request then carries it as
        // the token parameter.
        push.deliverToken("token-7");
        SharedPreferences buy = context.getSharedPreferences("buy_shared_pref", 0);
        assertEquals("token-7", buy.getString("fcm_token", ""));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.buildRequest(new UserModel(context)).getUrl().contains("&token=token-7&"));
        // Waits for the splash to finish, so its start request completes within this test.
        settle(splash::isFinishing);
    }

    @Test
    public void malformedPayloadsAreLoggedAndDropped() {
        // The payloads are: an empty message, a key that is not a number, a link with no key, and
        // key 3 without text or button name. Four go in but three log lines are counted, so one is
        // dropped without that line, and none starts a page or posts a notification.
        data();
        data("key", "x", "link", LINK);
        data("link", LINK);
        data("key", "3", "link", LINK, "title", "t");
        assertNull(shadowOf(push.getApplication()).getNextStartedActivity());
        assertEquals(0, notifications.size());
        assertEquals(3, ShadowLog.getLogsForTag("fcmpro").stream()
                .filter(log -> log.msg.equals("Exception in parsing json")).count());
    }

    /** Delivers a data message of the key and value pairs, without a notification part. */
    private void data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // The pairs are read as key then value; an odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        // The null title and body mean the message has no notification part, so only the data map
        // drives the listener.
        push.deliver("sender", data, null, null);
        settle(() -> true);
    }

    private Intent started() {
        Intent next = shadowOf(push.getApplication()).getNextStartedActivity();
        // Fails right at the missing start rather than later at a null dereference.
        assertNotNull(next);
        return next;
    }

    /** Opens the page that the push message started, as the system would. */
    @SuppressWarnings("unchecked")
    private Activity followPush() {
        Intent next = started();
        try {
            // The page class is loaded by the name in the intent's component and opened with that
            // same intent, so its extras reach the page.
            return open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Intent tap(Notification posted) throws Exception {
        // Firing the PendingIntent starts its activity through the application, where started()
        // picks it up.
        posted.contentIntent.send();
        return started();
    }

    private static void assertApp(String app, String link, Intent view) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A null app asserts an intent with no package, which any handler may open.
        assertEquals(app, view.getPackage());
        assertEquals(Uri.parse(link), view.getData());
    }

    private void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // Setting applicationInfo along with the package name lets package manager lookups for the
        // name succeed.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** A browser that handles https links. */
    private void installBrowser() throws Exception {
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit activity starts are resolved with CATEGORY_DEFAULT added, so the filter needs
        // that category for the browser to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
    }
}
