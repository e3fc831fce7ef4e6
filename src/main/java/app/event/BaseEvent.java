/*
 * Base for events that build their own body and send it over HTTP. report first asks the subclass
 * whether to send now. It then builds the body once and prepends a header from
 * RequestHeaderBuilder that includes the subclass's extra fields. Finally it posts header and body
 * to the stored URL, and the outcome comes back through success or failed.
 */
package app.event;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.agent.net.HttpSender;
import app.storage.AgentUtils;

public abstract class BaseEvent {

    private static final String TAG = "BaseEvent";
    private String mBody;

    public interface HeaderAppender {
        void appendHeaders(StringBuilder builder);
    }

    @Deprecated
    public void report(Context context) {
        if (!isReportImmediately(context)) {
            return;
        }
        // The body is cached in the field, so reporting the same event again reuses it. A null or
        // empty result is simply requested again on the next report.
        if (TextUtils.isEmpty(mBody)) {
            mBody = getBody(context);
        }

        String header;
        try {
            header = RequestHeaderBuilder
                    .populate(context)
                    .buildHeader(context, mBody, new ReportHeaderAdapter(this));
        } catch (Exception e) {
            // This string must match the message thrown by buildHeader exactly. Only the
            // empty-body case reaches failed; any other header error is printed and the event ends
            // with no callback.
            if ("body = null".equals(e.getMessage())) {
                // throws by buildHeader(). the value of mBody is empty, report failed
                failed(context, e.getMessage());
            } else {
                e.printStackTrace();
            }
            return;
        }

        String url = AgentUtils.getUrl(context);
        // The header ends with a newline, so the payload is one header line followed by the body.
        HttpSender.send(context, header + mBody, url, new ReportCallback(this, context));
    }

    protected abstract boolean isReportImmediately(Context context);

    /**
     * <p><strong>Warning:</strong> the value may be <code>null</code>.</p>
     *
     * @param context
     * @return body
     */
    protected abstract String getBody(Context context);

    protected abstract void addOtherHeadData(StringBuilder headerBuilder);

    protected abstract void success(Context context);

    public abstract void failed(Context context, String msg);

}
