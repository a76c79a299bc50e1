// Stand-in for the app's backend and storage service: one HTTP request as the stand-in reads it.
// Query, JSON body, url-encoded form and multipart form (fields and file parts) are read into one
// place, so a handler asks for a value by its snake_case name wherever the client put it.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Request {
    /** A file part of a multipart form. */
    static final class Part {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String method;
    final String path;
    final Map<String, String> headers = new HashMap<>();
    final Map<String, JsonElement> values = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();
    String[] groups = new String[0];
    Store.User user;
    String token;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getRawPath();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/")) {
            readMultipart(body, type);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            readUrlEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0 && type.contains("json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                json.getAsJsonObject().entrySet().forEach(e -> values.put(e.getKey(), e.getValue()));
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            readUrlEncoded(query);
        }
    }

    /** The text value of a field, or null when absent or JSON null. */
    String str(String name) {
        JsonElement value = values.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A required text value; a missing one is a 400. */
    String need(String name) {
        String value = str(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, "MISSING_FIELD", "Missing field: " + name);
        }
        return value;
    }

    /** A list value: a JSON array, or one comma-separated text. */
    List<String> list(String name) {
        JsonElement value = values.get(name);
        List<String> out = new ArrayList<>();
        if (value == null || value.isJsonNull()) {
            return out;
        }
        if (value.isJsonArray()) {
            for (JsonElement item : (JsonArray) value) {
                out.add(item.getAsString());
            }
        } else if (!value.getAsString().isEmpty()) {
            out.addAll(Arrays.asList(value.getAsString().split(",")));
        }
        return out;
    }

    boolean bool(String name, boolean fallback) {
        String value = str(name);
        return value == null ? fallback : value.equals("true") || value.equals("1");
    }

    int integer(String name, int fallback) {
        String value = str(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private void readUrlEncoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.putIfAbsent(key, new com.google.gson.JsonPrimitive(value));
        }
    }

    private void readMultipart(byte[] body, String type) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            throw new ApiError(400, "BAD_FORM", "Multipart form without boundary");
        }
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String head = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // CRLF before the delimiter
            readPart(head, content);
            start = next;
        }
    }

    private void readPart(String head, byte[] content) {
        String name = null;
        String filename = null;
        String contentType = null;
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            files.put(name, new Part(filename, contentType, content));
            return;
        }
        String text = new String(content, StandardCharsets.UTF_8);
        // A Retrofit @Part String sent through the Gson converter arrives as a JSON string.
        if (contentType != null && contentType.contains("json") && text.startsWith("\"")) {
            values.put(name, JsonParser.parseString(text));
        } else {
            values.put(name, new com.google.gson.JsonPrimitive(text));
        }
    }

    private static String attribute(String line, String key) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
