/*
 * Runs the settings dialog against a local MallServer. Switch changes must reach the server as the
 * member id plus three Y/N flags, and logout must load the logout page and clear the stored login.
 * Each server-side expectation is polled with LocalMall.await because the requests complete
 * asynchronously.
 */
package velrovan.com.mall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import mallserver.MallServer;
import velrovan.com.mall.network.LocalMall;
import velrovan.com.mall.util.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void switchesSendFlagsAndLogoutClearsLogin() throws Exception {
        // LocalMall.start also points API at this server, so it must run before the activity sends
        // anything; the finally block stops the server even when an assertion fails.
        MallServer server = LocalMall.start();
        try {
            Context app = VelroVanApplication.app;
            PrefUtil.setLogin(app, true);
            PrefUtil.setLoginID(app, "m100");
            // The login is stored before the activity starts, so the dialog finds a logged-in
            // member when it opens.
            PrefUtil.setAutoLogin(app, true);
            MainActivity activity = MainActivityTest.start(null);
            View settings = MainActivityTest.openSettings(activity);
            // the stored auto login turns its switch on, which sends the flags
            LocalMall.await(() -> "Y/N/N".equals(server.getFlags("m100")));

            settings.findViewById(R.id.btn_money_alram).performClick();
            assertEquals("Y", PrefUtil.getEmoneyAlram(app));
            // The flags read autoLogin/e-money/marketing, so this click turns "Y/N/N" into
            // "Y/Y/N".
            LocalMall.await(() -> "Y/Y/N".equals(server.getFlags("m100")));

            settings.findViewById(R.id.btn_logout).performClick();
            // Logout asks for confirmation first; pressing the positive button of the latest
            // dialog confirms it.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(MainActivity.LOGOUT_URL, MainActivityTest.loadedUrl(activity));
            assertFalse(PrefUtil.isLogin(app));
            // Logout must also switch auto login off on the server, giving "N/Y/N".
            LocalMall.await(() -> "N/Y/N".equals(server.getFlags("m100")));
        } finally {
            server.stop();
        }
    }
}
