/*
 * File helpers: clearCache empties a folder tree depth-first and reports whether every delete
 * succeeded, and copyFile copies one file, creating missing parent folders and leaving an existing
 * target alone unless overwrite is set.
 */
package com.fenneLin.net;

import com.fenneLin.file.BookFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NetApi {
    /** Deletes everything under the folder (the folder stays); true when all of it went. */
    public static boolean clearCache(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        boolean all = true;
        if (files != null) for (File f : files) {
            // A sub-folder is emptied before its own delete because File.delete fails on a
            // non-empty directory; &= keeps going past failures, so as much as possible is removed
            // and one failure still makes the result false.
            if (f.isDirectory()) all &= clearCache(f.getPath());
            all &= f.delete();
        }
        return all;
    }

    public static void copyFile(String from, String to, boolean overwrite) throws IOException {
        File target = new File(to);
        if (target.exists() && !overwrite) return;
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                BookFileUtil.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
