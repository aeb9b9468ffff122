/*
 * Hosts a Unity player as the full-screen content and forwards lifecycle, focus, configuration,
 * key and motion events to it, adding Google Play billing and Mobile Ads banner and interstitial
 * support. onCreate builds and connects the billing client and starts loading an interstitial. A
 * purchase goes from Pay to cached or freshly queried SkuDetails, then to launchBillingFlow;
 * purchaseListener later consumes each purchased item and, on success, PaySuccess sends an item
 * index to Unity. The skuID set by Pay, the skuDetailsMap cache and the mInterstitialAd reference
 * are shared between these asynchronous callbacks.
 */
package com.dralatra.sokoban.gz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.player.UnityPlayer;
import com.zt.event.ZT;
import com.zt.event.model.ZtEventModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends plain Activity; the Unity player view is the content and ad views are added on top of
 * it.
 */
public class UnityPlayerActivity extends Activity {
    /**
     * Protected so subclasses can reach the player; every lifecycle and input override below
     * expects onCreate to have assigned it.
     */
    protected UnityPlayer mUnityPlayer;
    private BillingClient mBilingClient;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Index string last passed to Pay, without the "box" prefix; PaySuccess falls back to it, so
     * it should hold the index of the purchase being completed.
     */
    private String skuID;
    /**
     * Always this activity; used as the context for the billing client builder and as the host for
     * launchBillingFlow.
     */
    public Activity currentActivity = this;


    //support layoutInDisplayCutoutMode
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so it runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // layoutInDisplayCutoutMode exists only from Android P (API 28), so older versions just
        // log a warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Window window = getWindow();
                WindowManager.LayoutParams layoutparams = window.getAttributes();
                // SHORT_EDGES lets the window draw into the cutout area along the short screen
                // edges.
                layoutparams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(layoutparams);
            } catch (Exception ex) {
                Log.e("activity", "not support layoutInDisplayCutoutMode!");
            }
        } else {
            Log.w("activity", "not support layoutInDisplayCutoutMode!");
        }
        // The player view is set as the only content, then focused so key events reach it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // purchaseListener is an instance field, initialized before onCreate runs, so it is
        // non-null here; enablePendingPurchases is required when building the client.
        mBilingClient = BillingClient.newBuilder(currentActivity).setListener(purchaseListener).enablePendingPurchases().build();
        // The connection is asynchronous; Pay checks isReady later and reconnects if it is not
        // ready.
        ConnectGooglePlay();
        showBannerAd1();
        //加载全插页广告
        LoadInterstitialAd();
    }


    /**
     * Sends two named events to ZT.trackEvent, the first with no attribute map and the second with
     * a two-entry string map.
     */
    public void TrackEventZT()
    {

        ZT.trackEvent("test", null);

        HashMap<String,String> map=new HashMap<String,String>();
        map.put("name","小红");
        map.put("age","20");

        ZT.trackEvent("test2", map);

    }
    public void SendAllEventZT()
    {
        ZT.sendAllEvent();
    }
    public void GetAllEventZT()
    {
        // Logs the id, uuid and content of each returned event, then the total count.
        List<ZtEventModel> data=ZT.getAllEvent();
        for(ZtEventModel item:data)
        {
            Log.d("","还剩数据："+"length="+data.size()+",id="+item.getId()+",uuid="+item.getUuid()+",content="+item.toString());
        }
        Log.d("","还剩数据条数："+data.size());
    }

    //创建AdView并在layout中添加
    public void showBannerAd()
    {
        // ShowLog is an empty method, so these log calls have no effect.
        ShowLog("load banner");
        // Creating views and calling addContentView must happen on the UI thread, so the work is
        // posted there and the method can be called from other threads.
        runOnUiThread(new Runnable() { public void run() {

            // Each call builds a new AdView and adds it, replacing the mAdView reference; calling
            // twice leaves two banners in the layout.
            mAdView=new AdView(UnityPlayerActivity.this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(SdkData.BannerID);
            //来创建AdRequest 加载广告
            AdRequest adRequest = new AdRequest.Builder().build();



            //加载BANNER广告
            mAdView.loadAd(adRequest);
            //给Banner广告添加监听函数  //实现AdLIstener的接口方法
            mAdView.setAdListener(new AdListener() {
                // Every callback only calls ShowLog, so banner events change no state.
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    ShowLog("banner ad loaded");
                }
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    ShowLog("banner ad load failed");
                }
                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    ShowLog("banner ad opened");
                }
                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    ShowLog("banner ad clicked");
                }
                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    ShowLog("banner ad closed");
                }
            });

            //添加Banner 广告到Contentview，需要设置参数 转换单位
            FrameLayout.LayoutParams bannerLayoutParams =new FrameLayout.LayoutParams(728, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The width of 728 given above is in pixels, not dp; the banner sits at the top,
            // centered horizontally.
            bannerLayoutParams.gravity = Gravity.TOP| Gravity.CENTER_HORIZONTAL;
            DisplayMetrics DisMetric = getResources().getDisplayMetrics();
            // Both margins convert 0 dp to pixels, which gives 0 at any density, so the banner has
            // no offset.
            bannerLayoutParams.bottomMargin= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0, DisMetric);
            bannerLayoutParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0, DisMetric));
            addContentView(mAdView, bannerLayoutParams);
        }});
    }
    public void showBannerAd1(){}
    //加载插页广告
    public void LoadInterstitialAd()
    {
        runOnUiThread(new Runnable() { public void run() {

            // A load starts only when no ad is held, so a loaded but unshown ad is kept rather
            // than replaced.
            if(mInterstitialAd==null)
            {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(UnityPlayerActivity.this,SdkData.InterstitialID, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // The reference is cleared once the ad is dismissed or fails to show;
                        // nothing here reloads, so LoadInterstitialAd has to be called again
                        // before ShowInterstitialAd can show another ad.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Code to be invoked when the ad has completed showing content.
                                mInterstitialAd = null;
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Code to be invoked when the ad has failed entering full-screen content.
                                mInterstitialAd = null;
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Code to be invoked when the ad has entered full-screen content.
                            }
                        });
                    }

                    // On failure the reference stays null and no retry is scheduled.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
            }


        }});
    }

    //显示插页广告
    public void ShowInterstitialAd()
    {
        runOnUiThread(new Runnable() { public void run() {
            // If no ad has loaded yet, or the last one was already shown, this does nothing.
            if(mInterstitialAd!=null)
                mInterstitialAd.show(UnityPlayerActivity.this);
        }});
    }

    //google play 初始化链接。
    public void ConnectGooglePlay() {
        ShowLog("Google Play Connecting!");
        // startConnection returns at once; the listener reports the outcome later.
        mBilingClient.startConnection(new
                                              BillingClientStateListener() {
                                                  @Override
                                                  public void onBillingSetupFinished(@NonNull
                                                          BillingResult billingResult) {
                                                      int _responseCode = billingResult.getResponseCode();
                                                      // Only an OK code is logged; on any other code the
                                                      // client stays not ready and the next Pay call
                                                      // reconnects.
                                                      if (_responseCode == BillingClient.BillingResponseCode.OK) {
                                                          ShowLog("Google Play Connected !");// 成功

                                                      }
                                                  }

                                                  @Override
                                                  public void onBillingServiceDisconnected() {

                                                      // No reconnect is attempted here; the next Pay call
                                                      // sees isReady is false and calls ConnectGooglePlay.
                                                      ShowLog("Google Play Disconnected !"); // Google Play链接中断

                                                  }
                                              });

    } // end ConnectGooglePlay()

    //购买交易更新监听
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        // Receives the outcome of every billing flow launched by PayStart.
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
            int _responseCode = billingResult.getResponseCode();
            String debugMsg = billingResult.getDebugMessage();
            ShowLog("更新购买交易 responseCode = " + _responseCode + "   debugMsg = " + debugMsg);
            // Cancelled or failed flows, or a null list, get nothing beyond the log line above.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                ShowLog("支付交易完成");
                for (Purchase purchase : list) {
                    // Pending purchases are skipped; only fully purchased items are consumed and
                    // rewarded.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    // Consuming the token lets the same in-app product be bought again.
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    mBilingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String s) {
                            int _responseCode = billingResult.getResponseCode();
                            // The reward is granted only after the consume succeeds; a failed
                            // consume gives nothing here.
                            if (_responseCode == BillingClient.BillingResponseCode.OK) {
                                ShowLog("客户端发货完成，并关闭支付交易!");
                                //购买交易成功给与物品。
                                PaySuccess(purchase);
                                // handlePurchase then issues a second consume for the same token,
                                // and its listener takes no action on any response code.
                                handlePurchase(purchase);
                            }
                        }
                    });

                }
            }
        }

    };


    //付费和商品属性
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    //查询商品
    private void GetItemInfo(String _skuID) {
        // Queries all three products in one call so the cache fills for each, though only the one
        // matching _skuID is launched.
        ShowLog("查询商品列表");
        List<String> skuList = new ArrayList<>();
        skuList.add(SdkData.Item0PayID);
        skuList.add(SdkData.Item1PayID);
        skuList.add(SdkData.Item2PayID);

        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBilingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                int _resoult = billingResult.getResponseCode();
                if (_resoult == BillingClient.BillingResponseCode.OK) {
                    for (SkuDetails skuDetails : list) {
                        // Products already cached are skipped, launching included, so a flow
                        // starts from here only the first time a product is found.
                        if (!skuDetailsMap.containsKey(skuDetails.getSku())) {
                            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            ShowLog("查询到商品信息" + skuDetails.getSku());
                            // Example: Pay("2") passes "box2", so only the details whose getSku()
                            // is "box2" start a billing flow.
                            if (_skuID.equals(skuDetails.getSku())) {
                                PayStart(skuDetails);
                            }
                        }
                    }
                } else {
                    // On a non-OK code nothing is cached or launched; the caller has to call Pay
                    // again.
                    ShowLog("没有查到商品信息 resultCode = " + _resoult);
                }
            }
        });
    }

    //拉起支付
    private void PayStart(SkuDetails _skuDetails) {
        ShowLog("拉起支付");
        // The flow needs the full SkuDetails object, so it can start only after a query has
        // returned it.
        BillingFlowParams _payParm = BillingFlowParams.newBuilder().setSkuDetails(_skuDetails).build();
        // This result only says whether the flow launched; the purchase itself is reported later
        // to purchaseListener.
        BillingResult _result = mBilingClient.launchBillingFlow(currentActivity, _payParm);
        ShowLog("支付结果 _responseCode = " + _result.getResponseCode());
    }

    /**
     * 开始支付流程
     */
    public void Pay(String skuid) {
        //存储商品ID
        this.skuID = skuid;
        //拼接上SDK里面的前缀。
        String _skuid = "box"  + skuID;

        // Example: Pay("1") stores "1" in skuID and looks up "box1", which equals
        // SdkData.Item1PayID.
        ShowLog("GooglePay, pay " + _skuid);

        // If the client is not connected, Pay only starts a reconnect and drops this request; the
        // purchase is not retried afterwards.
        if (mBilingClient.isReady()) {
            // A cache hit launches the flow at once; a miss queries Google Play first, and
            // GetItemInfo launches the flow when the details arrive.
            if (skuDetailsMap.containsKey(_skuid)) {// 如果缓存里面已经查询到商品属性！ 就可以直接购买该商品

                ShowLog("缓存中已经包含购买商品，可直接购买");
                PayStart(skuDetailsMap.get(_skuid));
            } else {   //没有缓存商品属性，需要向google服务器查询。
                GetItemInfo(_skuid);
            }
        } else { // GooglePlay没有链接成功则重新连接。
            ConnectGooglePlay();
        }

    }

    //消耗已购买的商品

    private void handlePurchase(Purchase purchase) {
        // Builds a consume request from the purchase token, the same as the one made in
        // purchaseListener.
        ConsumeParams params = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener= new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Every branch, including default, just breaks, so the result of this consume has
                // no effect.
                switch (billingResult.getResponseCode()){
                    case BillingClient.BillingResponseCode.OK:
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        break;
                    default:
                        break;
                }
            }
        };
        mBilingClient.consumeAsync(params,listener);
    }
    private void PaySuccess(Purchase purchase) {
        // The value sent to Unity is chosen in three steps: start from skuID, replace it with the
        // developer payload if that is "0", "1" or "2", then replace it with getSku() if that is
        // one of those. Example: buying "box1" after Pay("1"), with a payload that is not an
        // index, keeps skuID, so "1" is sent.
        String _skuid = skuID;
        //根据传递字符，转为对应Aitem的索引

        //getDeveloperPayload()为商品索引时，以其为准，否则使用传入的商品ID
        _skuid = purchase.getDeveloperPayload().equals("0") ||
                purchase.getDeveloperPayload().equals("1") ||
                purchase.getDeveloperPayload().equals("2") ?
                purchase.getDeveloperPayload() : _skuid;


        //getSku()为商品索引时，以getSku()为准
        _skuid = purchase.getSku().equals("0") ||
                purchase.getSku().equals("1") ||
                purchase.getSku().equals("2") ?
                purchase.getSku() : _skuid;

        // UnitySendMessage calls the method GetGold on the Unity GameObject named API, passing the
        // index string.
        UnityPlayer.UnitySendMessage("API", "GetGold", _skuid);

    }




    /**
     * Stores the new intent so later getIntent calls return it instead of the launching one.
     */
    @Override protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }
    @Override protected void onDestroy() {
        // The player is shut down before the activity's own teardown.
        mUnityPlayer.quit();
        super.onDestroy();
    }
    @Override protected void onPause() {
        super.onPause();
        // The player pauses after super.onPause, and onResume below resumes it after
        // super.onResume.
        mUnityPlayer.pause();
    }
    @Override protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }
    @Override protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }
    @Override protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }
    @Override public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level is forwarded as low memory; other levels are
        // ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go straight to the player; others take normal dispatch and
        // reach onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key events are handed to the player, and its return value decides whether the event
        // counts as consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        // Covers pointer and joystick motion that is not a touch event.
        return mUnityPlayer.injectEvent(event);
    }

    //日志输出已关闭
    private void ShowLog(String str) {
    }

}
