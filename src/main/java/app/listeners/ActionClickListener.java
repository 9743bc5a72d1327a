/*
 * One click handler serves many buttons. The kind code fixed at construction picks which branch of
 * onClick runs. element and payload hold that branch's target object and its argument, and each
 * branch casts them back to the types it expects. Most branches open a link, through a
 * CommonMethods helper, an in-app WebViewActivity or an ACTION_VIEW intent, while kind 5 returns
 * to MainActivity and closes a drawer. Constructor arguments must match the kind, or the first
 * click fails with a ClassCastException.
 */
package app.listeners;

import dalderel.com.gambegam.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.Serializable;

import app.common.CommonMethods;
import app.models.UserModel;

import dalderel.com.gambegam.activities.MainActivity;
import dalderel.com.gambegam.activities.ViewActivity;
import dalderel.com.gambegam.activities.WebViewActivity;
import dalderel.com.gambegam.notification.DialogActivity;
import dalderel.com.gambegam.notification.ImageShowActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Branch selector read by onClick: values 0 to 6 pick their own case, and any other value
     * falls to the ImageShowActivity branch.
     */
    public final int kind;

    public final Object element;
    public final Object payload;

    /**
     * Generic form with the order payload, kind, element. JsonResponseCallback uses it with a URL
     * string, kind 3 and a Context.
     */
    public ActionClickListener(Object payload, int kind, Object element) {
        this.kind = kind;
        this.payload = payload;
        this.element = element;
    }

    /**
     * Fills the same slots as the generic constructor, with the activity as element and the URL as
     * payload. JsonResponseCallback uses it for kind 2 with a ViewActivity and a banner URL.
     */
    public ActionClickListener(BaseActivity activity, Serializable adUrl, int kind) {
        this.kind = kind;
        this.element = activity;
        this.payload = adUrl;
    }

    @Override
    public final void onClick(View v) {
        Object target = this.element;
        Object payload = this.payload;
        switch (kind) {
            case 0: {
                String str = (String) payload;
                Intrinsics.checkNotNullParameter(str, "$adUrl");
                MainActivity mainActivity = (MainActivity) target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // An empty adUrl makes the click do nothing. Otherwise the URL goes to the
                // activity's CommonMethods, and an unset commonMethods field raises the
                // uninitialized-property exception instead.
                if (!str.equals("")) {
                    CommonMethods commonMethods = mainActivity.commonMethods;

                    if (commonMethods != null) {
                        commonMethods.openUrl(str);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                        throw null;
                    }
                }

                break;
            }

            case 1: {
                MainActivity mainActivity = (MainActivity) target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The link arrives wrapped in a Ref.ObjectRef, so the URL is read from its element
                // when the click happens, not when the listener was built.
                kotlin.jvm.internal.Ref.ObjectRef str = (kotlin.jvm.internal.Ref.ObjectRef) payload;
                Intrinsics.checkNotNullParameter(str, "$link");
                Intent intent = new Intent(mainActivity, WebViewActivity.class);
                intent.putExtra("url", (String) str.element);
                // The extras are keyed "url" and "open_link", and the receiving activity must read
                // the same keys.
                intent.putExtra("open_link", true);
                mainActivity.startActivity(intent);
                mainActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            }

            case 2: {
                ViewActivity viewActivity = (ViewActivity) target;
                Intrinsics.checkNotNullParameter(viewActivity, "this$0");
                // No empty check is made here. JsonResponseCallback attaches this branch only for
                // a non-empty URL.
                CommonMethods commonMethods = (viewActivity).getCommonMethods();
                String bannerUrl = (String) payload;
                Intrinsics.checkNotNullExpressionValue(bannerUrl, "bannerUrl");
                commonMethods.openUrl(bannerUrl);
                break;
            }
            case 3: {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) payload));
                // Opens the URL in whatever app handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK lets a
                // Context that is not an activity start it.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Context) target).startActivity(browserIntent);

                break;
            }
            case 4: {
                CommonMethods commonMethods = (CommonMethods) payload;
                Intrinsics.checkNotNullParameter(commonMethods, "this$0");
                // Reads the "site" preference at click time, defaulting to an empty string, so a
                // changed site takes effect without rebuilding the listener.
                commonMethods.openUrl(String.valueOf(((UserModel) target).preferences.getString("site", "")));
                break;
            }
            case 5: {
                CommonMethods commonMethods = (CommonMethods) payload;
                Intrinsics.checkNotNullParameter(commonMethods, "this$0");
                DrawerLayout drawerLayout = (DrawerLayout) target;
                // Starts MainActivity from the activity that CommonMethods holds, then closes the
                // drawer the click came from.
                BaseActivity hostActivity = commonMethods.activity;
                Context applicationContext = hostActivity.getApplicationContext();
                hostActivity.startActivity(new Intent(applicationContext, MainActivity.class));
                hostActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                drawerLayout.close();
                break;
            }
            case 6: {
                DialogActivity dialogActivity = (DialogActivity) target;
                Intrinsics.checkNotNullParameter(dialogActivity, "this$0");
                String url = "" + (String) payload;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                // Started through the Application context, which is why the NEW_TASK flag is added
                // first.
                dialogActivity.getApplication().startActivity(intent);
                break;
            }
            default: {
                ImageShowActivity imageShowActivity = (ImageShowActivity) target;
                Intrinsics.checkNotNullParameter(imageShowActivity, "this$0");
                String url = "" + (String) payload;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                imageShowActivity.getApplication().startActivity(intent);
                // Unlike kind 6, the image screen also finishes itself after handing off the link.
                imageShowActivity.finish();
                break;
            }
        }
    }
}
