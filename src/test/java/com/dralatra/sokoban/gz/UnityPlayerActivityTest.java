/*
 * Robolectric tests of UnityPlayerActivity as the game drives it: window setup, lifecycle and
 * input forwarding to mUnityPlayer, banner and interstitial ads, billing purchases and the ZT
 * event calls. Each test starts a fresh activity through setup() in the @Before method, and the
 * selling flag is reset afterwards. Behavior is observed mostly through messages logged under the
 * tags Unity, Ads and Billing, read back by logged, and through the services the application asks
 * to start.
 */
package com.dralatra.sokoban.gz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingTestAccess;
import com.google.android.gms.ads.AdView;
import com.zt.event.StoredEventsDatabase;
import com.zt.event.TestWaits;
import com.zt.event.service.ZtEventReportService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import event.report.storage.EventDatabase;

/** The game screen as Android starts it, and the calls the Unity game makes on it. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /**
     * Kept so tests can drive further lifecycle steps on the same activity.
     */
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void startGameScreen() {
        // setup() runs create, start and resume and makes the activity visible, so every test
        // begins with a resumed screen.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopSelling() {
        // selling is static, so it is reset after each test to keep later purchases unpaid.
        BillingTestAccess.setSelling(false);
    }

    /** Messages that the tag's stand-in logged, oldest first. */
    private static List<String> logged(String tag) {
        // Keeps only the message text, in logging order, so tests can check sequences and counts.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void idleMain() {
        // Runs every task queued on the main looper; needed after calls that post work there or
        // whose callbacks arrive there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenHasNoTitleCutoutModeAndUnityPlayer() {
        Window window = activity.getWindow();
        // Checks that the title is hidden, that drawing extends into the cutout along short edges,
        // and that the Unity view holds focus after start.
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                window.getAttributes().layoutInDisplayCutoutMode);
        assertTrue(activity.mUnityPlayer.hasFocus());
    }

    @Test
    public void lifecycleReachesUnityPlayer() {
        controller.pause().resume().stop().restart();
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        // Flips the orientation: LANDSCAPE (2) + PORTRAIT (1) minus the current value swaps 1 and
        // 2, so the change is real.
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE + Configuration.ORIENTATION_PORTRAIT - rotated.orientation;
        controller.configurationChange(rotated);
        activity.onWindowFocusChanged(true);
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // Only RUNNING_CRITICAL is expected to reach the player, as a second lowMemory.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        List<String> calls = logged("Unity");
        // indexOf finds the first resume, the one from setup(), so tail holds only the calls made
        // in this test.
        List<String> tail = calls.subList(calls.indexOf("resume") + 1, calls.size());
        assertEquals("pause", tail.get(0));
        assertEquals("resume", tail.get(1));
        assertEquals("stop", tail.get(2));
        assertEquals("start", tail.get(3));
        assertTrue(tail.get(4).startsWith("configurationChanged"));
        assertEquals("windowFocusChanged true", tail.get(5));
        assertEquals("lowMemory", tail.get(6));
        // Eight entries: the RUNNING_LOW trim added nothing, and the critical one added the final
        // lowMemory.
        assertEquals("only the critical trim frees memory", 8, tail.size());
        assertEquals("lowMemory", tail.get(7));
    }

    @Test
    public void inputReachesUnityPlayerAndDestroyQuitsIt() {
        long now = SystemClock.uptimeMillis();
        // Key down, key up and a multi-character key event must each be consumed.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0)));
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0);
        assertTrue(activity.onTouchEvent(touch));
        // The same motion event is sent through both the touch and generic-motion paths; with the
        // three key events that makes five injectEvent calls.
        assertTrue(activity.onGenericMotionEvent(touch));
        long injected = logged("Unity").stream().filter(m -> m.startsWith("injectEvent")).count();
        assertEquals(5, injected);

        // Destroying must end with the player quitting, as its last logged call.
        controller.pause().stop().destroy();
        List<String> calls = logged("Unity");
        assertEquals("quit", calls.get(calls.size() - 1));
    }

    @Test
    public void showBannerAdAddsBannerAtTopCentreAndHearsLoad() {
        // The banner is added on the main thread, so the looper is run before looking for it.
        activity.showBannerAd();
        idleMain();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is expected as the last child added to the content frame.
        AdView banner = (AdView) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // Pinned to the top edge and centred horizontally.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertTrue(logged("Ads").contains("banner loaded"));
    }

    @Test
    public void interstitialLoadedAtCreateShownOnceThenReloaded() {
        // Lets the interstitial load started during create finish before the first show.
        idleMain();
        activity.ShowInterstitialAd();
        idleMain();
        // A second show after dismissal logs nothing, because the dismissed ad was released.
        activity.ShowInterstitialAd();
        idleMain();
        assertEquals("dismissed ad is let go", 1, count(logged("Ads"), "interstitial show"));

        // An explicit reload allows another show, making two loads (create plus this one) and two
        // shows.
        activity.LoadInterstitialAd();
        idleMain();
        activity.ShowInterstitialAd();
        idleMain();
        assertEquals(2, count(logged("Ads"), "interstitial load"));
        assertEquals(2, count(logged("Ads"), "interstitial show"));
    }

    private static int count(List<String> messages, String message) {
        // Counts exact matches, which contains cannot do.
        int n = 0;
        for (String m : messages) {
            if (m.equals(message)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void payUnpaidLaunchesFlowAndGivesNothing() {
        // Lets the billing connection started at create become ready before paying.
        idleMain();
        // Index "0" selects sku box0; the details for all three boxes are queried in one call.
        activity.Pay("0");
        idleMain();
        List<String> billing = logged("Billing");
        assertTrue(billing.contains("querySkuDetailsAsync [box0, box1, box2]"));
        assertTrue(billing.contains("launchBillingFlow box0"));
        // With selling off the purchase does not complete, so no UnitySendMessage reaches the
        // game.
        assertFalse(logged("Unity").stream().anyMatch(m -> m.startsWith("UnitySendMessage")));
    }

    @Test
    public void payPaidConsumesAndGivesGoldOnce() {
        // With selling on, the purchase completes, is consumed and grants gold exactly once,
        // through GetGold(0) sent to the API object.
        BillingTestAccess.setSelling(true);
        idleMain();
        activity.Pay("0");
        idleMain();
        assertEquals(1, count(logged("Unity"), "UnitySendMessage API.GetGold(0)"));
    }

    @Test
    public void payUsesCachedDetailsAndReconnectsWhenNotReady() {
        // create() only, with no resume and no idling, so billing is not yet ready at the first
        // Pay.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).create().get();
        activity.Pay("1");
        // The count of three includes the reconnect that Pay makes when the client is not ready.
        assertEquals("not ready yet: reconnects", 3, count(logged("Billing"), "startConnection"));
        idleMain();
        activity.Pay("1");
        idleMain();
        activity.Pay("1");
        idleMain();
        List<String> billing = logged("Billing");
        // The first Pay launches nothing; the details are queried once and cached, and the two
        // later Pay calls each launch box1 from that cache.
        assertEquals(1, billing.stream().filter(m -> m.startsWith("querySkuDetailsAsync")).count());
        assertEquals(2, count(billing, "launchBillingFlow box1"));
    }

    @Test
    public void trackEventZtTracksAndRelaunchesReport() throws Exception {
        // Clears the services requested during setup, so awaitStarted sees only the one caused
        // here.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The report-service request is made from background work, so it is polled for.
        activity.TrackEventZT();
        TestWaits.awaitStarted(ZtEventReportService.class);
    }

    @Test
    public void sendAllEventZtStartsReportService() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Sending every stored event must request the report service.
        activity.SendAllEventZT();
        TestWaits.awaitStarted(ZtEventReportService.class);
    }

    @Test
    public void getAllEventZtLogsStoredEvents() {
        // EventDatabase.instance is shared static state; it is swapped for a two-event database
        // and restored in finally.
        EventDatabase saved = EventDatabase.instance;
        EventDatabase.instance = new StoredEventsDatabase(activity);
        try {
            activity.GetAllEventZT();
        } finally {
            EventDatabase.instance = saved;
        }
        // The stored count, 2, is logged under an empty tag.
        assertTrue(logged("").contains("还剩数据条数：2"));
    }
}
