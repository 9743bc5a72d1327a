/*
 * Robolectric tests of the app's start, run against the fake server and helpers that AppTest
 * supplies (server, context, settle, follow, texts). The first test drives a real SplashActivity
 * to the main menu and checks what it stored and set up on the way. The middle tests call
 * MultiCallback.onResponse directly with answers built from answer(), then read the UserModel's
 * preference files. The last test runs the splash continuation over an outdated content database.
 * Each test builds its own SplashActivity, and UserModel reads the same shared preferences that
 * the app writes.
 */
package dalderel.com.gambegam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import app.buy.ui.ChapterDatabase;
import app.callbacks.MultiCallback;
import app.listeners.SplashInitContinuation;
import app.models.UserModel;
import dalderel.com.gambegam.activities.BookActivity;
import kotlin.Unit;

import dalderel.com.gambegam.activities.MainActivity;
import dalderel.com.gambegam.activities.SplashActivity;

/** The app's start: run as the README says, it prints each screen that opened with its texts. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensTheMainMenuWithTheServersAnswerStored() {
        // A buy status of 0 makes the splash follow the not-bought path, so the topic checked at
        // the end is the not_bought one.
        server.buyStatus = 0;
        // setup() takes the activity through create, start and resume, so the start request is
        // sent as it would be on a device.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // settle reports whether its condition came true while pending work ran, so this fails if
        // the splash never finishes.
        assertTrue(settle(splash::isFinishing));
        SharedPreferences buy = context.getSharedPreferences("buy_shared_pref", 0);
        // Waiting for price_label keeps the reads below from running before the server's answer
        // has been written.
        assertTrue(settle(() -> buy.contains("price_label")));
        // follow returns the activity that splash started, which is the main menu on this path.
        Activity main = follow(splash);
        settle();
        print(main);

        assertTrue(main instanceof MainActivity);
        assertEquals(1, main.getIntent().getIntExtra("once_visit", 0));
        assertEquals(DEVICE, context.getSharedPreferences("user_id_shared_pref", 0).getString("uid", ""));
        assertEquals("google", buy.getString("active_store", ""));
        // The label is stored exactly as the server sent it, while the numeric price is kept in
        // its own key.
        assertEquals("۲۹۰ هزار تومان", buy.getString("price_label", ""));
        assertEquals(290000, buy.getInt("main_price", 0));
        // The icon font has to exist as a file in the app's files directory, not only as a bundled
        // asset.
        assertTrue(new File(context.getApplicationInfo().dataDir + "/files/icon_fonts.ttf").exists());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("dalderel_com_gambegam_google_not_bought"));
        // Starting the app creates two notification channels.
        assertEquals(2, ((NotificationManager) context.getSystemService(NotificationManager.class)).getNotificationChannels().size());
    }

    @Test
    public void startAnswerChangesTheBuyStatusBothWays() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The database is marked as present before the answer comes in, so the callback goes
        // straight on to the next screen.
        splash.databaseExists = true;
        UserModel user = new UserModel(splash);
        // The answer is the empty one from answer() with only the buy status raised to 1.
        new MultiCallback(splash, 3, user).onResponse(answer().put("buy_status", 1));
        assertEquals(1, user.getBuyStatus());
        // With a paid status the splash opens BookActivity and passes paid_access as the string
        // "1", not as an int.
        Intent books = shadowOf(splash).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), books.getComponent().getClassName());
        assertEquals("1", books.getStringExtra("paid_access"));

        // The same user gets status 0 again, which shows that the callback lowers a stored status
        // as well as raising it.
        new MultiCallback(splash, 3, user).onResponse(answer().put("buy_status", 0));
        assertEquals(0, user.getBuyStatus());
    }

    @Test
    public void startAnswerStoresABannerOnlyForANewIdentity() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        UserModel user = new UserModel(splash);
        JSONObject banner = new JSONObject().put("identity", "a").put("title", "t").put("content", "c")
                .put("image", "i").put("button_label", "b").put("action_url", "u");
        // The first banner, with identity "a", is stored and switched on.
        new MultiCallback(splash, 3, user).onResponse(answer().put("ads", banner));
        assertTrue(user.bannerPrefs.getBoolean("active", false));
        assertEquals("t", user.bannerPrefs.getString("title", ""));

        // The banner is switched off by hand so the next step can show whether a repeated identity
        // turns it back on.
        user.bannerPrefs.edit().putBoolean("active", false).apply();
        // banner.put changes the shared JSONObject, so this answer still carries identity "a" but
        // now has title "t2"; neither the flag nor the title changes.
        new MultiCallback(splash, 3, user).onResponse(answer().put("ads", banner.put("title", "t2")));
        assertFalse(user.bannerPrefs.getBoolean("active", false));
        assertEquals("t", user.bannerPrefs.getString("title", ""));

        // Only the identity changes to "b" and the title is still "t2", so a new identity stores
        // the whole banner again and turns it on.
        new MultiCallback(splash, 3, user).onResponse(answer().put("ads", banner.put("identity", "b")));
        assertTrue(user.bannerPrefs.getBoolean("active", false));
        assertEquals("t2", user.bannerPrefs.getString("title", ""));
    }

    @Test
    public void startAnswerStoresOrClearsTheUpdatesAndKeepsEmptyFields() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        UserModel user = new UserModel(splash);
        // The first answer turns on both update kinds and fills every optional field.
        new MultiCallback(splash, 3, user).onResponse(answer().put("have_update", true).put("update_message", "m")
                .put("update_link", "l").put("force_update", true).put("db_have_update", true)
                .put("db_update_message", "dm").put("db_update_link", "dl").put("db_version", 14)
                .put("db_change_message", "dc").put("db_force_update", false).put("ref_code", "R1")
                .put("change_store", "myket").put("have_mobile_number", true).put("allow_screen", true)
                .put("site", "https://site.one").put("quiz_link", "https://quiz.one"));
        assertEquals("l", user.patchPrefs.getString("link", ""));
        assertTrue(user.patchPrefs.getBoolean("force", false));
        assertEquals(14, user.contentPrefs.getInt("version", 0));
        assertEquals("dl", user.contentPrefs.getString("link", ""));

        // This answer carries the empty fields from answer(): both update flags are false and the
        // rest are empty strings.
        new MultiCallback(splash, 3, user).onResponse(answer().put("site", "https://site.two").put("quiz_link", "https://quiz.two"));
        // A false update flag removes the stored update link rather than leaving the old one in
        // place.
        assertFalse(user.patchPrefs.contains("link"));
        assertFalse(user.contentPrefs.contains("link"));
        // Empty strings keep earlier values, so the referral code, the store and both flags set by
        // the first answer survive.
        assertEquals("R1", user.preferences.getString("ref_code", ""));
        assertEquals("myket", user.getActiveStore());
        assertTrue(user.preferences.getBoolean("is_register", false));
        assertTrue(user.preferences.getBoolean("allow_screen", false));
        // The second answer's site and quiz link do not replace the values stored from the first
        // answer.
        assertEquals("https://site.one", user.preferences.getString("site", ""));
        assertEquals("https://quiz.one", user.preferences.getString("quiz_link", ""));
    }

    @Test
    public void theContentDatabaseIsCopiedAndAnOtherVersionRecopied() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        ChapterDatabase copied = new ChapterDatabase(splash);
        // The copied content database is at version 13 and chapter 1 has two chapters.
        assertEquals(13, copied.getDatabase().getVersion());
        assertEquals(2, copied.getChapters(1).size());
        // Lowering the version to 12 and emptying the table makes the copy look outdated; it is
        // closed first so the raw handle below is the only one open.
        copied.openWritable().setVersion(12);
        copied.close();
        File file = copied.databaseFile;
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE, which the DELETE needs.
        android.database.sqlite.SQLiteDatabase raw = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null, 0);
        raw.execSQL("DELETE FROM chapters");
        raw.close();

        // invokeSuspend runs the continuation's body directly on the test thread.
        new SplashInitContinuation(splash, new Intent(splash, MainActivity.class), null).invokeSuspend(Unit.INSTANCE);
        ChapterDatabase reopened = new ChapterDatabase(splash);
        // The version mismatch makes the database get copied again: the version is back to 13 and
        // the two rows are back.
        assertEquals(13, reopened.getDatabase().getVersion());
        assertEquals(2, reopened.getChapters(1).size());
        settle(splash::isFinishing);
        // After the copy, the continuation starts the intent it was given.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** A start answer with every field, each empty or unchanged. */
    private static JSONObject answer() throws Exception {
        // ads is the string "[]" rather than a JSON array, and the other fields are 0, false or
        // empty, so each test adds only the fields it checks.
        return new JSONObject().put("buy_status", 0).put("price_label", "").put("main_price", 0)
                .put("off_price_label", "").put("ref_code", "").put("ref_count", "").put("ref_price", 0)
                .put("ad_label", "").put("ad_url", "").put("ads", "[]").put("have_update", false)
                .put("db_have_update", false).put("change_store", "").put("have_mobile_number", "")
                .put("allow_screen", "").put("site", "").put("quiz_link", "");
    }

    /**
     * Writes the class name and every text in the window, joined by " | ", to standard output.
     */
    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": "
                + String.join(" | ", texts(activity.getWindow().getDecorView())));
    }
}
