package com.fenneLin.layout;

import android.os.Handler;

import com.fenneLin.bookstore.BatchOrderInfo;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.syn.InforSyn;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a store book chapter by chapter from the app's server (/book/chapters for the contents,
 * /book/chapter for a chapter's text) and keeps each chapter as "index.ibe" in the book's folder,
 * so a chapter read once opens without the network. Paid chapters come only once paid.
 */
public class OnlineBookReader extends ChapterWindow
{
	/** Message sent to the handler when a chapter arrived (arg1: its index). */
	public static final int MSG_CHAPTER_READY = 22;
	/** Message sent when a chapter can't be had (arg1: index, arg2: 402 unpaid, else failure). */
	public static final int MSG_CHAPTER_FAILED = 23;
	/** Listener request whose answer is the batch buy's plans. */
	public static final int REQUEST_BATCH_PLANS = 100120;
	private static OnlineBookReader instance;
	public long bookId;
	public int chapterIndex;
	public int chapterCount;
	protected int storeType;
	protected File dir;
	protected List<BookMeta.MBookContent> contents = new ArrayList<BookMeta.MBookContent>();
	protected DataArrivedListener listener;
	private int nextIndex = -1;
	/** The chapter the server last refused as not bought, or -1. */
	private int locked = -1;

	public static OnlineBookReader getInstance()
	{
		if (instance == null)
			instance = new OnlineBookReader();
		return instance;
	}

	public static void release()
	{
		instance = null;
	}

	public final void open(String path, int storeType, long bid, int total, boolean refresh)
	{
		filePath = path;
		File f = new File(path);
		dir = f.isDirectory() ? f : f.getParentFile();
		this.storeType = storeType;
		bookId = bid;
		chapterCount = total;
		cursor.clear();
		// Contents handed over (by the contents page) are still kept in the folder once the server answers.
		if (refresh || contents.isEmpty() || !new File(dir, "contents.json").exists())
			refreshCatalog();
	}

	public final void setListener(DataArrivedListener l)
	{
		listener = l;
	}

	/** GETs a server address (routed to the app's server) and returns the body. */
	public static String fetch(String url) throws IOException
	{
		String[] routed = ServerApiUtil.route(url);
		HttpURLConnection c = (HttpURLConnection) new URL(routed[0]).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(20000);
		if (routed[1].length() > 0)
			c.setRequestProperty(ServerApiUtil.HOST_HEADER, routed[1]);
		try
		{
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; in != null && (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		}
		finally
		{
			c.disconnect();
		}
	}

	/**
	 * Gets the contents from the server and keeps them in the book's folder; without the server
	 * the kept ones are read. False when neither can be had.
	 */
	public final boolean refreshCatalog()
	{
		File kept = new File(dir, "contents.json");
		try
		{
			String body;
			try
			{
				body = fetch("/book/chapters?id=" + bookId);
				new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("contents").size();
				dir.mkdirs();
				FileOutputStream out = new FileOutputStream(kept);
				try
				{
					out.write(body.getBytes("UTF-8"));
				}
				finally
				{
					out.close();
				}
			}
			catch (Exception e)
			{
				body = readText(kept);
			}
			JsonObject o = new JsonParser().parse(body).getAsJsonObject();
			setContents(parseContents(o.getAsJsonArray("contents")));
			if (o.has("chapterCount"))
				chapterCount = o.get("chapterCount").getAsInt();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public final void refresh()
	{
		refreshCatalog();
	}

	static List<BookMeta.MBookContent> parseContents(JsonArray a)
	{
		List<BookMeta.MBookContent> list = new ArrayList<BookMeta.MBookContent>();
		for (JsonElement e : a)
		{
			JsonObject o = e.getAsJsonObject();
			BookMeta.MBookContent c = new BookMeta.MBookContent();
			c.index = o.get("index").getAsInt();
			c.chapterId = o.get("chapterId").getAsInt();
			c.contentId = o.get("contentId").getAsInt();
			c.chapterNumber = o.get("chapterNumber").getAsInt();
			c.title = o.get("title").getAsString();
			c.chapterName = o.get("chapterName").getAsString();
			c.url = o.get("url").getAsString();
			c.freeTag = o.has("freeTag") ? o.get("freeTag").getAsString() : "";
			list.add(c);
		}
		return list;
	}

	public final List<BookMeta.MBookContent> getContents()
	{
		return contents;
	}

	public final void setContents(List<BookMeta.MBookContent> list)
	{
		contents = new ArrayList<BookMeta.MBookContent>(list);
		chapters.clear();
		for (BookMeta.MBookContent c : contents)
			addChapter(c.title, c.index, 0);
	}

	public final BookMeta.MBookContent getChapter(int index)
	{
		return index >= 0 && index < contents.size() ? contents.get(index) : null;
	}

	public final BookMeta.MBookContent getChapterContent(int index)
	{
		return getChapter(index);
	}

	private File cacheFile(int index)
	{
		BookMeta.MBookContent c = getChapter(index);
		return new File(dir, (c != null ? c.contentId : index) + ".ibe");
	}

	public final boolean isDownloaded(int index)
	{
		return dir != null && cacheFile(index).isFile();
	}

	/** Fetches chapter index into the cache; the result code: 0, 402 unpaid, -1 failed. */
	protected final int downloadNow(int index)
	{
		BookMeta.MBookContent c = getChapter(index);
		if (c == null || dir == null)
			return -1;
		try
		{
			JsonObject o = new JsonParser().parse(fetch(c.url + "&user=" + InforSyn.getInstance().getUser().getUserId())).getAsJsonObject();
			locked = o.has("ret") && o.get("ret").getAsInt() == 402 ? index : -1;
			if (locked == index)
				return 402;
			byte[] data = o.get("text").getAsString().getBytes("UTF-8");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(cacheFile(index));
			try
			{
				out.write(data);
			}
			finally
			{
				out.close();
			}
			return 0;
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	/** Fetches chapter index in the background; the handler hears of it when notify is set. */
	public final void download(final int index, final boolean notify)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int r = downloadNow(index);
				Handler h = handler;
				if (notify && h != null)
					h.obtainMessage(r == 0 ? MSG_CHAPTER_READY : MSG_CHAPTER_FAILED, index, r).sendToTarget();
			}
		}, "chapter-download").start();
	}

	/** Opens chapter index as soon as it is here (at once when cached). */
	public final void loadChapter(int index, boolean forward)
	{
		chapterIndex = index;
		if (isDownloaded(index))
		{
			if (handler != null)
				handler.obtainMessage(MSG_CHAPTER_READY, index, 0).sendToTarget();
		}
		else
			download(index, true);
	}

	public final void reloadChapter(int index)
	{
		cacheFile(index).delete();
		loadChapter(index, true);
	}

	/** The chapter the reader goes to next; override replaces one already set. */
	public final void setNextIndex(int index, boolean override)
	{
		if (override || nextIndex < 0)
			nextIndex = index;
		chapterIndex = nextIndex;
	}

	/** Fetches the chapter again: after a purchase it comes through. */
	public final void buyCurrentChapter()
	{
		reloadChapter(chapterIndex);
	}

	public final void buyWholeBook(long bid)
	{
		if (bid == bookId)
			requestBatchDownload(null);
	}

	/**
	 * Fetches the batch buy's plans at url (the signed-in user's) and hands them to the listener as
	 * a BatchOrderInfo (request REQUEST_BATCH_PLANS); without a url (the whole book bought),
	 * downloads every chapter not yet cached. In the background.
	 */
	public final void requestBatchDownload(final String url)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (url == null)
				{
					for (int i = 0; i < contents.size(); i++)
						if (!isDownloaded(i))
							downloadNow(i);
					return;
				}
				int code = 0;
				BatchOrderInfo info = null;
				try
				{
					info = new Gson().fromJson(fetch(url + "&user=" + InforSyn.getInstance().getUser().getUserId()), BatchOrderInfo.class);
				}
				catch (Exception e)
				{
					code = Integer.MIN_VALUE + 1;
				}
				tell(REQUEST_BATCH_PLANS, code, info);
			}
		}, "batch-download").start();
	}

	/** Hands an answer to the listener on the handler's thread. */
	private void tell(final int request, final int code, final Object data)
	{
		Handler h = handler;
		if (h != null && listener != null)
			h.post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.OnNewDataArrived(request, code, data);
				}
			});
	}

	/** Opens an order page address: its answer tells the listener (request 100014). */
	public final void openUrl(final String url)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int code;
				String body;
				try
				{
					body = fetch(url);
					JsonObject o = new JsonParser().parse(body).getAsJsonObject();
					code = o.has("ret") ? o.get("ret").getAsInt() : 0;
				}
				catch (Exception e)
				{
					body = null;
					code = Integer.MIN_VALUE + 1;
				}
				tell(100014, code, body);
			}
		}, "order").start();
	}

	/** A purchase dialog ended with code: a cancel keeps the reader where it is. */
	public final void notifyResult(int code)
	{
		if (handler != null)
			handler.obtainMessage(MSG_CHAPTER_FAILED, chapterIndex, code).sendToTarget();
	}

	public final void reset()
	{
		cursor.clear();
		nextIndex = -1;
	}

	@Override
	protected int count()
	{
		return Math.max(contents.size(), 0);
	}

	/** The chapter after the shown ones when the server refused it as not bought, else -1. */
	public final int lockedNext()
	{
		return cursor.size() > 0 && locked == cursor.getLast() + 1 ? locked : -1;
	}

	/**
	 * Opened directly, a chapter not bought shows its title (under the reader's charge page), and
	 * the handler hears 402 for it (obj: the chapter is shown). A page turn stops before it;
	 * ReaderHandler opens it from there (lockedNext).
	 */
	@Override
	public Object loadChapter(int index, int[] poss)
	{
		Object t = super.loadChapter(index, poss);
		if (t != null || locked != index)
			return t;
		cursor.clear();
		cursor.add(index);
		if (handler != null)
			handler.obtainMessage(MSG_CHAPTER_FAILED, index, 402, Boolean.TRUE).sendToTarget();
		return getChapter(index).title + "\n";
	}

	/** The cached chapter text, fetched first when missing; null when it can't be had. */
	@Override
	protected Object text(int i)
	{
		if (!isDownloaded(i) && downloadNow(i) != 0)
			return null;
		try
		{
			String t = readText(cacheFile(i));
			return t.endsWith("\n") ? t : t + "\n";
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static String readText(File f) throws IOException
	{
		byte[] b = new byte[(int) f.length()];
		InputStream in = new FileInputStream(f);
		try
		{
			for (int n = 0; n < b.length;)
			{
				int r = in.read(b, n, b.length - n);
				if (r < 0)
					break;
				n += r;
			}
		}
		finally
		{
			in.close();
		}
		return new String(b, "UTF-8");
	}
}
