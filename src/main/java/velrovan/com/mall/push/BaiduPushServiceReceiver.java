/*
 * Listens for the push SDK's notification-shown broadcast and reads the PublicMsg carried in its
 * public_msg extra. It logs the message and copies its title, description and custom content into
 * a new intent limited to this app's package. That intent goes to h.a together with the message's
 * package name. Other actions are only logged.
 */
package velrovan.com.mall.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.baidu.android.pushservice.message.PublicMsg;

public class BaiduPushServiceReceiver extends BroadcastReceiver {

	private final String TAG = BaiduPushServiceReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		Log.d(TAG, "action : " + action);
		
		// Calling equalsIgnoreCase on the literal means a null action just fails the match instead
		// of throwing.
		if ("com.baidu.android.pushservice.action.notification.SHOW".equalsIgnoreCase(action)) {
			Parcelable messageParcelable = intent.getParcelableExtra("public_msg");
			PublicMsg publicMsg = null;
			// The instanceof test rejects both a missing extra and a parcelable of another type,
			// so publicMsg stays null and the method returns before any field is read.
			if (messageParcelable != null && messageParcelable instanceof PublicMsg) {
				publicMsg = (PublicMsg) messageParcelable;
			}
			if (publicMsg == null) {
				return;
			}
			Log.d(TAG, publicMsg.toString());
			
			Log.d(TAG, publicMsg.mTitle + "  " + publicMsg.mDescription);	
		
			// Re-broadcast the shown notification to the app as an ARRIVED event
			Intent newIntent = new Intent();
	        newIntent.setPackage(context.getPackageName());
	        newIntent.putExtra("method", "com.baidu.android.pushservice.action.notification.ARRIVED"); // 自定义标记
	        newIntent.putExtra("notification_title", publicMsg.mTitle);
	        newIntent.putExtra("notification_content", publicMsg.mDescription);
	        newIntent.putExtra("extra_extra_custom_content", publicMsg.mCustomContent);
	        com.baidu.android.pushservice.util.h.a(context, newIntent, "com.baidu.android.pushservice.action.RECEIVE", publicMsg.mPkgName);
		}
	}
}
