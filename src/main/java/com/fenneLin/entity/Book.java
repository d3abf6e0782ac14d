package com.fenneLin.entity;

/** A book as the cloud knows it: its file and remote copy, and its reading record to sync. */
public class Book {
    long uniqueId = -1, recordId, filesize, filepos;
    int bookstore, updateversion, offset, groupId = Integer.MAX_VALUE;
    boolean dir;
    double percent;
    String name = "", fullName = "", localPath = "", remoteFullPath = "", remoteUpdateTime = "", bid = "", coverPath = "", groupName = "";

    /** The title shown. */
    public String getName() {
        return name;
    }

    /** The file name (with extension). */
    public String getFullName() {
        return fullName;
    }

    /** The book's file on this device. */
    public String getLocalPath() {
        return localPath;
    }

    public long getFilesize() {
        return filesize;
    }

    public String getRemoteFullPath() {
        return remoteFullPath;
    }

    public String getRemoteUpdateTime() {
        return remoteUpdateTime;
    }

    public boolean isDir() {
        return dir;
    }

    public String getBid() {
        return bid;
    }

    public int getBookstore() {
        return bookstore;
    }

    /** Version of the synced reading record; each upload makes a newer one. */
    public int getUpdateversion() {
        return updateversion;
    }

    public double getPercent() {
        return percent;
    }

    /** The reading position: offset in the block at file position filepos. */
    public int getOffset() {
        return offset;
    }

    public long getFilepos() {
        return filepos;
    }
}
