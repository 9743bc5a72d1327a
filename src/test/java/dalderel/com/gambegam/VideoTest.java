/*
 * Robolectric tests of the video chapters screen, the paged video list of one chapter, and a
 * single video's page, all run against AppTest's fake server. list() opens a chapter's list and
 * waits for its first page, and row() scrolls a position into view, which can itself start loading
 * the next page. server.requests keeps the path of each request, so videoRequests can count how
 * many pages a chapter has asked for. A buyer is created through UserModel.setPurchaseState before
 * any screen opens.
 */
package dalderel.com.gambegam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

import app.buy.ui.FullscreenChromeClient;
import app.models.UserModel;
import dalderel.com.gambegam.activities.BuyActivity;
import dalderel.com.gambegam.activities.MainActivity;
import dalderel.com.gambegam.activities.VideoChaptersActivity;
import dalderel.com.gambegam.activities.VideoListActivity;
import dalderel.com.gambegam.activities.ViewVideoActivity;

/** The video chapters, the paged video list of a chapter, and a video's page. */
public class VideoTest extends AppTest {

    @Test
    public void videosTileListsTheVideoChaptersWithAnAdAndATapOpensTheChaptersVideos() {
        Activity main = open(MainActivity.class);
        // Dialogs from earlier screens stay in the shown list, so the ad dialog is checked against
        // this starting count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The tile is the parent of the TextView that shows the tile's label, so labelled returns
        // that parent to be clicked.
        labelled(main.getWindow().getDecorView(), main.getString(R.string.tile_videos)).performClick();
        Activity chapters = follow(main);
        settle();

        assertTrue(chapters instanceof VideoChaptersActivity);
        assertEquals(List.of("ویدئو های ", "فیلم های فصل اول", "راهبردهای حل مسئله", "فیلم های فصل دوم", "عددهای صحیح"),
                texts(chapters.findViewById(R.id.drawer_layout)).subList(1, 6));
        // Opening the chapters shows exactly one new dialog, and its image is loaded in the
        // background.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(settle(() -> ((ImageView) content.getChildAt(0)).getDrawable() != null));

        RecyclerView rows = chapters.findViewById(R.id.recycler);
        // The row at child index 1 opens the list for chapter 6.
        rows.getChildAt(1).performClick();
        Activity list = follow(chapters);
        assertTrue(list instanceof VideoListActivity);
        assertEquals(6, list.getIntent().getIntExtra("chapter_id", 0));

        DrawerLayout drawer = chapters.findViewById(R.id.drawer_layout);
        // Opening the drawer animates, so slide steps the animation before the state is checked.
        chapters.findViewById(R.id.toolbar_menu).performClick();
        slide(drawer);
        assertTrue(drawer.isOpen());
        // Back with the drawer open only closes the drawer and does not finish the screen.
        chapters.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isOpen());
        assertFalse(chapters.isFinishing());
        chapters.findViewById(R.id.toolbar_back).performClick();
        assertTrue(chapters.isFinishing());
    }

    @Test
    public void videoListShowsTheChapterAndItsFirstPageAndATapOpensAFreeVideoOrTheBuyPage() {
        VideoListActivity list = list(5);

        assertEquals("فیلم های فصل اول ", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, list.loadingProgress.getVisibility());
        // The first page of chapter 5 holds 15 videos plus one footer row, and position 15 has
        // view type 1.
        assertEquals(16, list.adapter.getItemCount());
        assertTrue(list.adapter.footerVisible);
        assertEquals(List.of("ویدئو 1", "مدرس 2", "6"), texts(row(list, 0)).subList(0, 3));
        // For a non-buyer, row 0 has no lock and row 3 is locked.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.video_lock).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.video_lock).getVisibility());
        assertEquals(1, list.adapter.getItemViewType(15));

        // A locked row opens the buy page instead of the video.
        row(list, 3).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        row(list, 2).performClick();
        Intent video = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("ویدئو 3", video.getStringExtra("title"));
        // The URL is built from the video's hash inside an embed URL, here v5_3 for the third
        // video.
        assertEquals("https://www.aparat.com/video/video/embed/videohash/v5_3/vt/frame", video.getStringExtra("url"));
        assertEquals("مدرس 1", video.getStringExtra("teacher"));
        assertEquals("8", video.getStringExtra("duration"));
    }

    @Test
    public void scrollingToTheFooterLoadsTheLastPageInItsPlaceAndLoadingThenStops() {
        VideoListActivity list = list(5);

        // Scrolling the footer into view loads the next page, which replaces the footer: 15 + 5 =
        // 20 rows.
        row(list, 15);
        assertTrue(settle(() -> list.adapter.getItemCount() == 20));
        assertFalse(list.adapter.footerVisible);
        assertEquals("ویدئو 20", list.adapter.items.get(19).title);
        // loading stays true after the last page, so scrolling again sends no third request.
        assertTrue(list.loading);
        assertEquals(2, videoRequests(5));

        row(list, 0);
        row(list, 19);
        settle();
        assertEquals(2, videoRequests(5));
        assertEquals(20, list.adapter.getItemCount());
    }

    @Test
    public void refreshReloadsTheListFromTheFirstPage() {
        VideoListActivity list = list(5);
        row(list, 15);
        assertTrue(settle(() -> list.adapter.getItemCount() == 20));

        // The refresh indicator is turned on by hand because onRefresh is called directly rather
        // than through a swipe.
        list.swipeRefresh.setRefreshing(true);
        list.onRefresh();
        // Refreshing goes back to page 1, which again has 15 videos plus the footer, with a third
        // request sent to the server.
        assertTrue(settle(() -> list.adapter.getItemCount() == 16));
        assertTrue(list.adapter.footerVisible);
        assertEquals("ویدئو 1", list.adapter.items.get(0).title);
        assertEquals(1, list.page);
        assertFalse(list.loading);
        assertFalse(list.swipeRefresh.isRefreshing());
        assertEquals(3, videoRequests(5));
    }

    @Test
    public void chapterWithoutVideosShowsTheEmptyStateAndAFailedRequestAToast() {
        // Chapter 6 has no videos, so the list is hidden and the error item is shown.
        VideoListActivity empty = list(6);
        assertEquals(0, empty.adapter.getItemCount());
        assertEquals(View.GONE, empty.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.itemError).getVisibility());
        assertEquals(View.GONE, empty.loadingProgress.getVisibility());

        // The request for chapter 1 fails, which shows the server_error toast and hides the
        // progress bar.
        VideoListActivity failed = list(1);
        assertEquals(context.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, failed.adapter.getItemCount());
        assertEquals(View.GONE, failed.loadingProgress.getVisibility());
    }

    @Test
    public void videoPageShowsTheVideoInItsEmbeddingPageWithAnAd() {
        VideoListActivity list = list(5);
        row(list, 0).performClick();
        ViewVideoActivity page = (ViewVideoActivity) follow(list);
        settle();

        assertEquals(List.of("ویدئو 1", "مدرس: مدرس 2", "مدت زمان: 6"), texts(page.findViewById(R.id.videoLayout)).subList(1, 4));
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        // The video is loaded as HTML with an asset base URL and wrapped in an iframe that allows
        // full screen.
        assertEquals("file:///android_asset/", web.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(
                "<iframe src=\"https://www.aparat.com/video/video/embed/videohash/v5_1/vt/frame\" allowFullScreen=\"true\""));
        View ad = page.findViewById(R.id.ad_image);
        assertTrue(settle(() -> ad.getVisibility() == View.VISIBLE));
        ad.performClick();
        // Tapping the ad opens its link, which carries type=video.
        assertEquals("https://vendor.example/offer?type=video", shadowOf(page).getNextStartedActivity().getDataString());

        FullscreenChromeClient chrome = (FullscreenChromeClient) web.getWebChromeClient();
        View player = new View(page);
        // Entering full screen hides the video layout and adds the player view to the main layout;
        // leaving it reverses both steps and detaches the player.
        chrome.onShowCustomView(player, null);
        assertEquals(View.GONE, page.findViewById(R.id.videoLayout).getVisibility());
        assertSame(page.findViewById(R.id.main), player.getParent());
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.videoLayout).getVisibility());
        assertTrue(player.getParent() == null);

        page.findViewById(R.id.toolbar_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBuyerSeesNoAdsAndPlaysPaidVideos() {
        // Marking the user as a buyer before any screen opens hides the ads and unlocks the paid
        // rows.
        new UserModel(context).setPurchaseState(1);
        open(VideoChaptersActivity.class);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        VideoListActivity list = list(5);
        assertEquals(View.INVISIBLE, row(list, 3).findViewById(R.id.video_lock).getVisibility());
        row(list, 3).performClick();
        ViewVideoActivity page = (ViewVideoActivity) follow(list);
        settle();
        assertEquals("ویدئو 4", page.getIntent().getStringExtra("title"));
        assertEquals(View.GONE, page.findViewById(R.id.ad_image).getVisibility());
        // A buyer's screens send no request under ads/.
        assertFalse(server.requests.stream().anyMatch(path -> path.startsWith("ads/")));
    }

    /** Opens the chapter's videos as its row does, once the first answer is in. */
    private VideoListActivity list(int chapter) {
        VideoListActivity list = open(VideoListActivity.class, new Intent(context, VideoListActivity.class).putExtra("chapter_id", chapter));
        // The first page counts as in once the progress bar is gone; the second settle then lets
        // the rows be bound.
        settle(() -> list.loadingProgress.getVisibility() == View.GONE);
        settle();
        return list;
    }

    /** The row at the position, scrolled into view. */
    private static View row(VideoListActivity list, int position) {
        list.recyclerView.scrollToPosition(position);
        // findViewHolderForAdapterPosition stays null until layout has bound the row, so the
        // method waits for that before reading the holder.
        settle(() -> list.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the drawer slide through a second of frames, as drawing would. */
    private static void slide(DrawerLayout drawer) {
        // Twenty steps of 50 ms make one second; computeScroll advances the drawer because nothing
        // draws frames in the test.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private int videoRequests(int chapter) {
        // Counts the request paths that end in /34/ followed by the chapter.
        return (int) server.requests.stream().filter(path -> path.endsWith("/34/" + chapter + "/")).count();
    }

    /**
     * A depth-first search that returns the parent of the first TextView whose text equals the
     * label, or null when no view matches.
     */
    private static View labelled(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        // The instanceof check in the loop condition lets leaf views skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = labelled(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
