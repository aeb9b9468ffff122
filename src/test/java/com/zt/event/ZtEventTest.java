/*
 * Robolectric tests of the ZT event SDK as the application has initialised it: tracking, reading
 * and sending events, the report service's success-only cleanup and timeout, the isReportDue
 * rules, the alarm service and receiver, the init order, the debug switch and device-info
 * collection. The SDK keeps static state and runs work on the shared ThreadPoolManager pool. So
 * each test first waits for that pool to drain, and afterwards the report task, the event database
 * and the cached device info are restored. Service requests are observed with
 * TestWaits.awaitStarted, and runReportService runs the report service itself.
 */
package com.zt.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.zt.event.bean.EventBean;
import com.zt.event.model.ZtEventModel;
import com.zt.event.result.ZtEventSyncReportResult;
import com.zt.event.service.ZtEventAlarmReceiver;
import com.zt.event.service.ZtEventAlarmReportService;
import com.zt.event.service.ZtEventReportService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import app.device.info.ReportLogger;
import app.executor.ThreadPoolManager;
import event.report.EventReporter;
import event.report.EventSyncReporter;
import event.report.base.ReportConfig;
import event.report.base.ReportConfigHolder;
import event.report.base.ReportTask;
import event.report.storage.EventDatabase;

/** The ZT event SDK as the app starts it, and the rules its report rests on. */
@RunWith(RobolectricTestRunner.class)
public class ZtEventTest {

    private Application app;
    private ReportTask savedTask;
    private EventDatabase savedDatabase;

    @Before
    public void waitForInitEvent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Application creation queues init work on the pool; waiting for it and then clearing
        // started services keeps its service request out of the test.
        awaitPoolIdle();
        shadowOf(app).clearStartedServices();
        // Saved so a test may replace the report task and the database freely.
        savedTask = ReportConfigHolder.getBuilder().getReportTask();
        savedDatabase = EventDatabase.instance;
    }

    @After
    public void restore() throws Exception {
        awaitPoolIdle();
        ReportConfigHolder.getBuilder().setReportTask(savedTask);
        EventDatabase.instance = savedDatabase;
        // Cleared so each test builds device info afresh under its own id-collection setting.
        EventSyncReporter.deviceInfoCache = null;
    }

    private static void awaitPoolIdle() throws InterruptedException {
        ThreadPoolExecutor pool = ThreadPoolManager.getInstance().executor;
        // The pool is idle once every submitted task has completed; the wait gives up after about
        // five seconds.
        for (int i = 0; i < 500 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(10);
        }
    }

    /** Starts the report service from the app's intent, as Android would, and waits until it stops itself. */
    private void runReportService() throws Exception {
        // sendAllEvent only asks for the service; Robolectric does not run it, so the service is
        // built from that same intent and started by hand.
        ZT.sendAllEvent();
        ZtEventReportService service = Robolectric.buildService(ZtEventReportService.class,
                TestWaits.awaitStarted(ZtEventReportService.class)).create().startCommand(0, 1).get();
        // onStartCommand returns at once while report runs on the pool; stopSelf in its finally
        // marks the end.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * A task that works for workMillis and then returns result under the given timeout; an
     * interrupt, as sent by cancel(true), makes it return FAIL.
     */
    private static ReportTask task(long timeoutMillis, long workMillis, ZtEventSyncReportResult result) {
        return new ReportTask() {
            @Override
            public long getTimeoutMillis() {
                return timeoutMillis;
            }

            @Override
            public ZtEventSyncReportResult uploadEvents(Context context, List<ZtEventModel> events) {
                try {
                    Thread.sleep(workMillis);
                } catch (InterruptedException e) {
                    return ZtEventSyncReportResult.FAIL;
                }
                return result;
            }
        };
    }

    @Test
    public void trackEventBuildsJsonAndRelaunchesReport() throws Exception {
        HashMap<String, String> attr = new HashMap<>();
        attr.put("name", "小红");
        EventBean bean = new EventBean();
        bean.setAttr(attr);
        // Attributes are serialised as JSON pairs, with non-ASCII text kept as is.
        assertTrue(bean.toJson().contains("\"name\":\"小红\""));

        ZT.trackEvent("test2", attr);
        // No report has been recorded yet, so tracking relaunches the report service.
        TestWaits.awaitStarted(ZtEventReportService.class);
    }

    @Test
    public void getAllEventGivesStoredEvents() {
        EventDatabase.instance = new StoredEventsDatabase(app);
        // getAllEvent reads through EventDatabase.instance, here the two-event database.
        assertEquals(2, ZT.getAllEvent().size());
    }

    @Test
    public void sendAllEventReportsAndRecordsTime() throws Exception {
        // With nothing recorded yet a report is due; after a successful run it is not.
        assertTrue(EventReporter.isReportDue());
        runReportService();
        assertFalse(EventReporter.isReportDue());
    }

    @Test
    public void reportServiceDeletesAndRecordsOnlyOnSuccess() throws Exception {
        StoredEventsDatabase db = new StoredEventsDatabase(app);
        EventDatabase.instance = db;

        // A FAIL result deletes nothing and records no time, so a report stays due.
        ReportConfigHolder.getBuilder().setReportTask(task(1000, 0, ZtEventSyncReportResult.FAIL));
        runReportService();
        assertTrue(db.deleted.isEmpty());
        assertTrue(EventReporter.isReportDue());

        // A 100 ms timeout against 3000 ms of work: the wait times out and counts as FAIL even
        // though the task would have succeeded.
        ReportConfigHolder.getBuilder().setReportTask(task(100, 3000, ZtEventSyncReportResult.SUCCESS));
        runReportService();
        assertTrue("timed out", db.deleted.isEmpty());
        assertTrue(EventReporter.isReportDue());

        // Only a timely SUCCESS deletes ids 1 and 2, in list order, and records the time.
        ReportConfigHolder.getBuilder().setReportTask(task(1000, 0, ZtEventSyncReportResult.SUCCESS));
        runReportService();
        assertEquals(Arrays.asList("1", "2"), db.deleted);
        assertFalse(EventReporter.isReportDue());
    }

    @Test
    public void isReportDueOnlyPastCheckInterval() throws Exception {
        ReportConfigHolder.Builder builder = ReportConfigHolder.getBuilder();
        ReportConfig config = builder.getConfig();
        // A config with a check interval of 0 never makes a report due, and neither does a missing
        // config.
        builder.config = new ReportConfig() {
            public boolean isEnabled() {
                return false;
            }

            public long getAlarmIntervalMs() {
                return 0;
            }

            public long getCheckIntervalMs() {
                return 0;
            }
        };
        assertFalse("no check interval", EventReporter.isReportDue());
        builder.config = null;
        assertFalse("no config", EventReporter.isReportDue());
        builder.config = config;
        // The original config with no report recorded makes one due.
        assertTrue("never reported", EventReporter.isReportDue());

        runReportService();
        assertFalse("just reported", EventReporter.isReportDue());
        // Tracking while no report is due must not request the service; waiting for the pool makes
        // sure the track has finished before checking.
        ZT.trackEvent("test");
        awaitPoolIdle();
        assertNull("not relaunched while not due", shadowOf(app).getNextStartedService());
    }

    @Test
    public void alarmReportsAndReceiverRestartsIt() throws Exception {
        // Starting the alarm service must lead to a report-service request.
        Robolectric.buildService(ZtEventAlarmReportService.class, new Intent(app, ZtEventAlarmReportService.class))
                .create().startCommand(0, 1);
        TestWaits.awaitStarted(ZtEventReportService.class);

        // The broadcast is delivered only when the main looper runs, after which the alarm service
        // must be requested again.
        app.sendBroadcast(new Intent(app, ZtEventAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        TestWaits.awaitStarted(ZtEventAlarmReportService.class);
    }

    @Test
    public void initSetsContextBeforeTrackingInitEvent() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // With the pool full, init's event task runs on the calling thread, so it would meet a
        // null context unless init sets the context first.
        TestWaits.fill(ThreadPoolManager.getInstance(), release);
        ReportConfigHolder.appContext = null;
        try {
            ZT.init(app, "");
        } finally {
            release.countDown();
        }
        TestWaits.awaitStarted(ZtEventReportService.class);
    }

    @Test
    public void debugSwitchesReportLoggerAtInit() throws Exception {
        ZT.setDebug(true);
        // The debug flag set before init must switch ReportLogger on, which entries under its tag
        // show.
        ZT.init(app, "");
        awaitPoolIdle();
        ShadowLog.clear();
        assertTrue(ZT.getDebug());
        assertFalse(ShadowLog.getLogsForTag(ReportLogger.TAG).isEmpty());

        ZT.setDebug(false);
        ZT.init(app, "");
        awaitPoolIdle();
        ShadowLog.clear();
        assertFalse(ZT.getDebug());
        // With debug off, even a direct error log writes nothing.
        ReportLogger.error("silent");
        assertTrue(ShadowLog.getLogsForTag(ReportLogger.TAG).isEmpty());
    }

    /** Records which system services the device-info code asks for. */
    private static class RecordingContext extends ContextWrapper {
        /**
         * Requested service names in request order, repeats kept.
         */
        final List<String> asked = new ArrayList<>();

        RecordingContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            asked.add(name);
            return super.getSystemService(name);
        }
    }

    @Test
    public void deviceInfoCollectsIpOnlyWhenIdsAllowed() throws Exception {
        RecordingContext context = new RecordingContext(app);
        ZT.setAllowCollectId(false);
        // With id collection off, building device info must not touch the Wi-Fi service that the
        // IP address comes from.
        new EventSyncReporter().buildDeviceInfo(context);
        assertFalse(context.asked.contains(Context.WIFI_SERVICE));

        // Cleared so the second build collects afresh instead of reusing the first result.
        EventSyncReporter.deviceInfoCache = null;
        context.asked.clear();
        ZT.setAllowCollectId(true);
        new EventSyncReporter().buildDeviceInfo(context);
        assertTrue(context.asked.contains(Context.WIFI_SERVICE));
    }

    @Test
    public void deviceInfoCollectsEverythingWithoutError() throws Exception {
        // Logging is on so any exception caught during collection shows up in the log and fails
        // the loop below.
        ReportLogger.setEnabled(true);
        ShadowLog.clear();
        String info = new EventSyncReporter().buildDeviceInfo(app).toString();
        ReportLogger.setEnabled(false);
        // The built info must include the configured app key.
        assertTrue(info.contains("YOUR_ZT_APP_KEY"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("Exception"));
        }
    }
}
