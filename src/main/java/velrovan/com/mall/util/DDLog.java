/*
 * Wraps the four android.util.Log levels v, d, w and e so release builds, where BuildConfig.DEBUG
 * is false, write nothing; each message is still built by the caller before the check.
 */
package velrovan.com.mall.util;

import android.util.Log;

import velrovan.com.mall.BuildConfig;

/**
 * Debug-only logging: hands on to android.util.Log only when BuildConfig.DEBUG is set.
 */
public class DDLog {
    public static void v(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.e(tag, msg);
    }
}
