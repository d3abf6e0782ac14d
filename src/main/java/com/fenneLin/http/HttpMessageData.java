package com.fenneLin.http;

/** What the Wi-Fi transfer server tells the screen: a file being received, received or refused. */
public final class HttpMessageData {
	public static final int RECEIVING = 0;
	public static final int RECEIVED = 1;
	public static final int FAILED = -1;

	public final int state;
	public final String fileName;
	/** Where the received file was saved; null until it was. */
	public final String path;
	public final long size;

	public HttpMessageData(int state, String fileName, String path, long size) {
		this.state = state;
		this.fileName = fileName;
		this.path = path;
		this.size = size;
	}
}
