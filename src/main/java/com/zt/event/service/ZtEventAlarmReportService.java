package com.zt.event.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Date;

import event.report.EventReporter;
import event.report.StringDecoder;
import event.report.base.ReportConfigHolder;
import app.device.info.ReportLogger;

/**
 * Started service that forms a repeating upload loop with ZtEventAlarmReceiver.
 */
public class ZtEventAlarmReportService extends Service {

    /**
     * 绑定，为了完成与调用者的通信,此处不做绑定处理
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * 启动的时候调用
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Each start restarts event reporting, then sets a one-shot wakeup alarm whose broadcast
        // starts this service again.
        try {
            ReportLogger.info(StringDecoder.decrypt("") + new Date().toString());
            EventReporter.restartReportService();

            AlarmManager am = (AlarmManager) getSystemService(StringDecoder.decrypt(""));
            // 每隔一段时间向接收器（ZtEventAlarmReceiver）发送广播
            long intervalMillis = 10 * 60 * 1000;
            // The interval is 10 × 60 × 1000 = 600,000 ms unless the config gives a positive
            // value; for example, 300000 shortens it to five minutes.
            if (ReportConfigHolder.getBuilder().getConfig() != null && ReportConfigHolder.getBuilder().getConfig().getAlarmIntervalMs() > 0) {
                intervalMillis = ReportConfigHolder.getBuilder().getConfig().getAlarmIntervalMs();
            }

            // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
            // device. set is one-shot, so the loop continues only while each run reaches this
            // line. An equal PendingIntent replaces the earlier alarm instead of adding a second
            // one.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + intervalMillis,
                    PendingIntent.getBroadcast(this, 0, new Intent(this, ZtEventAlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE));
        } catch (Throwable t) {
            ReportLogger.info(StringDecoder.decrypt("") + t.toString());
        }
        // Returns the base class's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
