/*
 * Declares nine methods over string key-value pairs, string id sets, lists of w3.c.a_2 objects and
 * b_2 entries, one of them taking an n2 callback.
 */
package com.onesignal.y3.b;

import com.onesignal.n2;

import java.util.List;
import java.util.Set;

public interface c_2 {
    void a(String key, String value);

    List<com.onesignal.w3.c.a_2> b(String key, List<com.onesignal.w3.c.a_2> influences);

    Set<String> c();

    void d(b_2 entry);

    List<b_2> e();

    void f(Set<String> ids);

    void g(b_2 entry);

    void h(String name, int value, b_2 entry, n2 callback);

    void i(b_2 entry);
}
