/*
 * Dialog button handler with two behaviors chosen by kind. Kind 0 sends the user to the app's page
 * in whichever store CommonMethods reports, using a store-specific URI scheme and, for two of the
 * stores, a fixed target package. An unrecognized store name ends the rating flow instead. Any
 * other kind reads the saved user id and active store from shared preferences and shows them as
 * one line of text.
 */
package app.buy.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.common.CommonMethods;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final CommonMethods commonMethods;

    public DialogClickListener(CommonMethods commonMethods, int kind) {
        this.kind = kind;
        this.commonMethods = commonMethods;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0: {
                // open the app page in the active store
                String store = commonMethods.getStoreName();
                Context context = commonMethods.activity;
                String packageName = commonMethods.packageName;
                // Each recognized name returns right after starting its activity, so finishRating
                // below runs only when no name matched.
                if (store.equals("myket")) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("myket://comment?id=" + packageName));
                    context.startActivity(intent);
                    return;
                }
                if (store.equals("bazar")) {
                    Intent intent = new Intent("android.intent.action.EDIT");
                    intent.setData(Uri.parse("bazaar://details?id=" + packageName));
                    // Setting the package restricts the intent to that one app; if that app is not
                    // installed, startActivity throws ActivityNotFoundException.
                    intent.setPackage("com.farsitel.bazaar");
                    context.startActivity(intent);
                    return;
                }
                if (store.equals("googlePlay")) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    context.startActivity(intent);
                    return;
                }
                commonMethods.finishRating(false);
                return;
            }
            default: {
                Context applicationContext = commonMethods.activity.getApplicationContext();
                SharedPreferences buyPrefs = applicationContext.getSharedPreferences("buy_shared_pref", 0);
                SharedPreferences userIdPrefs = applicationContext.getSharedPreferences("user_id_shared_pref", 0);
                applicationContext.getSharedPreferences("first_user_view", 0);
                applicationContext.getSharedPreferences("update_app", 0);
                applicationContext.getSharedPreferences("ads_app", 0);
                applicationContext.getSharedPreferences("db_update_app", 0);
                // Missing values fall back to an empty uid and "google"; for example, uid "42"
                // with no store saved gives "42gambegam4google".
                String text = userIdPrefs.getString("uid", "") + "gambegam4"
                        + buyPrefs.getString("active_store", "google");
                commonMethods.showText(text + "\n");
                return;
            }
        }
    }
}
