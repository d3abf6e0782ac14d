/*
 * Lets the user tick report reasons for a topic and sends them. onCreate inflates one row per
 * REASONS entry, each with a ComplaintItemHolder and a click listener. The send button joins the
 * ticked reasons and posts them with the topic id and user id under EVENT_COMPLAIN.
 * OnNewDataArrived shows the outcome and, on success, closes the screen a second later.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports a topic ("default_intent_key": its id): the user ticks the reasons and sends; once
 * the server has it the screen closes with RESULT_OK.
 */
public class Activity_ShuBar_Topic_Complaint extends BookBarBaseActivity implements View.OnClickListener {
	static final int EVENT_COMPLAIN = 713;
	static final String[] REASONS = {"垃圾广告", "色情低俗", "政治敏感", "人身攻击", "抄袭侵权", "其他"};
	/**
	 * Holds the rows in REASONS order; onClick reads checked from each.
	 */
	private final List<ComplaintItemHolder> items = new ArrayList<ComplaintItemHolder>();
	private View sendButton;
	private long topicId;

	/** Shows a reason ticked or not. */
	void showChecked(ComplaintItemHolder item) {
		item.iconView.setImageResource(item.checked ? item.selectedIcon : item.unselectedIcon);
	}

	@Override
	public void onClick(View v) {
		// Only the send button is handled here; reason rows have their own listeners.
		if (v != sendButton) {
			return;
		}
		StringBuilder reasons = new StringBuilder();
		for (ComplaintItemHolder item : items) {
			if (item.checked) {
				// Ticked reasons are joined with commas in REASONS order; ticking the first and
				// fifth gives "垃圾广告,抄袭侵权".
				reasons.append(reasons.length() > 0 ? "," : "").append(item.text);
			}
		}
		if (reasons.length() == 0) {
			Toast.makeText(this, "请选择举报原因", Toast.LENGTH_SHORT).show();
			return;
		}
		String user;
		// Any exception while reading the user id sends "0" instead of stopping the report.
		try {
			user = String.valueOf(InforSyn.getInstance().getUser().getUserId());
		} catch (Exception e) {
			user = "0";
		}
		// Disabled until the answer, so one tap sends one report; only a failed answer turns it
		// back on.
		sendButton.setEnabled(false);
		BookStoreManager.getInstance().send(BookShareAPI.HOST + "/bar/topic/complain", EVENT_COMPLAIN, this, null,
				"id", String.valueOf(topicId), "user", user, "reasons", reasons.toString());
	}

	@Override
	public boolean OnNewDataArrived(int event, int status, Object data, Object... params) {
		// The base class sees the answer first. A failed complaint re-enables the button even when
		// the base handled it. The toasts run only when the base did not handle it and the screen
		// is not finishing.
		boolean handled = super.OnNewDataArrived(event, status, data, params);
		if (event == EVENT_COMPLAIN && status != 0) {
			sendButton.setEnabled(true);
		}
		if (handled || isFinishing() || event != EVENT_COMPLAIN) {
			return true;
		}
		if (status == 0) {
			Toast.makeText(this, "举报成功，我们会尽快处理", Toast.LENGTH_SHORT).show();
			// The close runs one second after the success toast appears.
			sendButton.postDelayed(new FinishComplaintRunnable(this), 1000L);
		} else {
			Toast.makeText(this, "举报失败，请重试", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithBack(R.layout.activity_shuba_topic_complaint);
		// A missing id is sent as 0.
		topicId = getIntent().getLongExtra("default_intent_key", 0);
		sendButton = findViewById(R.id.complaint_send_tv);
		sendButton.setOnClickListener(this);
		LinearLayout list = (LinearLayout) findViewById(R.id.complaint_list_ll);
		for (int i = 0; i < REASONS.length; i++) {
			ComplaintItemHolder item = new ComplaintItemHolder(this);
			item.layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.complaint_item, list, false);
			item.titleView = (AutoNightTextView) item.layout.findViewById(R.id.complaint_title_tv);
			item.iconView = (AutoNightImageView) item.layout.findViewById(R.id.complaint_icon_iv);
			item.text = REASONS[i];
			item.index = i;
			item.titleView.setText(item.text);
			showChecked(item);
			item.layout.setOnClickListener(new ComplaintItemClickListener(this, item));
			list.addView(item.layout);
			items.add(item);
		}
		applyTheme();
	}
}
