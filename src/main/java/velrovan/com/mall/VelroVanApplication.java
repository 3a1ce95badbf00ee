/*
 * Application subclass that publishes its own instance in the static app field on creation and
 * keeps a channel id in a static field.
 */
package velrovan.com.mall;

import android.app.Application;

public class VelroVanApplication extends Application{
    public static VelroVanApplication app;
    public static String channel_id;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public String getChannelId() {
        return channel_id;
    }

    public void setChannelId(String id) {
        channel_id = id;
    }

    public enum TrackerName {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
    }
}
