/*
 * Supplies PersonalListActivity with the orders page: its title, its empty-list text, and a load
 * that fetches the orders URL for the signed-in user's id.
 */
package com.fenneLin.activityComm;

import com.fenneLin.syn.InforSyn;

/** "我的订单": the signed-in user's purchases, from the server. */
public class Activity_MyOrder extends PersonalListActivity {
	@Override
	String pageTitle() {
		return "我的订单";
	}

	@Override
	String emptyText() {
		return "暂无订单";
	}

	@Override
	void load() {
		fetch("http://api.reader.example/personal/orders?userid=" + InforSyn.getInstance().getUser().getUserId(),
				"orders", "title", "detail");
	}
}
