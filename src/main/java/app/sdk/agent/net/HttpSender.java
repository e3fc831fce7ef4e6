package app.sdk.agent.net;

import android.content.Context;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts agent reports as plain text, answering on okhttp's own threads.
 */
public class HttpSender {

    /**
     * One client serves every send, so okhttp shares its connection pool and threads across
     * reports.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * A url okhttp cannot read (empty before Agent.init) fails at once, without a request.
     */
    public static void send(Context context, String payload, String url, Callback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // There is no call on this path, so the callback gets null and must not use it.
            callback.onFailure(null, new IOException("bad url: " + url));
            return;
        }
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(RequestBody.create(payload, MediaType.get("text/plain; charset=utf-8")))
                .build();
        // enqueue returns at once and never throws for network errors; those reach onFailure
        // instead.
        client.newCall(request).enqueue(callback);
    }
}
