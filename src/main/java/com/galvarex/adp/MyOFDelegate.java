/*
 * Logs OpenFeint dashboard show and hide events and forwards each one to the owning MainActivity.
 */
package com.galvarex.adp;

import com.openfeint.api.OpenFeintDelegate;
import com.galvarex.Logger;

class MyOFDelegate extends OpenFeintDelegate
{
	/**
	 * Set once by the constructor and used for every forwarded event.
	 */
	MainActivity mActivity;

	public MyOFDelegate(MainActivity mainAct) {
		mActivity = mainAct;
	}

	@Override
	public void onDashboardAppear() {
		Logger.msg("Dashboard appear");
		mActivity.onOFDashboardAppear();
	}
	
	@Override
	public void onDashboardDisappear() {
		Logger.msg("Dashboard disappear");
		mActivity.onOFDashboardDisappear();
	}
}
