/*
 * Routes drawer menu taps to CommonMethods according to an action code fixed at construction, with
 * seventeen explicit cases and a default. Most cases call a single CommonMethods helper: opening a
 * link, refreshing the view, sharing the app, going back, changing a busy flag or restoring
 * purchases. Cases 2, 9 and 15 build the same user string from the stored uid, a fixed marker and
 * the active store. They then send it to a messaging link, a sharing helper and a support helper
 * in turn. Case 8 opens a developer page chosen by store name, and case 12 shows a three-button
 * rating dialog.
 */
package app.listeners;

import dalderel.com.gambegam.R;
import app.common.CommonMethods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import checks.NullChecks;
import androidx.core.content.res.ResourcesCompat;
import app.buy.ui.DialogClickListener;
import text.StringUtils;

/**
 * Several codes share behaviour (1 and 13 both refresh the view, 4 and 7 both call
 * shareApp(false)), so the code alone decides what a tap does.
 */
public final class DrawerClickListener implements View.OnClickListener {
    public final int action;
    public final CommonMethods commonMethods;

    public DrawerClickListener(CommonMethods commonMethods, int action) {
        this.action = action;
        this.commonMethods = commonMethods;
    }

    @Override
    public final void onClick(View v) {
        // Holds the space-escaped user string that case 2 appends to its link; it starts empty.
        String encodedInfo = "";
        int action = this.action;
        final CommonMethods commonMethods = this.commonMethods;
        switch (action) {
            case 0: {
                // Every case begins with this null check, so a listener built without
                // CommonMethods fails on any tap.
                NullChecks.requireParameter("$commonMethods", commonMethods);
                commonMethods.openUrl("https://vendor.example");
                break;
            }
            case 1: {
                NullChecks.requireParameter("$commonMethods2", commonMethods);
                commonMethods.refreshView();
                break;
            }
            case 2: {
                NullChecks.requireParameter("", commonMethods);
                Context context = commonMethods.activity.getApplicationContext();
                NullChecks.requireValue("activity.applicationContext", context);
                SharedPreferences buyPrefs = context.getSharedPreferences("buy_shared_pref", 0);
                NullChecks.requireValue("context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)", buyPrefs);
                SharedPreferences userIdPrefs = context.getSharedPreferences("user_id_shared_pref", 0);
                NullChecks.requireValue("context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)", userIdPrefs);
                NullChecks.requireValue("context.getSharedPrefere\u2026EW, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("first_user_view", 0));
                NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("update_app", 0));
                NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("", 0));
                NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("db_update_app", 0));
                // Example: uid "u42" and no saved store give "u42gambegam4google"; a missing uid
                // leaves only the marker and the store name.
                String userInfo = userIdPrefs.getString("uid", "") + "gambegam4"
                        + buyPrefs.getString("active_store", "google");
                String message = userInfo + "\n";
                String text = String.valueOf(message);
                // Spaces are replaced with %20 before the text is appended to the link's query;
                // the trailing newline is passed through this replace unchanged.
                if (message != null && message.length() != 0) {
                    text = StringUtils.replace(text, " ", "%20");
                    encodedInfo = text;
                }
                commonMethods.openUrl("https://eitaa.com/vendor_admin?text=".concat(encodedInfo));
                break;
            }
            case 3: {
                NullChecks.requireParameter("", commonMethods);
                // Delegates to the activity's own back handling, the same path as the system back
                // button.
                commonMethods.activity.onBackPressed();
                break;
            }
            case 4: {
                NullChecks.requireParameter("", commonMethods);
                commonMethods.shareApp(false);
                break;
            }
            case 5: {
                NullChecks.requireParameter("", commonMethods);
                commonMethods.openUrl("https://www.instagram.com/vendor");
                break;
            }
            case 6: {
                NullChecks.requireParameter("", commonMethods);
                commonMethods.openUrl("https://t.me/vendor_channel");
                break;
            }
            case 7: {
                NullChecks.requireParameter("", commonMethods);
                commonMethods.shareApp(false);
                break;
            }
            case 8: {
                NullChecks.requireParameter("", commonMethods);
                // Both failure points below log under this tag and end the case without
                // rethrowing, so a failed tap shows nothing to the user.
                String tag = "TAG11111";
                String store;
                try {
                    // If the store name cannot be read, the case stops here and no page is opened.
                    store = commonMethods.getStoreName();
                } catch (Exception e) {
                    Log.i(tag, "otherApps: " + e.getMessage());
                    break;
                }
                Context context = commonMethods.activity;
                try {
                    // Matching is exact and case-sensitive; a null store name makes the switch
                    // throw NullPointerException, which the catch below logs.
                    switch (store) {
                        case "myket": {
                            // Opening a store-specific URI scheme; if no installed app handles it,
                            // startActivity throws ActivityNotFoundException, which is also
                            // logged.
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("myket://developer/" + commonMethods.myketDeveloper));
                            context.startActivity(intent);
                            break;
                        }
                        case "bazar": {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=vendor"));
                            // setPackage limits resolution to that single app, so the link is not
                            // offered to a browser or another handler.
                            intent.setPackage(commonMethods.bazaarPackage);
                            context.startActivity(intent);
                            break;
                        }
                        case "googlePlay": {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=vendor"));
                            // Restricted to the store package; without it installed the intent
                            // fails and the catch logs it.
                            intent.setPackage("com.android.vending");
                            context.startActivity(intent);
                            break;
                        }
                        // Any other store name, an empty one included, falls back to a fixed web
                        // page opened through openUrl.
                        default: {
                            commonMethods.openUrl("https://vendor.example/gambegam-apps");
                        }
                    }
                } catch (Exception e) {
                    Log.i(tag, "otherApps: " + e.getMessage());
                }
                break;
            }
            case 9: {
                NullChecks.requireParameter("", commonMethods);
                Context context = commonMethods.activity.getApplicationContext();
                NullChecks.requireValue("activity.applicationContext", context);
                SharedPreferences buyPrefs = context.getSharedPreferences("buy_shared_pref", 0);
                NullChecks.requireValue("context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)", buyPrefs);
                SharedPreferences userIdPrefs = context.getSharedPreferences("user_id_shared_pref", 0);
                NullChecks.requireValue("context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)", userIdPrefs);
                NullChecks.requireValue("context.getSharedPrefere\u2026EW, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("first_user_view", 0));
                NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("update_app", 0));
                NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("", 0));
                NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("db_update_app", 0));
                String userInfo = userIdPrefs.getString("uid", "") + "gambegam4"
                        + buyPrefs.getString("active_store", "google");
                // Same user string as case 2, but passed to shareViaTelegram without the space
                // escaping.
                commonMethods.shareViaTelegram(userInfo + "\n");
                break;
            }
            case 10: {
                NullChecks.requireParameter("", commonMethods);
                commonMethods.openUrl("https://translate.google.com/?sl=auto&tl=fa&op=translate&hl=fa");
                break;
            }
            case 11: {
                NullChecks.requireParameter("", commonMethods);
                // Case 11 clears the busy flag and case 16 sets it, both through setBusy.
                commonMethods.setBusy(false);
                break;
            }
            case 12: {
                NullChecks.requireParameter("", commonMethods);
                // The activity itself is used rather than the application context, because an
                // AlertDialog needs an activity window to be shown.
                Context context = commonMethods.activity;
                TextView textView = new TextView(context);
                // An empty TextView replaces the default title area; setPadding works in pixels,
                // so the right padding of 15 is not scaled by density.
                textView.setText("");
                textView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
                textView.setPadding(0, 0, 15, 0);
                // The font is loaded before the dialog exists but can only be applied after
                // show(), once the message view exists.
                Typeface face = ResourcesCompat.getFont(context.getApplicationContext(), R.font.vazir_fd);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("\u0646\u0638\u0631 \u0634\u0645\u0627 \u0631\u0627\u062c\u0628 \u0628\u0631\u0646\u0627\u0645\u0647 \u0645\u0627 \u0686\u06cc\u0647 \u061f");
                builder.setCustomTitle(textView);
                // The positive and negative buttons share DialogClickListener and differ only by
                // the code 0 or 1; the neutral button gets NoOpClickListener(1).
                DialogClickListener dialogClickListener = new DialogClickListener(commonMethods, 0);
                builder.setPositiveButton("\u0627\u0645\u062a\u06cc\u0627\u0632 \u0645\u06cc \u062f\u0647\u0645", dialogClickListener);
                DialogClickListener dialogClickListener2 = new DialogClickListener(commonMethods, 1);
                builder.setNegativeButton("\u0634\u0646\u0627\u0633\u0647 \u0645\u0646", dialogClickListener2);
                NoOpClickListener dismissListener = new NoOpClickListener(1);
                builder.setNeutralButton("\u0646\u0638\u0631\u06cc \u0646\u062f\u0627\u0631\u0645", dismissListener);
                Dialog dialog = builder.create();
                // show() must come first, because AlertDialog installs its message TextView only
                // when shown; looking it up earlier would return null.
                dialog.show();
                Window window = dialog.getWindow();
                TextView messageView;
                // The window and the view are both null-checked, so if either is missing the
                // message keeps the default font.
                if (window != null) {
                    messageView = (TextView) window.findViewById(android.R.id.message);
                } else {
                    messageView = null;
                }
                if (messageView != null) {
                    messageView.setTypeface(face);
                }
                break;
            }
            case 13: {
                NullChecks.requireParameter("", commonMethods);
                commonMethods.refreshView();
                break;
            }
            case 14: {
                NullChecks.requireParameter("", commonMethods);
                // Same restore call that BuyClickListener uses for its non-zero actions.
                commonMethods.restorePurchases();
                break;
            }
            case 15: {
                NullChecks.requireParameter("", commonMethods);
                Context context = commonMethods.activity.getApplicationContext();
                NullChecks.requireValue("activity.applicationContext", context);
                SharedPreferences buyPrefs = context.getSharedPreferences("buy_shared_pref", 0);
                NullChecks.requireValue("context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)", buyPrefs);
                SharedPreferences userIdPrefs = context.getSharedPreferences("user_id_shared_pref", 0);
                NullChecks.requireValue("context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)", userIdPrefs);
                NullChecks.requireValue("context.getSharedPrefere\u2026EW, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("first_user_view", 0));
                NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("update_app", 0));
                NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("", 0));
                NullChecks.requireValue("context.getSharedPrefere\u2026PP, Context.MODE_PRIVATE)",
                        context.getSharedPreferences("db_update_app", 0));
                String userInfo = userIdPrefs.getString("uid", "") + "gambegam4"
                        + buyPrefs.getString("active_store", "google");
                // Passes the same uid, marker and store string, unescaped, to sendSupportMessage.
                commonMethods.sendSupportMessage(userInfo + "\n");
                break;
            }
            case 16: {
                NullChecks.requireParameter("", commonMethods);
                commonMethods.setBusy(true);
                break;
            }
            // Any code outside 0 to 16 opens a fixed web page through openUrl.
            default: {
                NullChecks.requireParameter("", commonMethods);
                commonMethods.openUrl("https://vendor.example/affiliate");
                break;
            }

        }
    }
}
