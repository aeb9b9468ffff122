/*
 * Sends one HTTP request with a fixed set of headers, an optional body and optional auth values,
 * and returns the response body as one string. request calls requestInternal with retry enabled
 * and no callback. On an SSL failure or a matching IO failure, requestInternal calls itself once
 * more with the URL's scheme rewritten and retry turned off. The finally block stores the status
 * code, headers and body in instance fields. ResponseCallback reports success or failure to the
 * caller.
 */
package app.task.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import event.report.StringDecoder;
import app.task.Logger;

/**
 * HTTP请求工具
 *
 */
public class HttpClient {

    public static final String HTTP_SCHEME = StringDecoder.decrypt("");
    public static final String HTTPS_SCHEME = StringDecoder.decrypt("");
    public static final String RETRY_MESSAGE = StringDecoder.decrypt("");
    public static final String CONTENT_TYPE_KEY = StringDecoder.decrypt("");
    public static final String HEADER_KEY_A = StringDecoder.decrypt("");
    public static final String HEADER_VALUE_A = StringDecoder.decrypt("");
    public static final String HEADER_KEY_B = StringDecoder.decrypt("");
    public static final String HEADER_KEY_D = StringDecoder.decrypt("");
    public static final String HEADER_VALUE_B = StringDecoder.decrypt("");
    public static final String HEADER_VALUE_C = StringDecoder.decrypt("");

    public static final String HEADER_KEY_C = StringDecoder.decrypt("");

    public static final String FALLBACK_KEY = StringDecoder.decrypt("");

    public static final String AUTH_HEADER_KEY = StringDecoder.decrypt("");



    public static String LOG_TAG = HttpClient.class.getName(); // 日志标签

    public String userAgent = System.getProperty(StringDecoder.decrypt(""));
    /**
     * 读取超时时间（毫秒）
     */
    public int readTimeout = 60 * 1000;
    /**
     * Both timeouts start at 60 seconds. setTimeouts replaces them, and only positive values
     * override the connection's own 60 second default.
     */
    public int connectTimeout = 60 * 1000; // 连接超时

    /**
     * The finally block overwrites these on every call, so they describe only the most recent
     * request.
     */
    public Map<String, List<String>> responseHeaders;
    public String responseBody;
    public int responseCode;

    /**
     * Sent as its own header when non-empty, separately from the per-call authHeaderValue.
     */
    public String authToken;

    /**
     * 发送请求，失败时允许重试一次。
     *
     * @param urlStr 请求地址
     * @param param 请求参数
     * @param authHeaderValue 附加请求头的值
     * @return 返回响应正文
     */
    public String request(String urlStr, String param, String authHeaderValue) {
        return requestInternal(urlStr, param, authHeaderValue, true, null);
    }

    /**
     * 内部发送请求的核心方法。
     *
     * @param urlStr 请求地址
     * @param param       请求参数
     * @param authHeaderValue 附加请求头的值
     * @param retry 是否重试
     * @param callback 回调
     * @return 返回响应正文
     */
    public String requestInternal(String urlStr, String param, String authHeaderValue, boolean retry,
                                  ResponseCallback callback) {
        String result = "";
        BufferedReader in = null;
        PrintWriter out = null;
        HttpURLConnection connection = null;

        // A null URL returns null; the failures below instead return the text read so far or the
        // retried result.
        if (urlStr == null) {
            Logger.logWithTag(LOG_TAG, StringDecoder.decrypt(""));
            return null;
        }

        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod(StringDecoder.decrypt(""));
            connection.setRequestProperty(CONTENT_TYPE_KEY, StringDecoder.decrypt(""));
            connection.setRequestProperty(HEADER_KEY_A, HEADER_VALUE_A);
            connection.setRequestProperty(HEADER_KEY_B, HEADER_VALUE_B);
            connection.setRequestProperty(HEADER_KEY_C, HEADER_VALUE_C);
            connection.setRequestProperty(StringDecoder.decrypt(""), userAgent);
            // TextUtils.isEmpty treats null and an empty string alike, so either one skips the
            // header.
            if (!TextUtils.isEmpty(authHeaderValue)){
                connection.setRequestProperty(AUTH_HEADER_KEY, authHeaderValue);
            }
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // Fixed 60 second values, replaced just below only by positive field values.
            connection.setReadTimeout(60 * 1000);
            connection.setConnectTimeout(60 * 1000);

            if (readTimeout > 0) {
                connection.setReadTimeout(readTimeout);
            }

            if (connectTimeout > 0) {
                connection.setConnectTimeout(connectTimeout);
            }

            if (!TextUtils.isEmpty(authToken)) {
                connection.setRequestProperty(StringDecoder.decrypt(""), authToken);
            }

            // A blank or whitespace-only param sends no body, and the output stream is opened only
            // when there is content.
            if (param != null && !param.trim().equals("")) {
                out = new PrintWriter(connection.getOutputStream());
                out.print(param);
                out.flush();
            }

            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // readLine drops line endings, so a body of the two lines "a" and "b" comes back as
            // "ab".
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            Logger.log(StringDecoder.decrypt("") + e.toString());
            // SSL异常或特定的IO异常时重试一次
            boolean retryable = e instanceof SSLException || (e instanceof IOException && e.toString().contains(RETRY_MESSAGE));
            // The IO match checks the exception's toString, which contains both the class name and
            // the message.
            if (retry && retryable) {
                // replaceAll treats HTTP_SCHEME as a regular expression and rewrites every match
                // in the URL. Passing false keeps the retry to one extra attempt. The nested call
                // gets the callback, so only that call reports success or failure.
                String retryUrl = urlStr.replaceAll(HTTP_SCHEME, HTTPS_SCHEME);
                Logger.log(StringDecoder.decrypt(""));
                result = requestInternal(retryUrl, param, authHeaderValue, false, callback);
            } else if (callback != null) {
                callback.onFailure();
            }
            // Returning from the catch skips the onSuccess call below, but the finally block still
            // runs first.
            return result;
        } finally {
            // Runs after a successful read and after the catch's return. On the retry path it runs
            // after the nested call's own finally and sets responseBody to the retried result.
            // Anything thrown while reading the status or closing is logged, not rethrown.
            try {
                responseCode = connection.getResponseCode();
                responseHeaders = connection.getHeaderFields();
                responseBody = result;
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                connection.disconnect();
            } catch (Exception e) {
                Logger.log(StringDecoder.decrypt("") + e.toString());
            }
        }

        if (callback != null) {
            callback.onSuccess();
        }
        return result;
    }

    /**
     * Returns this so the token can be set inside a call chain.
     */
    public HttpClient setAuthToken(String authToken) {
        this.authToken = authToken;
        return this;
    }

    /**
     * 设置超时的请求时间
     *
     * @param readSeconds 读取超时时间（秒）
     * @param connSeconds 连接超时时间（秒）
     */
    public void setTimeouts(int readSeconds, int connSeconds) {
        if (readSeconds > 0) {
            // Example: 15 seconds become 15000 ms; zero or negative values keep the current
            // setting.
            this.readTimeout = readSeconds * 1000;
        }

        if (connSeconds > 0) {
            this.connectTimeout = connSeconds * 1000;
        }
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * 请求响应回调
     *
     */
    public static interface ResponseCallback {

        void onSuccess();

        void onFailure();
    }

}
