package com.fenneLin.model;

/** A store book to put on the shelf from its detail page (Config.AddReadRecord). */
public class ReadRecord {
    public boolean isPinned, isFinished;
    public int groupId = Integer.MAX_VALUE, fileType, bookStore;
    /** 0: complete, 2: downloading. */
    public int downloadState;
    public String filePath, fileSize;
    /** Percent read. */
    public double progress;
}
