package app.listeners;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    public final int switching_field;

    public NoOpClickListener(int switching_field) {
        this.switching_field = switching_field;
    }

    private final void ignoreClick(DialogInterface dialog, int which) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (switching_field) {
            case 0: {
                break;
            }
            default: {
                break;
            }
        }
    }
}
