package dalderel.com.gambegam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import dalderel.com.gambegam.activities.MainActivity;
import dalderel.com.gambegam.activities.SplashActivity;

/** The app's start: run as the README says, it prints each screen that opened with its texts. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensTheMainMenuWithTheServersAnswerStored() {
        server.buyStatus = 0;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        assertTrue(settle(splash::isFinishing));
        SharedPreferences buy = context.getSharedPreferences("buy_shared_pref", 0);
        assertTrue(settle(() -> buy.contains("price_label")));
        Activity main = follow(splash);
        settle();
        print(main);

        assertTrue(main instanceof MainActivity);
        assertEquals(1, main.getIntent().getIntExtra("once_visit", 0));
        assertEquals(DEVICE, context.getSharedPreferences("user_id_shared_pref", 0).getString("uid", ""));
        assertEquals("google", buy.getString("active_store", ""));
        assertEquals("۲۹۰ هزار تومان", buy.getString("price_label", ""));
        assertEquals(290000, buy.getInt("main_price", 0));
        assertTrue(new File(context.getApplicationInfo().dataDir + "/files/icon_fonts.ttf").exists());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("dalderel_com_gambegam_google_not_bought"));
        assertEquals(2, ((NotificationManager) context.getSystemService(NotificationManager.class)).getNotificationChannels().size());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": "
                + String.join(" | ", texts(activity.getWindow().getDecorView())));
    }
}
