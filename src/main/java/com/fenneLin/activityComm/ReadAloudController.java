package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.iflytek.cloud.SpeechUtility;

/**
 * Reads the book aloud page by page through the speech engine (SpeechUtility) and shows a bar at
 * the bottom of the reader with back, play/pause, forward and stop (the reader's releaseSpeaker). When a page has been spoken
 * the page view turns to the next one and reading goes on; at the end of the book it stops.
 */
final class ReadAloudController implements SpeechUtility.OnSpoken
{
	final TextReader reader;
	final View controlView;
	boolean seeking;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final TextView playButton;
	private String bookName;
	private int ttsMode;
	private boolean open, playing, active = true;
	private int seekDistance;

	ReadAloudController(TextReader reader, RelativeLayout root, String bookName, int ttsMode)
	{
		this.reader = reader;
		this.bookName = bookName;
		this.ttsMode = ttsMode;
		if (SpeechUtility.getUtility() == null)
			SpeechUtility.createUtility(reader, "appid=IFLYTEK_APP_ID,engine_mode=plus");
		LinearLayout bar = new LinearLayout(reader);
		bar.setGravity(Gravity.CENTER);
		bar.setBackgroundColor(0xE0333333);
		button(bar, "上一页", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				skip(false);
			}
		});
		playButton = button(bar, "暂停", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				togglePlay();
			}
		});
		button(bar, "下一页", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				skip(true);
			}
		});
		button(bar, "退出朗读", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reader.releaseSpeaker(true);
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		controlView = bar;
		if (root != null)
			root.addView(bar, lp);
		open();
	}

	/** A button of the bar: the four share its width. */
	private TextView button(LinearLayout bar, String text, View.OnClickListener l)
	{
		TextView b = new TextView(reader);
		b.setText(text);
		b.setTextColor(0xFFFFFFFF);
		b.setGravity(Gravity.CENTER);
		b.setPadding(0, 24, 0, 24);
		b.setOnClickListener(l);
		bar.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	private SpeechUtility engine()
	{
		return SpeechUtility.getUtility();
	}

	private void speakPage()
	{
		String text = reader.readerView.getSpeechText();
		if (text == null || text.trim().length() == 0)
		{
			onSpoken(true);
			return;
		}
		playing = true;
		playButton.setText("暂停");
		engine().speak(text, this);
	}

	/** An utterance ended: on to the next page, or stop at the end of the book. */
	@Override
	public void onSpoken(final boolean done)
	{
		main.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!open || !playing)
					return;
				if (done && reader.readerView.flipForSpeech(0))
					speakPage();
				else
					stop(false);
			}
		});
	}

	/**
	 * Starts reading the page shown. The engine starts once the reader has set up its screen (it
	 * takes its menu away first): then the bar shows and the page is read.
	 */
	final void open()
	{
		open = true;
		reader.readerView.prepareSpeech();
		main.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!open)
					return;
				setVisible(true);
				speakPage();
			}
		});
	}

	final void close()
	{
		stop(false);
		open = false;
		reader.readerView.stopSpeech();
	}

	final boolean isOpen()
	{
		return open;
	}

	final void stop(boolean keepPanel)
	{
		playing = false;
		playButton.setText("播放");
		engine().stop();
	}

	final void resume()
	{
		if (open)
			speakPage();
	}

	final void togglePlay()
	{
		if (playing)
			stop(true);
		else
			resume();
	}

	final void togglePlayPause()
	{
		togglePlay();
	}

	/** Goes to the next (forward) or previous page and reads it. */
	final void skip(boolean forward)
	{
		engine().stop();
		if (forward)
			reader.readerView.nextPage(false);
		else
			reader.readerView.prevPage(false, false);
		if (open)
			speakPage();
	}

	/** A drag on the page while reading: past a third of the page on release it skips a page. */
	final void seekBy(int delta, boolean finish)
	{
		if (!finish)
		{
			seeking = true;
			seekDistance += delta;
			return;
		}
		seeking = false;
		int limit = reader.readerView.getHeight() / 3;
		if (seekDistance < -limit)
			skip(true);
		else if (seekDistance > limit)
			skip(false);
		seekDistance = 0;
	}

	final void onSoundPlayerError()
	{
		seeking = false;
		seekDistance = 0;
		engine().stop();
	}

	/** A horizontal drag changes the speaking rate by a tenth per 100 px; false at the limits. */
	final boolean adjustSpeakRate(int dx)
	{
		float rate = Math.round((engine().getRate() + dx / 1000f) * 10) / 10f;
		if (rate < 0.5f || rate > 3.0f || rate == engine().getRate())
			return false;
		engine().setRate(rate);
		Config.ReaderSec.iTtsSpeakRate = rate;
		return true;
	}

	final int getEngineType()
	{
		return Config.ReaderSec.iDefTts;
	}

	final int getTtsMode()
	{
		return ttsMode;
	}

	final void setTtsMode(int mode)
	{
		ttsMode = mode;
	}

	final void setBookName(String name)
	{
		bookName = name;
	}

	final void setActive(boolean on)
	{
		active = on;
	}

	final boolean isActive()
	{
		return active;
	}

	final void setVisible(boolean visible)
	{
		controlView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	final boolean isShowing()
	{
		return controlView.getVisibility() == View.VISIBLE;
	}

	/** Stops reading and takes the bar away; force also lets the speech engine go. */
	final void release(boolean force)
	{
		close();
		if (controlView.getParent() != null)
			((android.view.ViewGroup) controlView.getParent()).removeView(controlView);
		if (force && engine() != null)
			engine().destroy();
		if (reader.mediaController == this)
			reader.mediaController = null;
	}
}
