/*
 * Declares a string-list getter and a component call that may throw b_2.
 */
package com.onesignal.z3;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface a_2 {
    List<String> a();
    void b(Context context, ComponentName componentName, int value) throws b_2;
}
