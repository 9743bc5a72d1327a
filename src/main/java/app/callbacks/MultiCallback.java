/*
 * Turns server replies, dialog clicks and request failures into app-side effects: storing account
 * and update data, paging videos into a list, opening links and showing errors. One class serves
 * as a Volley success and error listener, a SweetAlert click listener and a FeatureProvider, and
 * the integer kind passed at construction picks which branch of each callback runs. The target and
 * extra fields are untyped and are cast to different classes in each branch, so the constructor
 * arguments must match the branch that will run. For a reply to the splash request, most keys are
 * written to SharedPreferences held by the UserModel. For a video reply, new items go into the
 * activity's adapter, with an empty placeholder item kept at the end while more pages remain.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.VideoAdapter;
import app.analytics.Analytics;
import app.common.CommonMethods;
import listeners.SweetDialogListener;
import app.core.FeatureProvider;
import app.core.ServiceLocator;
import app.listeners.BaseActivity;
import app.models.UserModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.FirebaseCommonRegistrar;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import dalderel.com.gambegam.R;
import dalderel.com.gambegam.activities.MainActivity;
import dalderel.com.gambegam.activities.SplashActivity;
import dalderel.com.gambegam.activities.VideoListActivity;
import dalderel.com.gambegam.activities.ViewActivity;
import dalderel.com.gambegam.models.Video;

/**
 * Dispatch depends on kind: onClick treats 1 as the update-screen case and anything else as
 * open-link, and onResponse treats 3 as the splash sync and anything else as the video page.
 * onErrorResponse and provide ignore kind entirely.
 */
public final class MultiCallback
        implements Response.Listener<JSONObject>, SweetAlertDialog.OnSweetClickListener, Response.ErrorListener, FeatureProvider
{
    /**
     * Second argument whose class depends on the branch: SharedPreferences, MainActivity,
     * UserModel, an ArrayList of Video, an Activity, or a SweetDialogListener in provide.
     */
    public final Object extra;
    /**
     * Main object the branch acts on, cast per branch to an activity or, in provide and the
     * open-link click, to a String.
     */
    public final Object target;
    public final int kind;

    /**
     * General form: the caller must pair kind with target and extra classes that the chosen branch
     * casts to, or a ClassCastException follows when the callback fires.
     */
    public MultiCallback(final Object target, final int kind, final Object extra)
    {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Fixes kind at 2, which reaches onClick's default branch, and stores the activity as extra
     * and the link as target, the reverse of the kind-1 layout.
     */
    public MultiCallback(final MainActivity activity, final String link)
    {
        this.kind = 2;
        this.extra = activity;
        this.target = link;
    }

    /**
     * Builds an InstallInfo from the target string and an id string picked by the type of the
     * SweetDialogListener held in extra; id stays empty when no case finds a value.
     */
    @Override
    public Object provide(ServiceLocator locator)
    {
        Context context = (Context) locator.get(Context.class);
        String id = "";
        switch (((SweetDialogListener) extra).type)
        {
            case 12:
            {
                // getApplicationInfo is null-checked, so a null result leaves id empty instead of
                // failing.
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null)
                {
                    id = String.valueOf(applicationInfo.targetSdkVersion);
                }
                break;
            }
            case 13:
            {
                ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                if (applicationInfo2 != null)
                {
                    // minSdkVersion is only readable from API 24, so older devices get an empty id
                    // here.
                    if (Build.VERSION.SDK_INT >= 24)
                    {
                        id = String.valueOf(applicationInfo2.minSdkVersion);
                    }
                }
                break;
            }
            case 14:
            {
                int sdk = Build.VERSION.SDK_INT;
                // Features are tested in a fixed order and the first match wins, so a device
                // reporting both television and watch features yields "tv".
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.television"))
                {
                    id = "tv";
                }
                else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch"))
                {
                    id = "watch";
                }
                else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive"))
                {
                    id = "auto";
                }
                else if (sdk >= Build.VERSION_CODES.O)
                {
                    // The embedded check runs only on API 26 and above; on older devices, or when
                    // no feature matches, id stays empty.
                    if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded"))
                    {
                        id = "embedded";
                    }
                }
                break;
            }
            default:
            {
                // Returns null when no installer is recorded for the package, which leaves id
                // empty.
                String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                if (installer != null)
                {
                    id = FirebaseCommonRegistrar.safeValue(installer);
                }
                break;
            }
        }

        return new InstallInfo((String) this.target, id);
    }


    /**
     * Both branches dismiss the dialog before leaving, so it does not stay on screen over the next
     * activity or browser.
     */
    @Override
    public void onClick(final SweetAlertDialog sDialog)
    {
        switch (kind)
        {
            case 1:
            {
                final MainActivity activity = (MainActivity) target;
                final SharedPreferences updatePrefs = (SharedPreferences) extra;
                sDialog.dismissWithAnimation();
                // Passes the saved update link, version and change message to BaseActivity,
                // falling back to an empty string and 0 when the preferences lack a key; these are
                // the same keys the db-update part of onResponse writes.
                activity.startActivity((new Intent((Context) activity, BaseActivity.class))
                        .putExtra("update_link", String.valueOf(updatePrefs.getString("link", "")))
                        .putExtra("db_version", updatePrefs.getInt("version", 0))
                        .putExtra(
                                "change_message",
                                String.valueOf(updatePrefs.getString("change_message", ""))
                        )
                );
                // Slide animations replace the default transition for this activity start.
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            }
            default:
            {
                // Reached by kind 2 from the two-argument constructor, where the link is the
                // target and the activity the extra.
                final MainActivity activity = (MainActivity) extra;
                final String updateLink = (String) target;
                sDialog.dismissWithAnimation();
                CommonMethods commonMethods = activity.commonMethods;
                commonMethods.openUrl(updateLink);
                break;
            }
        }
    }

    /**
     * JSON lookups throw when a key is missing or has the wrong type, and any such exception
     * leaves the remaining keys of the reply unprocessed.
     */
    @Override
    public void onResponse(final JSONObject response)
    {
        try
        {
            switch (kind)
            {
                case 3:
                {
                    SplashActivity splashActivity = (SplashActivity) target;
                    UserModel userModel = (UserModel) extra;
                    // Only a change of buy_status acts: 0 to 1 marks the user as purchased, and 1
                    // to 0 resets it. A reply that matches the saved status leaves it alone.
                    if (userModel.getBuyStatus() == 0 && response.getInt("buy_status") == 1)
                    {
                        userModel.setPurchaseState(1);
                        // The purchase event and finishPurchase run only when the splash activity
                        // reports an existing database; otherwise only the stored state changes.
                        if (splashActivity.databaseExists)
                        {
                            Analytics.getInstance().analytics.logEvent("purchase", null);
                            CommonMethods commonMethods = splashActivity.commonMethods;
                            commonMethods.finishPurchase();
                        }
                    }
                    else if (userModel.getBuyStatus() == 1 && response.getInt("buy_status") == 0)
                    {
                        userModel.setPurchaseState(0);
                    }
                    // Each label is rewritten only when it differs from the saved one, with a
                    // missing saved value treated as an empty string.
                    if (
                            !String.valueOf(userModel.preferences.getString("price_label", ""))
                                    .equals(response.getString("price_label")))
                    {
                        String priceLabel = response.getString("price_label");
                        SharedPreferences.Editor editor = userModel.preferences.edit();
                        editor.putString("price_label", priceLabel);
                        editor.apply();
                    }
                    if (userModel.getMainPrice() != response.getInt("main_price"))
                    {
                        userModel.setMainPrice(response.getInt("main_price"));
                    }
                    if (
                            !String.valueOf(userModel.preferences.getString("off_price_label", ""))
                                    .equals(response.getString("off_price_label")))
                    {
                        String offPriceLabel = response.getString("off_price_label");
                        SharedPreferences.Editor editor = userModel.preferences.edit();
                        editor.putString("off_price_label", offPriceLabel);
                        editor.apply();
                    }
                    // Referral code and count are stored only when the reply text is non-empty, so
                    // an empty server value keeps the previously saved one.
                    String refCode = response.getString("ref_code");
                    SharedPreferences prefs = userModel.preferences;
                    if (refCode != null)
                    {
                        if (refCode.length() != 0)
                        {
                            String value = response.getString("ref_code");
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("ref_code", value);
                            editor.apply();
                        }
                    }
                    String refCount = response.getString("ref_count");
                    if (refCount != null)
                    {
                        if (refCount.length() != 0)
                        {
                            String value = response.getString("ref_count");
                            SharedPreferences.Editor editor = userModel.preferences.edit();
                            editor.putString("ref_count", value);
                            editor.apply();
                        }
                    }
                    // ref_price is compared as an int and overwritten through the UserModel setter
                    // on any difference.
                    if (response.getInt("ref_price") != userModel.getRefPrice())
                    {
                        userModel.setRefPrice(response.getInt("ref_price"));
                    }
                    SharedPreferences prefs2 = userModel.preferences;
                    String adLabel = String.valueOf(prefs2.getString("ad_label", ""));
                    prefs2.getString("ad_url", "");
                    // The ad label and URL are written together whenever the label changes, so a
                    // new URL with an unchanged label is not saved.
                    if (!response.getString("ad_label").equals(adLabel))
                    {
                        String newAdLabel = response.getString("ad_label");
                        String newAdUrl = response.getString("ad_url");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("ad_label", newAdLabel);
                        editor.putString("ad_url", newAdUrl);
                        editor.apply();
                    }
                    // An empty string or an empty JSON array "[]" means no ad; the array check
                    // matters because getJSONObject on an array would throw.
                    String adsText = response.getString("ads");
                    if (adsText != null)
                    {
                        if (adsText.length() != 0 && !response.getString("ads").equals("[]"))
                        {
                            JSONObject ads = response.getJSONObject("ads");
                            String identity = ads.getString("identity");
                            SharedPreferences prefs3 = userModel.bannerPrefs;
                            String savedIdentity = prefs3.getString("identity_key", "");
                            // Only store the ad when its identity differs from the saved one
                            if (savedIdentity == null || !savedIdentity.equals(identity))
                            {
                                // All banner fields are rewritten together with active set to
                                // true, so each new identity re-activates the banner.
                                String identityKey = ads.getString("identity");
                                String title = ads.getString("title");
                                String content = ads.getString("content");
                                String image = ads.getString("image");
                                String buttonLabel = ads.getString("button_label");
                                String actionUrl = ads.getString("action_url");
                                SharedPreferences.Editor editor = prefs3.edit();
                                editor.putString("identity_key", identityKey);
                                editor.putString("title", title);
                                editor.putString("content", content);
                                editor.putString("image", image);
                                editor.putString("button_label", buttonLabel);
                                editor.putString("action_url", actionUrl);
                                editor.putBoolean("active", true);
                                editor.apply();
                            }
                        }
                    }
                    // The app-update prompt data lives in patchPrefs; when the server reports no
                    // update, the whole file is cleared so an old prompt does not linger.
                    if (response.getBoolean("have_update"))
                    {
                        String updateMessage = response.getString("update_message");
                        String updateLink = response.getString("update_link");
                        boolean forceUpdate = response.getBoolean("force_update");
                        SharedPreferences.Editor editor = userModel.patchPrefs.edit();
                        editor.putString("message", updateMessage);
                        editor.putString("link", updateLink);
                        editor.putBoolean("force", forceUpdate);
                        editor.apply();
                    }
                    else
                    {
                        SharedPreferences.Editor editor = userModel.patchPrefs.edit();
                        editor.clear();
                        editor.apply();
                    }
                    // Content-update data goes to contentPrefs under message, link, force, version
                    // and change_message; with no update pending it is cleared the same way.
                    if (response.getBoolean("db_have_update"))
                    {
                        String dbUpdateMessage = response.getString("db_update_message");
                        String dbUpdateLink = response.getString("db_update_link");
                        int dbVersion = response.getInt("db_version");
                        String dbChangeMessage = response.getString("db_change_message");
                        boolean dbForceUpdate = response.getBoolean("db_force_update");
                        SharedPreferences.Editor editor = userModel.contentPrefs.edit();
                        editor.putString("message", dbUpdateMessage);
                        editor.putString("link", dbUpdateLink);
                        editor.putBoolean("force", dbForceUpdate);
                        editor.putInt("version", dbVersion);
                        editor.putString("change_message", dbChangeMessage);
                        editor.apply();
                    }
                    else
                    {
                        SharedPreferences.Editor editor = userModel.contentPrefs.edit();
                        editor.clear();
                        editor.apply();
                    }
                    // The store name is read as text and saved as active_store only when it is
                    // non-empty.
                    String changeStore = response.getString("change_store");
                    boolean storeEmpty = true;
                    if (changeStore != null)
                    {
                        if (changeStore.length() != 0)
                        {
                            storeEmpty = false;
                        }
                    }
                    if (!storeEmpty)
                    {
                        String value = response.getString("change_store");
                        SharedPreferences.Editor editor = userModel.preferences.edit();
                        editor.putString("active_store", value);
                        editor.apply();
                    }
                    // The text form is checked for emptiness first, and then the same key is read
                    // as a boolean and saved as is_register.
                    String haveMobile = response.getString("have_mobile_number");
                    boolean mobileEmpty = true;
                    if (haveMobile != null)
                    {
                        if (haveMobile.length() != 0)
                        {
                            mobileEmpty = false;
                        }
                    }
                    if (!mobileEmpty)
                    {
                        boolean hasMobile = response.getBoolean("have_mobile_number");
                        SharedPreferences.Editor editor = userModel.preferences.edit();
                        editor.putBoolean("is_register", hasMobile);
                        editor.apply();
                    }
                    // Same pattern as the mobile flag: a non-empty value is read as a boolean and
                    // stored under allow_screen.
                    String allowScreenText = response.getString("allow_screen");
                    boolean screenEmpty = true;
                    if (allowScreenText != null)
                    {
                        if (allowScreenText.length() != 0)
                        {
                            screenEmpty = false;
                        }
                    }
                    if (!screenEmpty)
                    {
                        boolean allowScreen = response.getBoolean("allow_screen");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("allow_screen", allowScreen);
                        editor.apply();
                    }
                    String site = response.getString("site");
                    boolean siteEmpty = true;
                    if (site != null)
                    {
                        if (site.length() != 0)
                        {
                            siteEmpty = false;
                        }
                    }
                    // site is saved only when no site is stored yet, so the first non-empty server
                    // value is kept and later ones are ignored.
                    if (!siteEmpty)
                    {
                        SharedPreferences prefs4 = userModel.preferences;
                        if (String.valueOf(prefs4.getString("site", "")).length() == 0)
                        {
                            String value = response.getString("site");
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("site", value);
                            editor.apply();
                        }
                    }
                    String quizLink = response.getString("quiz_link");
                    boolean quizEmpty = true;
                    if (quizLink != null)
                    {
                        if (quizLink.length() != 0)
                        {
                            quizEmpty = false;
                        }
                    }
                    // quiz_link follows the same first-value-wins rule as site.
                    if (!quizEmpty)
                    {
                        SharedPreferences prefs5 = userModel.preferences;
                        if (String.valueOf(prefs5.getString("quiz_link", "")).length() == 0)
                        {
                            String value = response.getString("quiz_link");
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("quiz_link", value);
                            editor.apply();
                        }
                    }
                    break;
                }
                default:
                {
                    // Video-page branch: target is the list activity and extra is the list that
                    // collects parsed videos before they go to the adapter.
                    VideoListActivity videoListActivity = (VideoListActivity) target;
                    ArrayList videos = (ArrayList) extra;
                    // Any status other than 1 skips all updates, including stopping the refresh
                    // spinner.
                    if (response.getInt("status") == 1)
                    {
                        // Visibility 8 is View.GONE and 0 is View.VISIBLE; the full-screen
                        // progress is hidden only after the first page loads.
                        if (videoListActivity.page == 1)
                        {
                            View view = videoListActivity.loadingProgress;
                            view.setVisibility(8);
                        }
                        JSONObject data = response.getJSONObject("data");
                        // last_page is kept as pageSize and later decides whether a footer
                        // placeholder is added.
                        videoListActivity.pageSize = data.getInt("last_page");
                        JSONArray items = data.getJSONArray("data");
                        // An empty first page hides the list and shows the error item; empty later
                        // pages change nothing visible here.
                        if (items.length() <= 0 && videoListActivity.page == 1)
                        {
                            View view2 = videoListActivity.recyclerView;
                            view2.setVisibility(8);
                            videoListActivity.findViewById(R.id.itemError).setVisibility(0);
                        }
                        int length = items.length();
                        int i = 0;
                        while (i < length)
                        {
                            JSONObject object = items.getJSONObject(i);
                            Video video = new Video();
                            object.getInt("id");
                            String title = object.getString("title");
                            video.title = title;
                            String url = object.getString("url");
                            video.url = url;
                            String teacher = object.getString("teacher");
                            video.teacher = teacher;
                            String duration = object.getString("duration");
                            video.duration = duration;
                            video.free = object.getInt("free");
                            videos.add(video);
                            i++;
                        }
                        // Any page after the first still ends with the footer placeholder added
                        // last time, so that last item is removed before new rows are appended.
                        if (videoListActivity.page != videoListActivity.firstPage)
                        {
                            VideoAdapter adapter = videoListActivity.adapter;
                            adapter.footerVisible = false;
                            ArrayList list = adapter.items;
                            list.remove(list.size() - 1);
                            adapter.notifier.notifyItemRemoved(list.size());
                        }
                        // Every element of the collecting list is appended to the adapter one at a
                        // time, with an insert notification for each new last position.
                        VideoAdapter adapter2 = videoListActivity.adapter;
                        Iterator iterator = videos.iterator();
                        while (iterator.hasNext())
                        {
                            Video next = (Video) iterator.next();
                            ArrayList list2 = adapter2.items;
                            list2.add(next);
                            adapter2.notifier.notifyItemInserted(list2.size() - 1);
                        }
                        SwipeRefreshLayout swipeRefresh = videoListActivity.swipeRefresh;
                        swipeRefresh.setRefreshing(false);
                        // Example: page 2 of last_page 5 ends with a new empty Video footer, while
                        // page 5 of 5 adds none and sets loading instead.
                        if (videoListActivity.page < videoListActivity.pageSize)
                        {
                            VideoAdapter adapter3 = videoListActivity.adapter;
                            adapter3.footerVisible = true;
                            Video footer = new Video();
                            ArrayList list3 = adapter3.items;
                            list3.add(footer);
                            adapter3.notifier.notifyItemInserted(list3.size() - 1);
                        }
                        else
                        {
                            videoListActivity.loading = true;
                        }
                        // hasMore is cleared after each successful page regardless of whether more
                        // pages remain.
                        videoListActivity.hasMore = false;
                    }
                    break;
                }
            }
        }
        catch (Throwable thrown)
        {
            // JSON errors propagate unchecked, as the listener cannot declare them
            throw rethrow(thrown);
        }
    }

    /**
     * Serves only a ViewActivity request: the failure message is logged, the activity's sweet
     * dialog is closed and a short toast is shown on the extra activity.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        final ViewActivity viewActivity = (ViewActivity) target;
        final Activity activity = (Activity) extra;
        android.util.Log.i("ViewActivity", "increaseAmount: " + error.getMessage());
        Dialog dialog = viewActivity.sweetDialog;
        dialog.dismiss();
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, "خطایی رخ داد!", 0).show();
    }

    /**
     * At the call site T is inferred as RuntimeException, and because the cast is erased the
     * original Throwable is thrown unchanged; the RuntimeException return type only lets callers
     * write throw so the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
