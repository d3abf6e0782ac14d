package com.fenneLin.baidupcs;

/** A file or folder of the cloud drive. */
public class PCSFile {
	public String path;
	public long size;
	public boolean isDir;
	public long mtime;

	public PCSFile(String path, long size, boolean isDir, long mtime) {
		this.path = path;
		this.size = size;
		this.isDir = isDir;
		this.mtime = mtime;
	}
}
