/* Stand-in for the OpenFeint SDK (a social/sign-in SDK that no registry serves): initialize keeps
 * the delegate, and the dashboard's open and close call it. Nothing more. */
package com.openfeint.api;

import android.content.Context;

public class OpenFeint
{
	private static OpenFeintDelegate sDelegate;

	public static void initialize(Context ctx, OpenFeintDelegate delegate) {
		sDelegate = delegate;
	}

	public static class Dashboard
	{
		public static void open() {
			sDelegate.onDashboardAppear();
		}

		public static void close() {
			sDelegate.onDashboardDisappear();
		}
	}
}
