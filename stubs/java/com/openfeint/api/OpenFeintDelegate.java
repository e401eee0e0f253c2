/* Stand-in for the OpenFeint SDK's delegate (a social/sign-in SDK that no registry serves):
 * the two dashboard callbacks, doing nothing unless overridden. */
package com.openfeint.api;

public abstract class OpenFeintDelegate
{
	public void onDashboardAppear() {}

	public void onDashboardDisappear() {}
}
