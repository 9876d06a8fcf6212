/*
 * Runnable that grabs the scroller's thumb, moves it to the touch-down height clamped inside the
 * list, and scrolls the list to the matching fraction.
 */
package com.bramenex.ApkInstaller.widget;

final class DragStartTask implements Runnable {

	final FastScroller scroller;
	
    DragStartTask(FastScroller fs) {
        this.scroller = fs;
    }

	public final void run() {
		scroller.startDrag();
      
        int height = scroller.listView.getHeight();
    	// The thumb top sits thumbHeight minus 10 above the touch; e.g. touch 100 with thumb 40
    	// gives 70.
    	int offset = (int) scroller.touchStartY - scroller.thumbHeight + 10;
    	if(offset < 0) {
    		offset = 0;
    	}
    	else if(offset + scroller.thumbHeight > height) {
    		offset = height - scroller.thumbHeight;
    	}
    	scroller.thumbOffset = offset;
    	scroller.scrollToFraction(
            (float) scroller.thumbOffset
                / (float) (height - scroller.thumbHeight));
      	scroller.dragging = false;
    }
}
