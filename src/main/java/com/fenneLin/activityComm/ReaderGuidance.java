package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.config.Config;

/**
 * How to use the reader (extra default_intent_key: 0 page gestures, 1 menus, 2 read aloud),
 * over the page; a tap closes it and it is not shown again.
 */
public class ReaderGuidance extends Activity
{
	private static final String[] TIPS = {
			"点击屏幕右侧或向左滑动翻到下一页\n点击屏幕左侧或向右滑动翻到上一页\n点击屏幕中间打开菜单",
			"菜单中可以调整字号、行距、亮度和夜间模式，\n并可打开目录、书签和搜索",
			"朗读时可点击下方按钮暂停、翻页或退出，\n左右滑动可调整语速" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int key = getIntent().getIntExtra("default_intent_key", 0);
		TextView tip = new TextView(this);
		tip.setText(TIPS[Math.max(0, Math.min(TIPS.length - 1, key))]);
		tip.setTextColor(0xFFFFFFFF);
		tip.setBackgroundColor(0xCC000000);
		tip.setPadding(48, 48, 48, 48);
		tip.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		setContentView(tip);
		Config.PutBoolean(key == 0 ? "reader_guidance_tip" : "reader_guidance_tip_" + key, true);
	}
}
