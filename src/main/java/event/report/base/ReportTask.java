package event.report.base;

import android.content.Context;

import com.zt.event.model.ZtEventModel;
import com.zt.event.result.ZtEventSyncReportResult;

import java.util.List;

public abstract class ReportTask {

    /**
     * 单次上报任务的超时时间
     *
     * @return 超时时间长度(毫秒)
     */
    public abstract long getTimeoutMillis();

    /**
     * 实现自定义数据上报的任务
     *
     * @param context 上下文环境
     * @param events  需要上报的自定义事件列表
     * @return 上报结果 SUCCESS为成功，FAIL为失败
     */
    public abstract ZtEventSyncReportResult uploadEvents(Context context, List<ZtEventModel> events);

}
