package app.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import cn.pedant.SweetAlert.SweetAlertDialog;

import listeners.SweetDialogListener;
import app.listeners.ActionClickListener;
import app.listeners.BaseActivity;
import app.listeners.DrawerClickListener;
import app.listeners.JsonResponseCallback;
import app.models.UserModel;
import dalderel.com.gambegam.R;
import dalderel.com.gambegam.activities.AboutUsActivity;
import dalderel.com.gambegam.activities.BookActivity;
import dalderel.com.gambegam.activities.BuyActivity;
import dalderel.com.gambegam.activities.SplashActivity;
import kotlin.Pair;

/** What every page shares: its toolbar and drawer, requests, links, sharing and the store. */
public final class CommonMethods {
    /** The store this build is published in. */
    public static final String STORE = "google";
    /** The setting that holds the API's address. */
    public static final String API_SETTING = "gambegam.api";
    public static final String SITE_URL = "https://vendor.example";
    public static final String SUPPORT_URL = "https://vendor.example/support";
    public static final String AFFILIATE_URL = "https://vendor.example/affiliate";
    /** Telegram, Instagram, Aparat and Bale, in the order of their channel index. */
    public static final String[] CHANNELS = {"https://t.me/vendor_channel", "https://www.instagram.com/vendor",
            "https://www.aparat.com/vendor", "https://ble.ir/vendor"};

    private static RequestQueue requestQueue;
    private static Context queueContext;

    public final BaseActivity activity;
    public final String packageName;
    public final String bazaarPackage = "com.farsitel.bazaar";
    /** The store lists a developer's apps under the package of one of them. */
    public final String myketDeveloper;
    private final UserModel userModel;
    private SweetAlertDialog busyDialog;

    public CommonMethods(BaseActivity activity) {
        this.activity = activity;
        this.packageName = activity.getPackageName();
        this.myketDeveloper = packageName;
        this.userModel = new UserModel(activity);
    }

    /** The API address from its setting, followed by the given token. */
    public static String decodeUrl(String token) {
        return System.getProperty(API_SETTING, "http://127.0.0.1:8080/") + token;
    }

    /** A practice's text as the page shows it: the database holds it in that form already. */
    public static String decodeContent(String content) {
        return content;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The store the user came from, else this build's store. */
    public String getStoreName() {
        String store = userModel.getActiveStore();
        return store.isEmpty() ? STORE : store;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Queues a request; a fresh one skips the cache. */
    public void sendRequest(Request<?> request, boolean fresh) {
        Context context = activity.getApplicationContext();
        synchronized (CommonMethods.class) {
            if (requestQueue == null || queueContext != context) {
                requestQueue = new RequestQueue(new DiskBasedCache(context.getCacheDir()), new BasicNetwork(new HurlStack()));
                requestQueue.start();
                queueContext = context;
            }
        }
        request.setShouldCache(!fresh);
        requestQueue.add(request);
    }

    /** The screen's width and height, each times the factor. */
    public Pair<Integer, Integer> getDialogSize(double factor) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Pair<>((int) (metrics.widthPixels * factor), (int) (metrics.heightPixels * factor));
    }

    /**
     * Gives the page its toolbar and drawer: the menu button opens the drawer unless it is locked,
     * the back button shows when asked, and each drawer item gets its action.
     */
    public void setupActivity(boolean lockDrawer, boolean showBack) {
        View menu = activity.findViewById(R.id.toolbar_menu);
        View back = activity.findViewById(R.id.toolbar_back);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new DrawerClickListener(this, 3));
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (!(root instanceof DrawerLayout) || lockDrawer) {
            menu.setVisibility(View.GONE);
            if (root instanceof DrawerLayout) {
                ((DrawerLayout) root).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            return;
        }
        DrawerLayout drawer = (DrawerLayout) root;
        menu.setOnClickListener(v -> drawer.open());
        activity.findViewById(R.id.nav_home).setOnClickListener(new ActionClickListener(this, 5, drawer));
        activity.findViewById(R.id.nav_site).setOnClickListener(new ActionClickListener(this, 4, userModel));
        activity.findViewById(R.id.nav_about).setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, AboutUsActivity.class));
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });
        int[][] items = {{R.id.nav_refresh, 1}, {R.id.nav_support_eitaa, 2}, {R.id.nav_share, 4},
                {R.id.nav_instagram, 5}, {R.id.nav_telegram, 6}, {R.id.nav_other_apps, 8}, {R.id.nav_support_telegram, 9},
                {R.id.nav_rate, 12}, {R.id.nav_restore, 14}, {R.id.nav_support, 15}, {R.id.nav_affiliate, 17}};
        for (int[] item : items) {
            activity.findViewById(item[0]).setOnClickListener(new DrawerClickListener(this, item[1]));
        }
    }

    public void openUrl(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the page afresh. */
    public void refreshView() {
        activity.recreate();
    }

    /** Shares the app's store page, through the system's chooser when asked. */
    public void shareApp(boolean chooser) {
        String page;
        switch (getStoreName()) {
            case "bazar": page = "https://cafebazaar.ir/app/" + packageName; break;
            case "myket": page = "https://myket.ir/app/" + packageName; break;
            default: page = "https://play.google.com/store/apps/details?id=" + packageName;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + "\n" + page);
        activity.startActivity(chooser ? Intent.createChooser(intent, null) : intent);
    }

    public void shareViaTelegram(String text) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setPackage("org.telegram.messenger").putExtra(Intent.EXTRA_TEXT, text));
    }

    public void sendSupportMessage(String text) {
        openUrl(SUPPORT_URL + "?text=" + Uri.encode(text));
    }

    public void openSupport() {
        openUrl(SUPPORT_URL);
    }

    public void openAffiliate() {
        openUrl(AFFILIATE_URL);
    }

    /** Shows the user's referral code, referrals and balance, with a link to the programme. */
    public void showAffiliate() {
        String text = "کد معرف شما: " + userModel.preferences.getString("ref_code", "")
                + "\nتعداد معرفی ها: " + userModel.preferences.getString("ref_count", "0")
                + "\nموجودی: " + userModel.getRefPrice();
        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("همکاری در فروش")
                .setContentText(text).setConfirmText("بیشتر").setConfirmClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    openAffiliate();
                }).show();
    }

    public void openSocialChannel(int channel) {
        openUrl(CHANNELS[channel]);
    }

    public void showBuyPage() {
        activity.startActivity(new Intent(activity, BuyActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /** Asks the server again for the buy status: the splash sends its request afresh. */
    public void restorePurchases() {
        userModel.preferences.edit().putBoolean("reset_init_request_cache", true).apply();
        activity.startActivity(new Intent(activity, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Opens the books with full access and leaves this page. */
    public void finishPurchase() {
        activity.startActivity(new Intent(activity, BookActivity.class).putExtra("paid_access", "1"));
        activity.finish();
    }

    /** The payment page for this device at the current price. */
    public String createPayment(String deviceId, UserModel user) {
        return decodeUrl("pay") + "/34?device_id=" + Uri.encode(deviceId) + "&price=" + user.getMainPrice()
                + "&store=" + getStoreName();
    }

    public void startPayment(String paymentUrl) {
        openUrl(paymentUrl);
    }

    /** The free-use report. */
    public String getUseUrl(String userId, String useCount, String freeChapters, String freePractices) {
        return decodeUrl("use") + "/34?device_id=" + Uri.encode(userId) + "&use_count=" + useCount
                + "&free_chapter=" + Uri.encode(freeChapters) + "&free_practice=" + Uri.encode(freePractices);
    }

    /** The report of the practices and chapters opened for free. */
    public String buildSyncUrl(String level, String visitCount, String freeChapters, String freePractices) {
        return decodeUrl("sync") + "/34?device_id=" + Uri.encode(userModel.getDeviceId()) + "&level=" + level
                + "&visit_count=" + visitCount + "&free_chapter=" + Uri.encode(freeChapters)
                + "&free_practice=" + Uri.encode(freePractices);
    }

    /** The ad for a kind of page. */
    public String buildAdUrl(String packageName, String level, int status, String type, int visitCount) {
        return decodeUrl("ads") + "/34?package=" + packageName + "&level=" + level + "&status=" + status
                + "&type=" + Uri.encode(type) + "&visit_count=" + visitCount;
    }

    /** Ads show to those who have not bought. */
    public boolean isAdEnabled() {
        return userModel.getBuyStatus() != 1;
    }

    /** Shows the ad for the page in a dialog; the placeholder, if any, hides once it loads. */
    public void showInterstitial(String type, ImageView placeholder) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        // A set width lets the image load into the wrap-content dialog; its height follows the image.
        dialog.setContentView(image, new ViewGroup.LayoutParams(getDialogSize(0.8).getFirst(), ViewGroup.LayoutParams.WRAP_CONTENT));
        loadAd(type, placeholder, image);
        dialog.show();
    }

    /** Loads the ad for the page into the view, which hides when there is none. */
    public void loadBanner(String type, ImageView view) {
        loadAd(type, null, view);
    }

    private void loadAd(String type, ImageView placeholder, ImageView view) {
        String url = buildAdUrl(packageName, String.valueOf(userModel.getLevel()), userModel.getBuyStatus(), type,
                userModel.getVisitCount());
        sendRequest(new JsonObjectRequest(Request.Method.GET, url, null,
                new JsonResponseCallback(placeholder, view, activity), new SweetDialogListener(9)), false);
    }

    /** Shows or hides the busy indicator. */
    public void setBusy(boolean busy) {
        if (busy && busyDialog == null) {
            busyDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
            busyDialog.setTitleText("لطفا صبر کنید...");
            busyDialog.setCancelable(false);
            busyDialog.show();
        } else if (!busy && busyDialog != null) {
            busyDialog.dismiss();
            busyDialog = null;
        }
    }

    public void showText(String text) {
        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("").setContentText(text).show();
    }

    /** Where the store could not take the rating, the app's site takes it. */
    public void finishRating(boolean rated) {
        if (!rated) {
            openUrl(SITE_URL);
        }
    }
}
