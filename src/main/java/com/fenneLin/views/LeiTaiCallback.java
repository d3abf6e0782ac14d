package com.fenneLin.views;

/** A vote in a contest (擂台) topic: side 0 the first, 1 the second. */
public interface LeiTaiCallback {
	void onVote(int side);
}
