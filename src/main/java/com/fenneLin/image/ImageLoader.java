package com.fenneLin.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.fenneLin.file.BookFileUtil;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.util.StoragePaths;
import com.lekan.reader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts pictures into image views. A view names its picture in its tags: R.id.tag_first holds the
 * URL or file path, R.id.tag_second (optional) a Boolean that is false when the net may not be
 * used, R.id.tag_third (optional) an ImageLoadedListener to tell once it is shown. Pictures are
 * kept in memory and, when they come from the net, in a file cache under the app's storage; the
 * reading and fetching run off the main thread.
 */
public final class ImageLoader {
    /** The directory (under the app's temp directory) of book covers kept for the shelf. */
    public static final String COVER = "covers";
    private static ImageLoader instance;

    /** The file cache of pictures from the net. */
    public String cacheDir;
    /** Where saveImage puts pictures for the user. */
    public String savePath;

    private final LruCache<String, Bitmap> memory;
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());

    private ImageLoader() {
        StoragePaths.getInstance();
        cacheDir = StoragePaths.sdcardRoot + "/.iBook_tmp123/netbookcover/";
        savePath = StoragePaths.sdcardRoot + "/iBook/images/";
        memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Stops the loading threads and drops the pictures held in memory. */
    public static synchronized void release() {
        if (instance != null) {
            instance.pool.shutdownNow();
            instance.memory.evictAll();
            instance = null;
        }
    }

    /**
     * Shows the picture the view's tags name. A picture in memory is set at once; else it is read
     * from its file or the file cache, or fetched, off the main thread. refresh skips both caches.
     */
    public void load(final ImageView view, final boolean refresh) {
        final String url = (String) view.getTag(R.id.tag_first);
        if (url == null || url.length() == 0) {
            return;
        }
        Bitmap bm = refresh ? null : memory.get(url);
        if (bm != null) {
            view.setImageBitmap(bm);
            loaded(view, false, url);
            return;
        }
        Object net = view.getTag(R.id.tag_second);
        final boolean netAllowed = !(net instanceof Boolean) || (Boolean) net;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                boolean remote = false;
                Bitmap b = null;
                try {
                    if (isLocal(url)) {
                        b = decode(url.startsWith("file://") ? url.substring(7) : url);
                    } else {
                        File file = new File(getCachePath(url, null));
                        if (refresh || !file.exists()) {
                            if (!netAllowed || !fetch(url, file)) {
                                return;
                            }
                            remote = true;
                        }
                        b = decode(file.getPath());
                    }
                } catch (IOException e) {
                    return;
                }
                if (b == null) {
                    return;
                }
                memory.put(url, b);
                final Bitmap shown = b;
                final boolean fromNet = remote;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag(R.id.tag_first))) {
                            view.setImageBitmap(shown);
                            loaded(view, fromNet, url);
                        }
                    }
                });
            }
        });
    }

    /** Names url in the view's tag and shows it. */
    public void load(String url, ImageView view) {
        view.setTag(R.id.tag_first, url);
        load(view, false);
    }

    public void loadImage(ImageView view, boolean refresh) {
        load(view, refresh);
    }

    public void display(ImageView view, boolean refresh) {
        load(view, refresh);
    }

    /**
     * The cache file of name in dir: dir null is the net picture cache, a relative dir lies under
     * the app's temp directory. The directory is made if missing.
     */
    public String getCachePath(String name, String dir) {
        if (dir == null) {
            dir = cacheDir;
        } else if (!dir.startsWith("/")) {
            dir = StoragePaths.sdcardRoot + "/.iBook_tmp123/" + dir;
        }
        File d = new File(dir);
        d.mkdirs();
        return new File(d, md5(name == null ? "" : name)).getPath();
    }

    public String getCacheFile(String name, String dir) {
        return getCachePath(name, dir);
    }

    /**
     * A picture of url held in memory, in the cover directory or in the net cache, or null;
     * found[0] becomes 1 when there is one, else 0. The cover kind does not change where it is.
     */
    public Bitmap getCachedBitmap(String url, int thumbType, int[] found) {
        Bitmap b = url == null ? null : memory.get(url);
        if (b == null && url != null) {
            b = decode(getCachePath(url, COVER));
            if (b == null) {
                b = decode(getCachePath(url, null));
            }
            if (b != null) {
                memory.put(url, b);
            }
        }
        found[0] = b != null ? 1 : 0;
        return b;
    }

    /** Forgets the picture of url held in memory (its file changed); it is read again next time. */
    public void reload(String url) {
        if (url != null) {
            memory.remove(url);
        }
    }

    /** Copies the cached picture of url into savePath, off the main thread. */
    public void saveImage(final String url) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                File src = isLocal(url) ? new File(url) : new File(getCachePath(url, null));
                File dir = new File(savePath);
                dir.mkdirs();
                String name = url.substring(url.lastIndexOf('/') + 1);
                if (name.indexOf('.') < 0) {
                    name = md5(url) + ".jpg";
                }
                try {
                    copy(new FileInputStream(src), new File(dir, name));
                } catch (IOException e) {
                    // nothing cached: nothing to save
                }
            }
        });
    }

    /** Fetches url into the file at path off the main thread, unless that file is there. */
    public void download(final String url, final String path) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                try {
                    if (!file.exists()) {
                        fetch(url, file);
                    }
                } catch (IOException e) {
                    // left for the next time it is asked for
                }
            }
        });
    }

    private void loaded(ImageView view, boolean remote, String url) {
        Object l = view.getTag(R.id.tag_third);
        if (l instanceof ImageLoadedListener) {
            ((ImageLoadedListener) l).onImageLoaded(view, remote, url);
        }
    }

    private static boolean isLocal(String url) {
        return url.startsWith("/") || url.startsWith("file://");
    }

    /** Fetches url into file through the app's server; false on any HTTP failure. */
    private static boolean fetch(String url, File file) throws IOException {
        String[] routed = ServerApiUtil.route(url);
        HttpURLConnection conn = (HttpURLConnection) new URL(routed[0]).openConnection();
        if (routed[1].length() > 0) {
            conn.setRequestProperty(ServerApiUtil.HOST_HEADER, routed[1]);
        }
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(20000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File part = new File(file.getPath() + ".part");
            copy(conn.getInputStream(), part);
            return part.renameTo(file);
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            BookFileUtil.copy(in, out);
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    /** Decodes a picture file, halving it until it is no wider than the screen. */
    private static Bitmap decode(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int max = StoragePaths.getDisplayMetrics().widthPixels;
        o.inSampleSize = 1;
        while (max > 0 && o.outWidth / (o.inSampleSize * 2) >= max) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
