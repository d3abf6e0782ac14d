package com.fenneLin.event;

import android.os.Bundle;

/** An event of the given type with its data. */
public interface OnEvent
{
	void onEvent(int eventType, Bundle bundle);
}
