/*
 * Report configuration whose enabled flag follows ZT.getDebug().
 */
package event.report;

import com.zt.event.ZT;

import event.report.base.ReportConfig;

public class DebugReportConfig extends ReportConfig {

    @Override
    public boolean isEnabled() {
        return ZT.getDebug();
    }

    @Override
    public long getAlarmIntervalMs() {
        // 15000 ms; because it is positive, setConfig starts the alarm report service.
        return 1000 * 15;
    }

    @Override
    public long getCheckIntervalMs() {
        return 1000 * 5;
    }

}
