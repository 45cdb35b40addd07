/*
 * Immutable pair of an influence id string, returned by b(), and a b_2 value, returned by a().
 */
package com.onesignal.y3.b;

public class a_2 {
    private final String a;
    private final com.onesignal.w3.c.b_2 b;

    public a_2(String influenceId, com.onesignal.w3.c.b_2 channel) {
        this.a = influenceId;
        this.b = channel;
    }

    public com.onesignal.w3.c.b_2 a() {
        return this.b;
    }

    public String b() {
        return this.a;
    }
}
