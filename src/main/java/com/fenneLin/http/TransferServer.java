/*
 * Runs an HTTP server that handles one connection at a time so a browser can send files. start
 * binds the socket and runs the accept loop on a daemon thread. serve parses each request, reads
 * the body and passes multipart bodies to save, which writes the file into dir. The handler gets a
 * message and the browser gets the form back or a 400 page. close makes the blocked accept throw,
 * which ends the loop.
 */
package com.fenneLin.http;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The server: GET answers the upload form, POST of a multipart form saves its file in dir and
 * tells the handler (what 1 and a RECEIVED HttpMessageData; what 0 and FAILED when the body
 * held no file).
 */
public final class TransferServer implements Runnable {
	/**
	 * Served for every non-POST request and after each upload; serve never looks at the path, so
	 * /upload only names where the browser posts.
	 */
	static final String FORM = "<html><head><meta charset=\"utf-8\"><title>WiFi传书</title></head><body>"
			+ "<form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
			+ "<input type=\"file\" name=\"file\"><input type=\"submit\" value=\"上传\"></form></body></html>";
	final ServerSocket socket;
	final File dir;
	final Handler handler;

	private TransferServer(ServerSocket socket, File dir, Handler handler) {
		this.socket = socket;
		this.dir = dir;
		this.handler = handler;
	}

	/** Listens on port, or on any free port when that one is taken. */
	public static TransferServer start(int port, File dir, Handler handler) throws IOException {
		ServerSocket s;
		try {
			s = new ServerSocket(port);
		} catch (IOException e) {
			// Port 0 lets the system pick; getPort reports the port actually bound.
			s = new ServerSocket(0);
		}
		TransferServer r = new TransferServer(s, dir, handler);
		Thread t = new Thread(r, "wifi-transfer");
		t.setDaemon(true);
		t.start();
		return r;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				try {
					serve(client);
				} finally {
					// One request per connection: the client is closed after serve returns or
					// throws, as reply's Connection: close header announces.
					client.close();
				}
			} catch (IOException e) {
				// An error while the socket is open only drops that client; the loop keeps
				// accepting.
				if (socket.isClosed()) {
					break;
				}
			}
		}
	}

	private void serve(Socket client) throws IOException {
		InputStream in = new BufferedInputStream(client.getInputStream());
		String[] request = readLine(in).split(" ");
		Map<String, String> headers = new HashMap<String, String>();
		// Headers end at the first empty line, or at end of stream, since readLine then returns
		// ""; names are lowercased for lookup.
		for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
			}
		}
		OutputStream out = client.getOutputStream();
		if (!"POST".equals(request[0])) {
			reply(out, 200, FORM);
			return;
		}
		String length = headers.get("content-length");
		byte[] body;
		try {
			// No Content-Length means an empty body; a negative, unparsable or unallocatable size
			// becomes an IOException, which run swallows, so the client gets no reply.
			int size = length == null ? 0 : Integer.parseInt(length);
			if (size < 0) {
				throw new IOException("bad content length");
			}
			body = new byte[size];
		} catch (NumberFormatException | OutOfMemoryError e) {
			throw new IOException("bad content length", e);
		}
		for (int n = 0, r; n < body.length; n += r) {
			r = in.read(body, n, body.length - n);
			if (r < 0) {
				throw new IOException("body cut short");
			}
		}
		String type = headers.get("content-type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		// The boundary is everything after "boundary=" with quotes removed, e.g. boundary="xyz"
		// gives xyz.
		File saved = b < 0 ? null : save(body, type.substring(b + 9).replace("\"", ""));
		if (saved == null) {
			handler.obtainMessage(0, new HttpMessageData(HttpMessageData.FAILED, "", null, 0)).sendToTarget();
			reply(out, 400, "no file");
			return;
		}
		handler.obtainMessage(1, new HttpMessageData(HttpMessageData.RECEIVED, saved.getName(), saved.getAbsolutePath(), saved.length())).sendToTarget();
		reply(out, 200, FORM);
	}

	/** Saves the first part of the body that carries a file name; null when there is none. */
	File save(byte[] body, String boundary) throws IOException {
		// ISO-8859-1 maps each byte to one char, so every index found in text is also a byte
		// offset into body.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		for (int start = text.indexOf(delim); start >= 0;) {
			// The part ends at the CRLF before the next delimiter; head is the blank line that
			// ends this part's headers.
			int next = text.indexOf("\r\n" + delim, start + delim.length());
			int head = text.indexOf("\r\n\r\n", start);
			if (next < 0 || head < 0 || head > next) {
				return null;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			int f = headers.indexOf("filename=\"");
			if (f >= 0) {
				String name = headers.substring(f + 10, headers.indexOf('"', f + 10));
				// Keeps only what follows the last slash or backslash, e.g. C:\books\a.txt gives
				// a.txt.
				name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
				if (name.length() == 0) {
					return null;
				}
				dir.mkdirs();
				File file = new File(dir, name);
				// An existing file of that name is truncated and overwritten.
				OutputStream os = new FileOutputStream(file);
				try {
					// The data runs from just past the blank line to just before the CRLF of the
					// next delimiter.
					os.write(body, head + 4, next - head - 4);
				} finally {
					os.close();
				}
				return file;
			}
			// Skipping the CRLF leaves start on the next delimiter.
			start = next + 2;
		}
		return null;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		// Stops at LF or end of stream and drops every CR, so both CRLF and a bare LF end a line.
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void reply(OutputStream out, int code, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		// Any code other than 200 is labelled Bad Request.
		out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Bad Request") + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
				+ b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(b);
		out.flush();
	}
}
