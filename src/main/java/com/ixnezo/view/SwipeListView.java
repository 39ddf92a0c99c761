package com.ixnezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.Scroller;

/**
 * ExpandableListView whose rows can be swiped left to show actions beyond their right edge. A row
 * opens by scrolling its own view horizontally, by the slide width set for its flattened list
 * position (0: the row does not swipe). Rows at or after the un-scroll position never swipe. One
 * row is open at a time; a touch on another row closes it first, and a swipe that ends less than
 * half open closes again.
 */
public class SwipeListView extends ExpandableListView {
	private final SparseIntArray slideWidths = new SparseIntArray();
	private int unScrollPos = Integer.MAX_VALUE;
	private SwipeListner swipeListner;
	private final int touchSlop;
	private final Scroller scroller;
	private boolean autoScroll = false;
	private int autoDuration = 0;
	private View animatedView;

	private View touchView;
	private int touchPos = INVALID_POSITION;
	private View swipedView;
	private float downX, downY;
	private int downScrollX;
	private boolean swiping;
	/** Set for a touch that only closed the open row; the rest of it is swallowed. */
	private boolean closingTouch;

	public interface SwipeListner {
		/** x: how far the row is open; swipeViewWidth: how far it opens at most. */
		void onSwipeListner(View currentView, int x, int swipeViewWidth);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
	}

	public void setOnSwipeListner(SwipeListner listner) {
		swipeListner = listner;
	}

	public void setSlideWidth(int listPos, int width) {
		slideWidths.put(listPos, width);
	}

	public void setUnScrollPos(int pos) {
		unScrollPos = pos;
	}

	/**
	 * With auto scroll on, rows open and close in an animation of duration ms; interval is the
	 * time between its frames.
	 */
	public void setAutoScrollEnable(boolean enable, int duration, int interval) {
		autoScroll = enable;
		autoDuration = duration;
	}

	public boolean isSwiped() {
		return swipedView != null && swipedView.getScrollX() > 0;
	}

	public void cancelSwipe() {
		hideRight();
	}

	/** Opens the row last touched. */
	public void showRight() {
		if (touchView != null) {
			openRow(touchView, touchPos);
		}
	}

	/**
	 * Opens the row of group groupPosition, child childPosition, which sits at listPos in the
	 * flattened list.
	 */
	public void showRight(int groupPosition, int childPosition, int listPos) {
		View row = getChildAt(listPos - getFirstVisiblePosition());
		if (row != null) {
			openRow(row, listPos);
		}
	}

	public void hideRight() {
		if (swipedView != null) {
			scrollRow(swipedView, 0);
			swipedView = null;
		}
	}

	private int slideWidth(int pos) {
		return pos == INVALID_POSITION || pos >= unScrollPos ? 0 : slideWidths.get(pos, 0);
	}

	private void openRow(View row, int pos) {
		if (swipedView != null && swipedView != row) {
			hideRight();
		}
		if (slideWidth(pos) > 0) {
			swipedView = row;
			scrollRow(row, slideWidth(pos));
		}
	}

	private void scrollRow(View row, int x) {
		if (autoScroll && autoDuration > 0) {
			scroller.forceFinished(true);
			scroller.startScroll(row.getScrollX(), 0, x - row.getScrollX(), 0, autoDuration);
			animatedView = row;
			postInvalidateOnAnimation();
		} else {
			row.scrollTo(x, 0);
		}
		if (swipeListner != null) {
			swipeListner.onSwipeListner(row, x, slideWidth(getPositionForView(row)));
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (animatedView != null && scroller.computeScrollOffset()) {
			animatedView.scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			closingTouch = false;
			touchPos = pointToPosition((int) downX, (int) downY);
			touchView = touchPos == INVALID_POSITION ? null : getChildAt(touchPos - getFirstVisiblePosition());
			// A touch elsewhere while a row is open only closes that row.
			if (isSwiped() && touchView != swipedView) {
				hideRight();
				closingTouch = true;
				return true;
			}
			downScrollX = touchView != null ? touchView.getScrollX() : 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (touchView != null && slideWidth(touchPos) > 0 && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (closingTouch) {
			return true;
		}
		if (!swiping) {
			if (action == MotionEvent.ACTION_MOVE && touchView != null && slideWidth(touchPos) > 0) {
				float dx = ev.getX() - downX;
				swiping = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
			}
			if (!swiping) {
				return super.onTouchEvent(ev);
			}
		}
		int width = slideWidth(touchPos);
		int x = (int) Math.max(0, Math.min(width, downScrollX - (ev.getX() - downX)));
		if (action == MotionEvent.ACTION_MOVE) {
			touchView.scrollTo(x, 0);
			if (swipeListner != null) {
				swipeListner.onSwipeListner(touchView, x, width);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
			if (x > width / 2) {
				openRow(touchView, touchPos);
			} else {
				touchView.scrollTo(0, 0);
				if (swipedView == touchView) {
					swipedView = null;
				}
			}
		}
		return true;
	}
}
