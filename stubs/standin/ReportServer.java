/*
 * Stand-in for the report agent's host (http://crash-report.example:86/submitText). A report is a
 * text body: one header line "key=value;...;checksum=<c>;" then the event body. The header's
 * checksum must be the lower-case hex MD5 of (the body's first line + "iv8IcGBw" + the header's
 * deviceId); a report that passes is kept and answered "HTTP/1.1 200 OK", any other gets 400.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportServer {
    private static final List<Report> reports = new CopyOnWriteArrayList<>();

    /** One accepted report: its header fields and its body. */
    public static final class Report {
        public final Map<String, String> header;
        public final String body;

        Report(Map<String, String> header, String body) {
            this.header = header;
            this.body = body;
        }
    }

    private ReportServer() {
    }

    static void install() {
        Backend.route("crash-report.example", "/submitText", ReportServer::submit);
    }

    /** The reports accepted so far. */
    public static List<Report> reports() {
        return reports;
    }

    private static Backend.Response submit(Backend.Request request) throws Exception {
        String text = request.text();
        int newline = text.indexOf('\n');
        if (newline < 0) {
            return Backend.Response.text(400, "no header line");
        }
        Map<String, String> header = new LinkedHashMap<>();
        for (String field : text.substring(0, newline).split(";")) {
            String[] pair = field.split("=", 2);
            header.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        String body = text.substring(newline + 1);
        String source = body.split("\n", -1)[0] + "iv8IcGBw" + header.get("deviceId");
        if (!SignedApi.md5(source).equals(header.get("checksum"))) {
            return Backend.Response.text(400, "bad checksum");
        }
        reports.add(new Report(header, body));
        return Backend.Response.text(200, "OK");
    }
}
