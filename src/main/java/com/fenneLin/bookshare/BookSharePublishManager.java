package com.fenneLin.bookshare;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.entity.Book;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.util.StoragePaths;

import java.net.HttpURLConnection;

/**
 * Shares books to bars and fetches shared ones: holds and uploads the book shared by the publish
 * screen, downloads a shared book from the cloud onto the shelf, and tells a listener when done.
 */
public final class BookSharePublishManager implements HttpCallback {
    private static BookSharePublishManager instance;
    private TopicPublisRfesh listener;
    private FileSynHelper.BookSynTask currentUpload;

    /** Hears that a shared book (of topic topicId) is done. */
    public interface TopicPublisRfesh {
        void onComplete(long topicId);
    }

    public static synchronized BookSharePublishManager getInstance() {
        if (instance == null) instance = new BookSharePublishManager();
        return instance;
    }

    public void setTopicPublicRefreshListener(TopicPublisRfesh l) {
        listener = l;
    }

    /** The local book the next publish uploads first; null when the book is in the cloud already. */
    public void setCurrentUploadBook(FileSynHelper.BookSynTask task) {
        currentUpload = task;
    }

    public FileSynHelper.BookSynTask getCurrentUploadBook() {
        return currentUpload;
    }

    /** Sends the current book's file to its cloud path (signing in to the drive first); delegate hears how it went. */
    public void uploadCurrentBook(FileSynHelper.FileSynDelegate delegate) {
        FileSynHelper drive = FileSynHelper.getInstance();
        if (!drive.isLogin(null)) drive.loginBaiduYun(null, true);
        drive.addDelegate(delegate);
        drive.uploadBooks(false, new Book[]{currentUpload.book});
    }

    /** Downloads a shared book from its cloud link into the books folder and puts it on the shelf. */
    public void singleDownLoad(BookShareMeta.MBookBarShareItem item) {
        String path = StoragePaths.rootDir + "/Books/" + safeName(item.iBookName) + "." + safeName(item.iFormat);
        HttpRequest r = new HttpRequest(item.hashCode(), item.iCloudLink, HttpMethod.METHOD_GET, this, item);
        r.setSavePath(path);
        HttpManager.getInstance().enqueue(r);
    }

    /** Keeps a shared name to a single file name part inside the books folder. */
    private static String safeName(String s) {
        return String.valueOf(s).replace('/', '_').replace('\\', '_');
    }

    @Override
    public void onUpdate(int id, int done, int total, Object tag) {
    }

    @Override
    public void onComplete(int id, int result, Object data, Object tag) {
        BookShareMeta.MBookBarShareItem item = (BookShareMeta.MBookBarShareItem) tag;
        if (result == HttpURLConnection.HTTP_OK) {
            String path = (String) data;
            Config.AddReadRecord(-1, path, "", item.iBookName, 0, String.valueOf(item.iFileSize), "", false, false, 0, 0,
                    Integer.MAX_VALUE);
            if (listener != null) listener.onComplete(item.iTopicId);
        }
    }
}
