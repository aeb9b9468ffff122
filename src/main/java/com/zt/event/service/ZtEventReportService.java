/*
 * Background upload of stored events. launchService starts the service, onStartCommand runs report
 * on the ThreadPoolManager pool, and the service stops itself when that run ends, however it ends.
 * report loads the pending events and hands them to the configured ReportTask on a separate
 * thread, bounded by the task's timeout. Only on SUCCESS does it delete exactly those events by id
 * and store the current time through PrefsStore.
 */
package com.zt.event.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zt.event.model.ZtEventModel;
import com.zt.event.result.ZtEventSyncReportResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.device.info.PrefsStore;
import app.device.info.ReportLogger;
import app.executor.ThreadPoolManager;
import event.report.EventReporter;
import event.report.StringDecoder;
import event.report.base.ReportConfigHolder;
import event.report.base.ReportTask;
import event.report.storage.EventDatabase;

/**
 * 上报服务：将本地保存的事件交给上报任务，成功后删除这些事件并记录上报时间
 */
public class ZtEventReportService extends Service {

    public static void launchService(Context context) {
        context.startService(new Intent(context, ZtEventReportService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread because report blocks for up to the task's timeout.
                    report();
                } catch (Throwable t) {
                    // Any Throwable, Errors included, is logged instead of escaping into the pool
                    // thread.
                    ReportLogger.error(t.toString());
                } finally {
                    // In finally, so the service ends even when report throws.
                    stopSelf();
                }
            }
        });
        // Not recreated if the process is killed; the next launchService call starts another run.
        return START_NOT_STICKY;
    }

    public void report() throws Exception {
        List<ZtEventModel> loaded = EventReporter.loadPendingEvents();
        // A null load becomes an empty list, so the upload still runs, and on SUCCESS the time is
        // recorded with nothing deleted.
        final List<ZtEventModel> events = loaded == null ? new ArrayList<ZtEventModel>() : loaded;
        final ReportTask task = ReportConfigHolder.getBuilder().getReportTask();
        // The lambda captures this final list, so the events later deleted are exactly the ones
        // uploaded, even if new events are stored meanwhile.
        FutureTask<ZtEventSyncReportResult> upload = new FutureTask<>(() -> task.uploadEvents(this, events));
        // A dedicated thread runs the upload so this thread can stop waiting after the timeout.
        new Thread(upload).start();
        ZtEventSyncReportResult result;
        try {
            // A timeout, an interrupt or an exception thrown by uploadEvents all reach the catch
            // and count as FAIL.
            result = upload.get(task.getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // cancel(true) interrupts the upload thread, which a task sleeping in uploadEvents
            // sees as InterruptedException.
            upload.cancel(true);
            result = ZtEventSyncReportResult.FAIL;
        }
        if (result == ZtEventSyncReportResult.SUCCESS) {
            String[] ids = new String[events.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = String.valueOf(events.get(i).getId());
            }
            EventDatabase.getInstance(this).deleteEvents(ids);
            // The time is stored under a key produced by StringDecoder.decrypt; the tests show
            // EventReporter.isReportDue turning false after this write.
            PrefsStore.putLong(StringDecoder.decrypt(""), System.currentTimeMillis());
        }
    }
}
