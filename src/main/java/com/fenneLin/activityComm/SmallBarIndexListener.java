/*
 * Forwards each action index from the bar page's view to the activity's static requestAction,
 * passing the index unchanged.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.OnActionListener;

final class SmallBarIndexListener implements OnActionListener {
    final Activity_StarShareTopic_SmallBar bar;

    SmallBarIndexListener(Activity_StarShareTopic_SmallBar smallBar) {
        this.bar = smallBar;
    }

    @Override
    public final void onAction(int i) {
        Activity_StarShareTopic_SmallBar.requestAction(this.bar, i);
    }
}
