// Stand-in for the OneSignal SDK, which is not served here; a type named by com.onesignal.y3.b.c_2.
package com.onesignal;

public interface n2 {
}
