/*
 * Filename filter that accepts any name containing the fixed marker string, ignoring the
 * directory.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

final class ContentFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.contains("_ibe_c1o2n3tent");
    }
}
