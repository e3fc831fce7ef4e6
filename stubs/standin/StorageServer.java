/*
 * Stand-in for the battle-record storage nodes (snd-, tw-, sg-, eu-storage.vendor.example and
 * tw-storage.partner.example; http and https). The repo leaves the names and codes open; here:
 *   POST /push.php, multipart/form-data with the file part "video" (its filename is the stored
 *        name) and the field "g_id" -> the file is kept per game under that name ->
 *        {"errcode":"0"}; no file part gives {"errcode":"1"}, no g_id {"errcode":"2"}.
 *   GET  /pull.php?video=<name>&g_id=<game> -> 200 with the bytes kept under that name, else 404.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StorageServer {
    private static final String[] HOSTS = {"snd-storage.vendor.example", "tw-storage.vendor.example",
            "tw-storage.partner.example", "sg-storage.vendor.example", "eu-storage.vendor.example"};
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StorageServer() {
    }

    static void install() {
        for (String host : HOSTS) {
            Backend.route(host, "/push.php", StorageServer::push);
            Backend.route(host, "/pull.php", StorageServer::pull);
        }
    }

    /** The bytes kept for gameId under name, or null. */
    public static byte[] file(String gameId, String name) {
        return files.get(gameId + "/" + name);
    }

    private static Backend.Response push(Backend.Request request) {
        String type = String.valueOf(request.header("Content-Type"));
        int at = type.indexOf("boundary=");
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] content = null;
        if (at >= 0) {
            byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(request.body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int end = indexOf(request.body, delimiter, headersStart);
                int headersEnd = indexOf(request.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                if (end < 0 || headersEnd < 0 || headersEnd > end) {
                    break;
                }
                String headers = new String(request.body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] value = Arrays.copyOfRange(request.body, headersEnd + 4, end - 2);
                String name = attribute(headers, "name");
                String file = attribute(headers, "filename");
                if ("video".equals(name) && file != null) {
                    fileName = file;
                    content = value;
                } else if (name != null) {
                    fields.put(name, new String(value, StandardCharsets.UTF_8));
                }
                start = end;
            }
        }
        String gameId = fields.get("g_id");
        if (content == null) {
            return Backend.Response.text(200, "{\"errcode\":\"1\"}");
        }
        if (gameId == null || gameId.isEmpty()) {
            return Backend.Response.text(200, "{\"errcode\":\"2\"}");
        }
        files.put(gameId + "/" + fileName, content);
        return Backend.Response.text(200, "{\"errcode\":\"0\"}");
    }

    private static Backend.Response pull(Backend.Request request) {
        byte[] content = file(request.param("g_id"), request.param("video"));
        return content == null ? Backend.Response.text(404, "no such record") : new Backend.Response(200, content);
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf("; " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
