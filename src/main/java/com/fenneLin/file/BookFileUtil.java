package com.fenneLin.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenneLin.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Book files: their types, names and sizes, and where they are kept. The file types (the reader's
 * read modes, and the offsets of the file-type icons) are: 0 umd, 1 any other file, 2 txt,
 * 3 epub (ipub), 6 zip, 7 rar, 8 ttf, 9 pdf, 10 mobi (iobi), 11 azw, azw3...; 4 and 5 are online
 * books, kept as chapter files (N.ibe) in the book's folder.
 */
public final class BookFileUtil {
    private BookFileUtil() {
    }

    /** The extension of a file name or path, without the dot; "" when it has none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
    }

    /** The file type of an extension, or of a name or path ending in one. */
    public static int getFileType(String nameOrExt) {
        String ext = nameOrExt == null ? "" : nameOrExt.indexOf('.') >= 0 ? getExtension(nameOrExt) : nameOrExt;
        ext = ext.toLowerCase(Locale.US);
        if (ext.equals("umd")) return 0;
        if (ext.equals("txt")) return 2;
        if (ext.equals("ibe")) return 4;
        if (ext.equals("epub") || ext.equals("ipub")) return 3;
        if (ext.equals("zip")) return 6;
        if (ext.equals("rar")) return 7;
        if (ext.equals("ttf")) return 8;
        if (ext.equals("pdf")) return 9;
        if (ext.equals("mobi") || ext.equals("iobi")) return 10;
        if (ext.startsWith("azw")) return 11;
        return 1;
    }

    public static int getBookType(String path) {
        return getFileType(getExtension(path));
    }

    public static int getReadMode(String ext) {
        return getFileType(ext);
    }

    /** True for the files the reader opens: txt, umd, epub, mobi and azw. */
    public static boolean isBookFile(String name) {
        int t = getFileType(getExtension(name));
        return t == 0 || t == 2 || t == 3 || t == 10 || t == 11;
    }

    /** Only books read from a local txt, umd or epub file can be shared to a book bar. */
    public static boolean isShareSupported(int readMode) {
        return readMode == 0 || readMode == 2 || readMode == 3;
    }

    /** The book's name from its file: the last path part without its extension. */
    public static String getBookName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileKey(String path) {
        return getBookName(path);
    }

    /** A size for people: 512B, 1.5K, 2.3M, 1.1G. */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"K", "M", "G"};
        double v = size / 1024.0;
        int u = 0;
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        return String.format(Locale.US, "%.1f%s", v, units[u]);
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    public static String toTitle(long size) {
        return formatSize(size);
    }

    /** A count for people: below ten thousand as it is, else in 万 with one decimal (1.2万). */
    public static String formatCount(long count) {
        return count < 10000 ? String.valueOf(count) : String.format(Locale.US, "%.1f万", count / 10000.0);
    }

    /** The directory of the app's own files on the storage, with its slash. */
    public static String getRootDir() {
        StoragePaths.getInstance();
        return StoragePaths.sdcardRoot + "/iBook/";
    }

    /** Where books imported from other apps are copied; made when missing. */
    public static String getImportDir() {
        String dir = getRootDir() + "import/";
        new File(dir).mkdirs();
        return dir;
    }

    /** The key of a book store's books (the directory they are kept in). */
    public static String toStoreKey(int storeType) {
        return storeType == 3 ? "OnlineC" : storeType == 2 ? "OnlineD" : "OnlineA";
    }

    /** True when path names a file with something in it. */
    public static boolean checkFile(String path) {
        return path != null && new File(path).length() > 0;
    }

    /** Writes the stream into the file (closing neither); false when writing failed. */
    public static boolean saveStream(InputStream in, File file) {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    /** Copies what is left of in to out (closing neither). */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
    }

    public static boolean saveStream(InputStream in, String path) {
        return saveStream(in, new File(path));
    }

    public static boolean copyStream(InputStream in, File file) {
        return saveStream(in, file);
    }

    public static boolean copyToFile(InputStream in, File file) {
        return saveStream(in, file);
    }

    /** Deletes a directory with all it holds. */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Offers the files to other apps to send. */
    public static void shareFiles(Activity activity, List<Uri> files) {
        if (files.isEmpty()) {
            return;
        }
        Intent intent = new Intent(files.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        if (files.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, files.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(files));
        }
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
