package com.fenneLin.util;

/** How a Moments share ended: told and reported as a friends share. */
final class MomentsShareCompleteListener extends ShareCompleteListener {
	MomentsShareCompleteListener(MomentsShareResultListener result) {
		super(result.clickListener.activity);
	}
}
