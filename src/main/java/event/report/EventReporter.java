/*
 * Queues events for upload. reportEvent stores each event in the local event database on a pool
 * thread. It then launches the report service, but only if the service is not running and the
 * check interval has passed since the last recorded report time. isReportDue compares that stored
 * time with the check interval of the configuration held in ReportConfigHolder. loadPendingEvents
 * reads back every stored row. ReportConfigHolder.init must have run first, since every path uses
 * its context.
 */
package event.report;

import com.zt.event.model.ZtEventModel;
import com.zt.event.service.ZtEventReportService;

import java.util.List;

import event.report.base.ReportConfigHolder;
import app.executor.ThreadPoolManager;
import event.report.storage.EventDatabase;
import app.device.info.PrefsStore;
import app.device.info.ReportLogger;
import app.device.info.SystemUtils;

/**
 * 执行上报
 */
public class EventReporter {
    public static void restartReportService() {
        launchReportService();
    }

    public static boolean isReportDue() {
        // A missing stored time defaults to 0, so with a positive check interval the first call is
        // due.
        long lastReportTime = PrefsStore.getLong(StringDecoder.decrypt(""), 0L);
        long now = System.currentTimeMillis();
        // A null config or a non-positive interval means the report is never due; e.g. with
        // interval 5000, last 1000 and now 7000, 6000 > 5000, so it is due.
        if (ReportConfigHolder.getBuilder().getConfig() != null && ReportConfigHolder.getBuilder().getConfig().getCheckIntervalMs() > 0
                && now - lastReportTime >
                ReportConfigHolder.getBuilder().getConfig().getCheckIntervalMs()) {
            ReportLogger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt("") + lastReportTime + StringDecoder.decrypt("") + now + StringDecoder.decrypt("") + Thread.currentThread().getName());
            return true;
        }
        return false;
    }

    public static boolean shouldRetryService() {
        return isReportDue();
    }

    public static void ensureServiceRunning() {
        launchReportService();
    }

    public static List<ZtEventModel> loadPendingEvents() {
        return EventDatabase.getInstance(ReportConfigHolder.getAppContext()).queryEvents();
    }

    public static void launchReportService() {
        ZtEventReportService.launchService(ReportConfigHolder.getAppContext());
    }

    public static void reportEvent(String eventType, String logData) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ReportLogger.debug(StringDecoder.decrypt(""));
                // 保存到本地数据库
                EventDatabase db = EventDatabase.getInstance(ReportConfigHolder.getAppContext());
                long rowId = db.insertEvent(new ZtEventModel(eventType, System.currentTimeMillis(), logData));
                if (rowId != -1) {
                    ReportLogger.debug(StringDecoder.decrypt("") + rowId);
                    // The service is launched only when it is not already running and a report is
                    // due, so inserts made while it runs do not relaunch it.
                    if (!SystemUtils.isServiceRunning(ReportConfigHolder.getAppContext(), ZtEventReportService.class.getName())) {
                        // service is not running
                        if (shouldRetryService()) {
                            // launch service
                            ensureServiceRunning();
                        }
                    }
                } else {
                    ReportLogger.error(StringDecoder.decrypt(""));
                }
            }
        };

        ThreadPoolManager.getInstance().execute(runnable);
    }

}
