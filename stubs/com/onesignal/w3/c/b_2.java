// Stand-in for the OneSignal SDK, which is not served here; a type named by com.onesignal.y3.b.a_2.
package com.onesignal.w3.c;

public class b_2 {
}
