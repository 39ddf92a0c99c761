package com.ixnezo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.teapot.qianpa.GridItem;

/**
 * A fixed grid of image cells, columns x rows, filled from an array of image resources. Cell i
 * stands for id i + 1. At most one cell is selected and shown on a shaded background; a cell
 * without an image (0) cannot be selected.
 */
public class CustomGridView extends LinearLayout {
	private static final int SELECTED_BG = 0x22000000;
	private int[] imgIds = new int[0];
	private int columns = 3;
	private int rows = 2;
	private int selected = -1;
	private GridItemClickListener listener;
	private ImageView[] cells = new ImageView[0];

	public interface GridItemClickListener {
		void onGridItemClickListener(CustomGridView gridView, GridItem item, int position);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setArrayResource(int[] imgIds) {
		this.imgIds = imgIds != null ? imgIds : new int[0];
	}

	public void setGridNum(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public void setGridItemClickListener(GridItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the cells once the array, size and listener are set.
	 */
	public void initializeDataSetFinish() {
		removeAllViews();
		cells = new ImageView[columns * rows];
		for (int r = 0; r < rows; r++) {
			LinearLayout row = new LinearLayout(getContext());
			for (int c = 0; c < columns; c++) {
				final int position = r * columns + c;
				ImageView cell = new ImageView(getContext());
				cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null && position < imgIds.length) {
							listener.onGridItemClickListener(CustomGridView.this,
									new GridItem(position + 1, imgIds[position]), position);
						}
					}
				});
				cells[position] = cell;
				row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		refreshCells();
	}

	/**
	 * New images for the cells; the selection stays if its cell still has an image.
	 */
	public void notifySetDataChanged(int[] imgIds) {
		setArrayResource(imgIds);
		if (!isPositionItemSelected(selected)) {
			selected = -1;
		}
		refreshCells();
	}

	public void setSelectedViewPosition(int position) {
		selected = position >= 0 && position < imgIds.length && imgIds[position] != 0 ? position : -1;
		refreshCells();
	}

	public boolean isPositionItemSelected(int position) {
		return position >= 0 && position == selected && position < imgIds.length && imgIds[position] != 0;
	}

	private void refreshCells() {
		for (int i = 0; i < cells.length; i++) {
			boolean has = i < imgIds.length && imgIds[i] != 0;
			if (has) {
				cells[i].setImageResource(imgIds[i]);
			} else {
				cells[i].setImageDrawable(null);
			}
			cells[i].setBackgroundColor(i == selected ? SELECTED_BG : Color.TRANSPARENT);
		}
	}
}
