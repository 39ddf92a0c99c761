/*
 * Bottom choice sheet assembled in code on each show(). The setters only store the title, items,
 * colours, cancel colour and listener, and show() builds white rounded blocks from them, sets them
 * as the content and shows the window. An item click dismisses the sheet before it calls the
 * listener with items[which] and which. The cancel strip only dismisses.
 */
package com.ixnezo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.R;

/**
 * Choice sheet at the bottom of the screen: an optional title and one strip per item, each in its
 * own colour, above a separate cancel strip. A click on an item closes the sheet and then tells the
 * listener the item's text and index.
 */
public class StripDialog extends Dialog {
	private String[] items = new String[0];
	private int[] colors = new int[0];
	private String title;
	private int cancelTextColor = 0;
	private ItemOnClickListener listener;

	public interface ItemOnClickListener {
		void onItemClick(StripDialog dialog, String item, int which);
	}

	public StripDialog(Context context) {
		super(context, R.style.bsvw_strip_dialog);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Items in the default text colour.
	 */
	public void setItems(String[] items) {
		// An empty colour array makes every item fall back to the dark grey default in show().
		setItems(items, new int[0]);
	}

	/**
	 * colors[i] is the text colour of items[i].
	 */
	public void setItems(String[] items, int[] colors) {
		this.items = items;
		this.colors = colors;
	}

	public void setStripTitle(String title) {
		this.title = title;
	}

	/**
	 * 0 keeps the default, the first item's colour.
	 */
	public void setCancelButtonTextColor(int color) {
		this.cancelTextColor = color;
	}

	public void setOnClickListener(ItemOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		Context ctx = getContext();
		int margin = MyUtils.dip2px(ctx, 8);
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(margin, 0, margin, margin);

		LinearLayout block = newBlock(ctx);
		if (title != null) {
			TextView tvTitle = newStrip(ctx, title, 0xff999999);
			tvTitle.setTextSize(13);
			block.addView(tvTitle);
		}
		for (int i = 0; i < items.length; i++) {
			// A one-pixel divider goes before each child except the block's first, so a title is
			// also divided from the first item.
			if (block.getChildCount() > 0) {
				block.addView(newLine(ctx), ViewGroup.LayoutParams.MATCH_PARENT, 1);
			}
			final int which = i;
			// A colour array shorter than items is allowed. Items past its end use 0xff333333, so
			// 3 items with 1 colour give colors[0], grey, grey.
			TextView strip = newStrip(ctx, items[i], i < colors.length ? colors[i] : 0xff333333);
			strip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						// The items field is read at click time, so setItems called while the
						// sheet is showing changes which text is reported.
						listener.onItemClick(StripDialog.this, items[which], which);
					}
				}
			});
			block.addView(strip);
		}
		root.addView(block);

		LinearLayout cancelBlock = newBlock(ctx);
		// The cancel colour is the explicit one if it is non-zero, else colors[0], else grey.
		int cancelColor = cancelTextColor != 0 ? cancelTextColor : (colors.length > 0 ? colors[0] : 0xff333333);
		TextView cancel = newStrip(ctx, ctx.getString(R.string.common_cancle), cancelColor);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		cancelBlock.addView(cancel);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = margin;
		root.addView(cancelBlock, lp);

		// The content is rebuilt on every show(), so setter changes made between shows take
		// effect. The window is then pinned to the bottom at full width.
		setContentView(root);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		super.show();
	}

	private LinearLayout newBlock(Context ctx) {
		LinearLayout block = new LinearLayout(ctx);
		block.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(MyUtils.dip2px(ctx, 8));
		block.setBackgroundDrawable(bg);
		return block;
	}

	private TextView newStrip(Context ctx, String text, int color) {
		TextView tv = new TextView(ctx);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(17);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight(MyUtils.dip2px(ctx, 52));
		return tv;
	}

	private View newLine(Context ctx) {
		View line = new View(ctx);
		line.setBackgroundColor(0xffe0e0e0);
		return line;
	}
}
