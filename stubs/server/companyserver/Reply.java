// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What a {@link Handler} returns: a status, a content type, body bytes and extra headers. Make one with
 * the factories ({@link #text}, {@link #json}, {@link #html}, {@link #zip}, {@link #gzip}, {@link #bytes},
 * {@link #status}) and add headers with {@link #header}. Text is always sent as UTF-8.
 *
 * <p>How the app reads bodies: plain calls read the text; calls made with "zip" read a ZIP archive and
 * concatenate every entry's bytes (use {@link #zip}); calls made with "gzip" unzip a gzip stream (use
 * {@link #gzip}). Images and files fetched with URL.getContent() must be {@link #bytes}
 * (application/octet-stream): an image/* type gives the JVM client no InputStream.
 */
public final class Reply {

    private final int status;
    private final String contentType;
    private final byte[] body;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 text/plain. */
    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=UTF-8", utf8(text));
    }

    /** 200 application/json (pass text made with {@link Json}). */
    public static Reply json(String json) {
        return new Reply(200, "application/json; charset=UTF-8", utf8(json));
    }

    /** 200 text/html. */
    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=UTF-8", utf8(html));
    }

    /** 200 application/zip: a ZIP archive holding one entry "content.txt" with the text. */
    public static Reply zip(String text) {
        return zip("content.txt", text);
    }

    /** 200 application/zip: a ZIP archive holding one entry of the given name with the text. */
    public static Reply zip(String entryName, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(utf8(text));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "application/zip", out.toByteArray());
    }

    /** 200 application/gzip: the text gzip-compressed as the body itself (no Content-Encoding header). */
    public static Reply gzip(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(utf8(text));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "application/gzip", out.toByteArray());
    }

    /** 200 application/octet-stream with the bytes (images, uploaded files, downloads). */
    public static Reply bytes(byte[] data) {
        return new Reply(200, "application/octet-stream", data.clone());
    }

    /** Any status with a plain-text body (e.g. 404, 400). */
    public static Reply status(int code, String text) {
        return new Reply(code, "text/plain; charset=UTF-8", utf8(text));
    }

    /** HTTP 302 with no body: what the app reads as "302", its session-expired convention. */
    public static Reply sessionExpired() {
        return new Reply(302, null, new byte[0]);
    }

    /** Adds a response header; returns this. */
    public Reply header(String name, String value) {
        headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        return this;
    }

    public int status() {
        return status;
    }

    /** The Content-Type, or null for none. */
    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body.clone();
    }

    /** The extra headers (name → values). */
    public Map<String, List<String>> headers() {
        return headers;
    }

    private static byte[] utf8(String s) {
        return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    }
}
