/*
 * Runnable that opens the note pad view's menu when it runs.
 */
package com.taldeno.pocketnote;

final class NotePadMenuTask implements Runnable {

	final NotePadView notePadView;

	NotePadMenuTask(NotePadView notePadView) { // holds a reference
		this.notePadView = notePadView;
	}
	
	public final void run() {
		notePadView.showMenu();
	}

}
