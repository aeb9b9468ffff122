/*
 * At process start, sets two ZT options and calls ZT.init with a key, then starts Mobile Ads
 * initialization before any activity runs.
 */
package com.dralatra.sokoban.gz;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zt.event.ZT;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ZT.setAllowCollectId(true);
        //set debug(output)
        ZT.setDebug(false);
        ZT.init(this, "YOUR_ZT_APP_KEY");
        // The completion listener is empty, so the per-adapter initialization status is ignored.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }
}
