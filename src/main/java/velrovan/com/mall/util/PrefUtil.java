/*
 * Reads and writes the login state, the member id and key, the auto-login switch and the two alarm
 * flags in one private SharedPreferences file, and reads the installed version name. Every setter
 * uses apply, which updates the in-memory values at once and writes to disk in the background, so
 * a getter called right afterwards already sees the new value. When nothing is stored, the getters
 * fall back to false, an empty id or "N".
 */
package velrovan.com.mall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The app's stored login and alarm settings. Alarm flags are "Y" or "N".
 */
public class PrefUtil {
    private static final String IS_LOGIN = "is_login";
    private static final String LOGIN_ID = "login_id";
    private static final String LOGIN_KEY = "login_key";
    private static final String AUTO_LOGIN = "auto_login";
    private static final String EMONEY_ALARM = "emoney_alarm";
    private static final String MARKETING_ALARM = "marketing_alarm";

    /**
     * Looked up on every call; any Context of the app reaches the same file, because its name
     * comes from the package name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean isLogin(Context context) {
        return prefs(context).getBoolean(IS_LOGIN, false);
    }

    public static void setLogin(Context context, boolean login) {
        prefs(context).edit().putBoolean(IS_LOGIN, login).apply();
    }

    public static String getLoginID(Context context) {
        return prefs(context).getString(LOGIN_ID, "");
    }

    public static void setLoginID(Context context, String id) {
        prefs(context).edit().putString(LOGIN_ID, id).apply();
    }

    public static void setLoginKey(Context context, String key) {
        prefs(context).edit().putString(LOGIN_KEY, key).apply();
    }

    public static boolean isAutoLogin(Context context) {
        return prefs(context).getBoolean(AUTO_LOGIN, false);
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        prefs(context).edit().putBoolean(AUTO_LOGIN, autoLogin).apply();
    }

    public static String getEmoneyAlram(Context context) {
        // The default "N" means both alarms read as off until a value is stored.
        return prefs(context).getString(EMONEY_ALARM, "N");
    }

    public static void setEmoneyAlram(Context context, String flag) {
        prefs(context).edit().putString(EMONEY_ALARM, flag).apply();
    }

    public static String getMarketingAlarm(Context context) {
        return prefs(context).getString(MARKETING_ALARM, "N");
    }

    public static void setMarketingAlarm(Context context, String flag) {
        prefs(context).edit().putString(MARKETING_ALARM, flag).apply();
    }

    public static String getAppVersion(Context context) {
        try {
            // The version name shown in settings; MainActivityTest expects "1.0".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup names this app's own package; the empty string only covers the checked
            // exception.
            return "";
        }
    }
}
