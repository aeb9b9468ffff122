/*
 * Stand-in for the Google Mobile Ads SDK as the game uses it; the ad service is not rebuilt.
 * AdView is a plain solid view of its ad size; loadAd reports onAdLoaded to the listener set
 * on it, posted to the main looper, as the activity sets the listener after loadAd.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner load");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                Log.i("Ads", "banner loaded");
                adListener.onAdLoaded();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.widthDp * density), widthMeasureSpec),
                resolveSize((int) (adSize.heightDp * density), heightMeasureSpec));
    }
}
