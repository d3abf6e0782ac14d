package com.fenneLin.layout;

import android.os.Handler;

/**
 * Downloads a run of an online book's chapters one after another in the background, telling the
 * handler of each (OnlineBookReader's chapter messages). It can be paused, resumed and cancelled.
 */
public class AutoPager
{
	private Handler handler;
	private int storeType, next, end;
	private volatile boolean paused, cancelled, running;

	private OnlineBookReader reader()
	{
		return storeType == 3 ? OnlineBookReader.getInstance() : CachePager.getInstance();
	}

	private synchronized boolean keepRunning(OnlineBookReader r)
	{
		if (!cancelled && !paused && next < end && next < r.count())
			return true;
		running = false;
		return false;
	}

	/** Asks for count chapters from chapter from (0-based) and starts fetching them. */
	public final void requestChapters(Handler handler, int storeType, int from, int count)
	{
		this.handler = handler;
		this.storeType = storeType;
		next = Math.max(0, from);
		end = next + count;
		startBatch(true);
	}

	/** Starts (or, when restart is false, goes on with) the run. */
	public final synchronized void startBatch(boolean restart)
	{
		cancelled = false;
		paused = false;
		if (running)
			return;
		running = true;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				OnlineBookReader r = reader();
				int code = 0;
				while (keepRunning(r))
				{
					code = r.isDownloaded(next) ? 0 : r.downloadNow(next);
					if (handler != null)
						handler.obtainMessage(code == 0 ? OnlineBookReader.MSG_CHAPTER_READY : OnlineBookReader.MSG_CHAPTER_FAILED, next, code).sendToTarget();
					if (code == 402)
						break;
					next++;
				}
				if (code == 402)
					synchronized (AutoPager.this)
					{
						running = false;
					}
			}
		}, "auto-pager").start();
	}

	public final void cancelBatch()
	{
		cancelled = true;
	}

	public final void pause()
	{
		paused = true;
	}

	public final void resume()
	{
		if (paused && !cancelled && next < end)
			startBatch(false);
	}
}
