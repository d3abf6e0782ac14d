package com.fenneLin.baidupcs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.fenneLin.activityComm.BaiduPCSFileManager_v2;
import com.fenneLin.activityComm.Fileman;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.share.WxAuthManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cloud drive of the user's books. Its sign-in is a stand-in: login signs a local account
 * in at once and tells the login observers; the drive itself is the app server's file store.
 */
public final class FileSynHelper {
	static final String KEY_USER = "cloud_user_name";
	private static FileSynHelper instance;
	private final List<MLoginObserver> loginObservers = new CopyOnWriteArrayList<MLoginObserver>();
	private final List<FileSynDelegate> delegates = new CopyOnWriteArrayList<FileSynDelegate>();

	/** Told when a sign-in ended or the user signed out. */
	public interface MLoginObserver {
		void OnLogin(boolean success);

		void OnLogout();

		/** The sign-in was given up. */
		default void onCancel() {
		}
	}

	/** Told the results of the cloud drive's operations; each one hears the ones it overrides. */
	public interface FileSynDelegate {
		default void onDeleteFinish(boolean success, List<BookSynTask> tasks) {
		}

		default void onGetYunBooksFinish(boolean success, List<BookSynTask> tasks) {
		}

		default void onSearchFilesFinish(boolean success, List<BookSynTask> tasks) {
		}

		default void onMakeDirFinish(boolean success, Object dir) {
		}

		default void onGetFileInfoFinish(String path, List<PCSFile> files) {
		}

		default void onGetUserStorageInfo(long used, long total) {
		}

		default void onSynFail(BookSynTask task) {
		}

		default void onSynFilish(BookSynTask task) {
		}

		default void onUpdateProgress(BookSynTask task) {
		}
	}

	/** One upload or download of a book between the shelf and the cloud drive. */
	public static class BookSynTask {
		public static final int UPLOAD_BOOK_TASK = -10;
		public static final int DOWNLOAD_BOOK_TASK = -11;
		public final int taskType;
		public final Book book;
		public long uniqueId;
		public long completeFileSize;
		public long totalFileSize;
		public boolean isCompareType;
		/** 0 waiting, 1 running, 2 done, -1 failed. */
		public int state;

		public BookSynTask(int taskType, Book book) {
			this.taskType = taskType;
			this.book = book;
		}
	}

	/** A file of the cloud drive as a Book, for the task lists. */
	static final class CloudBook extends Book {
		final PCSFile file;

		CloudBook(PCSFile file) {
			this.file = file;
		}

		@Override
		public String getName() {
			String n = getFullName();
			int dot = n.lastIndexOf('.');
			return file.isDir || dot <= 0 ? n : n.substring(0, dot);
		}

		@Override
		public String getFullName() {
			return file.path.substring(file.path.lastIndexOf('/') + 1);
		}

		@Override
		public long getFilesize() {
			return file.size;
		}

		@Override
		public boolean isDir() {
			return file.isDir;
		}

		@Override
		public String getRemoteFullPath() {
			return file.path;
		}

		@Override
		public String getRemoteUpdateTime() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(file.mtime * 1000));
		}
	}

	/** The cloud folder of the books. */
	public static final String BOOKS_DIR = "/apps/ibook/books/";
	static final String HOST = "http://pcs.cloud.example";
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The uploads and downloads of this run, newest last. */
	public final List<BookSynTask> tasks = new CopyOnWriteArrayList<BookSynTask>();

	private FileSynHelper() {
	}

	public static synchronized FileSynHelper getInstance() {
		if (instance == null) {
			instance = new FileSynHelper();
		}
		return instance;
	}

	public boolean isLogin(Context context) {
		return Config.GetString(KEY_USER, "").length() > 0;
	}

	public String getBaiduUserName() {
		return Config.GetString(KEY_USER, "");
	}

	/**
	 * Opens the sign-in screen for the caller's result under requestCode (a fragment's or an
	 * activity's); below 0 it opens for no result. A caller that observes logins is told, as are
	 * the others.
	 */
	public void login(Object caller, String scope, int requestCode) {
		if (caller instanceof MLoginObserver) {
			addBaiduYunLoginOvserver((MLoginObserver) caller);
		}
		Intent intent = new Intent(MyApplication.getInstance(), SignInActivity.class);
		if (caller instanceof Fragment) {
			((Fragment) caller).startActivityForResult(intent, requestCode);
		} else if (caller instanceof Activity) {
			((Activity) caller).startActivityForResult(intent, requestCode);
		}
	}

	/** The sign-in an order needs (the book detail's): request 100, whose result asks for the order again. */
	public void login(Object caller, String scope) {
		login(caller, scope, 100);
	}

	public void loginBaiduYun(Context context, boolean silent) {
		signIn();
	}

	void signIn() {
		Config.PutString(KEY_USER, "local");
		WxAuthManager.getInstance().signInLocal();
		for (MLoginObserver o : loginObservers) {
			o.OnLogin(true);
		}
	}

	public void logout(boolean clearLocal, boolean notify) {
		Config.PutString(KEY_USER, "");
		WxAuthManager.getInstance().signOutLocal();
		if (notify) {
			for (MLoginObserver o : loginObservers) {
				o.OnLogout();
			}
		}
	}

	public void addBaiduYunLoginOvserver(MLoginObserver o) {
		if (!loginObservers.contains(o)) {
			loginObservers.add(o);
		}
	}

	/** The observer added last, null when none. */
	public MLoginObserver getLoginOvserver() {
		return loginObservers.isEmpty() ? null : loginObservers.get(loginObservers.size() - 1);
	}

	public void addDelegate(FileSynDelegate d) {
		if (d != null && !delegates.contains(d)) {
			delegates.add(d);
		}
	}

	public void removeDelegate(FileSynDelegate d) {
		delegates.remove(d);
	}

	private String user() {
		return getBaiduUserName();
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The download address of a file of the drive. */
	public String getCloudLink(String path) {
		StringBuilder sb = new StringBuilder(HOST).append("/cloud/files/").append(enc(user()));
		for (String part : path.split("/")) {
			if (part.length() > 0) {
				sb.append('/').append(enc(part).replace("+", "%20"));
			}
		}
		return sb.toString();
	}

	/** One request to the drive; the answer's bytes, or an IOException for any status but 200. */
	byte[] request(String url, byte[] body, BookSynTask progress) throws IOException {
		String[] routed = ServerApiUtil.route(url);
		HttpURLConnection c = (HttpURLConnection) new URL(routed[0]).openConnection();
		c.setRequestProperty(ServerApiUtil.HOST_HEADER, routed[1]);
		try {
			if (body != null) {
				c.setDoOutput(true);
				c.setFixedLengthStreamingMode(body.length);
				c.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = c.getOutputStream();
				for (int off = 0; off < body.length; off += 8192) {
					out.write(body, off, Math.min(8192, body.length - off));
					if (progress != null) {
						progress.completeFileSize = Math.min(body.length, off + 8192);
						post(progress, 0);
					}
				}
				out.close();
			}
			if (c.getResponseCode() != 200) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			return readAll(c.getInputStream());
		} finally {
			c.disconnect();
		}
	}

	private String api(String name, String... params) {
		StringBuilder sb = new StringBuilder(HOST).append("/cloud/").append(name).append("?user=").append(enc(user()));
		for (int i = 0; i + 1 < params.length; i += 2) {
			sb.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
		}
		return sb.toString();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BookFileUtil.copy(in, out);
		in.close();
		return out.toByteArray();
	}

	/** The files of a list answer of the drive. */
	List<PCSFile> files(String url) throws Exception {
		JSONArray a = new JSONArray(new String(request(url, null, null), "UTF-8"));
		List<PCSFile> out = new ArrayList<PCSFile>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			out.add(new PCSFile(o.getString("path"), o.getLong("size"), o.getInt("isdir") == 1, o.getLong("mtime")));
		}
		return out;
	}

	private static List<BookSynTask> asTasks(List<PCSFile> files) {
		List<BookSynTask> out = new ArrayList<BookSynTask>();
		for (PCSFile f : files) {
			out.add(new BookSynTask(BookSynTask.DOWNLOAD_BOOK_TASK, new CloudBook(f)));
		}
		return out;
	}

	/** Tells the delegates on the main thread how a task went: 0 progress, 2 done, -1 failed. */
	private void post(final BookSynTask task, final int state) {
		main.post(new Runnable() {
			@Override
			public void run() {
				task.state = state == 0 ? 1 : state;
				for (FileSynDelegate d : delegates) {
					if (state == 0) {
						d.onUpdateProgress(task);
					} else if (state == 2) {
						d.onSynFilish(task);
					} else {
						d.onSynFail(task);
					}
				}
			}
		});
	}

	/** Tells onGetFileInfoFinish the file at path, an empty list when the drive has none. */
	public void getFileInfo(final String path) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				List<PCSFile> found;
				try {
					found = files(api("meta", "path", path));
				} catch (Exception e) {
					found = new ArrayList<PCSFile>();
				}
				final List<PCSFile> result = found;
				main.post(new Runnable() {
					@Override
					public void run() {
						for (FileSynDelegate d : delegates) {
							d.onGetFileInfoFinish(path, result);
						}
					}
				});
			}
		});
	}

	/** Lists a folder of the drive (onGetYunBooksFinish) or searches it by name (onSearchFilesFinish). */
	public void listFiles(final String dir, final String keyword) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				List<BookSynTask> result = null;
				try {
					result = asTasks(keyword == null ? files(api("list", "dir", dir)) : files(api("search", "q", keyword)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<BookSynTask> tasks = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						for (FileSynDelegate d : delegates) {
							if (keyword == null) {
								d.onGetYunBooksFinish(tasks != null, tasks);
							} else {
								d.onSearchFilesFinish(tasks != null, tasks);
							}
						}
					}
				});
			}
		});
	}

	/** Uploads the books' files to their cloud paths, one after another. */
	public void uploadBooks(boolean showToast, Book[] books) {
		for (Book b : books) {
			final BookSynTask task = new BookSynTask(BookSynTask.UPLOAD_BOOK_TASK, b);
			task.totalFileSize = new File(b.getLocalPath()).length();
			tasks.add(task);
			worker.execute(new Runnable() {
				@Override
				public void run() {
					try {
						byte[] bytes = readAll(new FileInputStream(task.book.getLocalPath()));
						request(getCloudLink(task.book.getRemoteFullPath()), bytes, task);
						post(task, 2);
					} catch (IOException e) {
						post(task, -1);
					}
				}
			});
		}
		if (showToast && books.length > 0) {
			Toast.makeText(MyApplication.getInstance(), "开始上传" + books.length + "本书籍", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores at path a copy of a file the drive already holds with that MD5 and size, without
	 * sending it; the task is done, or failed when the drive has no such file.
	 */
	public void RapidUpload(String md5, String sliceMd5, String crc32, final String path, final long size) {
		final String url = api("rapid", "md5", md5, "slice", sliceMd5, "crc", crc32, "path", path, "size", String.valueOf(size));
		final BookSynTask task = new BookSynTask(BookSynTask.UPLOAD_BOOK_TASK, new CloudBook(new PCSFile(path, size, false, 0)));
		task.totalFileSize = size;
		tasks.add(task);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					boolean ok = new JSONObject(new String(request(url, null, null), "UTF-8")).getInt("ret") == 0;
					task.completeFileSize = ok ? size : 0;
					post(task, ok ? 2 : -1);
				} catch (Exception e) {
					post(task, -1);
				}
			}
		});
	}

	/**
	 * Brings back the cloud's books that the shelf lacks (by the file's name and size, or its path
	 * in dir): each is downloaded into dir (unless it is there) and put on the shelf. Runs on the
	 * caller's thread; returns the books put back.
	 */
	public int restoreBooks(File dir, int groupId) {
		int n = 0;
		try {
			List<PCSFile> all = new ArrayList<PCSFile>();
			List<String> dirs = new ArrayList<String>();
			dirs.add(BOOKS_DIR);
			while (!dirs.isEmpty()) {
				List<PCSFile> listed;
				try {
					listed = files(api("list", "dir", dirs.remove(0)));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				for (PCSFile f : listed) {
					if (f.isDir) {
						dirs.add(f.path + "/");
					} else {
						all.add(f);
					}
				}
			}
			// A book on the shelf from any folder is known by its file's name and size.
			List<BookShelfItem> shelf = new ArrayList<BookShelfItem>();
			Config.getAllBooks(shelf, new ArrayList<BookShelfItem>(), null);
			Set<String> onShelf = new HashSet<String>();
			for (BookShelfItem item : shelf) {
				File file = new File(item.iFileFullName);
				onShelf.add(file.getName() + "/" + file.length());
			}
			for (PCSFile f : all) {
				File local = new File(dir, f.path.substring(f.path.lastIndexOf('/') + 1));
				if (Config.getBookInfoByFilePath(local.getAbsolutePath(), true) != null || onShelf.contains(local.getName() + "/" + f.size)) {
					continue;
				}
				try {
					if (!local.exists()) {
						download(f.path, local);
					}
					if (Fileman.importBook(local.getAbsolutePath(), groupId)) {
						n++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}

	private void download(String path, File local) throws IOException {
		local.getParentFile().mkdirs();
		byte[] bytes = request(getCloudLink(path), null, null);
		OutputStream out = new FileOutputStream(local);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	/** Downloads the task's cloud file into dir and puts the book on the shelf in the group. */
	public void downloadBook(final BookSynTask task, final File dir, final int groupId) {
		task.totalFileSize = task.book.getFilesize();
		tasks.add(task);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					File local = new File(dir, task.book.getFullName());
					download(task.book.getRemoteFullPath(), local);
					task.completeFileSize = local.length();
					Fileman.importBook(local.getAbsolutePath(), groupId);
					post(task, 2);
				} catch (IOException e) {
					post(task, -1);
				}
			}
		});
	}

	/** Opens the cloud drive's books, to be put in the group; signs in first. */
	public void showYunBook(int groupId) {
		if (!isLogin(null)) {
			signIn();
		}
		Intent intent = new Intent(MyApplication.getInstance(), BaiduPCSFileManager_v2.class);
		intent.putExtra("default_intent_key", groupId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getInstance().startActivity(intent);
	}
}
