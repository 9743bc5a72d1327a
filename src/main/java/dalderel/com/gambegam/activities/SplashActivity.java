/*
 * Runs the splash screen, which prepares first-run state and starts the startup request before
 * handing control to a coroutine that receives the MainActivity intent. onCreate colours the
 * status bar, reads the device's Android ID into id, reports a splash event, and checks for a font
 * file in the app's files directory to warn that installation is still in progress. onResume marks
 * a first visit, stores the ID and a default store, sends the POST built by buildRequest, and then
 * launches SplashInitContinuation on the IO dispatcher. Request failures are reported to metrics
 * and do not stop the continuation.
 */
package dalderel.com.gambegam.activities;

import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import app.callbacks.MultiCallback;

import com.yandex.metrica.YandexMetrica;

import app.listeners.BaseActivity;

import java.io.File;
import java.net.URLEncoder;

import app.common.CommonMethods;

import app.models.UserModel;

import listeners.SweetDialogListener;

import org.json.JSONObject;

import dalderel.com.gambegam.R;

import app.listeners.SplashInitContinuation;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;

public final class SplashActivity extends BaseActivity {
    public static final int DEFAULT_INT = 0;

    public CommonMethods commonMethods;
    /**
     * True when icon_fonts.ttf already exists under the files directory; here it only decides
     * whether the install toast is shown.
     */
    public boolean databaseExists;
    public String id;
    public UserModel userModel;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clear the translucent status flag and colour the status bar
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.LoginStatusBack));
        } catch (Exception ignored) {
        }
        setContentView(R.layout.activity_splash);
        // String.valueOf turns a null ID into the text "null", so id is never null once onCreate
        // has run.
        this.id = String.valueOf(Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id"));
        // The report is wrapped so that a metrics failure cannot stop startup.
        try {
            YandexMetrica.reportEvent("splash_" + this.id + "_gambegam4_google");
        } catch (Exception ignored) {
        }
        this.commonMethods = new CommonMethods(this);
        this.userModel = new UserModel(this);
        StringBuilder sb = new StringBuilder();
        ApplicationInfo applicationInfo = getApplicationInfo();
        // A null ApplicationInfo appends "null", which gives the path "null/files"; the file check
        // then fails and the toast is shown.
        sb.append(applicationInfo != null ? applicationInfo.dataDir : null);
        sb.append("/files");
        this.databaseExists = new File(sb.toString() + "/icon_fonts.ttf").exists();
        if (!this.databaseExists) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this, "در حال نصب برنامه صبور باشید...", 1).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Intent intent = new Intent(this, MainActivity.class);
        UserModel userModel = this.userModel;
        if (userModel != null) {
            String uid = userModel.getDeviceId();
            Intrinsics.checkNotNull(uid);
            // An empty device id counts as a first visit, and the extra tells the next screen so.
            if (uid.length() == 0) {
                intent.putExtra("once_visit", 1);
            }
            UserModel userModel2 = this.userModel;
            if (userModel2 != null) {
                String uid2 = userModel2.getDeviceId();
                Intrinsics.checkNotNull(uid2);
                // Nothing has been written since the previous check, so this sees the same empty
                // value and the Android ID is saved under "uid" exactly on a first visit.
                if (uid2.length() == 0) {
                    UserModel userModel3 = this.userModel;
                    if (userModel3 != null) {
                        String id = this.id;
                        if (id != null) {
                            SharedPreferences.Editor uidEdit = userModel3.userPreferences.edit();
                            uidEdit.putString("uid", id);
                            uidEdit.apply();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("id");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("userModel");
                        throw null;
                    }
                }
                UserModel userModel4 = new UserModel(this);
                // The store is filled in only when it is empty, so a store saved earlier is kept.
                if (userModel4.getActiveStore().length() == 0) {
                    CommonMethods commonMethods2 = this.commonMethods;
                    if (commonMethods2 != null) {
                        String store = commonMethods2.getStoreName();
                        SharedPreferences.Editor editor = userModel4.preferences.edit();
                        editor.putString("active_store", store);
                        editor.apply();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                        throw null;
                    }
                }
                // Any failure while building or sending is reported and swallowed, so the
                // continuation below still launches.
                try {
                    JsonObjectRequest request = buildRequest(userModel4);
                    UserModel userModel5 = this.userModel;
                    if (userModel5 != null) {
                        // The reset flag is consumed once. If it is set, buildRequest has already
                        // put rc=true into the URL; the flag is then cleared and the request is
                        // sent with true. The next resume builds rc=false and sends with false.
                        if (userModel5.preferences.getBoolean("reset_init_request_cache", false)) {
                            UserModel userModel6 = this.userModel;
                            if (userModel6 != null) {
                                SharedPreferences.Editor editor = userModel6.preferences.edit();
                                editor.putBoolean("reset_init_request_cache", false);
                                editor.apply();
                                CommonMethods commonMethods3 = this.commonMethods;
                                if (commonMethods3 != null) {
                                    commonMethods3.sendRequest(request, true);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("userModel");
                                throw null;
                            }
                        } else {
                            CommonMethods commonMethods4 = this.commonMethods;
                            if (commonMethods4 != null) {
                                commonMethods4.sendRequest(request, false);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("userModel");
                        throw null;
                    }
                } catch (Throwable th) {
                    YandexMetrica.reportError("Your ID", "Error on splash Request", th);
                }
                // Launch the splash continuation as a coroutine
                SplashInitContinuation block = new SplashInitContinuation(this, intent, null);
                // GlobalScope is not tied to this activity's lifecycle, so the continuation keeps
                // running on Dispatchers.IO even after the splash is destroyed.
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, block);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("userModel");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("userModel");
        throw null;
    }

    /**
     * Only device_id goes in the JSON body; every other value travels as a query parameter. It
     * throws if id or commonMethods is unset, and checked exceptions such as the encoder's are
     * rethrown unchecked through sneakyThrow.
     */
    public final JsonObjectRequest buildRequest(UserModel userModel) {
        try {
            Log.i("SplashActivity_1", "before request".concat(userModel.getActiveStore()));
            JSONObject body = new JSONObject();
            String id = this.id;
            if (id != null) {
                body.put("device_id", id);
                CommonMethods commonMethods2 = this.commonMethods;
                if (commonMethods2 != null) {
                    boolean resetCache = userModel.preferences.getBoolean("reset_init_request_cache", false);
                    // Encoded as UTF-8 so that spaces or symbols in the model name survive inside
                    // the query string.
                    String deviceName = URLEncoder.encode(CommonMethods.getDeviceName(), "utf-8");
                    Context applicationContext = commonMethods2.activity.getApplicationContext();
                    UserModel appUserModel = new UserModel(applicationContext);
                    // When the stored values are absent, db_version defaults to 13 and token to an
                    // empty string, while rc carries the reset flag read just above.
                    String url = CommonMethods.decodeUrl("aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9hcHAvdmVyc2lvbi8") + "34/25?device_name=" + deviceName
                            + "&store=" + commonMethods2.getStoreName() + "&android=" + Build.VERSION.SDK_INT + "&real_store=google&is_buyer=" + appUserModel.getBuyStatus()
                            + "&db_version=" + appUserModel.preferences.getInt("db_version", 13) + "&token="
                            + appUserModel.preferences.getString("fcm_token", "") + "&rc=" + resetCache;
                    // The response goes to MultiCallback together with the caller's UserModel, and
                    // errors go to SweetDialogListener.
                    return new JsonObjectRequest(Request.Method.POST, url, body, new MultiCallback(this, 3, userModel), new SweetDialogListener(8));
                }
                Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("id");
            throw null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the original throwable is thrown unchanged; at
        // the call site T is inferred as RuntimeException, which lets checked exceptions pass
        // without a throws clause.
        throw (T) thrown;
    }
}
