/*
 * Runs when one of three option layouts in the pay dialog is tapped. It marks that layout
 * selected, fills the description from the matching plan, shows a price tip only when the plan has
 * a price, and relabels the dialog's first button by comparing the plan cost with the balance.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.bookstore.BatchOrderInfo;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.views.AlignedTextView;

import common.lang.util.text.StringUtil;

/**
 * Selects one of the three pay options and updates the description, tip and button text.
 */
final class PayOptionClickListener implements View.OnClickListener {
	final TextReader reader;
	final RelativeLayout option1Layout;
	final RelativeLayout option2Layout;
	final RelativeLayout option3Layout;
	final AlignedTextView descView;
	/**
	 * Read on every click, so changes to the balance or plans are picked up without rebuilding the
	 * listener.
	 */
	final BatchOrderInfo payInfo;
	final TextView tipView;
	/**
	 * Only its first button label is rewritten here, on every selection.
	 */
	final DialogBuilder payDialog;

	PayOptionClickListener(TextReader reader, RelativeLayout option1,
			RelativeLayout option2, RelativeLayout option3,
			AlignedTextView desc, BatchOrderInfo payInfo,
			TextView tip, DialogBuilder dialog) {
		this.reader = reader;
		option1Layout = option1;
		option2Layout = option2;
		option3Layout = option3;
		descView = desc;
		this.payInfo = payInfo;
		tipView = tip;
		payDialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The three layouts act as a radio group: each click leaves exactly one selected. Layout n
		// pairs with plans entry n-1, so payInfo.plans must hold at least three entries or get
		// throws.
		if (v == option1Layout) {
			// Clearing the other two leaves one selection, so a confirm handler that checks
			// isSelected sees only this option.
			option1Layout.setSelected(true);
			option2Layout.setSelected(false);
			option3Layout.setSelected(false);
			descView.setAlignedText(payInfo.plans.get(0).description);
			// Without a price the tip is hidden, rather than left showing the previous option's
			// text.
			if (StringUtil.isNotEmpty(payInfo.plans.get(0).price)) {
				tipView.setVisibility(View.VISIBLE);
				// The tip reads the label, a full-width colon, then the price.
				tipView.setText(payInfo.plans.get(0).priceLabel + "：" + payInfo.plans.get(0).price);
			} else {
				tipView.setVisibility(View.GONE);
			}
			// Equal cost and balance counts as enough: cost 30 with balance 30 gets the order
			// label, while balance 29 gets the top-up label.
			if (payInfo.plans.get(0).cost <= payInfo.balance) { // 余额够
				// A zero cost inside the affordable branch shows the download label instead of the
				// order label.
				if (payInfo.plans.get(0).cost == 0) {// 免费下载
					payDialog.setButtons("确认下载",
							null, new String[0]);
				} else {
					payDialog.setButtons("确认订购",
							null, new String[0]);
				}
			} else {// 余额不足弹出充值
				payDialog.setButtons("余额不足，去充值",
						null, new String[0]);
			}
		} else if (v == option2Layout) {
			// Options two and three repeat the same steps with plans entries 1 and 2.
			option1Layout.setSelected(false);
			option2Layout.setSelected(true);
			option3Layout.setSelected(false);
			descView.setAlignedText(payInfo.plans.get(1).description);
			if (StringUtil.isNotEmpty(payInfo.plans.get(1).price)) {
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(payInfo.plans.get(0).priceLabel + "：" + payInfo.plans.get(1).price);
			} else {
				tipView.setVisibility(View.GONE);
			}
			if (payInfo.plans.get(1).cost <= payInfo.balance) { // 余额够
				if (payInfo.plans.get(1).cost == 0) {// 免费下载
					payDialog.setButtons("确认下载",
							null, new String[0]);
				} else {
					payDialog.setButtons("确认订购", null, new String[0]);
				}
			} else {// 余额不足弹出充值
				payDialog.setButtons("余额不足，去充值",
						null, new String[0]);
			}
		} else if (v == option3Layout) {
			option1Layout.setSelected(false);
			option2Layout.setSelected(false);
			option3Layout.setSelected(true);
			descView.setAlignedText(payInfo.plans.get(2).description);
			if (StringUtil.isNotEmpty(payInfo.plans.get(2).price)) {
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(payInfo.plans.get(0).priceLabel + "：" + payInfo.plans.get(2).price);
			} else {
				tipView.setVisibility(View.GONE);
			}
			if (payInfo.plans.get(2).cost <= payInfo.balance) { // 余额够
				if (payInfo.plans.get(2).cost == 0) {// 免费下载
					payDialog.setButtons("确认下载",
							null, new String[0]);
				} else {
					payDialog.setButtons("确认订购",
							null, new String[0]);
				}
			} else {// 余额不足弹出充值
				payDialog.setButtons("余额不足，去充值",
						null, new String[0]);
			}
		}
	}
}
