package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.helper.ChannelManager;

/**
 * The store's recharge page: the account's level and a way back. Recharging goes through the
 * store's payment, which this build does not have, so nothing is charged here.
 */
public class Cmcc_PrepareCharge_v2 extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(40, 40, 40, 40);
		TextView text = new TextView(this);
		text.setText("账户等级：" + ChannelManager.getInstance().getUserLevel() + "\n充值需通过书城支付完成，当前无法充值。");
		root.addView(text);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		root.addView(back);
		setContentView(root);
		setResult(RESULT_CANCELED);
	}
}
