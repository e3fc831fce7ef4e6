/*
 * Builds the one-line header placed before each event body from stored settings and device data.
 * populate refreshes the fields of one shared instance and returns it, and buildHeader reads those
 * fields. The two calls are therefore meant to run as a pair with no other populate in between.
 * The header carries a checksum taken from the body's first line, and subclasses can insert their
 * own pairs through HeaderAppender.
 */
package app.event;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.android.util.WeGamersUtil;

import app.storage.AgentUtils;

public class RequestHeaderBuilder {

    private static RequestHeaderBuilder instance = new RequestHeaderBuilder();

    private String type = "head";
    private String appId;
    private String userId;
    private String channel;
    private String language;
    private String deviceId;
    private String os = "android";
    private String checksum;
    private int versionCode;
    private boolean guest;

    private RequestHeaderBuilder() {
    }

    /**
     * Re-reads every field on each call, so a change made by Agent.init or bindUser shows up in
     * the next header.
     */
    public static RequestHeaderBuilder populate(Context context) {
        instance.appId = AgentUtils.getAppId(context);
        instance.userId = AgentUtils.getUserId(context);
        instance.channel = AgentUtils.getChannel(context);
        instance.language = AgentUtils.getLanguage(context);
        instance.deviceId = WeGamersUtil.getDeviceID(context);
        instance.versionCode = WeGamersUtil.getVersionCode(context);
        instance.guest = AgentUtils.isGuest(context);
        return instance;
    }

    /**
     * The exception text "body = null" is matched word for word in BaseEvent.report, so it cannot
     * change without changing that check.
     */
    public String buildHeader(Context context, String body, BaseEvent.HeaderAppender otherHeaderAppender) throws Exception {
        if (TextUtils.isEmpty(body)) {
            throw new Exception("body = null");
        }

        // calculates checksum
        String[] lines = body.split("\\n");
        // Only the first line is hashed, together with a fixed salt and the device id. For "a\nb"
        // the source is "a" + salt + deviceId. For a body made only of newlines, such as "\n\n",
        // split drops the trailing empty strings and returns an empty array, so the whole body is
        // used instead.
        String checksumSource = lines.length > 0 ? (lines[0] + "iv8IcGBw" + WeGamersUtil.getDeviceID(context)) : (body + "iv8IcGBw" + WeGamersUtil.getDeviceID(context));
        String md5OfBytes = WeGamersUtil.getMD5OfBytes(checksumSource.getBytes());
        instance.checksum = md5OfBytes;

        // the header is a list of key=value; pairs ending with a newline
        StringBuilder sbHeader = new StringBuilder();
        // Example start of a header: "type=head;appId=K;deviceId=D;os=android;version=12;".
        sbHeader
                .append("type=")
                .append(type)
                .append(";")

                .append("appId=")
                .append(appId)
                .append(";")

                .append("deviceId=")
                .append(deviceId)
                .append(";")

                .append("os=")
                .append(os)
                .append(";")

                .append("version=")
                .append(String.valueOf(versionCode))
                .append(";");

        // userId is left out entirely when empty, but down and lang are always written, as
        // "down=;" when no channel was stored.
        if (!TextUtils.isEmpty(userId)) {
            sbHeader.append("userId=")
                    .append(userId)
                    .append(";");
        }

        sbHeader.append("down=")
                .append(channel)
                .append(";")

                .append("lang=")
                .append(language)
                .append(";");

        // Subclass pairs go after lang and before isguest, so checksum always closes the line.
        if (otherHeaderAppender != null) {
            otherHeaderAppender.appendHeaders(sbHeader);
        }

        // The guest flag is sent as 1 or 0. The final ";\n" separates the header from the body in
        // the payload.
        sbHeader
                .append("isguest=")
                .append(guest ? 1 : 0)
                .append(";")

                .append("checksum=")
                .append(checksum)
                .append(";\n");

        return sbHeader.toString();
    }
}
