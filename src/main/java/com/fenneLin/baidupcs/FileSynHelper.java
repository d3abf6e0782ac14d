package com.fenneLin.baidupcs;

import android.content.Context;

import com.fenneLin.config.Config;
import com.fenneLin.entity.Book;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
	}

	/** Told the results of the cloud drive's operations. */
	public interface FileSynDelegate {
		void onDeleteFinish(boolean success, List<BookSynTask> tasks);

		void onGetYunBooksFinish(boolean success, List<BookSynTask> tasks);

		void onSearchFilesFinish(boolean success, List<BookSynTask> tasks);

		void onMakeDirFinish(boolean success, Object dir);

		void onGetFileInfoFinish(String path, List<PCSFile> files);

		void onGetUserStorageInfo(long used, long total);

		void onSynFail(BookSynTask task);

		void onSynFilish(BookSynTask task);

		void onUpdateProgress(BookSynTask task);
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

	/** Signs the local account in; a caller that observes logins is told, as are the others. */
	public void login(Object caller, String scope, int requestCode) {
		if (caller instanceof MLoginObserver) {
			addBaiduYunLoginOvserver((MLoginObserver) caller);
		}
		signIn();
	}

	public void login(Object caller, String scope) {
		login(caller, scope, -1);
	}

	public void loginBaiduYun(Context context, boolean silent) {
		signIn();
	}

	private void signIn() {
		Config.PutString(KEY_USER, "local");
		for (MLoginObserver o : loginObservers) {
			o.OnLogin(true);
		}
	}

	public void logout(boolean clearLocal, boolean notify) {
		Config.PutString(KEY_USER, "");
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
}
