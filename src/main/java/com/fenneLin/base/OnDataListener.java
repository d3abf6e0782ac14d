package com.fenneLin.base;

/** Receives search results and other data pushed to the reader by code. */
public interface OnDataListener
{
	boolean OnNewDataArrived(int requestId, int resultCode, Object data, Object... params);
}
