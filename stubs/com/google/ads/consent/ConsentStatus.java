// Stand-in for the Consent SDK, which is not served here: the consent status is kept in the
// app's own preferences, the location counts as unknown and no ad providers can be had.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
