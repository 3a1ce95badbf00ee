/*
 * Robolectric tests of push handling. A SHOW broadcast carrying a PublicMsg must start PushPopup
 * with the title, image and link from the custom content. The popup's buttons must either open the
 * link in the main screen or just close the popup. The popup helper starts PushPopup directly,
 * with the same three extras that BaiduPushMessageReceiver sets.
 */
package velrovan.com.mall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.android.pushservice.message.PublicMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velrovan.com.mall.push.PushPopup;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    static PushPopup popup(String img, String link) {
        Intent intent = new Intent(VelroVanApplication.app, PushPopup.class)
                .putExtra("title", "Sale").putExtra("img_url", img).putExtra("link_url", link);
        return Robolectric.buildActivity(PushPopup.class, intent).setup().get();
    }

    @Test
    public void shownNotificationOpensPopupWithTitleImageAndLink() {
        PublicMsg msg = new PublicMsg();
        msg.mTitle = "Sale";
        msg.mDescription = "Today only";
        // This JSON string is the source of the img_url and link_url extras checked below.
        msg.mCustomContent = "{\"img_url\":\"http://img.example/a.png\",\"link_url\":\"https://m.mall.example/mobile/sale.do\"}";
        msg.mPkgName = VelroVanApplication.app.getPackageName();
        VelroVanApplication.app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.SHOW").putExtra("public_msg", msg));
        // Broadcast delivery is queued on the main looper, so nothing starts until the looper is
        // idled.
        shadowOf(getMainLooper()).idle();

        // The popup is started from a non-activity context, so it is read from the application's
        // shadow rather than from an activity's.
        Intent started = shadowOf(VelroVanApplication.app).getNextStartedActivity();
        assertEquals(PushPopup.class.getName(), started.getComponent().getClassName());
        assertEquals("Sale", started.getStringExtra("title"));
        assertEquals("http://img.example/a.png", started.getStringExtra("img_url"));
        assertEquals("https://m.mall.example/mobile/sale.do", started.getStringExtra("link_url"));
    }

    @Test
    public void okOpensLinkInMainScreen() {
        // A live MainActivity must exist first; the OK button is expected to load the link into
        // it, and the last assertion reads it back.
        MainActivity main = MainActivityTest.start(null);
        PushPopup popup = popup("http://img.example/a.png", "https://m.mall.example/mobile/sale.do");
        // With an image URL the image area is shown; the next test expects it to be GONE without
        // one.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.image_layout).getVisibility());
        popup.findViewById(R.id.push_ok).performClick();
        // OK must close the popup as well as forward the link.
        assertTrue(popup.isFinishing());
        assertEquals("https://m.mall.example/mobile/sale.do", MainActivityTest.loadedUrl(main));
    }

    @Test
    public void withoutImageTheImageAreaIsGoneAndCancelCloses() {
        PushPopup popup = popup(null, null);
        assertEquals(View.GONE, popup.findViewById(R.id.image_layout).getVisibility());
        popup.findViewById(R.id.push_cancle).performClick();
        assertTrue(popup.isFinishing());
    }
}
