/*
 * Bridges a broadcast to the personal centre fragment it was built with.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "action_logout": the personal centre zeroes its counters.
 */
class LogoutReceiver extends BroadcastReceiver {
	final PersonalCenterFragment fragment;

	LogoutReceiver(final PersonalCenterFragment personalCenterFragment) {
		fragment = personalCenterFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked here, so an intent with any other action does nothing even if it
		// reaches this receiver. A null action also fails the check.
		if ("action_logout".equals(intent.getAction())) {
			fragment.resetCounters();
		}
	}
}
