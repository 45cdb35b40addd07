/*
 * Returns true when the package manager resolves at least one broadcast receiver for the intent; a
 * null or empty result gives false.
 */
package com.onesignal.z3.d;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class a_2 {
    public static boolean a(Context context, Intent intent) {
         List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
         return list != null && list.size() > 0;
    }
}
