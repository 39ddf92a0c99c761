/*
 * Puts full-width header rows above a grid's items by wrapping the grid's adapter. addHeaderView
 * only collects headers; setAdapter wraps the given adapter in HeaderAdapter when headers exist,
 * and that adapter puts numColumns cells per header before the real items. In each header row the
 * first cell is a FullWidthFrame measured to the grid's inner width, and the other cells are
 * Spacers that take that frame's height. The frames are built once, in HeaderAdapter's
 * constructor, so headers added later show only after setAdapter is called again.
 */
package com.ixnezo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above its items, scrolling with them. Each header takes a
 * whole row: its first cell holds the header measured to the grid's width, the other cells are
 * empty spacers of the same height. Scrolling can be switched off.
 */
public class HeaderGridView extends GridView {
	private final List<View> headers = new ArrayList<View>();
	private int numColumns = 1;
	private boolean scrollEnable = true;

	public HeaderGridView(Context context) {
		super(context);
	}

	/**
	 * Call before setAdapter.
	 */
	public void addHeaderView(View view) {
		headers.add(view);
	}

	public void setScrollEnable(boolean enable) {
		scrollEnable = enable;
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// Values below 1 count as one column here, so the division and remainder in getView stay
		// defined.
		this.numColumns = Math.max(1, numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed on as it is, which clears the grid.
		super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is off, move events are not intercepted, so the grid never takes a
		// gesture from its children.
		if (!scrollEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When scrolling is off, a move is consumed without reaching GridView, so the grid does
		// not scroll. Down and up still go through, so taps still work.
		if (!scrollEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Holds a header and measures it to the grid's inner width, wider than its cell. */
	private class FullWidthFrame extends FrameLayout {
		FullWidthFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// This uses the grid's own measured width, so it is right only once the grid has been
			// measured.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** Empty cell as high as the header of its row. */
	private class Spacer extends View {
		private final View header;

		Spacer(Context context, View header) {
			super(context);
			this.header = header;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// This height comes from the frame's last measure, so it matches only after the frame
			// has been measured.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;
		private final List<View> frames = new ArrayList<View>();
		private final DataSetObserver forwarder;
		private int observers;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			for (View header : headers) {
				FullWidthFrame frame = new FullWidthFrame(getContext());
				// A view can have only one parent, so the header is taken out of any earlier frame
				// before it is added to the new one.
				if (header.getParent() instanceof ViewGroup) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				frame.addView(header);
				frames.add(frame);
			}
			forwarder = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// The forwarder is registered on the first observer and removed after the last, so
			// changes to the wrapped adapter are forwarded once, and only while the grid listens.
			if (observers++ == 0) {
				adapter.registerDataSetObserver(forwarder);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			if (--observers == 0) {
				adapter.unregisterDataSetObserver(forwarder);
			}
		}

		private int headerCells() {
			// For example, 2 headers and 3 columns give 6 cells, so the wrapped item 0 is at
			// position 6.
			return frames.size() * numColumns;
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// This is false because header cells are disabled.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerCells()) {
				// Header and spacer views are never recycled into one another.
				return ITEM_VIEW_TYPE_IGNORE;
			}
			return adapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerCells()) {
				// For example, with 3 columns, position 4 maps to frame 1 with remainder 1, so it
				// gets a new Spacer.
				View frame = frames.get(position / numColumns);
				return position % numColumns == 0 ? frame : new Spacer(getContext(), frame);
			}
			return adapter.getView(position - headerCells(), convertView, parent);
		}
	}
}
