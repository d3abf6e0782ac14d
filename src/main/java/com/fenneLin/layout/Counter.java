package com.fenneLin.layout;

/** Chapter boundaries passed while items are added going forward (up from 0) and backward (down from 0). */
public class Counter
{
	public int forward;
	public int backward;
}
