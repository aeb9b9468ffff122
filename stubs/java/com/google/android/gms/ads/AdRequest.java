/*
 * Stand-in for the Google Mobile Ads SDK as the game uses it; the ad service is not rebuilt.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
