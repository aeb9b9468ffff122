/*
 * Uploads a batch of stored events in one HTTP request. The event list and a device-information
 * object are wrapped in a single JSON body and sent with HttpClient to reportUrl. A non-empty
 * response maps to SUCCESS; an empty response or a thrown error maps to FAIL. Device information
 * is gathered once into the static deviceInfoCache and reused, with only a timestamp and the
 * channel refreshed on each call.
 */
package event.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zt.event.ZT;
import com.zt.event.model.ZtEventModel;
import com.zt.event.result.ZtEventSyncReportResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import event.report.base.ReportTask;
import app.task.http.HttpClient;
import app.device.info.DeviceIds;
import app.device.info.NetworkUtils;
import app.device.info.ReportLogger;
import app.device.info.RootChecker;
import app.device.info.SystemUtils;

/**
 * 执行上报
 */
public class EventSyncReporter extends ReportTask {

    @Override
    public ZtEventSyncReportResult uploadEvents(Context context, List<ZtEventModel> events) {
        // An empty list returns SUCCESS without any network call; a null list would throw a
        // NullPointerException here.
        if (events.size() == 0) {
            ReportLogger.debug(StringDecoder.decrypt(""));
            // 找不到需要上传的事件列表直接返回
            return ZtEventSyncReportResult.SUCCESS;
        }

        ReportLogger.debug(StringDecoder.decrypt("") + context.toString());

        int size = events.size();
        JSONArray eventList = new JSONArray();
        try {
            // Each event keeps its list position as its array index; if toJSONObject throws, the
            // loop stops and the array holds only the entries placed so far.
            for (int i = 0; i < size; i++) {
                ZtEventModel entry = events.get(i);
                eventList.put(i, entry.toJSONObject());
            }
        } catch (Exception e) {
        }

        JSONObject json = new JSONObject();
        try {
            // If a put throws, the body is still sent with whatever keys were added before it.
            JSONObject deviceInfo = buildDeviceInfo(context);
            json.put(StringDecoder.decrypt(""), eventList);
            json.put(StringDecoder.decrypt(""), deviceInfo);
        } catch (Exception e) {
            ReportLogger.error(StringDecoder.decrypt("") + e.toString());
        }

        String jsonString = json.toString();
        ReportLogger.debug(StringDecoder.decrypt("") + json.toString());
        try {
            ReportLogger.debug(StringDecoder.decrypt(""));
            HttpClient httpClient = new HttpClient();
            httpClient.setAuthToken(StringDecoder.decrypt(""));
            httpClient.setTimeouts(15, 15);
            httpClient.setUserAgent(SystemUtils.getUserAgent(context));
            String result = httpClient.request(reportUrl, jsonString, null);
            ReportLogger.debug(StringDecoder.decrypt("") + result);

            // Any non-empty response body counts as success without its content being checked; a
            // null or empty result falls through to FAIL.
            if (!TextUtils.isEmpty(result)) {
                return ZtEventSyncReportResult.SUCCESS;
            }
        } catch (Throwable e) {
            // Catching Throwable turns any error from the request, including non-Exception errors,
            // into FAIL instead of letting it escape.
            ReportLogger.error(StringDecoder.decrypt("") + e.toString());
        }
        return ZtEventSyncReportResult.FAIL;
    }


    /**
     * Shared by every EventSyncReporter, filled on the first buildDeviceInfo call and reused
     * afterwards.
     */
    public static JSONObject deviceInfoCache;
    /**
     * Decoded once, when the class loads.
     */
    public static final String reportUrl = StringDecoder.decrypt("");

    @Override
    public long getTimeoutMillis() {
        return 1000 * 30;
    }

    /**
     * 进行设备信息采集
     * @param context  上下文环境
     * @return JSONObject实例
     */
    public JSONObject buildDeviceInfo(Context context) {
        // Only a call that finds the cache null collects these fields, so later calls reuse the
        // values read the first time, such as network type or IP address.
        if (deviceInfoCache == null) {
            deviceInfoCache = new JSONObject();
            // One try covers every put, so an exception from any collector stops collection there;
            // the cache keeps the keys added before it and stays non-null, so later calls do not
            // retry.
            try {
                // 获取作业包名
                deviceInfoCache.put(StringDecoder.decrypt(""), context.getPackageName());
                // 获取版本号
                deviceInfoCache.put(StringDecoder.decrypt(""), SystemUtils.getVersionCode(context));
                // 获取版本名称
                deviceInfoCache.put(StringDecoder.decrypt(""), SystemUtils.getVersionName(context));
                // 获取安卓ID
                deviceInfoCache.put(StringDecoder.decrypt(""), SystemUtils.getAndroidId(context));
                // 获取设备ID
                deviceInfoCache.put(StringDecoder.decrypt(""), DeviceIds.getPersistentId(context));
                // 获取语言信息
                deviceInfoCache.put(StringDecoder.decrypt(""), DeviceIds.getLanguage());
                // 获取国家信息
                deviceInfoCache.put(StringDecoder.decrypt(""), DeviceIds.getSimCountry(context));
                // 获取手机品牌信息
                deviceInfoCache.put(StringDecoder.decrypt(""), DeviceIds.getBrand());
                // 获取手机型号
                deviceInfoCache.put(StringDecoder.decrypt(""), DeviceIds.getModel());
                // 获取安卓版本
                deviceInfoCache.put(StringDecoder.decrypt(""), DeviceIds.getOsVersion());
                // 获取安卓版本
                deviceInfoCache.put(StringDecoder.decrypt(""), DeviceIds.getSdkInt());

                // 获取屏幕尺寸与密度
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                deviceInfoCache.put(StringDecoder.decrypt(""), context.getResources().getConfiguration().smallestScreenWidthDp);
                deviceInfoCache.put(StringDecoder.decrypt(""), dm.heightPixels);
                deviceInfoCache.put(StringDecoder.decrypt(""), dm.widthPixels);
                deviceInfoCache.put(StringDecoder.decrypt(""), dm.densityDpi);
                deviceInfoCache.put(StringDecoder.decrypt(""), dm.density);
                deviceInfoCache.put(StringDecoder.decrypt(""), dm.scaledDensity);

                // 是否ROOT设备
                deviceInfoCache.put(StringDecoder.decrypt(""), String.valueOf(NetworkUtils.isRooted()));
                // 是否有SIM卡
                deviceInfoCache.put(StringDecoder.decrypt(""), String.valueOf(NetworkUtils.hasSimCard(context)));
                // SIM卡是否处于就绪状态
                deviceInfoCache.put(StringDecoder.decrypt(""), String.valueOf(NetworkUtils.isSimReady(context)));
                // 获取运营商
                deviceInfoCache.put(StringDecoder.decrypt(""), String.valueOf(NetworkUtils.getNetworkOperator(context)));
                // 是否模拟器
                deviceInfoCache.put(StringDecoder.decrypt(""), String.valueOf(RootChecker.getInstance().isEmulator(context)));
                // 是否开启代理
                deviceInfoCache.put(StringDecoder.decrypt(""), String.valueOf(NetworkUtils.isProxyEnabled(context)));
                // 获取System Property标记
                deviceInfoCache.put(StringDecoder.decrypt(""), String.valueOf(NetworkUtils.getSystemProperty()));

                // The IP address and device identifier are added only if ZT.getAllowCollectId() is
                // true when the cache is first built; the flag is not rechecked on later calls.
                if (ZT.getAllowCollectId()) {
                    // 获取IP地址
                    deviceInfoCache.put(StringDecoder.decrypt(""), String.valueOf(NetworkUtils.getIpAddress(context)));

                    // 获取设备标识
                    deviceInfoCache.put(StringDecoder.decrypt(""), DeviceIds.getDeviceId(context));
                }

                // 获取首次安装时间
                deviceInfoCache.put(StringDecoder.decrypt(""), String.valueOf(NetworkUtils.getFirstInstallTime(context)));
                // 获取网络类型
                deviceInfoCache.put(StringDecoder.decrypt(""), NetworkUtils.getNetworkType(context));
            } catch (Exception e) {
                ReportLogger.error(StringDecoder.decrypt(""), StringDecoder.decrypt("") + e.toString());
            }
        }

        // Runs on every call, outside the cache check. Because the shared cache object is mutated
        // and returned, holders of an earlier reference also see the new timestamp and channel.
        try {
            // 获取上报事件的时间戳
            deviceInfoCache.put(StringDecoder.decrypt(""), System.currentTimeMillis());
            deviceInfoCache.put(StringDecoder.decrypt(""), ZT.getChannel());
            ReportLogger.error(StringDecoder.decrypt(""), StringDecoder.decrypt("") + deviceInfoCache.toString());
        } catch (Exception e) {
        }
        return deviceInfoCache;
    }
}
