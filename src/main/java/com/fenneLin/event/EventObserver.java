package com.fenneLin.event;

/** Told when a hooked event came with nothing to do. */
public interface EventObserver
{
	void onHookEmpty();
}
