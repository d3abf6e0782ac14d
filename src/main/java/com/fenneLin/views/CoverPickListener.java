package com.fenneLin.views;

import android.view.View;

/** Source chosen in the cover picker: 0 network covers, 1 photo, 2 gallery. */
public interface CoverPickListener {
	void onPick(int source, View target);

	void refresh(Object arg);
}
