/*
 * Robolectric tests of start-up. The splash screen must forward its link to the main screen only
 * after its delay, and the application object must keep a push channel id.
 */
package velrovan.com.mall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashOpensMainScreenWithLinkAfterTwoSeconds() {
        String link = "https://m.mall.example/mobile/event.do";
        Intent intent = new Intent(VelroVanApplication.app, IntroActivity.class).putExtra("link_url", link);
        Activity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();

        // At 1900 ms nothing has started yet, and the next 100 ms reaches 2000 ms. The test
        // therefore pins the launch to between 1.9 and 2 seconds of the paused main looper.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(intro).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("link_url"));
        // The splash must finish itself once it hands over to the main screen.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void applicationKeepsPushChannelId() {
        // The id must come back unchanged from the getter.
        VelroVanApplication.app.setChannelId("channel-7");
        assertEquals("channel-7", VelroVanApplication.app.getChannelId());
    }
}
