package com.taldeno.pocketnote;

final class CodeViewRefresher implements Runnable {
	final CodeView view;
	
	CodeViewRefresher(CodeView cv) {
		this.view = cv;
	}
	
	public final void run() {
		final CodeView x = this.view;
		if (x == null) return;
		
		// Decrement count and reset the pressed state when reaching zero
		x.pressCount--;
		if (x.pressCount <= 0) {
			x.pressCount = 0;
			x.keyPressed = false;
			x.invalidate();
		}
	}
}
