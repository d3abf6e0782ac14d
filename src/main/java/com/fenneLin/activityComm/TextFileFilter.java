/*
 * Filename filter for book files: the directory is ignored and only the extension of the name
 * decides.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.BookFile;

import java.io.File;
import java.io.FilenameFilter;

final class TextFileFilter implements FilenameFilter {
    final TextReader reader;

    TextFileFilter(TextReader paramTextReader) {
        this.reader = paramTextReader;
    }

    public final boolean accept(File paramFile, String paramString) {
        String str = BookFile.getExtension(paramString);
        // An empty extension is rejected; txt, umd, epub and mobi match ignoring case, and any
        // extension starting with azw passes too, so AZW3 is accepted.
        if ((str.length() > 0)
                && ((str.equalsIgnoreCase("txt"))
                || (str.equalsIgnoreCase("umd"))
                || (str.equalsIgnoreCase("epub"))
                || (str.equalsIgnoreCase("mobi"))
                || (str.toLowerCase().startsWith("azw"))))
            return true;
        return false;
    }
}
