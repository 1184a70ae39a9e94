package com.google.android.gms.ads;

/**
 * Stand-in for the ad request of Google Mobile Ads, which is not rebuilt here.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
