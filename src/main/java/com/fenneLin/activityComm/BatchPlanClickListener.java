package com.fenneLin.activityComm;

import android.view.View;
import android.widget.TextView;

import com.fenneLin.bookstore.BatchOrderInfo;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.views.AlignedTextView;

/** Picks one of the batch order plans: it is selected and its description and price shown. */
final class BatchPlanClickListener implements View.OnClickListener
{
	final TextReader reader;
	final View[] plans;
	final AlignedTextView description;
	final BatchOrderInfo info;
	final TextView price;
	final DialogBuilder builder;

	BatchPlanClickListener(TextReader reader, View one, View two, View three, AlignedTextView description,
			BatchOrderInfo info, TextView price, DialogBuilder builder)
	{
		this.reader = reader;
		this.plans = new View[] { one, two, three };
		this.description = description;
		this.info = info;
		this.price = price;
		this.builder = builder;
	}

	@Override
	public final void onClick(View v)
	{
		for (int i = 0; i < plans.length; i++)
		{
			plans[i].setSelected(plans[i] == v);
			if (plans[i] == v && i < info.plans.size())
			{
				BatchOrderInfo.Plan plan = info.plans.get(i);
				description.setContent(plan.description);
				price.setText(plan.priceLabel + "\uff1a" + plan.price);
			}
		}
	}
}
