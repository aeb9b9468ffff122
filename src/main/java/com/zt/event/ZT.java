/*
 * Static entry point the app uses to record analytics events. init stores the channel, sets up
 * ReportConfigHolder with a DebugReportConfig and an EventSyncReporter, then records EVENT_INIT
 * through the holder it has just configured. Each trackEvent wraps a name and optional attributes
 * in an EventBean, turns it into JSON and passes it to EventReporter under TYPE_EVENT. Channel,
 * debug mode and device-id permission are process-wide static flags that the setters write and the
 * getters read back.
 */
package com.zt.event;

import android.content.Context;

import com.zt.event.bean.EventBean;
import com.zt.event.model.ZtEventModel;

import java.util.HashMap;
import java.util.List;

import event.report.DebugReportConfig;
import event.report.EventReporter;
import event.report.EventSyncReporter;
import event.report.StringDecoder;
import event.report.base.ReportConfigHolder;
import app.device.info.ReportLogger;

public class ZT {
    /**
     * TYPE_EVENT is the report type both trackEvent overloads send; EVENT_INIT is the event name
     * that init records.
     */
    public static final String TYPE_EVENT= StringDecoder.decrypt("");
    public static final String EVENT_INIT = StringDecoder.decrypt("");
    /**
     * Until init or a setter runs, the channel is empty and the debug and id-collection flags are
     * false.
     */
    private static String channel = "";
    private static boolean isDebug = false;
    private static boolean isCollectId = false;
    /**
     * 获取所有事件数据
     */
    public static List<ZtEventModel> getAllEvent(){
          // Returns the events EventReporter still holds, as ZtEventModel rows.
          return EventReporter.loadPendingEvents();
    };
    /**
     * 获取是否允许收取id的配置
     */
    public static boolean getAllowCollectId(){
         return isCollectId;
    };
    /**
     * 获取渠道
     */
    public static String getChannel(){
        return channel;
    };
    /**
     * 获取是否是Debug模式
     */
    public static boolean getDebug(){
        // The flag is logged on every read, not only when it changes.
        ReportLogger.debug(StringDecoder.decrypt("") + isDebug);
        return isDebug;
    };
    /**
     * 初始化ZT类，用于传入一些数据
     * @param context 上下文
     * @param channel 渠道
     */
    public static void init(final Context context, final String channel) {
        ZT.channel = channel;
        // The application context is passed, and it outlives any Activity the caller may have
        // supplied.
        ReportConfigHolder.init(context.getApplicationContext()).setConfig(new DebugReportConfig()).setReportTask(new EventSyncReporter());
        // Runs after the holder is configured, so the init event goes through the reporter set on
        // the line above.
        ZT.trackEvent(EVENT_INIT);
    };
    /**
     * 发送所有数据
     */
    public static void sendAllEvent(){
        // Makes the same restart call that ZtEventAlarmReportService makes on each alarm.
        EventReporter.restartReportService();

    };
    /**
     * 设置是否允许上传devideId，默认不允许
     * @param isCollectId 设置是否允许上传devideId
     */
    public static void setAllowCollectId(final boolean isCollectId){
        ZT.isCollectId = isCollectId;
    };
    /**
     * 设置是否是Debug模式
     * @param isDebug boolean类型，true的时候为是Debug模式
     */
    public static void setDebug(final boolean isDebug){
        ZT.isDebug = isDebug;
    };
    /**
     * 记录事件，在需要记录的地方调用即可
     * @param event 事件名
     */
    public static void trackEvent(final String event){
        EventBean eventBean = new EventBean();
        eventBean.setEvent(event);
        // A null attribute map makes EventBean.toJson write an empty attribute object.
        eventBean.setAttr(null);
        EventReporter.reportEvent(ZT.TYPE_EVENT, eventBean.toJson());

    };
    /**
     * 记录事件，在需要记录的地方调用即可
     * @param event 事件名
     * @param attr 参数集合
     */
    public static void trackEvent(final String event, final HashMap<String, String> attr){
        EventBean eventBean = new EventBean();
        eventBean.setEvent(event);
        eventBean.setAttr(attr);
        // The map is read at once by toJson, so later changes to it by the caller do not alter
        // this event.
        EventReporter.reportEvent(ZT.TYPE_EVENT, eventBean.toJson());

    };
}
