/*
 * Dialog button listener for MainActivity. Kind 0 finishes the activity's task stack with a
 * slide-down exit, and any other kind asks the activity's CommonMethods to share the app. The
 * which argument is ignored, so each button needs its own instance with the right kind.
 */
package app.listeners;

import dalderel.com.gambegam.R;
import android.content.DialogInterface;

import app.common.CommonMethods;

import dalderel.com.gambegam.activities.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ExitConfirmClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final MainActivity mainActivity;

    public ExitConfirmClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = this.mainActivity;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // finishAffinity closes this activity and those below it in the same task. The
                // transition override then animates that exit.
                mainActivity.finishAffinity();
                mainActivity.overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                CommonMethods commonMethods = mainActivity.commonMethods;
                if (commonMethods != null) {
                    // Throws the uninitialized-property exception when commonMethods has not been
                    // assigned yet.
                    commonMethods.shareApp(false);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                    throw null;
                }
                break;
            }
        }
    }
}
