package app.listeners;

import android.content.DialogInterface;

import app.common.CommonMethods;

import dalderel.com.gambegam.activities.MainActivity;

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
                int flags = MainActivity.NO_FLAGS;
                c3.e.e("this$0", mainActivity);
                mainActivity.finishAffinity();
                mainActivity.overridePendingTransition(2130772017, 2130772018);
                break;
            }
            default: {
                int flags = MainActivity.NO_FLAGS;
                c3.e.e("this$0", mainActivity);
                CommonMethods commonMethods = mainActivity.commonMethods;
                if (commonMethods != null) {
                    commonMethods.onExitDialogAction(false);
                } else {
                    c3.e.g("commonMethods");
                    throw null;
                }
                break;
            }
        }
    }
}
