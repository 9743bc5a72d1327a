package app.listeners;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    /** Gets the app's new version: its download link opens in the browser. */
    public static void downloadPatch(android.app.Activity activity, String link) {
        activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)));
    }
}
