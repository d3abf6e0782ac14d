/*
 * Quintic ease-out that returns (t-1)^5 + 1, so 0 maps to 0, 1 maps to 1 and 0.5 maps to 0.96875.
 */
package com.fenneLin.activityComm;

import android.view.animation.Interpolator;

final class OutQuintInterpolator implements Interpolator 
{
	@Override
	public final float getInterpolation(float t) 
	{
		t -= 1f;
		float t4 = t * t * t * t;
		float t5 = t * t4;
		return t5 + 1;
	}
	
}
