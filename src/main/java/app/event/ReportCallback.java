package app.event;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.sdk.agent.net.FailureTracker;

class ReportCallback implements Callback {

    final BaseEvent event;
    final Context context;

    ReportCallback(BaseEvent event, Context context) {
        this.event = event;
        this.context = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures and non-"ok" replies are both recorded before the event is told it
        // failed.
        FailureTracker.getInstance().record(context);
        event.failed(context, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only the status code is read, so the body is released at once; any 2xx counts as
        // success, whatever the reason phrase (HTTP/2 has none).
        response.close();
        if (response.isSuccessful()) {
            event.success(context);
        } else {
            FailureTracker.getInstance().record(context);
            event.failed(context, "respone != ok");
        }
    }
}
