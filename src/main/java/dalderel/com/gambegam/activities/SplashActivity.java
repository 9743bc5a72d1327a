package dalderel.com.gambegam.activities;

import G0.E_2;

import R2.h_2;

import T2.i_2;
import T2.j_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import c3.e;

import app.callbacks.MultiCallback;

import com.yandex.metrica.YandexMetrica;

import d.k_2;

import java.io.File;
import java.net.URLEncoder;

import k3.O_2;
import k3.f_2;
import k3.t_2;

import kotlinx.coroutines.internal.a_2;
import kotlinx.coroutines.scheduling.c_2;

import listeners.SweetDialogListener;

import org.json.JSONObject;

import dalderel.com.gambegam.R;

import app.listeners.SplashInitContinuation;

import u0.d_2;

import user.UserModel;

import utils.CommonMethods;

public final class SplashActivity extends k_2 {
    public CommonMethods commonMethods;
    public boolean fontExists;
    public String id;
    public UserModel userModel;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clear the translucent status flag and colour the status bar
        try {
            Window window = getWindow();
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(getResources().getColor(R.color.LoginStatusBack));
        } catch (Exception unused) {
        }
        setContentView(R.layout.activity_splash);
        this.id = String.valueOf(Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id"));
        try {
            YandexMetrica.reportEvent("splash_" + this.id + "_gambegam4_google");
        } catch (Exception unused2) {
        }
        this.commonMethods = new CommonMethods(this);
        this.userModel = new UserModel(this);
        StringBuilder sb = new StringBuilder();
        ApplicationInfo applicationInfo = getApplicationInfo();
        sb.append(applicationInfo != null ? applicationInfo.dataDir : null);
        sb.append("/files");
        this.fontExists = new File(sb.toString() + "/icon_fonts.ttf").exists();
        if (!this.fontExists) {
            Toast.makeText(this, "در حال نصب برنامه صبور باشید...", 1).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Intent intent = new Intent(this, MainActivity.class);
        UserModel userModel = this.userModel;
        if (userModel != null) {
            String uid = userModel.getUid();
            e.b(uid);
            if (uid.length() == 0) {
                intent.putExtra("once_visit", 1);
            }
            UserModel userModel2 = this.userModel;
            if (userModel2 != null) {
                String uid2 = userModel2.getUid();
                e.b(uid2);
                if (uid2.length() == 0) {
                    UserModel userModel3 = this.userModel;
                    if (userModel3 != null) {
                        String str = this.id;
                        if (str != null) {
                            SharedPreferences.Editor uidEdit = ((SharedPreferences) userModel3.userPreferences).edit();
                            uidEdit.putString("uid", str);
                            uidEdit.apply();
                        } else {
                            e.g("id");
                            throw null;
                        }
                    } else {
                        e.g("userModel");
                        throw null;
                    }
                }
                UserModel userModel4 = new UserModel(this);
                if (userModel4.getActiveStore().length() == 0) {
                    CommonMethods commonMethods2 = this.commonMethods;
                    if (commonMethods2 != null) {
                        String store = commonMethods2.getStoreName();
                        SharedPreferences.Editor edit = ((SharedPreferences) userModel4.preferences).edit();
                        edit.putString("active_store", store);
                        edit.apply();
                    } else {
                        e.g("commonMethods");
                        throw null;
                    }
                }
                try {
                    d_2 buildRequest = buildRequest(userModel4);
                    UserModel userModel5 = this.userModel;
                    if (userModel5 != null) {
                        if (((SharedPreferences) userModel5.preferences).getBoolean("reset_init_request_cache", false)) {
                            UserModel userModel6 = this.userModel;
                            if (userModel6 != null) {
                                SharedPreferences.Editor edit2 = ((SharedPreferences) userModel6.preferences).edit();
                                edit2.putBoolean("reset_init_request_cache", false);
                                edit2.apply();
                                CommonMethods commonMethods3 = this.commonMethods;
                                if (commonMethods3 != null) {
                                    commonMethods3.sendRequest(buildRequest, true);
                                } else {
                                    e.g("commonMethods");
                                    throw null;
                                }
                            } else {
                                e.g("userModel");
                                throw null;
                            }
                        } else {
                            CommonMethods commonMethods4 = this.commonMethods;
                            if (commonMethods4 != null) {
                                commonMethods4.sendRequest(buildRequest, false);
                            } else {
                                e.g("commonMethods");
                                throw null;
                            }
                        }
                    } else {
                        e.g("userModel");
                        throw null;
                    }
                } catch (Throwable th) {
                    YandexMetrica.reportError("Your ID", "Error on splash Request", th);
                }
                // Launch the splash continuation as a coroutine
                c_2 dispatcher = t_2.b;
                i_2 context = dispatcher;
                Object combined = context;
                SplashInitContinuation block = new SplashInitContinuation(this, intent, null);
                i_2 emptyContext = j_2.a;
                Boolean initial = Boolean.FALSE;
                boolean appendHasCopyable = initial;
                boolean originalHasCopyable = (Boolean) dispatcher.d(initial, f_2.d);
                if (appendHasCopyable || originalHasCopyable) {
                    if (originalHasCopyable) {
                        combined = ((i_2) combined).d(emptyContext, f_2.c);
                    }
                    context = (i_2) combined;
                    combined = context;
                    emptyContext.f(context);
                }
                kotlinx.coroutines.scheduling.d_2 defaultDispatcher = t_2.a;
                if (combined != defaultDispatcher && context.g(T2.e.a) == null) {
                    context = context.f(defaultDispatcher);
                    combined = context;
                }
                O_2 coroutine = new O_2(context, true);
                int startMode = q.e.b(1);
                h_2 unit = h_2.c;
                if (startMode != 0) {
                    if (startMode != 1) {
                        if (startMode != 2) {
                            if (startMode != 3) {
                                throw new E_2();
                            }
                            try {
                                i_2 coroutineContext = coroutine.b;
                                Object previousState = a_2.e(coroutineContext, null);
                                try {
                                    c3.k_2.a(block);
                                    block.f(coroutine, coroutine);
                                } finally {
                                    a_2.a(coroutineContext, previousState);
                                }
                            } catch (Throwable th2) {
                                coroutine.e(new R2.e(th2));
                                return;
                            }
                            if (unit != U2.a_2.COROUTINE_SUSPENDED) {
                                coroutine.e(unit);
                            }
                        } else {
                            s1.a_2.q(s1.a_2.f(coroutine, coroutine, block)).e(unit);
                        }
                    }
                } else {
                    try {
                        a_2.b(s1.a_2.q(s1.a_2.f(coroutine, coroutine, block)), null);
                    } catch (Throwable th3) {
                        coroutine.e(new R2.e(th3));
                        throw th3;
                    }
                }
                return;
            }
            e.g("userModel");
            throw null;
        }
        e.g("userModel");
        throw null;
    }

    public final d_2 buildRequest(UserModel userModel) {
        try {
            Log.i("SplashActivity_1", "before request".concat(userModel.getActiveStore()));
            JSONObject jSONObject = new JSONObject();
            String str = this.id;
            if (str != null) {
                jSONObject.put("device_id", str);
                CommonMethods commonMethods2 = this.commonMethods;
                if (commonMethods2 != null) {
                    boolean resetCache = ((SharedPreferences) userModel.preferences).getBoolean("reset_init_request_cache", false);
                    String deviceName = URLEncoder.encode(CommonMethods.getDeviceName(), "utf-8");
                    Context applicationContext = ((k_2) commonMethods2.activity).getApplicationContext();
                    UserModel appUserModel = new UserModel(applicationContext);
                    String url = CommonMethods.decode("aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9hcHAvdmVyc2lvbi8") + "34/25?device_name=" + deviceName
                            + "&store=" + commonMethods2.getStoreName() + "&android=" + Build.VERSION.SDK_INT + "&real_store=google&is_buyer=" + appUserModel.isBuyer()
                            + "&db_version=" + ((SharedPreferences) appUserModel.preferences).getInt("db_version", 13) + "&token="
                            + ((SharedPreferences) appUserModel.preferences).getString("fcm_token", "") + "&rc=" + resetCache;
                    return new d_2(1, url, jSONObject, new MultiCallback(this, 3, userModel), new SweetDialogListener(8));
                }
                e.g("commonMethods");
                throw null;
            }
            e.g("id");
            throw null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
