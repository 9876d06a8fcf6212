/*
 * Frame layout that draws a draggable thumb on the right edge of its child list and jumps through
 * the list as the thumb is dragged. Adding a list child makes this its scroll listener. Each
 * scroll recomputes the thumb offset, shows the thumb pressed and schedules a FadeTask 1500 ms
 * later unless alwaysVisible is set. A touch inside the thumb enters thumb state, and moves map
 * the clamped offset to a fraction for scrollToFraction. The state field steers draw(), which
 * slides and fades the thumb out in overlay state, and nothing is drawn or handled until enable()
 * is called.
 */
package com.bramenex.ApkInstaller.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bramenex.ApkInstaller.R;

public class FastScroller extends FrameLayout implements ViewGroup.OnHierarchyChangeListener, AbsListView.OnScrollListener {

	/**
	 * The thumb shows only when total items divided by visible items (integer division) reaches
	 * this; e.g. 25 items with 10 visible gives 2, so it shows.
	 */
	private static int scrollRatioThreshold = 2;

    private Handler handler;

	/**
	 * None hides the thumb, thumb means it is being dragged, pressed means it is shown after a
	 * scroll or drag, and overlay means it is fading; FadeTask compares against these.
	 */
	final static int STATE_NONE = 0;

	private final static int STATE_THUMB = 3;
	private final static int STATE_PRESSED = 2;
	final static int STATE_OVERLAY = 4;

	private int state;

	int thumbWidth;
	int thumbHeight;
	/**
	 * The thumb's top in list pixels; every touch path clamps it to between 0 and list height
	 * minus thumbHeight.
	 */
	int thumbOffset;

	private Drawable thumb;
	
	boolean dragging;
	float touchStartY;

	/**
	 * Set by init and by every onScroll, and cleared by scrollToFraction; a drag move only scrolls
	 * the list while it is set, so each jump waits for the list to report the previous one.
	 */
	boolean dirty;

	AbsListView listView;
	BaseAdapter adapter;
	/**
	 * Added to every computed position before selecting, and subtracted from the first visible
	 * item in the section-offset branch of onScroll.
	 */
	int positionOffset;

	private static final int[] PRESSED_STATE_SET = { android.R.attr.state_pressed };
	private static final int[] EMPTY_STATE_SET = {};

	private int lastFirstVisible;
	/**
	 * Starts at -1 so the first onScroll with visible items computes scrollbarVisible.
	 */
	private int lastItemCount = -1;

	private boolean enabled = false;
	private boolean alwaysVisible;

	private final Runnable dragStartTask = new DragStartTask(this);

	private boolean scrollbarVisible;

	/**
	 * Set whenever an overlay draw moves and dims the thumb, so the next scroll restores its
	 * bounds and full alpha.
	 */
	private boolean needsThumbBounds;

	private int touchSlop;
	
	private boolean useSectionOffset;

	private FadeTask fadeTask = new FadeTask(this);

	public FastScroller(Context context) {
		super(context);
        init(context);
	}

	public FastScroller(Context context, AttributeSet attr) {
		super(context, attr);
        init(context);
	}

	public FastScroller(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
        init(context);
	}

	void scrollToFraction(float fraction) {
	    // An expandable list is scrolled by group, so its count is the number of groups.
	    int count = listView instanceof ExpandableListView
	        ? ((ExpandableListView) listView).getExpandableListAdapter().getGroupCount() : listView.getCount();
	    int position;
	    dirty = false;

	    // A fraction from 0 to 1 maps to an index; e.g. 50 items at 0.5 gives 25, and 1.0 gives
	    // 50, which is clamped to 49.
	    position = (int) (count * fraction);
	    if (position > count - 1) {
	    	position = count - 1;
	    }

	    if (listView instanceof ExpandableListView) {
	        ExpandableListView expandable = (ExpandableListView) listView;
	        // The group index is packed and converted to a flat position, so the group header
	        // lands at the top.
	        expandable.setSelectionFromTop(
	            expandable.getFlatListPosition(
	                ExpandableListView.getPackedPositionForGroup(
	                    position + positionOffset)), 0);
	    } else if (listView instanceof ListView) {
	        ((ListView)listView).setSelectionFromTop(position + positionOffset, 0);
	    } else {
	        // AbsListView in general offers only setSelection, with no top offset.
	        listView.setSelection(position + positionOffset);
	    }
	}

    private void invalidateRect(int left, int top, int right, int bottom) {
        invalidate(left, top, right, bottom);
    }

    /**
     * Takes the thumb size from the drawable's intrinsic size, starts in state none, and reads the
     * platform touch slop that separates a drag from a tap.
     */
    private void init(Context context) {
        Resources res = context.getResources();
        thumb = res.getDrawable(R.drawable.scroll_thumb);

		thumbWidth = thumb.getIntrinsicWidth();
		thumbHeight = thumb.getIntrinsicHeight();
        needsThumbBounds = true;
    	
        dirty = true;
        this.handler = new Handler();

        setWillNotDraw(false);
        setOnHierarchyChangeListener(this);
        dirty = true;

        state = STATE_NONE;
        refreshDrawableState();
        
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        useSectionOffset = false;
    }
    
	/**
	 * Hits only when x is right of width minus thumbWidth and y lies within the thumb's vertical
	 * span, both ends inclusive.
	 */
	private boolean isInThumb(float x, float y) {
	    return x > listView.getWidth() - thumbWidth
	        && y >= thumbOffset && y <= thumbOffset + thumbHeight;
	}

	/**
	 * Bounds start at y 0 because draw translates the canvas by thumbOffset; alpha goes back to
	 * opaque after a fade.
	 */
	private void updateThumbBounds() {
	    int width = listView.getWidth();
	    thumb.setBounds(width - thumbWidth, 0, width, thumbHeight);
	    thumb.setAlpha(255);
	}

	private void cancelTouch() {
	    // A synthetic cancel makes the list stop acting on the current gesture, so only the thumb
	    // moves it.
	    MotionEvent cancelFling = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
	    listView.onTouchEvent(cancelFling);
	    cancelFling.recycle();
	}

	private void stopDrag() {
		// Also drops a pending DragStartTask so it cannot grab the thumb after the finger is
		// lifted.
		listView.removeCallbacks(dragStartTask);
		dragging = false;
	}
	
	final void startDrag() {
	    setState(STATE_THUMB);
	    final AbsListView listView = this.listView;
	    if(listView != null) {
	      // Keeps parents from taking the rest of the gesture during a drag; ACTION_UP releases
	      // this.
	      listView.requestDisallowInterceptTouchEvent(true);
	    }
	    cancelTouch();
	}
	
	public final void enable() {
		enabled = true;
	}
	
	/**
	 * Does the work for the target state before storing it: none stops the fade and repaints,
	 * pressed and thumb cancel a pending fade, and overlay repaints the thumb rect so draw starts
	 * fading.
	 */
	public final void setState(int state) {
		switch (state) {
		case STATE_NONE:
			handler.removeCallbacks(fadeTask);
			invalidate();
			break;

		case STATE_PRESSED:
			// Bounds are reset only on entering pressed, not on repeated scrolls that keep it
			// pressed.
			if (this.state != STATE_PRESSED) {
	            updateThumbBounds();
			}
			// fall through

		case STATE_THUMB:
			// A thumb grabbed while fading gets back the bounds and alpha that the fade moved.
			if (this.state == STATE_OVERLAY) {
				updateThumbBounds();
			}
			handler.removeCallbacks(fadeTask);
			break;

		case STATE_OVERLAY:
			int width = listView.getWidth();
			invalidateRect(
					width - thumbWidth, thumbOffset,
					width, thumbOffset + thumbHeight);
			break;
		}

		// The drawable shows the pressed look only in thumb state.
		this.state = state;
		refreshDrawableState();
	}

	public final int getState() {
		return state;
	}

	@Override public void draw(Canvas canvas) {
		super.draw(canvas);

		int state = this.state;
		if (state == STATE_NONE || !enabled) {
			return;
		}

		
		int y = thumbOffset;
		int width = listView.getWidth();
		int height = listView.getHeight();
		int thumbWidth = this.thumbWidth;

		FadeTask fadeTask = this.fadeTask;

		int alpha = -1;
		if (state == STATE_OVERLAY) {
			alpha = fadeTask.getAlpha();
			// The drawable dims only once the fade alpha drops below 127, and then at double rate;
			// e.g. fade alpha 100 draws at 200.
			if (alpha < 127) {
				thumb.setAlpha(alpha * 2);
			}
			// Slide the thumb off the right edge as it fades
			int left = width - thumbWidth * alpha / 255;
			thumb.setBounds(
					left, 0,
					left + thumbWidth, thumbHeight);
			needsThumbBounds = true;
		}

		// The canvas is shifted down to the thumb offset for this draw only and shifted back for
		// later drawing.
		canvas.translate(0, y);
		thumb.draw(canvas);
		canvas.translate(0, -y);

		if (state == STATE_OVERLAY) {
			// Each frame invalidates only the thumb strip, which keeps draw running until alpha
			// hits zero and the state returns to none.
			if (alpha == 0) {
				setState(STATE_NONE);
			} else { 
				invalidateRect(
						width - thumbWidth, y,
						width, thumbHeight + y);
			}
		}
	}

	/**
	 * Only an AbsListView child is tracked; if it already has a size, the thumb bounds are set
	 * from that size right away.
	 */
	public void onChildViewAdded(View parent, View child) {
		if (child instanceof AbsListView) {
			listView = (AbsListView) child;
			if(listView.getWidth() > 0 && listView.getHeight() > 0) {
				onSizeChanged(listView.getWidth(), listView.getHeight(), 0, 0);
			}
        	// Replaces any scroll listener the list already had.
        	this.listView.setOnScrollListener(this);
		}
	}

	public void onChildViewRemoved(View parent, View child) {
		if(child == listView) {
			listView = null;
			adapter = null;
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent me) {
	    boolean intercepted = false;
	    if(this.enabled) {
		    switch (me.getAction()) {
			    case MotionEvent.ACTION_DOWN:
			    	// A state above none means the thumb is visible; a touch-down on it starts a
			    	// drag and takes the gesture from the list.
			    	if(this.state > 0 && isInThumb(me.getX(), me.getY())) {
			            this.startDrag();
			            intercepted = true;
			    	}
			        break;
			    case MotionEvent.ACTION_UP:
			    case MotionEvent.ACTION_CANCEL:
			    	this.stopDrag();
			        break;
		    }
	    }
        return intercepted;
    }

	//  AbsListView.OnScrollListener
	public void onScroll(AbsListView view, int first, int visible, int total) {
			int lastItemCount = this.lastItemCount;
			// Visibility is recomputed only when the item count changes; e.g. 10 items with 6
			// visible gives 1, so the thumb stays hidden.
			if (lastItemCount != total && visible > 0) {
				this.lastItemCount = total;
				scrollbarVisible = total / visible >= scrollRatioThreshold;
			}
			if(this.alwaysVisible) {
				scrollbarVisible = true;
			}
			if (!scrollbarVisible) {
				if(state != STATE_NONE) {
					setState(STATE_NONE);
				}
				return;
			}

			if (total - visible > 0 && state != STATE_THUMB) {
				int width = listView.getWidth();
				int y;

				// The old rect is invalidated here and the new one below, so both spots are
				// repainted.
				invalidateRect(
					width - thumbWidth, thumbOffset,
					width, thumbOffset + thumbHeight);
				// E.g. list height 500, thumb 40, first 20, total 100, visible 10: y = 460 * 20 /
				// 90 = 102.
				if (!useSectionOffset) {
					y = (listView.getHeight() - thumbHeight) * first
							/ (total - visible);
				} else {
					// With section offsets the thumb stays at 0 until the last item is on screen,
					// then moves down by the fraction of the last child that is shown.
					int pos = first - positionOffset;
					if (pos < 0) {
						y = 0;
					} else {
						int maxItem = (total - positionOffset);
	
						y = (listView.getHeight() - thumbHeight);
						int ofs = 0;
						if (pos > 0 && pos + visible == maxItem) {
							View lastChild = listView.getChildAt(visible -1);
							float pct =
								((float) (listView.getHeight() -
									listView.getPaddingBottom() - lastChild.getTop()))
								/
								(float) (lastChild.getHeight());
							y = ofs + (int) (y * pct);
						} else {
							y = ofs;
						}
					}
				}
				thumbOffset = y;
				invalidateRect(
					width - thumbWidth, thumbOffset,
					width, thumbOffset + thumbHeight);

				// Restores the bounds and opacity that an overlay draw changed, once after each
				// fade.
				if (needsThumbBounds) {
					updateThumbBounds();
					needsThumbBounds = false;
				}
			}

		    dirty = true;
	
			// Pressed state and a new fade are set only when the first visible item changes, so
			// the fade starts 1500 ms after the last such change.
			if (first != this.lastFirstVisible) {
				this.lastFirstVisible = first;
				
				// During a drag the thumb keeps thumb state and no fade is scheduled.
				if (state == STATE_THUMB) {
					return;
				}
				setState(STATE_PRESSED);
	
				Handler handler = this.handler;
				handler.removeCallbacks(fadeTask);
				if (!this.alwaysVisible) {
				    handler.postDelayed(fadeTask, 1500);
				}
			}
		}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
      
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	    if(this.thumb != null) {
	      // Keeps the thumb against the right edge at the new width; the vertical position is
	      // applied in draw.
	      thumb.setBounds(w - thumbWidth, 0, w, thumbHeight);
	    }
	}
	
	public boolean onTouchEvent(MotionEvent me) {
		// Returning false lets the children handle touches while the thumb is hidden or scrolling
		// is disabled.
		if (state == STATE_NONE || !enabled) {
			return false;
		}
	
		boolean action = false;
		switch (me.getAction()) {
	
		case MotionEvent.ACTION_DOWN:
			if (isInThumb(me.getX(), me.getY())) {
				startDrag();
				action = true;
			}
			break;
	
		case MotionEvent.ACTION_UP:
			if(dragging) {
				
				// A release with a drag still pending jumps the list to the release height, using
				// the same offset rule as a move, then ends the drag.
				startDrag();
                int height = listView.getHeight();
            	int offset = (int) me.getY() - thumbHeight + 10;
            	if(offset < 0) {
            		offset = 0;
            	}
            	else if(offset + thumbHeight > height) {
            		offset = height - thumbHeight;
            	}
            	thumbOffset = offset;
            	scrollToFraction((float)thumbOffset / (float)(height - thumbHeight));
            	stopDrag();
        	}
			// Ending a drag allows parent interception again, shows the thumb pressed and
			// schedules the fade.
			if (state == STATE_THUMB) {
			    final AbsListView listView = this.listView;
			    if(listView != null) {
			    	listView.requestDisallowInterceptTouchEvent(false);
			    }
				setState(STATE_PRESSED);
				Handler handler = this.handler;
				handler.removeCallbacks(fadeTask);
				if (!alwaysVisible) {
					handler.postDelayed(fadeTask, 1500);
				}
				invalidate();
				action = true;
			}
			break;
	
		case MotionEvent.ACTION_CANCEL:
			this.stopDrag();
			break;
	
		case MotionEvent.ACTION_MOVE:
			if(this.dragging) {
				// A move past the touch slop turns the pending drag into a real one and cancels
				// the delayed start.
				if(Math.abs(me.getY() - touchStartY) > touchSlop) {
					this.startDrag();
					this.stopDrag();
				}
			}
			
			if (state == STATE_THUMB) {
	            int height = listView.getHeight();
				// E.g. height 500 and thumb 40: a finger at 30 gives 0, and a finger at 560 gives
				// 530, which is clamped to 460.
				int offset = (int) me.getY() - thumbHeight + 10;
				if (offset < 0) {
					offset = 0;
				}
				else if (offset + thumbHeight > height) {
					offset = height - thumbHeight;
				}
				//  Make sure we're actually moving before interrupting.
				if (Math.abs(thumbOffset - offset) < 2) {
				    action = true;
					break;
				}

				thumbOffset = offset;
				if(dirty) {
				      // E.g. offset 230 with height 500 and thumb 40 gives 230 / 460 = 0.5.
				      scrollToFraction(
				          (float) thumbOffset
				              / (float) (height - thumbHeight));
				}

				  action = true;
				}
				break;
			}
		return action;
	}
	
	@Override public void refreshDrawableState() {
	    int stateSet[] = state == STATE_THUMB
	        ? PRESSED_STATE_SET
	        : EMPTY_STATE_SET;
	
	    if (thumb != null && thumb.isStateful()) {
	        thumb.setState(stateSet);
	    }
	}

}
