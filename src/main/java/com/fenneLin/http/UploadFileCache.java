package com.fenneLin.http;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file an upload is staged in. Each write tells the handler how far it got: message nWhat with
 * arg1 = bytes written so far.
 */
public class UploadFileCache extends OutputStream {
    private final OutputStream out;
    private final Handler handler;
    private final int what;
    private int written;

    public UploadFileCache(File cacheFile, Handler handler, int nWhat) throws IOException {
        File dir = cacheFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        out = new FileOutputStream(cacheFile);
        this.handler = handler;
        this.what = nWhat;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        told(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        told(len);
    }

    private void told(int n) {
        written += n;
        if (handler != null) handler.obtainMessage(what, written, 0).sendToTarget();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
