package com.fenneLin.activityComm;

import com.fenneLin.syn.InforSyn;

/** The message center: replies and notices for the signed-in user, from the server. */
public class Activity_StarShareTopicPersonalNotifies extends PersonalListActivity {
	@Override
	String pageTitle() {
		return "消息中心";
	}

	@Override
	String emptyText() {
		return "暂无消息";
	}

	@Override
	void load() {
		// Opening the messages counts as reading them.
		setResult(RESULT_OK);
		fetch("http://api.reader.example/personal/notifies?userid=" + InforSyn.getInstance().getUser().getUserId(),
				"notifies", "title", "content");
	}
}
