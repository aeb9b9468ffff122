package event.report.base;

public abstract class ReportConfig {

    /**
     * 是否开启日志输出
     *
     * @return true 开启 false 关闭
     */
    public abstract boolean isEnabled();

    /**
     * 设置定时上报的时间间隔
     * 此值大于0时启动定时上报服务
     *
     * @return 上报时间间隔
     */
    public abstract long getAlarmIntervalMs();

    /**
     * 设置一个时间间隔，如果在此间隔内，未发起过上报，则重新进行一次上报
     *
     * @return 能允许的最大的未上报的时间间隔
     */
    public abstract long getCheckIntervalMs();
}
