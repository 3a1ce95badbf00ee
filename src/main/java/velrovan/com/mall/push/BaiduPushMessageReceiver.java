/*
 * Filters broadcasts on their method extra and starts one PushPopup for each match, copying the
 * notification title across.
 */
package velrovan.com.mall.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the ARRIVED events that BaiduPushServiceReceiver re-broadcasts and shows each as a
 * PushPopup; the custom content is JSON carrying img_url and link_url.
 */
public class BaiduPushMessageReceiver extends BroadcastReceiver {

	private final String TAG = BaiduPushMessageReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"com.baidu.android.pushservice.action.notification.ARRIVED".equals(intent.getStringExtra("method"))) {
			return;
		}
		Intent popup = new Intent(context, PushPopup.class);
		// A receiver's context has no activity stack, and starting an activity from it without
		// this flag throws.
		popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		popup.putExtra("title", intent.getStringExtra("notification_title"));
		String content = intent.getStringExtra("extra_extra_custom_content");
		if (content != null) {
			try {
				JSONObject custom = new JSONObject(content);
				// A missing key leaves the extra null, so the popup sees the same as with no
				// custom content.
				popup.putExtra("img_url", custom.optString("img_url", null));
				popup.putExtra("link_url", custom.optString("link_url", null));
			} catch (JSONException e) {
				// Malformed content is only logged; the popup still starts, carrying the title
				// alone.
				Log.w(TAG, "custom content is not JSON : " + content);
			}
		}
		context.startActivity(popup);
	}
}
