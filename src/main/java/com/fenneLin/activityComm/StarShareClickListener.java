/*
 * On click, launches the star-share topic screen, passing 122 under the "default_intent_key"
 * extra.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;

final class StarShareClickListener implements View.OnClickListener {
	final Activity_SearchAll activity;
	StarShareClickListener(Activity_SearchAll a) {activity=a;}
	
	@Override
	public final void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("default_intent_key", 122);
		ActivityStack.getInstance();
		ActivityStack.launch(Activity_StarShareTopic_SmallBar.class, bundle);
	}

}
