/*
 * Walks the reading path by clicking RecyclerView rows and following each started page: the book
 * list, a book's chapters, a chapter's practices and a practice's page. Counters in
 * buy_shared_pref, such as visit_count, test_count, buy_status, free_chapter, free_practice and
 * ref_price, are written before a list opens and read afterwards. This shows how the locks, the
 * free dialog, the counting and the offer depend on them. chapters() and view() chain the taps,
 * and view(row) always goes through the first book's first chapter. The remaining helpers read
 * lock and icon resource ids, dialog texts, the page's loaded HTML and the window's FLAG_SECURE
 * bit.
 */
package dalderel.com.gambegam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.buy.ui.ChapterDatabase;
import dalderel.com.gambegam.activities.*;

/** Reading: books, chapters, practices, a practice's page and the free-use limits. */
public class ReadingTest extends AppTest {
    private static final int CHAPTERS = R.id.c_list, PRACTICES = R.id.question_list_in_practice;
    /**
     * The free dialog's message when no free use is left, as the locked taps below show.
     */
    private static final String NONE_LEFT = "هیچ تمرین رایگانی باقی نمانده !";
    private SharedPreferences prefs;

    @Before
    public void storeDevice() {
        // commit writes synchronously, so the uid is on disk before any page reads it.
        context.getSharedPreferences("user_id_shared_pref", 0).edit().putString("uid", DEVICE).commit();
        prefs = context.getSharedPreferences("buy_shared_pref", 0);
    }

    @Test
    public void booksTileListsTheBooksThatOpenTheirChapters() {
        Activity main = open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("once_visit", 1));
        ArrayList<View> tile = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(tile, main.getString(R.string.tile_books), View.FIND_VIEWS_WITH_TEXT);
        ((View) tile.get(0).getParent()).performClick();
        Activity books = follow(main);
        // The three books come in this order, and each row's image must load before the list is
        // used.
        assertEquals(List.of("ریاضی هفتم", "زبان انگلیسی هفتم", "علوم هفتم"), texts(books.findViewById(R.id.recycler)));
        for (int i = 0; i < 3; i++) {
            ImageView image = row(books, R.id.recycler, i).findViewById(R.id.bookImage);
            assertTrue(settle(() -> image.getDrawable() != null));
        }
        // The third row opens its chapters with book_id 3.
        Activity chapters = tap(books, R.id.recycler, 2);
        assertTrue(chapters instanceof ChaptersActivity);
        assertEquals(3, chapters.getIntent().getIntExtra("book_id", 0));

        // A paid_access extra of 1 makes the book page show the full-access toast.
        open(BookActivity.class, new Intent(context, BookActivity.class).putExtra("paid_access", "1"));
        assertEquals("شما از این به بعد دسترسی کامل به محتوا دارید!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chaptersListTheBooksChaptersThatOpenTheirPractices() {
        Activity chapters = chapters(0);
        // The chapters path leaves the process recorded as killed by the shadow.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // subList skips the first text in the window, which leaves the book heading and the first
        // three chapter rows.
        assertEquals(List.of("سرفصل های کتاب ریاضی هفتم", "فصل اول", "راهبردهای حل مسئله", "فصل دوم"),
                texts(chapters.findViewById(R.id.chapter_source_name).getRootView()).subList(1, 5));
        assertEquals(R.drawable.ic_unlocked, lock(chapters, 0));
        assertEquals(R.drawable.ic_unlocked, lock(chapters, 1));
        Activity practices = tap(chapters, CHAPTERS, 1);
        assertEquals(2, practices.getIntent().getIntExtra("chapter_id", 0));
        assertEquals("ریاضی هفتم", practices.getIntent().getStringExtra("book_name"));
    }

    @Test
    public void chapterLocksFollowBuyStatusLimitAndOpenedChapters() {
        // With 8 uses counted and only chapter 1 opened, row 0 is unlocked but row 1 shows no lock
        // icon.
        prefs.edit().putInt("visit_count", 8).putString("free_chapter", "[1]").commit();
        Activity chapters = chapters(0);
        assertEquals(R.drawable.ic_unlocked, lock(chapters, 0));
        assertEquals(View.INVISIBLE, row(chapters, CHAPTERS, 1).findViewById(R.id.imgLock).getVisibility());
        // Binding row 1's view to item 0 makes its lock visible again as unlocked, so the adapter
        // resets the icon and its visibility on every bind.
        rebind(chapters, CHAPTERS, 1, 0);
        assertEquals(R.drawable.ic_unlocked, lock(chapters, 1));
        // A locked chapter starts nothing and opens the free dialog, while the already opened
        // chapter 1 still opens.
        click(chapters, CHAPTERS, 1);
        assertNull(shadowOf(chapters).getNextStartedActivity());
        assertEquals(NONE_LEFT, text(R.id.sub_msg));
        assertEquals(1, tap(chapters, CHAPTERS, 0).getIntent().getIntExtra("chapter_id", 0));

        // One extra free use unlocks chapter 2, and a buyer gets no lock at all.
        prefs.edit().putInt("test_count", 1).commit();
        chapters = chapters(0);
        assertEquals(R.drawable.ic_unlocked, lock(chapters, 1));
        assertEquals(2, tap(chapters, CHAPTERS, 1).getIntent().getIntExtra("chapter_id", 0));

        prefs.edit().putInt("test_count", 0).putInt("buy_status", 1).commit();
        chapters = chapters(0);
        assertEquals(View.INVISIBLE, row(chapters, CHAPTERS, 0).findViewById(R.id.imgLock).getVisibility());
        assertEquals(2, tap(chapters, CHAPTERS, 1).getIntent().getIntExtra("chapter_id", 0));
    }

    @Test
    public void practicesListInPageOrderWithTranslatorAndShare() {
        Activity practices = tap(chapters(1), CHAPTERS, 0);
        // The second book's first chapter lists its practices ordered by page (10, 12 and 14),
        // after a translator entry.
        assertEquals(List.of("پاسخ تمرین های درس اول", "ترجمه", "10 صفحه (فعالیت)", "12 صفحه (کار در کلاس)", "14 صفحه (تمرین)"),
                texts(practices.findViewById(R.id.chapter_item_type).getRootView()).subList(1, 6));
        practices.findViewById(R.id.english_book).performClick();
        assertEquals("https://translate.google.com/?sl=auto&tl=fa&op=translate&hl=fa", shadowOf(practices).getNextStartedActivity().getDataString());
        ((ViewGroup) practices.findViewById(R.id.english_book).getParent()).getChildAt(2).performClick();
        Intent share = shadowOf(practices).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=dalderel.com.gambegam"));
        assertEquals(7, tap(practices, PRACTICES, 1).getIntent().getIntExtra("id", 0));

        // The first book's chapter hides the translator button, and chapter 5 has no practices, so
        // the empty view replaces the list.
        assertEquals(View.GONE, tap(chapters(0), CHAPTERS, 0).findViewById(R.id.english_book).getVisibility());
        Activity empty = open(PracticesActivity.class, new Intent(context, PracticesActivity.class).putExtra("chapter_id", 5).putExtra("book_name", "_"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(PRACTICES).getVisibility());
    }

    @Test
    public void practiceLocksFollowBuyStatusLimitOpenedAndNetwork() {
        prefs.edit().putInt("visit_count", 8).putString("free_practice", "[1]").putString("free_chapter", "[1]").commit();
        Activity practices = tap(chapters(0), CHAPTERS, 0);
        // An icon value of 0 means no drawable. After 8 uses, only practice 1, already opened,
        // shows the unlocked icon, and rebinding its view to item 0 clears the icon again.
        assertEquals(0, icon(practices, 0));
        assertEquals(R.drawable.ic_unlocked, icon(practices, 1));
        rebind(practices, PRACTICES, 1, 0);
        assertEquals(0, icon(practices, 1));
        click(practices, PRACTICES, 0);
        assertNull(shadowOf(practices).getNextStartedActivity());
        assertEquals(NONE_LEFT, text(R.id.sub_msg));
        assertEquals(1, tap(practices, PRACTICES, 1).getIntent().getIntExtra("id", 0));

        // Offline, even the already opened practice starts nothing and shows the check-internet
        // dialog with its single button.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(practices, PRACTICES, 1);
        assertNull(shadowOf(practices).getNextStartedActivity());
        assertEquals(List.of(context.getString(R.string.check_internet), "متوجه شدم"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        prefs.edit().putInt("buy_status", 1).commit();
        practices = tap(chapters(0), CHAPTERS, 0);
        // A buyer sees the premium icon, and row 0 opens practice 3.
        assertEquals(R.drawable.ic_premium, icon(practices, 0));
        assertEquals(3, tap(practices, PRACTICES, 0).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void practicePageCountsTheFreeUseAndShowsTheAd() {
        // Opening practice 1 counts one use, records it as [1], sends a sync request, shows the
        // landscape toast and loads an ad image whose click opens the view offer.
        Activity view = view(1);
        assertEquals("کار در کلاس صفحه 12", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertFalse(secure(view));
        assertEquals(1, prefs.getInt("visit_count", 0));
        assertEquals("[1]", prefs.getString("free_practice", ""));
        assertTrue(settle(() -> server.requests.contains("sync/34")));
        assertEquals("برای راحتی بیشتر صفحه خود را افقی کنید", ShadowToast.getTextOfLatestToast());
        View ad = view.findViewById(R.id.ad_image);
        assertTrue(settle(() -> ad.getVisibility() == View.VISIBLE && ((ImageView) ad).getDrawable() != null));
        ad.performClick();
        assertEquals("https://vendor.example/offer?type=view", shadowOf(view).getNextStartedActivity().getDataString());
        view.findViewById(R.id.ad).performClick();
        assertEquals("https://vendor.example/affiliate", shadowOf(view).getNextStartedActivity().getDataString());
    }

    @Test
    public void visitsCountOncePerNewPracticeWithoutRepeats() {
        // Opening practice 3 twice counts it once: one use, one [3] entry, one sync and one toast.
        view(0);
        assertTrue(settle(() -> syncs() == 1));
        view(0);
        settle();
        assertEquals(1, prefs.getInt("visit_count", 0));
        assertEquals("[3]", prefs.getString("free_practice", ""));
        assertEquals(1, syncs());
        assertEquals(1, ShadowToast.shownToastCount());

        // Practice 2 and then practice 4 from the second chapter bring the count to 3, append in
        // visit order to give [3][2][4], and add chapter 2 to the opened chapters.
        view(2);
        tap(tap(chapters(0), CHAPTERS, 1), PRACTICES, 1);
        assertEquals(3, prefs.getInt("visit_count", 0));
        assertEquals("[3][2][4]", prefs.getString("free_practice", ""));
        assertEquals("[1][2]", prefs.getString("free_chapter", ""));
        assertTrue(settle(() -> syncs() == 3));
    }

    @Test
    public void databaseThatCannotBeOpenedIsCopiedAgain() {
        ChapterDatabase db = new ChapterDatabase(context);
        // With the file deleted, getDatabase copies the database again, so version 13 and chapter
        // 1 can be read.
        assertTrue(db.databaseFile.delete());
        assertEquals(13, db.getDatabase().getVersion());
        assertEquals("فصل اول", db.getChapter(1).name);
    }

    @Test
    public void pageComesFromNewContentElseContentAsImage() {
        String page = page(view(1));
        // Practice 1 has new_content, so its page is built from that text with no image tag.
        assertFalse(page.contains("<img"));
        Cursor row = new ChapterDatabase(context).getDatabase().rawQuery("SELECT new_content FROM practices WHERE id = ?", new String[] {"1"});
        assertTrue(row.moveToFirst() && page.endsWith("</body></html>"));
        // The row's text, as it stands, fills the body after the cover.
        assertEquals(page.indexOf("<div id='cover'></div>") + 22 + row.getString(0).length() + 14, page.length());

        page = page(view(2));
        // Practice 2 has no usable new_content, so its content is shown as an inline base64 JPEG,
        // with no watermark for a user who has not bought.
        assertTrue(page.contains("<div id='img-container'><img src='data:image/jpeg;base64,"));
        assertFalse(page.contains("watermark.png"));
    }

    @Test
    public void buyersPagesAreSecureUnlessAllowedAndUncounted() {
        // A buyer's page sets FLAG_SECURE, requests ads but keeps the ad image hidden, and neither
        // counts a use nor syncs.
        prefs.edit().putInt("buy_status", 1).commit();
        Activity view = view(1);
        assertTrue(secure(view));
        assertTrue(settle(() -> server.requests.contains("ads/34")));
        settle();
        assertEquals(View.GONE, view.findViewById(R.id.ad_image).getVisibility());
        assertEquals(0, prefs.getInt("visit_count", 0));
        assertFalse(server.requests.contains("sync/34"));

        // allow_screen lifts the secure flag, shows the ad image and adds the watermark to the
        // page.
        prefs.edit().putBoolean("allow_screen", true).commit();
        Activity allowed = view(1);
        assertFalse(secure(allowed));
        assertEquals(View.VISIBLE, allowed.findViewById(R.id.ad_image).getVisibility());
        assertTrue(page(allowed).contains("watermark.png"));
    }

    @Test
    public void freeDialogTellsWhatIsLeftAndCloses() {
        // With 7 uses counted, this visit makes 8, and the free dialog reports what is left and
        // the free total.
        prefs.edit().putInt("visit_count", 7).putInt("test_count", 5).commit();
        view(1);
        assertEquals(8, prefs.getInt("visit_count", 0));
        assertEquals("5 تمرین رایگان از 13 تمرین رایگان باقیمانده", text(R.id.sub_msg));
        assertEquals("در نسخه رایگان 13 تمرین رایگان دارید", text(R.id.msg3));
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog window is sized to 75 percent of each screen dimension, truncated to int, so
        // a 320-pixel width gives 240.
        assertEquals((int) (screen.widthPixels * 0.75), window.getWidth());
        assertEquals((int) (screen.heightPixels * 0.75), window.getHeight());
        inDialog(R.id.close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offerWithBalanceAddsFreePracticesAndOpensBooks() {
        // Tapping locked chapter 1 opens the free dialog, whose offer spends the balance. The
        // other test shows 1999 leads to the buy page and 2000 goes ahead, so 2500 leaves 500 and
        // adds 5 free practices.
        prefs.edit().putInt("visit_count", 8).putInt("ref_price", 2500).commit();
        server.balances.put(DEVICE, 2500);
        Activity chapters = chapters(0);
        click(chapters, CHAPTERS, 0);
        inDialog(R.id.txtDiscountOffer).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(settle(() -> prefs.getInt("test_count", 0) == 5));
        assertFalse(progress.isShowing());
        assertEquals(500, prefs.getInt("ref_price", 0));
        assertEquals("5 تمرین رایگان دیگر به شما داده شد.", ShadowToast.getTextOfLatestToast());
        Activity books = follow(chapters);
        // After the offer, the books page opens, and the first book's second chapter is now
        // unlocked.
        assertEquals(R.drawable.ic_unlocked, lock(tap(books, R.id.recycler, 0), 1));
    }

    @Test
    public void offerWithoutBalanceOpensBuyPageAndErrorsShow() {
        // A ref_price of 1999 is below what the offer needs, so it opens BuyActivity with
        // show_affiliate set.
        prefs.edit().putInt("visit_count", 8).putInt("ref_price", 1999).commit();
        Activity chapters = chapters(0);
        click(chapters, CHAPTERS, 0);
        Dialog free = ShadowDialog.getLatestDialog();
        inDialog(R.id.txtDiscountOffer).performClick();
        Activity buy = follow(chapters);
        assertTrue(buy instanceof BuyActivity);
        assertTrue(buy.getIntent().getBooleanExtra("show_affiliate", false));

        // The description view in the free dialog ends the chapters page.
        free.findViewById(R.id.description).performClick();
        assertTrue(settle(chapters::isDestroyed));

        prefs.edit().putInt("ref_price", 2000).commit();
        chapters = chapters(0);
        click(chapters, CHAPTERS, 0);
        // With the server closed, the offer's request fails: the error toast shows, the progress
        // dialog is dismissed and no free practices are added.
        server.close();
        inDialog(R.id.txtDiscountOffer).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(settle(() -> "خطایی رخ داد!".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(progress.isShowing());
        assertEquals(0, prefs.getInt("test_count", 0));
    }

    private Activity chapters(int row) {
        return tap(open(BookActivity.class), R.id.recycler, row);
    }

    private Activity view(int row) {
        return tap(tap(chapters(0), CHAPTERS, 0), PRACTICES, row);
    }

    private static View row(Activity activity, int list, int row) {
        // getChildAt indexes the attached children, so a row number equals the item position only
        // while the list is unscrolled.
        return ((RecyclerView) activity.findViewById(list)).getChildAt(row);
    }

    /** Binds a row's view to another item, as scrolling recycles it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void rebind(Activity activity, int list, int row, int item) {
        RecyclerView recycler = activity.findViewById(list);
        ((RecyclerView.Adapter) recycler.getAdapter()).onBindViewHolder(recycler.getChildViewHolder(row(activity, list, row)), item);
    }

    private static void click(Activity activity, int list, int row) {
        row(activity, list, row).performClick();
    }

    private static Activity tap(Activity activity, int list, int row) {
        click(activity, list, row);
        return follow(activity);
    }

    private static int lock(Activity chapters, int row) {
        ImageView lock = row(chapters, CHAPTERS, row).findViewById(R.id.imgLock);
        // Fails if the lock is hidden, then returns the resource id the shown drawable was created
        // from.
        assertEquals(View.VISIBLE, lock.getVisibility());
        return shadowOf(lock.getDrawable()).getCreatedFromResId();
    }

    private static int icon(Activity practices, int row) {
        Drawable icon = ((ImageView) row(practices, PRACTICES, row).findViewById(R.id.practice_icon)).getDrawable();
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    private static View inDialog(int id) {
        // Asserts that the latest dialog is still showing before it looks inside it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) inDialog(id)).getText().toString();
    }

    private static String page(Activity view) {
        // The page is loaded with loadDataWithBaseURL, so the HTML is read from that last call,
        // not from a URL.
        return shadowOf((WebView) view.findViewById(R.id.webview_content)).getLastLoadDataWithBaseURL().data;
    }

    private static boolean secure(Activity view) {
        return (view.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    private int syncs() {
        // Counts only exact sync entries, so a repeated visit that sent a second sync would show
        // up here.
        return (int) server.requests.stream().filter("sync/34"::equals).count();
    }

}
