package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.bookstore.BatchOrderInfo;
import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.layout.OnlineBookReader;

/** Confirms the selected batch plan: ordered when the balance covers it, else the pay page. */
final class BatchOrderConfirmListener implements ActivityFinishListener
{
	final TextReader reader;
	final View[] plans;
	final BatchOrderInfo info;

	BatchOrderConfirmListener(TextReader reader, View one, BatchOrderInfo info, View two, View three)
	{
		this.reader = reader;
		this.plans = new View[] { one, two, three };
		this.info = info;
	}

	@Override
	public final void onButtonClick(int which)
	{
		if (which != 0)
			return;
		int chosen = 0;
		for (int i = 0; i < plans.length; i++)
			if (plans[i].isSelected())
				chosen = i;
		if (chosen >= info.plans.size())
			return;
		BatchOrderInfo.Plan plan = info.plans.get(chosen);
		if (plan.cost <= info.balance)
			OnlineBookReader.getInstance().openUrl(plan.url);
		else
			reader.openPayPage();
	}
}
