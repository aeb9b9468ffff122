/*
 * Holds the application context and a single Builder, which together carry the active ReportConfig
 * and ReportTask for the reporting code. init must be called before setConfig, because setConfig
 * starts the alarm service through the stored context. Later init calls replace the context but
 * keep the same Builder.
 */
package event.report.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zt.event.service.ZtEventAlarmReportService;

import event.report.StringDecoder;
import app.device.info.ReportLogger;

public class ReportConfigHolder {
    public static Context appContext;

    public static Builder builder;

    public static Context getAppContext() {
        return appContext;
    }

    public static Builder init(Context appContext) {
        ReportConfigHolder.appContext = appContext;
        if (builder == null) {
            builder = new Builder();
        }
        return builder;
    }

    public static Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        public ReportConfig config = null;
        public ReportTask reportTask = null;

        public Builder setConfig(ReportConfig config) {
            this.config = config;
            // The alarm service starts only for a positive alarm interval, and each such call
            // issues another startService.
            if (config != null && config.getAlarmIntervalMs() > 0) {
                ReportConfigHolder.getAppContext().startService(new
                        Intent(ReportConfigHolder.getAppContext(), ZtEventAlarmReportService.class));
            }

//          输出配置开关并同步给日志
            if (config != null) {
                Log.e(StringDecoder.decrypt(""), StringDecoder.decrypt("") + config.isEnabled());
                // Passing null clears the config but leaves the logger's enabled state unchanged.
                ReportLogger.setEnabled(config.isEnabled());
            }
            return this;
        }

        public Builder setReportTask(ReportTask reportTask) {
            this.reportTask = reportTask;
            return this;
        }

        public ReportTask getReportTask() {
            return reportTask;
        }

        public ReportConfig getConfig() {
            return config;
        }
    }
}
