package velrovan.com.mall;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher does and prints what the main screen shows.
 * Run with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // The launcher's intent for this package, as a home screen would send it.
        Intent launch = VelroVanApplication.app.getPackageManager().getLaunchIntentForPackage(VelroVanApplication.app.getPackageName());
        Robolectric.buildActivity(IntroActivity.class, launch).setup();
        // Two seconds covers the intro's delay before it starts the main screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Robolectric only records the intent the intro started, so this builds MainActivity from
        // it.
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(VelroVanApplication.app).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) main.findViewById(R.id.web_view);
        // Nothing is asserted; the output is only printed.
        System.out.println("Main screen: " + main.getClass().getName() + ", web view URL: " + shadowOf(webView).getLastLoadedUrl());
    }
}
