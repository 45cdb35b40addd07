// Stand-in for the OneSignal SDK, which is not served here; the exception named by com.onesignal.z3.a_2.
package com.onesignal.z3;

public class b_2 extends Exception {
}
