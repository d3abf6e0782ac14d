/*
 * Collects form fields and files as parts and writes them, in the order added, as one
 * multipart/form-data body; every part's bytes are held in memory from the moment it is added.
 */
package com.fenneLin.http;

import com.fenneLin.file.BookFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Fields and files of a multipart/form-data body; a file's stream is read when it is added. */
public final class MultipartParams {
    final String boundary = "----reader" + Long.toHexString(System.nanoTime());
    /**
     * Each part is {field name, file name or null, content type or null, bytes}; writeTo reads the
     * slots by position and casts slot 3 to byte[].
     */
    private final List<Object[]> parts = new ArrayList<Object[]>();

    public void add(String name, String value) {
        parts.add(new Object[]{name, null, null, value.getBytes(java.nio.charset.StandardCharsets.UTF_8)});
    }

    public void addFile(String name, String fileName, InputStream in, String contentType) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BookFileUtil.copy(in, out);
        // A null fileName falls back to the field name, so every file part still gets a filename=
        // attribute.
        parts.add(new Object[]{name, fileName == null ? name : fileName, contentType, out.toByteArray()});
    }

    void writeTo(OutputStream out) throws IOException {
        for (Object[] p : parts) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
            if (p[1] != null) head.append("; filename=\"").append(p[1]).append('"');
            head.append("\r\n");
            if (p[2] != null) head.append("Content-Type: ").append(p[2]).append("\r\n");
            out.write(head.append("\r\n").toString().getBytes("UTF-8"));
            out.write((byte[]) p[3]);
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter is the boundary with a trailing "--".
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
