package com.fenneLin.activityComm;

/** The recharge page: buys reading coins and reading time beyond the free chapters. */
public class ExtraReader extends ShoppingMallWebView {
	@Override
	String pageTitle() {
		return "充值中心";
	}

	@Override
	String pageUrl() {
		return "http://m.reader.example/pay/recharge";
	}
}
