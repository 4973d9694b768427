// Stands in for the app's backend: one request to the backend stand-in, with its parameters
// parsed from the query string and from a form, multipart or JSON body.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {

    /** A file sent in a multipart body. */
    public static final class Part {
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String host;
    public final String path;
    /** Query and form fields; names match whatever their case, the first value of a name counts. */
    public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Multipart file parts by field name. */
    public final Map<String, Part> files = new HashMap<>();
    /** The parsed body when it is JSON, else null. */
    public final JsonElement json;
    /** The body as text. */
    public final String body;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        host = exchange.getRequestHeaders().getFirst("Host");
        path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        body = new String(bytes, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        JsonElement parsed = null;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(bytes, boundary(exchange.getRequestHeaders().getFirst("Content-Type")));
        } else if (type.contains("json") || body.trim().startsWith("{") || body.trim().startsWith("[")) {
            parsed = JsonParser.parseString(body);
        }
        json = parsed;
    }

    /** The parameter's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The text at a path of names in the JSON body, e.g. jsonText("Data", "Query", "Username"); null when absent. */
    public String jsonText(String... names) {
        JsonElement element = json;
        for (String name : names) {
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            element = element.getAsJsonObject().get(name);
        }
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1) : "";
    }

    private void parseMultipart(byte[] bytes, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(bytes, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the delimiter and its CRLF (or the closing "--")
            int next = indexOf(bytes, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(bytes, blankLine, start);
            String headers = new String(bytes, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(bytes, headersEnd + blankLine.length, next - 2);
            String name = headerValue(headers, "(?:^|[;\\s])name=\"([^\"]*)\"");
            String filename = headerValue(headers, "filename=\"([^\"]*)\"");
            if (filename != null) {
                files.put(name, new Part(filename, headerValue(headers, "Content-Type:\\s*([^\\r\\n]+)"), content));
            } else {
                params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String headerValue(String headers, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] bytes, byte[] wanted, int from) {
        outer:
        for (int i = from; i <= bytes.length - wanted.length; i++) {
            for (int j = 0; j < wanted.length; j++) {
                if (bytes[i + j] != wanted[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
