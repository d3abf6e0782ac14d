/*
 * Builds its screen in code: a message line and a confirm button. On start it fetches the order
 * address once to show the store's reply. The button fetches the address again with action=confirm
 * added. Each fetch runs on its own thread and posts its outcome to the main looper, where a paid
 * reply sets RESULT_OK and finishes.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.layout.OnlineBookReader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Confirms a store order (extra "url", the order's address on the store): shows what the store
 * says about it and sends the confirmation; the result is OK only when the store reports it paid.
 */
public class CmccOrderConfirmActivity extends Activity
{
	private TextView message;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(40, 40, 40, 40);
		message = new TextView(this);
		message.setText("订购确认");
		root.addView(message);
		Button confirm = new Button(this);
		confirm.setText("确认订购");
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Appends action=confirm with & when the address already has a query, else with ?;
				// for example a/b?x=1 becomes a/b?x=1&action=confirm.
				send(url == null ? null : url + (url.contains("?") ? "&" : "?") + "action=confirm");
			}
		});
		root.addView(confirm);
		setContentView(root);
		// The result stays cancelled unless a paid reply later replaces it, so backing out reports
		// no order.
		setResult(RESULT_CANCELED);
		send(url);
	}

	private void send(final String address)
	{
		if (address == null)
			return;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String text;
				boolean paid = false;
				try
				{
					JsonObject o = new JsonParser().parse(OnlineBookReader.fetch(address)).getAsJsonObject();
					// A reply counts as paid when it carries url and has no ret field.
					paid = o.has("url") && !o.has("ret");
					// message wins over tip. With neither, a paid reply shows 已订购 and any other
					// reply shows an empty text.
					text = o.has("message") ? o.get("message").getAsString() : o.has("tip") ? o.get("tip").getAsString() : paid ? "已订购" : "";
				}
				catch (Exception e)
				{
					// Any failure, in the fetch or in parsing, shows the network message and
					// leaves paid false.
					text = "网络不可用";
				}
				final String shown = text;
				final boolean ok = paid;
				main.post(new Runnable()
				{
					@Override
					public void run()
					{
						message.setText(shown);
						if (ok)
						{
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			}
		}, "order-confirm").start();
	}
}
