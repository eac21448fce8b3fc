/*
 * Builds a multipart/form-data body in memory. Each add call appends one part, opened by a
 * boundary line, to buffer, and writeTo copies buffer and then the closing boundary to a stream.
 * getContentType gives the matching header value, which carries the same boundary, so the header
 * and the body must come from one builder.
 */
package com.zensanex.gym.common.network.request;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class MultipartBuilder {

    /**
     * Chosen once per builder; every part and the closing line use it.
     */
    private String boundary = null;

    public static interface HeaderSource {
        String getValue();
    }

    public static class NamedHeader implements HeaderSource {
        private String name;
        private String value;

        public NamedHeader(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return new NamedHeader(name, value);
        }


        @Override
        public String toString() {
            return name + value;
        }
    }

    private final String newLine = "\r\n";
    private final String contentTypePrefix = "Content-Type: ";
    private final String contentDispositionPrefix = "Content-Disposition: ";
    private final String textPlainType = "text/plain; charset=UTF-8";
    private final String octetStreamType = "application/octet-stream";
    /**
     * Each of these headers ends with a blank line, which separates the part headers from the part
     * data.
     */
    private final byte[] binaryHeader = ("Content-Transfer-Encoding: binary" + newLine + newLine).getBytes();
    private final byte[] eightBitHeader = ("Content-Transfer-Encoding: 8bit" + newLine + newLine).getBytes();

    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public MultipartBuilder() {
        boundary = generateBoundary();
    }

    public void addFormField(String name, String value) {
        // For example, addFormField("age", "20") with boundary B adds these lines to the buffer,
        // each ending in CRLF: --B, then Content-Type: text/plain; charset=UTF-8, then
        // Content-Disposition: form-data; name="age", then Content-Transfer-Encoding: 8bit, then
        // an empty line, then 20.
        addPart(name, value.getBytes(), textPlainType, eightBitHeader, "");
    }

    public void addFilePart(String name, String fileName, byte[] data) {
        addPart(name, data, octetStreamType, binaryHeader, fileName);
    }

    private static final char[] boundaryChars = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            .toCharArray();

    /**
     * Builds 30 characters drawn from a 64-symbol set, which makes a clash with the part data very
     * unlikely.
     */
    private final String generateBoundary() {
        StringBuffer buf = new StringBuffer();
        Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(boundaryChars[rand.nextInt(boundaryChars.length)]);
        }
        return buf.toString();
    }

    private void addPart(String name, byte[] data, String contentType, byte[] headers, String fileName) {

        try {
            writeBoundary();
            buffer.write((contentTypePrefix + contentType + newLine).getBytes());
            buffer.write(buildContentDisposition(name, fileName));
            buffer.write(headers);
            // The data is followed by CRLF so that the next boundary line starts on its own line.
            buffer.write(data);
            buffer.write(newLine.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private byte[] buildContentDisposition(String name, String fileName) {
        StringBuilder buf = new StringBuilder();
        buf.append(contentDispositionPrefix + "form-data; name=\"" + name + "\"");
        // Form fields pass an empty fileName, so only file parts carry a filename attribute.
        if (!TextUtils.isEmpty(fileName)) {
            buf.append("; filename=\"" + fileName + "\"");
        }
        buf.append(newLine);
        return buf.toString().getBytes();
    }

    private void writeBoundary() throws IOException {
        String line = "--" + boundary + newLine;
        buffer.write(line.getBytes());
    }

    public HeaderSource getContentType() {
        return new NamedHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /**
     * buffer is only read here, so calling writeTo again gives the same bytes.
     */
    public void writeTo(OutputStream out) throws IOException {
        String endString = "--" + boundary + "--" + newLine;
        out.write(buffer.toByteArray());
        out.write(endString.getBytes());
    }

}
