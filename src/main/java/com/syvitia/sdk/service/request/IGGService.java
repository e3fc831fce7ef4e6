/*
 * Wraps OkHttp for the SDK. Each public method builds a Request.Builder (a GET with query
 * parameters, a form POST or a multipart POST) and passes it to send with a timeout and an Answer
 * subclass. send runs the call on the platform's shared pool, where the background step fills the
 * Answer's status, headers, body or exception. onPostExecute then calls deliver on the main
 * thread, and each subclass shapes the result for its own listener. Subclasses override accepts to
 * change which status codes count as success and receive to change how the body is read.
 */
package com.syvitia.sdk.service.request;

import android.util.Log;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP requests. Each runs on a background pool and answers on the main thread, with
 * noneException() on success. Transport failures come back as code "3000" (unknown host), "4000"
 * (other I/O failure) or "6000" (timeout); a non-2xx status as "5000" and an unreadable body as
 * "5001". Parameters with a null value are left out.
 */
public class IGGService {
    private static final String TAG = "IGGService";
    private static final int DEFAULT_TIMEOUT_MS = 15000;
    /**
     * There is one shared client; send derives a per-call copy with its own call timeout, and
     * OkHttp lets that copy share this client's connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface HeaderDelegate {
        HashMap<String, String> getHeader();
    }

    public interface HeadersRequestListener {
        void onHeadersRequestFinished(IGGException exception, Map<String, List<String>> headerFields, String responseBody);
    }

    public interface GeneralRequestListener {
        void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseBody);
    }

    public interface CGIRequestListener {
        void onCGIRequestFinished(IGGException exception, JSONObject json, String responseBody);
    }

    public interface GetRequestWithETagListener {
        void onFinished(IGGException exception, boolean isSourceUpdate, String etag, String responseBody);
    }

    public interface DownloadRequestListener {
        void onDownloadRequestFinished(IGGException exception, String message, File file);
    }

    /**
     * A GET whose listener also gets the response headers (names case-insensitive). Cancelling
     * the returned task drops the answer.
     */
    public AsyncTask getRequest(String url, Map<String, String> params, int timeoutInMS, HeaderDelegate headers,
                                final HeadersRequestListener listener) {
        return send(get(url, params, headers), timeoutInMS, new Answer() {
            @Override
            void deliver() {
                listener.onHeadersRequestFinished(exception, headerFields, body);
            }
        });
    }

    public void getRequest(String url, Map<String, String> params, HeaderDelegate headers, GeneralRequestListener listener) {
        send(get(url, params, headers), DEFAULT_TIMEOUT_MS, general(listener));
    }

    /**
     * A GET that sends If-None-Match with a known etag: 200 gives (none, true, the new ETag, body),
     * 304 gives (none, false, etag, null).
     */
    public void getRequest(String url, Map<String, String> params, final String etag, HeaderDelegate headers,
                           final GetRequestWithETagListener listener) {
        Request.Builder builder = get(url, params, headers);
        // An empty etag is treated like a null one, so no If-None-Match header is sent and the
        // request is unconditional.
        if (etag != null && !etag.isEmpty()) {
            builder.header("If-None-Match", etag);
        }
        send(builder, DEFAULT_TIMEOUT_MS, new Answer() {
            @Override
            boolean accepts(int code) {
                // A 304 must be accepted here, or send would turn it into "5000". The default
                // receive then reads the empty 304 body, which deliver discards.
                return super.accepts(code) || code == 304;
            }

            @Override
            void deliver() {
                // Any failure is reported the same way as a 304: isSourceUpdate is false and the
                // etag passed in comes back unchanged.
                if (exception.isOccurred() || status == 304) {
                    listener.onFinished(exception, false, etag, null);
                } else {
                    // header looks up ETag case-insensitively through the map built in send, and
                    // gives null when the server sent none.
                    listener.onFinished(exception, true, header("ETag"), body);
                }
            }
        });
    }

    /**
     * A GET whose body must be a JSON object; any other body gives "5001" and a null json.
     */
    public void CGIGetRequest(String url, Map<String, String> params, HeaderDelegate headers, final CGIRequestListener listener) {
        send(get(url, params, headers), DEFAULT_TIMEOUT_MS, new Answer() {
            @Override
            void deliver() {
                JSONObject json = null;
                // Parsing runs only on success. After a transport or status error the body stays
                // null, because receive never ran, and the original code is kept.
                if (exception.isNone()) {
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        // The field is reassigned, so the listener sees "5001" while still getting
                        // the raw body that failed to parse.
                        exception = IGGException.exception("5001");
                    }
                }
                listener.onCGIRequestFinished(exception, json, body);
            }
        });
    }

    public void postRequest(String url, Map<String, String> params, HeaderDelegate headers, GeneralRequestListener listener) {
        postRequest(url, params, DEFAULT_TIMEOUT_MS, headers, listener);
    }

    /**
     * A form POST.
     */
    public void postRequest(String url, Map<String, String> params, int timeoutInMS, HeaderDelegate headers,
                            GeneralRequestListener listener) {
        // A key whose value is null is left out of the form entirely rather than sent empty.
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
        }
        send(request(url, headers).post(form.build()), timeoutInMS, general(listener));
    }

    /**
     * A multipart POST: the file as part formField named fileName, each parameter as a text part.
     */
    public void postFileRequest(String url, String filePath, String fileName, String formField, Map<String, String> params,
                                HeaderDelegate headers, GeneralRequestListener listener) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file is opened only when OkHttp writes the body during the call. A missing file
        // therefore raises an IOException inside send and is reported as "4000".
        multipart.addFormDataPart(formField, fileName,
                RequestBody.create(new File(filePath), MediaType.get("application/octet-stream")));
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
        }
        send(request(url, headers).post(multipart.build()), DEFAULT_TIMEOUT_MS, general(listener));
    }

    /**
     * A GET whose body is saved as savePath/fileName: (none, "success", file); a file that cannot
     * be written gives (none, the reason, null).
     */
    public void DownloadFileRequest(String url, final String fileName, final String savePath, HeaderDelegate headers,
                                    final DownloadRequestListener listener) {
        send(get(url, null, headers), DEFAULT_TIMEOUT_MS, new Answer() {
            File file;
            String message = "success";

            @Override
            void receive(Response response) throws IOException {
                // mkdirs creates savePath when it is missing. Its false result is ignored; a
                // directory that cannot be made shows up as a failure of the FileOutputStream
                // below.
                File target = new File(savePath, fileName);
                try {
                    target.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(target)) {
                        // bytes() loads the whole body into memory, and it is then written in a
                        // single call.
                        out.write(response.body().bytes());
                    }
                    file = target;
                } catch (IOException e) {
                    // This catch also covers a failure while reading the body, not just while
                    // writing the file. Either way the exception stays none, and only the message
                    // and the null file tell the listener.
                    message = String.valueOf(e.getMessage());
                }
            }

            @Override
            void deliver() {
                // On failure the listener gets the error code as the message, such as "6000" for a
                // timeout, together with a null file.
                listener.onDownloadRequestFinished(exception, exception.isNone() ? message : exception.getCode(), file);
            }
        });
    }

    private static Answer general(final GeneralRequestListener listener) {
        return new Answer() {
            @Override
            void deliver() {
                listener.onGeneralRequestFinished(exception, status, body);
            }
        };
    }

    private static Request.Builder get(String url, Map<String, String> params, HeaderDelegate headers) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL. That happens on the
        // caller's thread, before any task is started.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    httpUrl.addQueryParameter(param.getKey(), param.getValue());
                }
            }
        }
        // Query parameters are appended after any the URL already carries, and HttpUrl encodes
        // them.
        return request(httpUrl.build().toString(), headers).get();
    }

    private static Request.Builder request(String url, HeaderDelegate headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            // getHeader is called once, while the request is built. With IGGDefaultRequestHeaders,
            // the device id header is present only if it was resolved by then.
            for (Map.Entry<String, String> header : headers.getHeader().entrySet()) {
                if (header.getValue() != null) {
                    // header() replaces any earlier value for the same name instead of adding a
                    // second one.
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }

    private static AsyncTask send(final Request.Builder request, final int timeoutInMS, final Answer answer) {
        AsyncTask<Void, Void, Answer> task = new AsyncTask<Void, Void, Answer>() {
            @Override
            protected Answer doInBackground(Void... voids) {
                // callTimeout bounds the whole call, from connecting through reading the body. Its
                // expiry throws InterruptedIOException, which is reported as "6000"; socket
                // timeouts, being subclasses of it, are reported the same way.
                OkHttpClient timed = client.newBuilder().callTimeout(timeoutInMS, TimeUnit.MILLISECONDS).build();
                // try-with-resources closes the response. receive must therefore finish reading
                // the body inside this block, since deliver sees only what was copied into the
                // Answer.
                try (Response response = timed.newCall(request.build()).execute()) {
                    answer.status = response.code();
                    // A case-insensitive map lets header("ETag") match however the server
                    // capitalises the name.
                    answer.headerFields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                    answer.headerFields.putAll(response.headers().toMultimap());
                    // A refused status leaves body null because receive is skipped, but status and
                    // headers are still recorded.
                    if (!answer.accepts(response.code())) {
                        answer.exception = IGGException.exception("5000");
                    } else {
                        answer.receive(response);
                    }
                } catch (UnknownHostException e) {
                    answer.fail("3000", e);
                } catch (InterruptedIOException e) {
                    answer.fail("6000", e);
                } catch (IOException e) {
                    answer.fail("4000", e);
                }
                // The same Answer is returned and later delivered. Its fields, written on the pool
                // thread, are read on the main thread only after AsyncTask hands the result over.
                return answer;
            }

            @Override
            protected void onPostExecute(Answer answer) {
                answer.deliver();
            }
        };
        // Running on the platform AsyncTask's shared pool lets several requests be in flight at
        // once.
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * What a request brought back, handed to its listener on the main thread.
     */
    private abstract static class Answer {
        /**
         * It starts as none, so a request whose receive finishes without throwing reports success.
         */
        IGGException exception = IGGException.noneException();
        /**
         * It stays null when the call failed before any response arrived.
         */
        Integer status;
        Map<String, List<String>> headerFields;
        String body;

        boolean accepts(int code) {
            // Only 2xx counts by default, so a 304 becomes "5000" unless a subclass accepts it.
            return code >= 200 && code < 300;
        }

        void receive(Response response) throws IOException {
            body = response.body().string();
        }

        /**
         * A failure while reading the body also lands here, after status and headers were set. A
         * listener can therefore get a status alongside an error code, e.g. 200 with "4000".
         */
        void fail(String code, IOException e) {
            Log.w(TAG, "request failed: " + e);
            exception = IGGException.exception(code);
        }

        String header(String name) {
            // When a header repeats, only its first value is returned.
            List<String> values = headerFields.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        abstract void deliver();
    }
}
