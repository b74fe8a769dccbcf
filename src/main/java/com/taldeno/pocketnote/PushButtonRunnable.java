/*
 * Runnable that, when run, calls releasePress on the stored PushButtonView and does nothing if
 * none was given.
 */
package com.taldeno.pocketnote;

final class PushButtonRunnable implements Runnable
{
	final PushButtonView pushbutton;
	PushButtonRunnable(PushButtonView pushbutton)
	{
		this.pushbutton = pushbutton;
	}

	@Override
	public final void run()
	{
		if (pushbutton != null)
			pushbutton.releasePress();
	}
}
