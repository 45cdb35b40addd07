// Stand-in for the Consent SDK, which is not served here: the consent status is kept in the
// app's own preferences, the location counts as unknown and no ad providers can be had.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
