/*
 * Tracks the wizard's page changes. On each selection the old current page becomes previousPage
 * and the new position becomes currentPage before the wizard refreshes; scroll events are ignored.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class WizardPageChangeListener implements ViewPager.OnPageChangeListener {
	final WizardLocal wizard;
	WizardPageChangeListener(WizardLocal wizard) { this.wizard = wizard; }

	@Override
	public final void onPageScrollStateChanged(int state) {}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public final void onPageSelected(int position) {
		wizard.previousPage = wizard.currentPage;
		wizard.currentPage = position;
		WizardLocal.refreshPage(wizard);
	}
}
