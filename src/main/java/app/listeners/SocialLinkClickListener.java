/*
 * Click listener for MainActivity's link buttons. Kinds 0 to 2 open three fixed channel URLs, and
 * any other kind opens the "site" value saved in the user's preferences, each through the
 * activity's CommonMethods.openUrl. The activity's commonMethods, and userModel for the site
 * branch, must be assigned before a click, or the uninitialized-property exception is thrown. The
 * site is read at click time, so it reflects the latest saved preference.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import app.common.CommonMethods;
import app.models.UserModel;

import dalderel.com.gambegam.activities.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SocialLinkClickListener implements View.OnClickListener {

    /**
     * 0, 1 and 2 each pick a fixed URL, and other values pick the saved site.
     */
    public final int kind;

    public final MainActivity mainActivity;

    public SocialLinkClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.mainActivity;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                CommonMethods commonMethods = mainActivity.commonMethods;
                if (commonMethods != null) {
                    // A hard-coded address, so changing this channel means editing the literal.
                    commonMethods.openUrl("https://www.instagram.com/example_school");
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                    throw null;
                }
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                CommonMethods commonMethods = mainActivity.commonMethods;
                if (commonMethods != null) {
                    commonMethods.openUrl("https://eitaa.com/example_school_channel");
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                    throw null;
                }
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                CommonMethods commonMethods = mainActivity.commonMethods;
                if (commonMethods != null) {
                    commonMethods.openUrl("https://t.me/example_school_channel");
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                    throw null;
                }
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                CommonMethods commonMethods = mainActivity.commonMethods;
                if (commonMethods != null) {
                    UserModel userModel = mainActivity.userModel;
                    if (userModel != null) {
                        // Defaults to an empty string when no site is stored, and openUrl then
                        // receives that empty value.
                        commonMethods.openUrl(String.valueOf(userModel.preferences.getString("site", "")));
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("userModel");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                    throw null;
                }
            }
        }
    }
}
