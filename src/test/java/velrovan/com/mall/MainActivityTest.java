/*
 * Robolectric tests of the main screen, built on three helpers that PushTest and SettingsTest
 * reuse. start builds a MainActivity with an optional link extra, loadedUrl reads the web view's
 * last loaded URL, and openSettings clicks the settings button and returns the dialog's view. The
 * tests check which page opens first and how the settings dialog follows the login state set by
 * the page's script.
 */
package velrovan.com.mall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static MainActivity start(String link) {
        Intent intent = new Intent(VelroVanApplication.app, MainActivity.class);
        // A null link leaves the extra out entirely rather than storing null.
        if (link != null) intent.putExtra("link_url", link);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String loadedUrl(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    static View openSettings(MainActivity activity) {
        activity.findViewById(R.id.btn_setting).performClick();
        // Showing the dialog commits a fragment transaction that runs later, so the looper is
        // idled before the dialog is looked up by tag.
        shadowOf(getMainLooper()).idle();
        return ((SettingDialog) activity.getFragmentManager().findFragmentByTag("setting")).getView();
    }

    @Test
    public void opensWebLinkOrHomePage() {
        assertEquals("https://m.mall.example/mobile/event.do", loadedUrl(start("https://m.mall.example/mobile/event.do")));
        assertEquals("https://m.mall.example/mobile/", loadedUrl(start(null)));
        // A non-web link must fall back to HOME_URL instead of being loaded.
        assertEquals(MainActivity.HOME_URL, loadedUrl(start("market://details")));
    }

    @Test
    public void settingsShowLoginLinkUntilLoginPageReportsMember() {
        MainActivity activity = start(null);
        View settings = openSettings(activity);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_layout).getVisibility());
        // Logged out, the dialog shows logout_layout with a "Log in" button, disables the e-money
        // alarm switch and shows the package's version name.
        assertEquals("Log in", ((TextView) settings.findViewById(R.id.btn_login)).getText().toString());
        assertFalse(settings.findViewById(R.id.btn_money_alram).isEnabled());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.str_version_name)).getText().toString());

        settings.findViewById(R.id.btn_arrow).performClick();
        // The arrow next to the login button must send the web view to the login page.
        assertEquals(MainActivity.LOGIN_URL, loadedUrl(activity));

        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        ((MainActivity.LoginInterface) shadowOf(webView).getJavascriptInterface("android")).login("m100", "k1");
        settings = openSettings(activity);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.login_layout).getVisibility());
        assertEquals("m100", ((TextView) settings.findViewById(R.id.user_id)).getText().toString());
        assertTrue(settings.findViewById(R.id.btn_money_alram).isEnabled());
        assertTrue(settings.findViewById(R.id.btn_marketing_alram).isEnabled());

        settings.findViewById(R.id.btn_back).performClick();
        shadowOf(getMainLooper()).idle();
        // The back button must remove the dialog once the looper runs the pending transaction.
        assertNull(activity.getFragmentManager().findFragmentByTag("setting"));
    }
}
