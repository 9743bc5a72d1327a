package dalderel.com.gambegam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dalderel.com.gambegam.activities.SplashActivity;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void start() throws Exception {
        try (ApiServer server = ApiServer.start(0)) {
            System.setProperty("gambegam.api", server.base());
            org.robolectric.shadows.ShadowLog.stream = System.out;
            android.content.pm.PackageInfo info = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("dalderel.com.gambegam");
            info.signingInfo = org.robolectric.shadow.api.Shadow.newInstanceOf(android.content.pm.SigningInfo.class);
            ((org.robolectric.shadows.ShadowSigningInfo) org.robolectric.shadow.api.Shadow.extract(info.signingInfo)).setSignatures(new android.content.pm.Signature[] {new android.content.pm.Signature("0102")});
            ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
            Activity a = c.get();
            for (int i = 0; i < 100 && !a.isFinishing(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
            for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
            System.out.println("requests " + server.requests);
            Intent next = shadowOf(a).getNextStartedActivity();
            System.out.println("next " + next);
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("main " + main + " finishing " + main.isFinishing());
        }
    }
}
