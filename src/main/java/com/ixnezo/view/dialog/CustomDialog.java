/*
 * Builds and shows a centred dialog from settings stored by chainable setters. Nothing is built
 * until show(), which creates a new Dialog on each call, lays out the content with buildContent()
 * and sizes the window to 85 per cent of the screen width. Content is stacked in a fixed order:
 * title (with an optional rule in the title colour), message, a scrolling item list, the caller's
 * view, then a button row. Button clicks run their listener and then dismiss(). Item clicks only
 * call the item listener, which receives this object as CustomDialogInterface and may dismiss it.
 */
package com.ixnezo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnezo.utils.MyUtils;

/**
 * Centred confirm dialog built in code: a title, then a message, a list of items or a caller's
 * view, then up to two buttons. The setters return the dialog so calls can be chained; the window
 * is built by show(). Buttons close the dialog after their listener runs; items leave closing to
 * the listener.
 */
public class CustomDialog implements CustomDialogInterface {
	private Context context;
	/**
	 * This is null until show() runs, so dismiss() before then does nothing. Each show() replaces
	 * it, so dismiss() reaches only the latest window.
	 */
	private Dialog dialog;
	private String title;
	private String message;
	private CharSequence[] items;
	private OnClickListener itemListener;
	private View view;
	private String positiveText, negativeText;
	private OnClickListener positiveListener, negativeListener;
	private boolean cancelable = true;
	private boolean outsideCancelable = false;
	private boolean titleLineVisible = false;
	private int titleColor = 0xff333333;
	private int btnTextColor = 0xff1e88e5;
	/**
	 * 0 means no resource, and buildContent() then draws the default white box with 8 dp rounded
	 * corners.
	 */
	private int bgRid = 0;

	public CustomDialog(Context context) {
		this.context = context;
	}

	public CustomDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public CustomDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public CustomDialog setItems(CharSequence[] items, OnClickListener listener) {
		this.items = items;
		this.itemListener = listener;
		return this;
	}

	public CustomDialog setView(View view) {
		this.view = view;
		return this;
	}

	/**
	 * A null listener makes the button only close the dialog.
	 */
	public CustomDialog setPositiveButton(String text, OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public CustomDialog setNegativeButton(String text, OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	public CustomDialog setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/**
	 * Whether a touch outside the dialog closes it.
	 */
	public CustomDialog setOutsideCancelable(boolean cancelable) {
		this.outsideCancelable = cancelable;
		return this;
	}

	public CustomDialog setTitleLineVisible(boolean visible) {
		this.titleLineVisible = visible;
		return this;
	}

	public CustomDialog setTitleColor(int color) {
		this.titleColor = color;
		return this;
	}

	public CustomDialog setBtnTextColor(int color) {
		this.btnTextColor = color;
		return this;
	}

	/**
	 * Background of the dialog box, a colour or drawable resource.
	 */
	public CustomDialog setBgRid(int rid) {
		this.bgRid = rid;
		return this;
	}

	public void show() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(buildContent());
		Window window = dialog.getWindow();
		// A transparent window background lets only the root's own rounded or resource background
		// show.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The width is 85% of the display width in pixels, so a 1080 px display gives 918 px. The
		// height wraps the content.
		window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 85 / 100,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(outsideCancelable);
		dialog.show();
	}

	@Override
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private View buildContent() {
		int pad = MyUtils.dip2px(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		if (bgRid != 0) {
			root.setBackgroundResource(bgRid);
		} else {
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(MyUtils.dip2px(context, 8));
			root.setBackgroundDrawable(bg);
		}
		if (title != null) {
			TextView tvTitle = newText(title, titleColor, 18);
			tvTitle.setPadding(pad, pad, pad, pad);
			root.addView(tvTitle);
			if (titleLineVisible) {
				root.addView(newLine(titleColor), ViewGroup.LayoutParams.MATCH_PARENT, 1);
			}
		}
		if (message != null) {
			TextView tvMsg = newText(message, 0xff666666, 15);
			tvMsg.setGravity(Gravity.LEFT);
			tvMsg.setPadding(pad, 0, pad, pad);
			root.addView(tvMsg);
		}
		if (items != null) {
			LinearLayout list = new LinearLayout(context);
			list.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < items.length; i++) {
				final int which = i;
				// The row shows a plain String copy of the item, but the listener still receives
				// the original items[which].
				TextView row = newText(items[i].toString(), 0xff333333, 16);
				row.setPadding(pad, pad, pad, pad);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemListener != null) {
							itemListener.onClick(CustomDialog.this, which, items[which]);
						}
					}
				});
				// A divider goes above every row, including the first, which separates the list
				// from whatever precedes it.
				list.addView(newLine(0xffe0e0e0), ViewGroup.LayoutParams.MATCH_PARENT, 1);
				list.addView(row);
			}
			ScrollView scroll = new ScrollView(context);
			scroll.addView(list);
			root.addView(scroll);
		}
		if (view != null) {
			// A view still attached to a parent, for example from an earlier show(), is detached
			// first, because Android lets a view have only one parent and addView would throw
			// otherwise.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			root.addView(view);
		}
		if (positiveText != null || negativeText != null) {
			root.addView(newLine(0xffe0e0e0), ViewGroup.LayoutParams.MATCH_PARENT, 1);
			LinearLayout buttons = new LinearLayout(context);
			int height = MyUtils.dip2px(context, 48);
			// Negative goes on the left and positive on the right. Each button takes weight 1 of a
			// zero-width slot, so two buttons split the row equally and a single one fills it.
			if (negativeText != null) {
				buttons.addView(newButton(negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
						new LinearLayout.LayoutParams(0, height, 1));
			}
			if (positiveText != null && negativeText != null) {
				// The vertical one-pixel divider is added only when both buttons are present.
				buttons.addView(newLine(0xffe0e0e0), 1, height);
			}
			if (positiveText != null) {
				buttons.addView(newButton(positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
						new LinearLayout.LayoutParams(0, height, 1));
			}
			root.addView(buttons);
		}
		return root;
	}

	private TextView newText(String text, int color, int sp) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(sp);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private View newLine(int color) {
		View line = new View(context);
		line.setBackgroundColor(color);
		return line;
	}

	private TextView newButton(final String text, final OnClickListener listener, final int which) {
		TextView btn = newText(text, btnTextColor, 16);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE and item is the
					// button's text. dismiss() follows even when no listener was given.
					listener.onClick(CustomDialog.this, which, text);
				}
				dismiss();
			}
		});
		return btn;
	}
}
