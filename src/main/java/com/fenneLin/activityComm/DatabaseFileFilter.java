/*
 * Filename filter that accepts names containing book.db anywhere, so names with extra prefixes or
 * suffixes also match.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

final class DatabaseFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String filename) {
        return filename.contains("book.db");
    }
}
