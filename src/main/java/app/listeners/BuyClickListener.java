/*
 * Handles taps on the buy screen's buttons, choosing behaviour by the action code fixed at
 * construction. Action 0 reports analytics events, checks connectivity and raises a preference
 * flag. It then builds a request URL from the device name, store name, SDK level and stored token,
 * and starts a BuyRequestTask on a new thread. Two main-looper DialogMessageHandler instances are
 * made: one goes to the task and one is stored on the activity's listener field. Every other
 * action code asks CommonMethods to restore purchases, and any throwable from onClick, checked
 * ones included, is rethrown unchanged.
 */
package app.listeners;

import dalderel.com.gambegam.R;
import app.common.CommonMethods;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import app.tasks.BuyRequestTask;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;

import java.net.URLEncoder;

import checks.NullChecks;
import dalderel.com.gambegam.activities.BuyActivity;

/**
 * The action code picks the branch in onClick: 0 starts the purchase request, and any other value
 * restores purchases.
 */
public final class BuyClickListener implements View.OnClickListener {
    public final int action;
    public final BuyActivity activity;

    public BuyClickListener(BuyActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The whole body is wrapped because URLEncoder.encode declares a checked exception that
        // onClick cannot declare; the catch passes it on without wrapping.
        try {
            int action = this.action;
            BuyActivity activity = this.activity;
            switch (action) {
                case 0: {

                    // Fails fast if the listener was built without an activity, before any event
                    // is reported.
                    NullChecks.requireParameter("", activity);
                    YandexMetrica.reportEvent("buy_click");
                    CommonMethods commonMethods = activity.commonMethods;
                    // A null commonMethods is reported by name through NullChecks before the
                    // connectivity check runs.
                    if (commonMethods == null) {
                        NullChecks.throwUninitialized("commonMethods");
                        throw null;
                    }
                    // When offline, only a long toast is shown: only buy_click has been reported,
                    // and no preference change or request happens.
                    if (!commonMethods.isNetworkConnected()) {
                        Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_LONG).show();
                    } else {
                        FirebaseAnalytics firebaseAnalytics = activity.firebaseAnalytics;
                        if (firebaseAnalytics == null) {
                            NullChecks.throwUninitialized("firebaseAnalytics");
                            throw null;
                        }
                        // begin_checkout is logged with no parameters before the URL is built, so
                        // it is recorded even if encoding the device name later fails.
                        firebaseAnalytics.logEvent("begin_checkout", null);

                        if (activity.commonMethods == null) {
                            NullChecks.throwUninitialized("commonMethods");
                            throw null;
                        }
                        YandexMetrica.reportEvent("buy_zarinpal");

                        // The flag is written with apply(), which commits asynchronously; it is
                        // set before the request starts, so it stays set even if the request
                        // fails.
                        String resetCacheKey = "reset_init_request_cache";
                        SharedPreferences.Editor editor = activity.getUserModel().preferences.edit();
                        editor.putBoolean(resetCacheKey, true);
                        editor.apply();
                        CommonMethods commonMethods2 = activity.commonMethods;
                        if (commonMethods2 == null) {
                            NullChecks.throwUninitialized("commonMethods");
                            throw null;
                        }

                        // The device name goes into a query parameter, so it is form-encoded as
                        // UTF-8; for example "My Phone" becomes "My+Phone".
                        String device = URLEncoder.encode(CommonMethods.getDeviceName(), "utf-8");
                        Context applicationContext = commonMethods2.activity.getApplicationContext();
                        NullChecks.requireValue("activity.applicationContext", applicationContext);
                        // buy_shared_pref is the file that later supplies fcm_token for the URL.
                        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("buy_shared_pref", 0);
                        NullChecks.requireValue("context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)", sharedPreferences);
                        NullChecks.requireValue("context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)",
                                applicationContext.getSharedPreferences("user_id_shared_pref", 0));
                        NullChecks.requireValue("context.getSharedPrefere\u2026EW, Context.MODE_PRIVATE)",
                                applicationContext.getSharedPreferences("first_user_view", 0));
                        NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                                applicationContext.getSharedPreferences("update_app", 0));
                        NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                                applicationContext.getSharedPreferences("", 0));
                        NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                                applicationContext.getSharedPreferences("db_update_app", 0));
                        String versionQuery = "?v=25&device_name=";
                        String storeQuery = "&store=";
                        String tokenQuery = "&token=";
                        String apiBase = CommonMethods.decodeUrl("");
                        String appId = "34";

                        // Example: with device "My+Phone", store "s" and SDK 33, the text after
                        // the base is "34?v=25&device_name=My+Phone&store=s&android=33&token="
                        // followed by the stored token, or nothing if none is saved.
                        StringBuilder url = new StringBuilder();
                        url.append(apiBase);
                        url.append(appId);
                        url.append(versionQuery);
                        url.append(device);
                        url.append(storeQuery);
                        url.append(commonMethods2.getStoreName());
                        url.append("&android=");
                        url.append(Build.VERSION.SDK_INT);
                        url.append(tokenQuery);
                        url.append(sharedPreferences.getString("fcm_token", ""));
                        String requestUrl = url.toString();
                        // Both handlers are bound to the main looper so that messages sent from
                        // the background task are handled on the UI thread.
                        Looper mainLooper = Looper.getMainLooper();
                        DialogMessageHandler showProgress = new DialogMessageHandler(activity, mainLooper, 1);
                        Looper mainLooper2 = Looper.getMainLooper();
                        // The handler built with 0 is stored in activity.listener; the one built
                        // with 1 is passed to the task.
                        activity.listener = new DialogMessageHandler(activity, mainLooper2, 0);
                        // A plain new Thread runs the request, so onClick returns at once and the
                        // network work stays off the UI thread.
                        new Thread(new BuyRequestTask(activity, showProgress, requestUrl, 1)).start();
                    }
                    break;
                }
                default: {
                    // Any action other than 0, negative values included, restores purchases, with
                    // no connectivity check.
                    NullChecks.requireParameter("", activity);
                    CommonMethods commonMethods3 = activity.commonMethods;
                    if (commonMethods3 == null) {
                        NullChecks.throwUninitialized("commonMethods");
                        throw null;
                    }
                    commonMethods3.restorePurchases();
                    break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; writing throw only lets the compiler see that this branch
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from URLEncoder.encode) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so no ClassCastException occurs and
        // the original throwable propagates as it is.
        throw (T) thrown;
    }
}
