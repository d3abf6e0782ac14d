package com.fenneLin.model;

/** A downloaded store book file to put on the shelf (Config.AddReadRecord). */
public class ReadRecordParam {
    public boolean hasSyn, isPreset;
    public int groupId = Integer.MAX_VALUE, bookType, onlineType, fileType;
    public String fileName;
    /** Percent read. */
    public double progress;
}
