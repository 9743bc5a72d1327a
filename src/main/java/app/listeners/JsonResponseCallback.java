/*
 * Volley success listener for three JSON responses, chosen by the constructor that built it. Kind
 * 0 fills a ViewActivity banner, kind 1 applies a reward result to a UserModel, and kind 2 fills
 * an image view and hides a placeholder. The banner kinds read "image" and "url", load the image
 * through Glide when "image" is non-empty, and attach an ActionClickListener only when "url" is
 * non-empty. The three fields hold different types for each kind, so the constructor and kind must
 * stay paired.
 */
package app.listeners;

import dalderel.com.gambegam.R;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.models.UserModel;

import dalderel.com.gambegam.activities.BookActivity;
import dalderel.com.gambegam.activities.ViewActivity;

import com.android.volley.Response;
import kotlin.jvm.internal.Intrinsics;

public final class JsonResponseCallback implements Response.Listener<JSONObject> {
    public final int kind;

    /**
     * Holds an ImageView banner for kind 0, a UserModel for kind 1, and a placeholder ImageView,
     * which may be null, for kind 2.
     */
    public final Object data;
    /**
     * Holds a ViewActivity for kinds 0 and 1 and the target ImageView for kind 2.
     * KeyEvent.Callback is a type that both satisfy.
     */
    public final KeyEvent.Callback callback;
    public final Context context;

    public JsonResponseCallback(ImageView adBanner, Context context, ViewActivity viewActivity) {
        this.kind = 0;
        this.data = adBanner;
        this.context = context;
        this.callback = viewActivity;
    }

    public JsonResponseCallback(ViewActivity viewActivity, UserModel userModel, BaseActivity activity) {
        this.kind = 1;
        this.callback = viewActivity;
        this.data = userModel;
        this.context = activity;
    }

    /**
     * The placeholder comes first and the view to fill second.
     */
    public JsonResponseCallback(ImageView placeholder, ImageView view, Context context) {
        this.kind = 2;
        this.data = placeholder;
        this.callback = view;
        this.context = context;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (this.kind) {
            case 0: {
                ViewActivity viewActivity = (ViewActivity) this.callback;
                Intrinsics.checkNotNullParameter(viewActivity, "this$0");
                Intrinsics.checkNotNullParameter(response, "response");
                try {
                    String image = response.getString("image");
                    String url = response.getString("url");

                    // Example: {"image":"a.png","url":""} shows the banner without a click action,
                    // while {"image":""} hides it whatever the url holds.
                    if (!Intrinsics.areEqual(image, "")) {
                        ((ImageView) data).setVisibility(View.VISIBLE);
                        com.bumptech.glide.Glide.with(this.context).load(image).into((ImageView) data);

                        if (!Intrinsics.areEqual(url, "")) {
                            ((ImageView) data).setOnClickListener(new ActionClickListener(viewActivity, url, 2));
                        }
                    } else {
                        ((ImageView) data).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A missing key is only logged. Both keys are read before any change, so the
                    // banner keeps its previous visibility.
                    e.printStackTrace();
                }

                break;
            }
            case 1: {
                ViewActivity viewActivity = (ViewActivity) this.callback;
                Intrinsics.checkNotNullParameter(viewActivity, "this$0");
                UserModel userModel = (UserModel) this.data;
                BaseActivity hostActivity = (BaseActivity) this.context;
                Intrinsics.checkNotNullParameter(hostActivity, "$activity");
                Intrinsics.checkNotNullParameter(response, "response");
                // The progress dialog is dismissed before parsing. If it was never created, the
                // exception is thrown and nothing is applied.
                Dialog sweetDialog = viewActivity.sweetDialog;
                if (sweetDialog != null) {
                    sweetDialog.dismiss();

                    try {
                        if (response.getInt("status") == 1) {
                            int testCount = response.getInt("test_count");
                            SharedPreferences.Editor editor = userModel.preferences.edit();
                            // The count is added to the stored count rather than replacing it: a
                            // stored 2 and a response of 3 give 5.
                            editor.putInt("test_count", userModel.getTestCount() + testCount);
                            editor.apply();
                            // The toast reads test_count from the response again, so it shows the
                            // granted amount, not the new total.
                            Toast.makeText(hostActivity, response.getInt("test_count") + " \u062a\u0645\u0631\u06cc\u0646 \u0631\u0627\u06cc\u06af\u0627\u0646 \u062f\u06cc\u06af\u0631 \u0628\u0647 \u0634\u0645\u0627 \u062f\u0627\u062f\u0647 \u0634\u062f.", Toast.LENGTH_LONG).show();
                            hostActivity.startActivity(new Intent(hostActivity, BookActivity.class));
                            hostActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }

                        // Both prices are checked even when status is not 1. A value of -1 leaves
                        // the stored price unchanged, and any other value replaces it.
                        if (response.getInt("ref_price") != -1) {
                            userModel.setRefPrice(response.getInt("ref_price"));
                        }

                        if (response.getInt("main_price") != -1) {
                            userModel.setMainPrice(response.getInt("main_price"));
                        }
                    } catch (JSONException e) {
                        // A missing key leaves onResponse as an unchecked exception, unlike the
                        // banner kinds, which only log it. Steps already done stay applied.
                        throw sneakyThrow(e);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                    throw null;
                }

                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(response, "response");

                try {
                    String image = response.getString("image");
                    String url = response.getString("url");
                    ImageView imageView = (ImageView) this.callback;

                    if (!Intrinsics.areEqual(image, "")) {
                        ImageView placeholder = (ImageView) this.data;
                        // The placeholder is optional, and null skips hiding it.
                        if (placeholder != null) {
                            placeholder.setVisibility(View.GONE);
                        }
                        imageView.setVisibility(View.VISIBLE);
                        com.bumptech.glide.Glide.with(this.context).load(image).into(imageView);

                        if (!Intrinsics.areEqual(url, "")) {
                            // Kind 3 opens the URL in an outside viewer, using this callback's
                            // context.
                            imageView.setOnClickListener(new ActionClickListener(url, 3, this.context));
                        }
                        return;
                    }

                    // An empty image hides the view, and the placeholder's visibility is left as
                    // it was.
                    imageView.setVisibility(View.GONE);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original exception is thrown unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
