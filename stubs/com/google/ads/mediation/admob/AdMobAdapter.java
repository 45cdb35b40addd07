// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever served, the
// calls only complete or fail the way the app expects.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdMobAdapter implements MediationExtrasReceiver {
}
