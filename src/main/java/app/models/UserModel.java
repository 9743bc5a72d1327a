package app.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.buy.ui.ChapterDatabase;

/** The user's stored state: buy status, prices, free use and the server's pending notices. */
public final class UserModel {
    /** Free practices that every user gets before the offer for more. */
    public static final int FREE_PRACTICES = 8;

    /** Store, prices, fcm_token and flags. */
    public final SharedPreferences preferences;
    /** The user id (uid). */
    public final SharedPreferences userPreferences;
    /** The practices already seen. */
    public final SharedPreferences seenPrefs;
    /** A pending app update: link, message, force. */
    public final SharedPreferences patchPrefs;
    /** The promo banner. */
    public final SharedPreferences bannerPrefs;
    /** A pending content update. */
    public final SharedPreferences contentPrefs;

    public UserModel(Context context) {
        preferences = context.getSharedPreferences("buy_shared_pref", Context.MODE_PRIVATE);
        userPreferences = context.getSharedPreferences("user_id_shared_pref", Context.MODE_PRIVATE);
        seenPrefs = context.getSharedPreferences("first_user_view", Context.MODE_PRIVATE);
        patchPrefs = context.getSharedPreferences("update_app", Context.MODE_PRIVATE);
        bannerPrefs = context.getSharedPreferences("ads_app", Context.MODE_PRIVATE);
        contentPrefs = context.getSharedPreferences("db_update_app", Context.MODE_PRIVATE);
    }

    /** The id sent with every request; empty until the first start stores it. */
    public String getDeviceId() {
        return userPreferences.getString("uid", "");
    }

    /** The user id, the app and the active store, as the reports name the user. */
    public String getUserIdLabel() {
        return getDeviceId() + "gambegam4" + preferences.getString("active_store", "google");
    }

    public String getActiveStore() {
        return preferences.getString("active_store", "");
    }

    /** 1 for a buyer, 0 otherwise. */
    public int getBuyStatus() {
        return preferences.getInt("buy_status", 0);
    }

    public void setPurchaseState(int status) {
        preferences.edit().putInt("buy_status", status).apply();
    }

    public int getLevel() {
        return preferences.getInt("level", 0);
    }

    public int getProductId() {
        return preferences.getInt("product_id", 0);
    }

    public int getMainPrice() {
        return preferences.getInt("main_price", 0);
    }

    public void setMainPrice(int price) {
        preferences.edit().putInt("main_price", price).apply();
    }

    /** The affiliate balance. */
    public int getRefPrice() {
        return preferences.getInt("ref_price", 0);
    }

    public void setRefPrice(int price) {
        preferences.edit().putInt("ref_price", price).apply();
    }

    /** The practices opened for free so far. */
    public int getVisitCount() {
        return preferences.getInt("visit_count", 0);
    }

    public int getUseCount() {
        return preferences.getInt("use_count", 0);
    }

    /** Stores the use count from the free-use report's answer. */
    public void updateUseCount(JSONObject response) throws JSONException {
        preferences.edit().putInt("use_count", response.getInt("use_count")).apply();
    }

    /** The free practices given on top of the first ones. */
    public int getTestCount() {
        return preferences.getInt("test_count", 0);
    }

    public int getFreeLimit() {
        return FREE_PRACTICES + getTestCount();
    }

    public boolean hasOpenedChapter(String id) {
        return preferences.getString("free_chapter", "").contains(formatId(id));
    }

    public boolean hasOpenedPractice(String id) {
        return preferences.getString("free_practice", "").contains(formatId(id));
    }

    /** An id as it stands in the free_chapter and free_practice lists. */
    public static String formatId(String id) {
        return "[" + id + "]";
    }

    public void setFirebaseToken(String token) {
        preferences.edit().putString("fcm_token", token).apply();
    }

    /**
     * Downloads the content database at the link in place of the current one; once replaced, its
     * version is stored as the one that the start request reports.
     */
    public void updateContent(Activity activity, String link, int version) {
        File file = new ChapterDatabase(activity).databaseFile;
        new Thread(() -> {
            File download = new File(file.getPath() + ".download");
            boolean done;
            try (InputStream in = new URL(link).openStream(); OutputStream out = new FileOutputStream(download)) {
                byte[] buffer = new byte[8192];
                for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                    out.write(buffer, 0, read);
                }
                done = true;
            } catch (IOException e) {
                done = false;
            }
            boolean updated = done && download.renameTo(file);
            if (updated) {
                preferences.edit().putInt("db_version", version).apply();
            }
            activity.runOnUiThread(() -> Toast.makeText(activity,
                    updated ? "محتوای برنامه بروز شد" : "خطا در بروز رسانی محتوا", Toast.LENGTH_LONG).show());
        }).start();
    }
}
