package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils 2 HttpUtils: a form-encoded (UTF-8) request through HttpURLConnection on a
 * small background pool. The callback is always posted to the main Looper, never run inside send.
 * The JVM's default proxy selection applies (https.proxyHost / https.proxyPort for https URLs).
 */
public class HttpUtils {

    //三个后台线程，同 xUtils 默认线程池；守护线程，运行可正常结束
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "xutils");
        thread.setDaemon(true);
        return thread;
    });

    public void send(HttpRequest.HttpMethod method, final String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        // The body is encoded now, on the caller's thread: callers go on adding to the same params.
        final byte[] body = params.getFormBody().getBytes(StandardCharsets.UTF_8);
        final String verb = method.name();
        EXECUTOR.execute(() -> {
            String result = null;
            String error = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod(verb);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    error = "HTTP " + code + " " + conn.getResponseMessage();
                } else {
                    try (InputStream in = conn.getInputStream()) {
                        result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
                conn.disconnect();
            } catch (IOException e) {
                error = e.toString();
            }
            final String text = result;
            final String msg = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (msg == null) {
                    callBack.onSuccess(new ResponseInfo<>(text));
                } else {
                    callBack.onFailure(new HttpException(msg), msg);
                }
            });
        });
    }
}
