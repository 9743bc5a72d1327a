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

public final class MultiCallback
        implements Response.Listener<JSONObject>, SweetAlertDialog.OnSweetClickListener, Response.ErrorListener, FeatureProvider
{
    public final Object extra;
    public final Object target;
    public final int kind;

    public MultiCallback(final Object target, final int kind, final Object extra)
    {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    public MultiCallback(final MainActivity activity, final String link)
    {
        this.kind = 2;
        this.extra = activity;
        this.target = link;
    }

    @Override
    public Object provide(ServiceLocator svl)
    {
        Context context = (Context) svl.get(Context.class);
        String id = "";
        switch (((SweetDialogListener) extra).type)
        {
            case 12:
            {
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
                    if (Build.VERSION.SDK_INT >= 24)
                    {
                        id = String.valueOf(applicationInfo2.minSdkVersion);
                    }
                }
                break;
            }
            case 14:
            {
                int sdk_int = Build.VERSION.SDK_INT;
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
                else if (sdk_int >= Build.VERSION_CODES.O)
                {
                    if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded"))
                    {
                        id = "embedded";
                    }
                }
                break;
            }
            default:
            {
                String utils = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                if (utils != null)
                {
                    id = FirebaseCommonRegistrar.safeValue(utils);
                }
                break;
            }
        }

        return new InstallInfo((String) this.target, id);
    }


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
                activity.startActivity((new Intent((Context) activity, BaseActivity.class))
                        .putExtra("update_link", String.valueOf(updatePrefs.getString("link", "")))
                        .putExtra("db_version", updatePrefs.getInt("version", 0))
                        .putExtra(
                                "change_message",
                                String.valueOf(updatePrefs.getString("change_message", ""))
                        )
                );
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            }
            default:
            {
                final MainActivity activity = (MainActivity) extra;
                final String updateLink = (String) target;
                sDialog.dismissWithAnimation();
                CommonMethods intentHelper = activity.commonMethods;
                intentHelper.openUrl(updateLink);
                break;
            }
        }
    }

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
                    if (userModel.getBuyStatus() == 0 && response.getInt("buy_status") == 1)
                    {
                        userModel.setPurchaseState(1);
                        if (splashActivity.fontExists)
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
                    if (
                            !String.valueOf(((SharedPreferences) userModel.preferences).getString("price_label", ""))
                                    .equals(response.getString("price_label")))
                    {
                        String it = response.getString("price_label");
                        SharedPreferences.Editor edit = ((SharedPreferences) userModel.preferences).edit();
                        edit.putString("price_label", it);
                        edit.apply();
                    }
                    if (userModel.getMainPrice() != response.getInt("main_price"))
                    {
                        userModel.setMainPrice(response.getInt("main_price"));
                    }
                    if (
                            !String.valueOf(((SharedPreferences) userModel.preferences).getString("off_price_label", ""))
                                    .equals(response.getString("off_price_label")))
                    {
                        String it2 = response.getString("off_price_label");
                        SharedPreferences.Editor edit2 = ((SharedPreferences) userModel.preferences).edit();
                        edit2.putString("off_price_label", it2);
                        edit2.apply();
                    }
                    String it3 = response.getString("ref_code");
                    SharedPreferences prefs = (SharedPreferences) userModel.preferences;
                    if (it3 != null)
                    {
                        if (it3.length() != 0)
                        {
                            String it4 = response.getString("ref_code");
                            SharedPreferences.Editor edit3 = prefs.edit();
                            edit3.putString("ref_code", it4);
                            edit3.apply();
                        }
                    }
                    String it5 = response.getString("ref_count");
                    if (it5 != null)
                    {
                        if (it5.length() != 0)
                        {
                            String it6 = response.getString("ref_count");
                            SharedPreferences.Editor edit4 = ((SharedPreferences) userModel.preferences).edit();
                            edit4.putString("ref_count", it6);
                            edit4.apply();
                        }
                    }
                    if (response.getInt("ref_price") != userModel.getRefPrice())
                    {
                        userModel.setRefPrice(response.getInt("ref_price"));
                    }
                    SharedPreferences prefs2 = (SharedPreferences) userModel.preferences;
                    String adLabel = String.valueOf(prefs2.getString("ad_label", ""));
                    prefs2.getString("ad_url", "");
                    if (!response.getString("ad_label").equals(adLabel))
                    {
                        String it7 = response.getString("ad_label");
                        String it8 = response.getString("ad_url");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("ad_label", it7);
                        editor.putString("ad_url", it8);
                        editor.apply();
                    }
                    String it9 = response.getString("ads");
                    if (it9 != null)
                    {
                        if (it9.length() != 0 && !response.getString("ads").equals("[]"))
                        {
                            JSONObject ads = response.getJSONObject("ads");
                            String it10 = ads.getString("identity");
                            SharedPreferences prefs3 = (SharedPreferences) userModel.bannerPrefs;
                            String savedIdentity = prefs3.getString("identity_key", "");
                            // Only store the ad when its identity differs from the saved one
                            if (savedIdentity == null || !savedIdentity.equals(it10))
                            {
                                String it11 = ads.getString("identity");
                                String title = ads.getString("title");
                                String content = ads.getString("content");
                                String image = ads.getString("image");
                                String buttonLabel = ads.getString("button_label");
                                String actionUrl = ads.getString("action_url");
                                SharedPreferences.Editor editor = prefs3.edit();
                                editor.putString("identity_key", it11);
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
                    if (response.getBoolean("have_update"))
                    {
                        String it12 = response.getString("update_message");
                        String it13 = response.getString("update_link");
                        boolean forceUpdate = response.getBoolean("force_update");
                        SharedPreferences.Editor edit5 = ((SharedPreferences) userModel.patchPrefs).edit();
                        edit5.putString("message", it12);
                        edit5.putString("link", it13);
                        edit5.putBoolean("force", forceUpdate);
                        edit5.apply();
                    }
                    else
                    {
                        SharedPreferences.Editor edit6 = ((SharedPreferences) userModel.patchPrefs).edit();
                        edit6.clear();
                        edit6.apply();
                    }
                    if (response.getBoolean("db_have_update"))
                    {
                        String it14 = response.getString("db_update_message");
                        String it15 = response.getString("db_update_link");
                        int dbVersion = response.getInt("db_version");
                        String it16 = response.getString("db_change_message");
                        boolean dbForceUpdate = response.getBoolean("db_force_update");
                        SharedPreferences.Editor edit7 = ((SharedPreferences) userModel.contentPrefs).edit();
                        edit7.putString("message", it14);
                        edit7.putString("link", it15);
                        edit7.putBoolean("force", dbForceUpdate);
                        edit7.putInt("version", dbVersion);
                        edit7.putString("change_message", it16);
                        edit7.apply();
                    }
                    else
                    {
                        SharedPreferences.Editor edit8 = ((SharedPreferences) userModel.contentPrefs).edit();
                        edit8.clear();
                        edit8.apply();
                    }
                    String it17 = response.getString("change_store");
                    boolean storeEmpty = true;
                    if (it17 != null)
                    {
                        if (it17.length() != 0)
                        {
                            storeEmpty = false;
                        }
                    }
                    if (!storeEmpty)
                    {
                        String it18 = response.getString("change_store");
                        SharedPreferences.Editor edit9 = ((SharedPreferences) userModel.preferences).edit();
                        edit9.putString("active_store", it18);
                        edit9.apply();
                    }
                    String it19 = response.getString("have_mobile_number");
                    boolean mobileEmpty = true;
                    if (it19 != null)
                    {
                        if (it19.length() != 0)
                        {
                            mobileEmpty = false;
                        }
                    }
                    if (!mobileEmpty)
                    {
                        boolean hasMobile = response.getBoolean("have_mobile_number");
                        SharedPreferences.Editor edit10 = ((SharedPreferences) userModel.preferences).edit();
                        edit10.putBoolean("is_register", hasMobile);
                        edit10.apply();
                    }
                    String it20 = response.getString("allow_screen");
                    boolean screenEmpty = true;
                    if (it20 != null)
                    {
                        if (it20.length() != 0)
                        {
                            screenEmpty = false;
                        }
                    }
                    if (!screenEmpty)
                    {
                        boolean allowScreen = response.getBoolean("allow_screen");
                        SharedPreferences.Editor edit11 = prefs.edit();
                        edit11.putBoolean("allow_screen", allowScreen);
                        edit11.apply();
                    }
                    String it21 = response.getString("site");
                    boolean siteEmpty = true;
                    if (it21 != null)
                    {
                        if (it21.length() != 0)
                        {
                            siteEmpty = false;
                        }
                    }
                    if (!siteEmpty)
                    {
                        SharedPreferences prefs4 = (SharedPreferences) userModel.preferences;
                        if (String.valueOf(prefs4.getString("site", "")).length() == 0)
                        {
                            String it22 = response.getString("site");
                            SharedPreferences.Editor edit12 = prefs.edit();
                            edit12.putString("site", it22);
                            edit12.apply();
                        }
                    }
                    String it23 = response.getString("quiz_link");
                    boolean quizEmpty = true;
                    if (it23 != null)
                    {
                        if (it23.length() != 0)
                        {
                            quizEmpty = false;
                        }
                    }
                    if (!quizEmpty)
                    {
                        SharedPreferences prefs5 = (SharedPreferences) userModel.preferences;
                        if (String.valueOf(prefs5.getString("quiz_link", "")).length() == 0)
                        {
                            String it24 = response.getString("quiz_link");
                            SharedPreferences.Editor edit13 = prefs.edit();
                            edit13.putString("quiz_link", it24);
                            edit13.apply();
                        }
                    }
                    break;
                }
                default:
                {
                    VideoListActivity videoListActivity = (VideoListActivity) target;
                    ArrayList temp = (ArrayList) extra;
                    if (response.getInt("status") == 1)
                    {
                        if (videoListActivity.page == 1)
                        {
                            View view = videoListActivity.loadingProgress;
                            view.setVisibility(8);
                        }
                        JSONObject data = response.getJSONObject("data");
                        videoListActivity.pageSize = data.getInt("last_page");
                        JSONArray sData = data.getJSONArray("data");
                        if (sData.length() <= 0 && videoListActivity.page == 1)
                        {
                            View view2 = videoListActivity.recyclerView;
                            view2.setVisibility(8);
                            videoListActivity.findViewById(R.id.itemError).setVisibility(0);
                        }
                        int length = sData.length();
                        int i = 0;
                        while (i < length)
                        {
                            JSONObject object = sData.getJSONObject(i);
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
                            temp.add(video);
                            i++;
                        }
                        if (videoListActivity.page != videoListActivity.firstPage)
                        {
                            VideoAdapter adapter = videoListActivity.adapter;
                            adapter.footerVisible = false;
                            ArrayList list = adapter.items;
                            list.remove(list.size() - 1);
                            adapter.notifier.notifyItemRemoved(list.size());
                        }
                        VideoAdapter adapter2 = videoListActivity.adapter;
                        Iterator it4 = temp.iterator();
                        while (it4.hasNext())
                        {
                            Video next = (Video) it4.next();
                            ArrayList list2 = adapter2.items;
                            list2.add(next);
                            adapter2.notifier.notifyItemInserted(list2.size() - 1);
                        }
                        SwipeRefreshLayout swipeRefresh = videoListActivity.swipeRefresh;
                        swipeRefresh.setRefreshing(false);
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

    @Override
    public void onErrorResponse(VolleyError it)
    {
        final ViewActivity viewActivity = (ViewActivity) target;
        final Activity activity = (Activity) extra;
        android.util.Log.i("ViewActivity", "increaseAmount: " + it.getMessage());
        Dialog dialog = viewActivity.sweetDialog;
        dialog.dismiss();
        Toast.makeText(activity, "خطایی رخ داد!", 0).show();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
