// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever served, the
// calls only complete or fail the way the app expects.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
