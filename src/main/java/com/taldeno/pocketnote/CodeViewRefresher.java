package com.taldeno.pocketnote;

final class CodeViewRefresher implements Runnable {
	final CodeView view;
	
	CodeViewRefresher(CodeView view) {
		this.view = view;
	}
	
	public final void run() {
		if (view == null) return;
		
		// Decrement count and reset the pressed state when reaching zero
		view.pressCount--;
		// Only the last pending run clears the pressed state. The clamp stops extra runs from
		// pushing the count below zero.
		if (view.pressCount <= 0) {
			view.pressCount = 0;
			view.keyPressed = false;
			view.invalidate();
		}
	}
}
