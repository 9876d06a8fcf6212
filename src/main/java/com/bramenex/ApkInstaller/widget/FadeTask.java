/*
 * Drives the thumb fade-out. The first run enters overlay state and stamps a 200 ms window, and
 * later runs repaint until alpha reaches zero, then clear the state.
 */
package com.bramenex.ApkInstaller.widget;

import android.os.SystemClock;

final class FadeTask implements Runnable {
    long duration;
    long startTime;

    final FastScroller scroller;

    FadeTask(FastScroller fs) {
        this.scroller = fs;
    }

    final int getAlpha() {
        int alpha;
        if (scroller.getState() != FastScroller.STATE_OVERLAY) {
            alpha = 255;
        } else {
            long now = SystemClock.uptimeMillis();
            if (now > startTime + duration) {
                alpha = 0;
            } else {
                // A linear fade from 255 to 0; e.g. 50 ms into 200 ms gives 255 - 12750/200 = 255
                // - 63 = 192.
                alpha = (int) (255 - 255 * (now - startTime) / duration);
            }
        }
        return alpha;
    }

    public final void run() {
        if (scroller.getState() != FastScroller.STATE_OVERLAY) {
            duration = 200;
            startTime = SystemClock.uptimeMillis();
            scroller.setState(FastScroller.STATE_OVERLAY);
        } else {
            int alpha = getAlpha();
            if (alpha > 0) {
                scroller.invalidate();
            } else {
                scroller.setState(FastScroller.STATE_NONE);
            }
        }
    }
}
