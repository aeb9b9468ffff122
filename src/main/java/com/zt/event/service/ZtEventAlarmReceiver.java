/*
 * Alarm target: each broadcast starts ZtEventAlarmReportService, which reports events and sets the
 * next alarm. If the service fails to start, the error is only logged.
 */
package com.zt.event.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import event.report.StringDecoder;
import app.device.info.ReportLogger;

public class ZtEventAlarmReceiver extends BroadcastReceiver {
    /**
     * 接收广播后启动上报服务
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, ZtEventAlarmReportService.class));
        } catch (Throwable t) {
            ReportLogger.debug(StringDecoder.decrypt("") + t.toString());
        }

    }
}
