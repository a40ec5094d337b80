// Stand-in for Google Mobile Ads (an ad service that can't run here): an ad request built by
// AdRequest.Builder. No ad is fetched here, so every request is served alike and test device ids
// given to the builder are not kept.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
