/*
 * Stand-in for the Baidu push SDK's broadcast helper, which no registry serves: sends an intent
 * as a broadcast with the given action to the given package.
 */
package com.baidu.android.pushservice.util;

import android.content.Context;
import android.content.Intent;

public class h {
    public static void a(Context context, Intent intent, String action, String pkgName) {
        intent.setAction(action);
        intent.setPackage(pkgName);
        context.sendBroadcast(intent);
    }
}
