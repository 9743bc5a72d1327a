/*
 * Drives MainActivity under Robolectric and checks where each tile, drawer item, startup dialog
 * and back press leads, mostly by taking the next intent the activity started from its shadow.
 * Each test first writes the UserModel preferences the activity reads, then opens the menu,
 * usually through main(), which grants the notification permission and adds the once_visit extra.
 * Clicks reach views found by their text or id, alert buttons are pressed and the main looper is
 * idled so the posted handlers run. Some checks wait on background work, such as the server
 * object's request list or a toast. The last tests continue into the about page and into
 * WebViewActivity, reached from SplashActivity.
 */
package dalderel.com.gambegam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.common.CommonMethods;
import app.dialog.PromoDialog;
import app.models.UserModel;
import cn.pedant.SweetAlert.SweetAlertDialog;
import dalderel.com.gambegam.activities.AboutUsActivity;
import dalderel.com.gambegam.activities.BookActivity;
import dalderel.com.gambegam.activities.BuyActivity;
import dalderel.com.gambegam.activities.MainActivity;
import dalderel.com.gambegam.activities.SplashActivity;
import dalderel.com.gambegam.activities.VideoChaptersActivity;
import dalderel.com.gambegam.activities.WebViewActivity;

/** The main menu, its startup dialogs and drawer, the about page and the web page. */
public class MainMenuTest extends AppTest {

    /**
     * The permission is granted before the activity is built, so it is already in place from the
     * first lifecycle step; every menu opened through this helper carries once_visit set to 1.
     */
    private MainActivity main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("once_visit", 1));
    }

    /**
     * findViewsWithText matches text or content description that contains the string, ignoring
     * case, and adds every match to the list; get(0) throws when nothing matched, which fails the
     * test at the tap.
     */
    private static void tap(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // A matched label is not clicked itself: its parent is clicked, so the listener on the
        // tile's container runs, while a match that is not a TextView is clicked directly.
        View view = found.get(0);
        (view instanceof TextView ? (View) view.getParent() : view).performClick();
    }

    /**
     * The shadow keeps started intents in order, and this takes the oldest unread one off, or
     * returns null when none is left, so each call uses up one start and a null proves the last
     * action started nothing.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses a button of the alert dialog on screen; the dialog hands the press on through its handler. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The click only queues the dialog's handler on the main looper; idling runs it, so the
        // started intent or the finishing flag is set before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer slide for a frame's time, as drawing would, before the condition is read again. */
    private static boolean animated(DrawerLayout drawer, boolean condition) {
        // The clock moves 50 ms and computeScroll lets the drawer's scroller catch up to it, since
        // nothing draws here. The condition was evaluated by the caller before this step, so a
        // true result reflects the state reached by earlier calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        drawer.computeScroll();
        return condition;
    }

    private void offline() {
        // With no active network info, connectivity checks made from here on see the device as
        // offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void booksTileReportsTheFreeUseOnlineAndStopsOfflineWithNoUseLeft() {
        MainActivity main = main();
        tap(main, R.string.tile_books);
        assertEquals(BookActivity.class.getName(), started(main).getComponent().getClassName());
        UserModel user = new UserModel(context);
        // Opening the books page counts one use; the stored count reaching the free-practice
        // constant and the request entry show that the count was both saved and sent.
        assertTrue(settle(() -> user.getUseCount() == UserModel.FREE_PRACTICES));
        assertTrue(server.requests.contains("use/34"));

        // A count of 0 leaves no free use, and together with the lost network the tile must start
        // nothing and show the no_ad_net message inside the root coordinator instead.
        user.preferences.edit().putInt("use_count", 0).apply();
        offline();
        tap(main, R.string.tile_books);
        assertNull(started(main));
        settle();
        assertTrue(texts(main.findViewById(R.id.rootCoordinator)).contains(main.getString(R.string.no_ad_net)));
    }

    @Test
    public void tilesOpenTheirPages() {
        UserModel user = new UserModel(context);
        // The ad label is set to off and the link stored, so the promo layout, clicked below,
        // opens exactly this link.
        user.preferences.edit().putString("ad_label", "off")
                .putString("ad_url", "https://q.example/ad").apply();
        MainActivity main = main();
        tap(main, R.string.tile_videos);
        assertEquals(VideoChaptersActivity.class.getName(), started(main).getComponent().getClassName());
        tap(main, R.string.tile_buy);
        assertEquals(BuyActivity.class.getName(), started(main).getComponent().getClassName());
        tap(main, R.string.tile_support);
        assertEquals(CommonMethods.SUPPORT_URL, started(main).getDataString());
        tap(main, R.string.tile_affiliate);
        assertEquals(CommonMethods.AFFILIATE_URL, started(main).getDataString());
        tap(main, R.string.share);
        assertEquals(Intent.ACTION_SEND, started(main).getAction());
        main.findViewById(R.id.promolayout).performClick();
        assertEquals("https://q.example/ad", started(main).getDataString());

        // The channels tile shows a dialog instead of starting a page; its bale_layout row opens
        // the fourth entry of CHANNELS, and the close view dismisses it.
        tap(main, R.string.tile_channels);
        Dialog channels = ShadowDialog.getLatestDialog();
        channels.findViewById(R.id.bale_layout).performClick();
        assertEquals(CommonMethods.CHANNELS[3], started(main).getDataString());
        channels.findViewById(R.id.close).performClick();
        assertFalse(channels.isShowing());

        // An empty ad link must make the promo layout start nothing, checked on a freshly opened
        // menu.
        user.preferences.edit().putString("ad_url", "").apply();
        // From here on, starting an intent that no installed activity handles throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity noLink = main();
        noLink.findViewById(R.id.promolayout).performClick();
        assertNull(started(noLink));
    }

    @Test
    public void tilesHideForABuyerAndForTheStoreWithoutSupport() {
        // A buyer flag and this store value are written together, so the four GONE checks show the
        // combined effect, not which setting hides which view.
        new UserModel(context).preferences.edit().putInt("buy_status", 1).putString("active_store", "myket").apply();
        MainActivity main = main();
        assertEquals(View.GONE, main.findViewById(R.id.buy_quadrangle).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.affiliate_quadrangle).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.support_quadrangle).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.share).getVisibility());
    }

    /** Confirms the content update that the main menu offers, and waits for its toast. */
    private static void updateContent(String toast) {
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // The literal is the receiver of equals, so while no toast has shown yet, the null text
        // yields false instead of throwing.
        assertTrue(settle(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void startupDialogsShowOneAtATimeAndEachOnce() throws Exception {
        UserModel user = new UserModel(context);
        // The patch entry is forced, which the test ties to an update dialog that cannot be
        // cancelled, and its link is removed as soon as the dialog shows, so the next opening
        // moves on to the next dialog.
        user.patchPrefs.edit().putString("link", "https://q.example/app.apk").putString("message", "new")
                .putBoolean("force", true).apply();
        user.contentPrefs.edit().putString("link", server.base() + "content.db").putString("message", "c")
                .putInt("version", 14).apply();
        user.bannerPrefs.edit().putBoolean("active", true).putString("title", "T").putString("content", "C")
                .putString("button_label", "B").putString("action_url", "https://q.example/promo").apply();

        // Opened without the once_visit extra that main() adds; each later open shows only the
        // next pending dialog, because the one before it removed its own entry.
        MainActivity main = open(MainActivity.class);
        SweetAlertDialog update = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("new", update.getContentText());
        assertFalse(shadowOf(update).isCancelable());
        assertFalse(user.patchPrefs.contains("link"));
        update.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals("https://q.example/app.apk", started(main).getDataString());

        // With the patch entry gone, the content dialog shows; the server has no content yet, so
        // confirming ends in the first toast and no db_version is written.
        open(MainActivity.class);
        SweetAlertDialog content = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("c", content.getContentText());
        assertFalse(user.contentPrefs.contains("link"));
        updateContent("خطا در بروز رسانی محتوا");
        assertFalse(user.preferences.contains("db_version"));

        // Any bytes served as content are enough here; after the link and version are written
        // again, confirming stores version 14 and shows the other toast.
        server.content = context.getAssets().open("icon_fonts.ttf").readAllBytes();
        user.contentPrefs.edit().putString("link", server.base() + "content.db").putInt("version", 14).apply();
        open(MainActivity.class);
        updateContent("محتوای برنامه بروز شد");
        assertEquals(14, user.preferences.getInt("db_version", 13));

        // With both links consumed, the third opening shows the promo dialog, which clears its
        // active flag; its button opens the action link and dismisses the dialog.
        MainActivity third = open(MainActivity.class);
        PromoDialog promo = (PromoDialog) ShadowDialog.getLatestDialog();
        assertEquals("T", ((TextView) promo.findViewById(R.id.title)).getText().toString());
        assertEquals("B", ((TextView) promo.findViewById(R.id.button)).getText().toString());
        assertFalse(user.bannerPrefs.getBoolean("active", true));
        promo.findViewById(R.id.button).performClick();
        assertEquals("https://q.example/promo", started(third).getDataString());
        assertFalse(promo.isShowing());

        // A fourth opening shows no new dialog, so the latest dialog is still the promo from
        // before.
        open(MainActivity.class);
        assertEquals(promo, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesTheDrawerBeforeAskingToLeave() {
        MainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_main);
        main.findViewById(R.id.toolbar_menu).performClick();
        // The toolbar menu view opens the drawer, and the first back press only closes it, with no
        // alert dialog.
        assertTrue(settle(() -> animated(drawer, drawer.isOpen())));
        main.onBackPressed();
        assertTrue(settle(() -> animated(drawer, !drawer.isOpen())));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // With the drawer closed, back brings up the leave dialog: its neutral button starts a
        // share intent, and its positive button sends the app home and finishes the menu.
        main.onBackPressed();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_SEND, started(main).getAction());
        main.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_MAIN, started(main).getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsDoTheirActions() {
        UserModel user = new UserModel(context);
        // The stored uid is what the support link below carries, followed by a fixed suffix and a
        // newline.
        user.userPreferences.edit().putString("uid", DEVICE).apply();
        user.preferences.edit().putString("site", "https://site.example").apply();
        MainActivity main = main();
        main.findViewById(R.id.nav_site).performClick();
        assertEquals("https://site.example", started(main).getDataString());
        main.findViewById(R.id.nav_support_eitaa).performClick();
        assertEquals("https://eitaa.com/vendor_admin?text=" + DEVICE + "gambegam4google\n", started(main).getDataString());
        main.findViewById(R.id.nav_support_telegram).performClick();
        assertEquals("org.telegram.messenger", started(main).getPackage());
        main.findViewById(R.id.nav_instagram).performClick();
        assertEquals("https://www.instagram.com/vendor", started(main).getDataString());
        main.findViewById(R.id.nav_affiliate).performClick();
        assertEquals(CommonMethods.AFFILIATE_URL, started(main).getDataString());
        main.findViewById(R.id.nav_other_apps).performClick();
        assertEquals("https://vendor.example/gambegam-apps", started(main).getDataString());

        // With no store set, the rate dialog's positive button opens SITE_URL.
        main.findViewById(R.id.nav_rate).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(CommonMethods.SITE_URL, started(main).getDataString());

        // Restore starts the splash and sets the flag that asks for the start request's cache to
        // be reset.
        main.findViewById(R.id.nav_restore).performClick();
        Intent splash = started(main);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(new UserModel(context).preferences.getBoolean("reset_init_request_cache", false));

        main.findViewById(R.id.nav_home).performClick();
        assertEquals(MainActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void otherAppsAndRatingOpenTheActiveStoresPages() {
        // With this store active, other apps opens an intent aimed at the store's package, and
        // rating uses ACTION_EDIT on the store's details URI for this app's own package.
        new UserModel(context).preferences.edit().putString("active_store", "bazar").apply();
        MainActivity main = main();
        main.findViewById(R.id.nav_other_apps).performClick();
        Intent apps = started(main);
        assertEquals("com.farsitel.bazaar", apps.getPackage());
        main.findViewById(R.id.nav_rate).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent rate = started(main);
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=" + context.getPackageName(), rate.getDataString());
    }

    @Test
    public void homeBannerLoadsForThoseWhoHaveNotBought() {
        MainActivity main = main();
        // The share view starts out hidden and becomes visible only once the home banner has
        // loaded for a user who has not bought.
        assertTrue(settle(() -> main.findViewById(R.id.share).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.share).performClick();
        assertEquals("https://vendor.example/offer?type=home", started(main).getDataString());
    }

    @Test
    public void drawersAboutItemOpensTheAboutPageWhoseButtonOpensTheSiteAndBackLeaves() {
        MainActivity main = main();
        main.findViewById(R.id.nav_about).performClick();
        // The about page's view with id back opens the site link, while a real back press finishes
        // the page.
        Activity about = follow(main);
        assertTrue(about instanceof AboutUsActivity);
        about.findViewById(R.id.back).performClick();
        assertEquals("https://vendor.example", started(about).getDataString());
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    /** The main menu as the splash opens it, once the start answer is stored. */
    private MainActivity fromSplash() {
        // A full setup runs the splash's start request; the menu is taken only after the splash
        // has finished and the quiz link from the answer is stored.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(settle(() -> splash.isFinishing() && new UserModel(context).preferences.contains("quiz_link")));
        return (MainActivity) follow(splash);
    }

    private static void back(Activity page) {
        // Both halves of a back key press go through dispatchKeyEvent, not onBackPressed, so any
        // key handling the page has sees the press as the system would send it.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void quizTileOpensTheStartAnswersQuizInTheWebPageOnlineAndWarnsOffline() {
        MainActivity main = fromSplash();
        tap(main, R.string.tile_quiz);
        Activity page = follow(main);
        assertTrue(page instanceof WebViewActivity);
        // The quiz link stored from the start answer is loaded with tracking parameters appended.
        String quiz = "https://vendor.example/quiz?utm_source=app&utm_medium=menu&utm_campaign=quiz_app&utm_term=25";
        WebView web = page.findViewById(R.id.webView);
        assertEquals(quiz, shadowOf(web).getLastLoadedUrl());
        // Committing the page copies the WebView title into the toolbar and hides the progress
        // image; returning false from shouldOverrideUrlLoading keeps the next link inside the
        // WebView.
        shadowOf(web).getWebViewClient().onPageCommitVisible(web, quiz);
        assertEquals(web.getTitle(), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ImageViewProgress).getVisibility());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://vendor.example/next"));
        // With two history entries, the first back goes back once and leaves the page open; the
        // second finishes it.
        shadowOf(web).pushEntryToHistory(quiz);
        shadowOf(web).pushEntryToHistory("https://vendor.example/next");
        back(page);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());

        // Offline, the quiz page still opens, but it shows the no_internet toast and loads no URL.
        offline();
        tap(main, R.string.tile_quiz);
        WebViewActivity offline = (WebViewActivity) follow(main);
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) offline.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
