/*
 * Builds the picker in code: a preview text, a five-column grid of the ten SWATCHES and a save
 * button. The swatch listeners change textColor or bgColor and call show to repaint the preview.
 * save writes those colours into Config.ReaderSec for night or day mode. If a TextReader with its
 * view is on the activity stack, save repaints it before finishing.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;

/**
 * Picks the reading colours (extra default_intent_key: text, background, title colour, picture
 * background flag, theme): a tap on a swatch sets the background, a long tap the text colour;
 * "保存" keeps them for the current day or night mode and shows them in the open reader.
 */
public class ColorPicker extends Activity
{
	private static final int[] SWATCHES = { 0xFFF4ECD8, 0xFFFFFFFF, 0xFFE3EDCD, 0xFFDCE2F1, 0xFF2B2B2B, 0xFF141414,
			0xFF1A1A1A, 0xFF5A4A3A, 0xFF3A5A40, 0xFF6B6B6B };
	private int textColor, bgColor, titleColor;
	private TextView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without the extra, the colours start from the day-mode settings in Config.ReaderSec,
		// even in night mode. With the extra, entries 0, 1 and 2 give the text, background and
		// title colours; later entries are not read here.
		int[] colors = getIntent().getIntArrayExtra("default_intent_key");
		textColor = colors != null ? colors[0] : Config.ReaderSec.iTextColor;
		bgColor = colors != null ? colors[1] : Config.ReaderSec.iBgColor;
		titleColor = colors != null ? colors[2] : Config.ReaderSec.iTitleTextColor;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		preview = new TextView(this);
		preview.setText("阅读文字预览");
		preview.setPadding(40, 40, 40, 40);
		root.addView(preview);
		GridLayout grid = new GridLayout(this);
		grid.setColumnCount(5);
		// Each listener captures its own swatch colour c. A tap sets the background; a long tap
		// sets the text colour and returns true to consume the event.
		for (final int c : SWATCHES)
		{
			View swatch = new View(this);
			swatch.setBackgroundColor(c);
			swatch.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					bgColor = c;
					show();
				}
			});
			swatch.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					textColor = c;
					show();
					return true;
				}
			});
			grid.addView(swatch, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(120, 120)));
		}
		root.addView(grid);
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				save();
			}
		});
		root.addView(save);
		setContentView(root);
		// Paints the preview once with the starting colours, before any tap.
		show();
	}

	private void show()
	{
		preview.setBackgroundColor(bgColor);
		preview.setTextColor(textColor);
	}

	private void save()
	{
		// Saving a plain colour also turns off the picture background for the mode being saved.
		if (Config.ReaderSec.iNightmode)
		{
			Config.ReaderSec.iNightTextColor = textColor;
			Config.ReaderSec.iNightBgColor = bgColor;
			Config.ReaderSec.iNightUseImgBg = false;
		}
		else
		{
			Config.ReaderSec.iTextColor = textColor;
			Config.ReaderSec.iBgColor = bgColor;
			Config.ReaderSec.iUseImgBg = false;
		}
		TextReader reader = (TextReader) ActivityStack.findActivity(TextReader.class);
		if (reader != null && reader.readerView != null)
		{
			// The title colour is passed on unchanged, since no swatch sets it. The menu colour
			// follows the current mode.
			reader.readerView.setTextColors(textColor, titleColor, Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightMenuTextColor
					: Config.ReaderSec.iMenuTextColor, true);
			reader.readerView.setBgColor(bgColor);
		}
		finish();
	}
}
