// Replacement for xUtils' HttpUtils: sends a request over HttpURLConnection on a worker thread and answers
// the RequestCallBack on the main thread (android.os.Handler on the main looper). GET sends the query-string
// parameters; POST sends the body parameters as a form, or as multipart/form-data when one of them is a File.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils #" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int connectTimeout = 15 * 1000;
    private int readTimeout = 15 * 1000;

    public HttpUtils() {
    }

    public HttpUtils(int timeout) {
        this.connectTimeout = timeout;
        this.readTimeout = timeout;
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(method, url, params, callBack);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                             final RequestCallBack<T> callBack) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ascii(url)).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(method.toString());
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            if (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT) {
                connection.setDoOutput(true);
                writeBody(connection, params, callBack);
            }
            final int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            final long total = connection.getContentLength();
            final String text = in == null ? "" : read(in, total, callBack);
            if (status >= 300) {
                final String message = connection.getResponseMessage();
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(message), text.length() > 0 ? text : message);
                    }
                });
                return;
            }
            final ResponseInfo<T> info = new ResponseInfo<>((T) text, status, total);
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (final IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(new HttpException(e), e.getMessage());
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The address as it goes on the wire: characters outside printable ASCII (Chinese text, spaces
     * that callers put into their query strings unencoded) are percent-encoded as UTF-8, as the
     * device's HTTP client does.
     */
    private static String ascii(String url) {
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); ) {
            int c = url.codePointAt(i);
            i += Character.charCount(c);
            if (c > 0x20 && c < 0x7f) {
                sb.append((char) c);
            } else {
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            }
        }
        return sb.toString();
    }

    private <T> void writeBody(HttpURLConnection connection, RequestParams params, final RequestCallBack<T> callBack)
            throws IOException {
        if (params == null) {
            connection.setFixedLengthStreamingMode(0);
            connection.getOutputStream().close();
            return;
        }
        if (!params.hasFile()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.getBodyParams().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                Object value = entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return;
        }
        String boundary = "----xUtilsBoundary" + System.currentTimeMillis();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        long total = 0;
        for (Object value : params.getBodyParams().values()) {
            if (value instanceof File) {
                total += ((File) value).length();
            }
        }
        connection.setChunkedStreamingMode(8 * 1024);
        OutputStream out = connection.getOutputStream();
        try {
            long sent = 0;
            for (Map.Entry<String, Object> entry : params.getBodyParams().entrySet()) {
                Object value = entry.getValue();
                out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                if (value instanceof File) {
                    File file = (File) value;
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8 * 1024];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            sent += n;
                            loading(callBack, total, sent, true);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                            + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                            + (value == null ? "" : value.toString())).getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private <T> String read(InputStream in, long total, RequestCallBack<T> callBack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
                loading(callBack, total, bytes.size(), false);
            }
        } finally {
            in.close();
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private <T> void loading(final RequestCallBack<T> callBack, final long total, final long current,
                             final boolean isUploading) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
