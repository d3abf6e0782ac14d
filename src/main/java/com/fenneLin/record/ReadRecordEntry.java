package com.fenneLin.record;

/** How far a book is read, as the reader stores it on leaving or pausing (Config.AddReadRecord). */
public class ReadRecordEntry {
    /** The reader is being left; fromReading: saved while reading (else: added to the shelf). */
    public boolean isExit, fromReading, recordFlag;
    /** The book's group is not a monthly package's: a finished book may leave it. */
    public boolean outsideMonthPackage = true;
    public int groupId = Integer.MAX_VALUE, readMode, storeType, chapterNumber;
    public String filePath, summary;
    /** Percent read. */
    public double progress;
}
