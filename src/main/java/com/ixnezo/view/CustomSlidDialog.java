/*
 * Builds one view tree in the constructor: a title, a separator, a content frame, another
 * separator and a button row. Factory methods fill the content frame with a message, an edit field
 * or a wheel group, and item lists are stored and only turned into rows later. show() then
 * assembles the list, the buttons, separator visibility and colours, the content height and the
 * window's place at the bottom before showing. Setters that only store values (button colours,
 * height, list styling) must therefore come before show().
 */
package com.ixnezo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.common.CustomWheelViewHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.wheel.WheelView;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet that slides up from the bottom: a title, one content area and a row of up to three
 * buttons (negative, neutral, positive). The content is a message, an edit field, a list of
 * items, a wheel group or any view set with setContentView. Buttons do not close the sheet by
 * themselves; their listeners do. Line colour, background and text colours can be changed until
 * show().
 */
public class CustomSlidDialog extends Dialog {
	private final LinearLayout root;
	private final TextView tvTitle;
	private final FrameLayout content;
	private final LinearLayout buttons;
	/**
	 * Every separator made by newLine, in order of creation: index 0 sits under the title and
	 * index 1 above the buttons, and the rest belong to the button row and item lists.
	 */
	private final List<View> lines = new ArrayList<View>();
	private TextView btnNegative, btnNeutral, btnPositive;
	/**
	 * Window height in px; WRAP_CONTENT lets the sheet fit its content.
	 */
	private int realHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int lineColor = 0xffe0e0e0;
	private int buttonTextColor = 0xff333333;
	/**
	 * 0 means the negative button uses buttonTextColor like the others.
	 */
	private int negativeTextColor = 0;

	/**
	 * Set only by msgDialog; otherwise setMsg and setMsgHeight do nothing.
	 */
	private TextView tvMsg;

	/**
	 * Set only by editDialog, which every edit-field method below requires.
	 */
	private EditText editText;
	/**
	 * Applied only when initEditInputType runs.
	 */
	private int editInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

	/**
	 * When not null, show() builds these rows into the content frame in place of whatever was
	 * there.
	 */
	private String[] stripItems;
	private int[] stripIcons;
	/**
	 * -1 shows no check mark.
	 */
	private int stripSelected = -1;
	private int stripItemStyle = 0;
	private CustomSlidDialogItemOnClickListener stripListener;
	private int itemTextColor = 0xff333333;
	private float stripTextSize = 16;
	private int imageFilterColor = 0;
	private int itemClickSelector = 0;

	public interface CustomSlidDialogItemOnClickListener {
		void onItemClick(CustomSlidDialog dialog, String item, int which);
	}

	public CustomSlidDialog(Context context) {
		super(context, R.style.bsvw_strip_dialog);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		float r = MyUtils.dip2px(context, 8);
		// Corner radii go in x,y pairs clockwise from top-left, so only the two top corners are
		// rounded.
		bg.setCornerRadii(new float[] { r, r, r, r, 0, 0, 0, 0 });
		root.setBackgroundDrawable(bg);

		tvTitle = new TextView(context);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(18);
		tvTitle.setTextColor(0xff333333);
		tvTitle.setMinHeight(MyUtils.dip2px(context, 56));
		tvTitle.setVisibility(View.GONE);
		root.addView(tvTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		root.addView(newLine(), ViewGroup.LayoutParams.MATCH_PARENT, 1);

		content = new FrameLayout(context);
		// Zero height with weight 1 fills whatever a fixed sheet height leaves; show() switches it
		// to wrap when no height is set.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		root.addView(newLine(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
		buttons = new LinearLayout(context);
		buttons.setVisibility(View.GONE);
		// The button row is 56 dp high and stays hidden until show() finds a button.
		root.addView(buttons, ViewGroup.LayoutParams.MATCH_PARENT, MyUtils.dip2px(context, 56));
		// The superclass call is used because this class's own setContentView fills only the
		// content frame.
		super.setContentView(root);
		setCanceledOnTouchOutside(true);
	}

	/** Title, message and buttons. */
	public static CustomSlidDialog msgDialog(Context context) {
		CustomSlidDialog dialog = new CustomSlidDialog(context);
		dialog.tvMsg = new TextView(context);
		dialog.tvMsg.setTextSize(16);
		dialog.tvMsg.setTextColor(0xff666666);
		dialog.tvMsg.setGravity(Gravity.CENTER);
		int pad = MyUtils.dip2px(context, 16);
		dialog.tvMsg.setPadding(pad, pad, pad, pad);
		dialog.content.addView(dialog.tvMsg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/** A message sheet in the app's colours: the title in the main blue. */
	public static CustomSlidDialog msgDefualtDialog(Context context) {
		CustomSlidDialog dialog = msgDialog(context);
		// The title and separators take the app's resource colours.
		dialog.setTitleTextColor(context.getResources().getColor(R.color.main_blue));
		dialog.setLineColor(context.getResources().getColor(R.color.line_gray));
		return dialog;
	}

	/**
	 * Asks before leaving the app while smart control is on; OK saves the users and exits.
	 */
	public static CustomSlidDialog msgQuitDialog(final Activity activity) {
		final CustomSlidDialog dialog = msgDefualtDialog(activity);
		dialog.setTitle(activity.getString(R.string.kind_remind));
		dialog.setMsg(activity.getString(R.string.v3_logout_remind));
		dialog.setPositiveButton(activity.getString(R.string.sys_dev_exit_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UserManager.sharedUserManager().saveAllUserInfo(activity);
				ActivityManagement.getInstance().AppExit(activity, false);
			}
		});
		dialog.setNegativeButton(activity.getString(R.string.common_cancle), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Asks to reboot the device shown as sn; the reboot button sends the reboot for handle.
	 */
	public static CustomSlidDialog msgDevRebootDialog(final Activity activity, final int handle, String sn) {
		final CustomSlidDialog dialog = msgDefualtDialog(activity);
		dialog.setTitle(sn);
		dialog.setMsg(activity.getString(R.string.slave_reboot_sure));
		dialog.setPositiveButton(activity.getString(R.string.slave_reboot_reboot), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A non-zero result is passed to CLib.showRSErro to report the failure.
				int ret = CLib.ClDevReboot(handle);
				if (ret != 0) {
					CLib.showRSErro(activity, ret);
				}
			}
		});
		dialog.setNegativeButton(activity.getString(R.string.slave_reboot_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/** Title, one edit field and buttons; read the text with getTypeString. */
	public static CustomSlidDialog editDialog(Context context) {
		CustomSlidDialog dialog = new CustomSlidDialog(context);
		dialog.editText = new EditText(context);
		dialog.editText.setSingleLine(true);
		int pad = MyUtils.dip2px(context, 16);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(pad, pad, pad, pad);
		dialog.content.addView(dialog.editText, lp);
		return dialog;
	}

	public static CustomSlidDialog wheelDialog(Context context, WheelViewDialogAttach attach) {
		CustomSlidDialog dialog = new CustomSlidDialog(context);
		// The wheel group's root becomes the content, and setContentView detaches it from any
		// container it was first added to.
		dialog.setContentView(attach.rootView);
		return dialog;
	}

	public static CustomSlidDialog customWheelDialog(Context context, CustomWheelViewHelper.CustomWheelViewDialogAttach attach) {
		CustomSlidDialog dialog = new CustomSlidDialog(context);
		dialog.setContentView(attach.rootView);
		return dialog;
	}

	/**
	 * Replaces the content area with view; title and buttons stay.
	 */
	@Override
	public void setContentView(View view) {
		// A view may have only one parent, and adding one that already has a parent throws, so the
		// view is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// The frame holds one view at a time, so a second call replaces the first.
		content.removeAllViews();
		content.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** An empty or null title hides the title row. */
	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
		tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		// The separator under the title appears and hides with it.
		lines.get(0).setVisibility(tvTitle.getVisibility());
	}

	public void setTitleTextColor(int color) {
		tvTitle.setTextColor(color);
	}

	public void setTitleSize(float size, int unit) {
		tvTitle.setTextSize(unit, size);
	}

	public void setMsg(String msg) {
		if (tvMsg != null) {
			tvMsg.setText(msg);
		}
	}

	/** Gives the message at least two rows of height, for longer texts. */
	public CustomSlidDialog setMsgHeight() {
		if (tvMsg != null) {
			// 112 dp is two of the sheet's 56 dp rows.
			tvMsg.setMinHeight(MyUtils.dip2px(getContext(), 112));
		}
		return this;
	}

	/** Whole sheet height in pixels. */
	public void setDialogRealHeight(int height) {
		// Applied in show(); the content then takes what the title and buttons leave.
		realHeight = height;
	}

	public void setDialogBackgound(Drawable drawable) {
		root.setBackgroundDrawable(drawable);
	}

	public void setLineColor(int color) {
		lineColor = color;
		// Separators created later pick up lineColor in newLine, and show() applies the colour
		// again to all of them.
		for (View line : lines) {
			line.setBackgroundColor(color);
		}
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		// Reuses an existing button, so a second call only changes its text and listener; show()
		// decides its place.
		btnPositive = setButton(btnPositive, text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		btnNegative = setButton(btnNegative, text, listener);
	}

	public void setNeutralButton(String text, View.OnClickListener listener) {
		btnNeutral = setButton(btnNeutral, text, listener);
	}

	public void setButtonTextColor(int color) {
		// Applied to the buttons in show().
		buttonTextColor = color;
	}

	public void setNegativeButtonTextColor(int color) {
		negativeTextColor = color;
	}

	private TextView setButton(TextView btn, String text, View.OnClickListener listener) {
		// A button is created on first use only.
		if (btn == null) {
			btn = new TextView(getContext());
			btn.setGravity(Gravity.CENTER);
			btn.setTextSize(17);
		}
		btn.setText(text);
		btn.setOnClickListener(listener);
		return btn;
	}

	// ---- edit field ----

	public void setEditText(String text) {
		editText.setText(text);
	}

	public void setEditHintText(String hint) {
		editText.setHint(hint);
	}

	public void addEditTextWatcher(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	/** Kept until initEditInputType; a password field unless set. */
	public void setEditInputType(int type) {
		// Stored until initEditInputType applies it.
		editInputType = type;
	}

	public void initEditInputType() {
		editText.setInputType(editInputType);
		// Puts the cursor after the current text, so call this after setEditText.
		editText.setSelection(editText.getText().length());
	}

	public void setEditTextColor(int color) {
		editText.setTextColor(color);
	}

	public void setEditMaxLength(int maxLength) {
		// Replaces any input filters the field had.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public String getTypeString() {
		return editText.getText().toString();
	}

	// ---- item lists ----

	/**
	 * Rows of icon and text; a click tells the listener the row's text and index and leaves
	 * closing to it.
	 */
	public void setStripItems(String[] items, int[] icons, CustomSlidDialogItemOnClickListener listener) {
		stripItems = items;
		stripIcons = icons;
		// Rows are built in show(), so styling set after this call and before show() still
		// applies.
		stripListener = listener;
	}

	/** Same rows as setStripItems, shown with their icons. */
	public void setIconItems(String[] items, int[] icons, CustomSlidDialogItemOnClickListener listener) {
		// Style 0 is the one that draws icons.
		stripItemStyle = 0;
		setStripItems(items, icons, listener);
	}

	/** Rows with a check mark on the selected one. */
	public void setSelectedStripItems(String[] items, int[] icons, int selected, CustomSlidDialogItemOnClickListener listener) {
		stripSelected = selected;
		setStripItems(items, icons, listener);
	}

	/** Moves the check mark to row which. */
	public void setStripSelected(int which) {
		stripSelected = which;
		// Rebuilds at once if the content frame already holds a view, which is the case after
		// show(); otherwise the next show() builds the list with the mark.
		if (stripItems != null && content.getChildCount() > 0) {
			buildStrips();
		}
	}

	/** 0: icon and text from the left; any other style: text alone, centred. */
	public void setStripItemStyle(int style) {
		stripItemStyle = style;
	}

	public void setItemTextColor(int color) {
		itemTextColor = color;
	}

	public void setStripTextSize(float sp) {
		stripTextSize = sp;
	}

	/** Tints the row icons; 0 leaves them as drawn. */
	public void setImageFilterColor(int color) {
		imageFilterColor = color;
	}

	/** Background (a selector) of each row. */
	public void setItemClickSeletor(int resId) {
		itemClickSelector = resId;
	}

	/**
	 * Turns the stored items into rows inside a ScrollView that replaces the content; separators
	 * between rows go through newLine, so they follow setLineColor.
	 */
	private void buildStrips() {
		Context ctx = getContext();
		LinearLayout list = new LinearLayout(ctx);
		list.setOrientation(LinearLayout.VERTICAL);
		int pad = MyUtils.dip2px(ctx, 16);
		for (int i = 0; i < stripItems.length; i++) {
			if (i > 0) {
				list.addView(newLine(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
			}
			LinearLayout row = new LinearLayout(ctx);
			row.setGravity(Gravity.CENTER_VERTICAL | (stripItemStyle == 0 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL));
			row.setPadding(pad, 0, pad, 0);
			row.setMinimumHeight(MyUtils.dip2px(ctx, 56));
			if (itemClickSelector != 0) {
				row.setBackgroundResource(itemClickSelector);
			}
			// An icon appears only in style 0, and only where the array has a non-zero id for this
			// row.
			if (stripItemStyle == 0 && stripIcons != null && i < stripIcons.length && stripIcons[i] != 0) {
				ImageView icon = new ImageView(ctx);
				icon.setImageResource(stripIcons[i]);
				if (imageFilterColor != 0) {
					icon.setColorFilter(imageFilterColor);
				}
				int size = MyUtils.dip2px(ctx, 28);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.rightMargin = pad;
				row.addView(icon, lp);
			}
			TextView text = new TextView(ctx);
			text.setText(stripItems[i]);
			text.setTextColor(itemTextColor);
			text.setTextSize(stripTextSize);
			// In style 0 the text takes the remaining width, which pushes a check mark to the
			// right end; in other styles it wraps and centres with the row.
			row.addView(text, new LinearLayout.LayoutParams(stripItemStyle == 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, stripItemStyle == 0 ? 1 : 0));
			if (i == stripSelected) {
				ImageView check = new ImageView(ctx);
				check.setImageResource(android.R.drawable.checkbox_on_background);
				row.addView(check);
			}
			final int which = i;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (stripListener != null) {
						// Passes the row's text and index; the sheet stays open unless the
						// listener closes it.
						stripListener.onItemClick(CustomSlidDialog.this, stripItems[which], which);
					}
				}
			});
			list.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		ScrollView scroll = new ScrollView(ctx);
		scroll.addView(list);
		setContentView(scroll);
	}

	private View newLine() {
		View line = new View(getContext());
		line.setBackgroundColor(lineColor);
		// Registering every separator lets setLineColor and show() recolour them together.
		lines.add(line);
		return line;
	}

	@Override
	public void show() {
		if (stripItems != null) {
			// Rebuilt on each show, so changes made between shows take effect.
			buildStrips();
		}
		// Rebuilt on each show: negative, neutral and positive in that order from the left,
		// skipping unset ones, with a 1 px wide separator between neighbours.
		buttons.removeAllViews();
		TextView[] all = { btnNegative, btnNeutral, btnPositive };
		for (TextView btn : all) {
			if (btn == null) {
				continue;
			}
			if (buttons.getChildCount() > 0) {
				buttons.addView(newLine(), 1, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// The negative button alone may take its own colour.
			btn.setTextColor(btn == btnNegative && negativeTextColor != 0 ? negativeTextColor : buttonTextColor);
			buttons.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		buttons.setVisibility(buttons.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		// The separator above the buttons hides along with the row.
		lines.get(1).setVisibility(buttons.getVisibility());
		// Recolours every separator, including any made in this call.
		setLineColor(lineColor);

		// With a fixed height the content takes what title and buttons leave; otherwise it wraps.
		LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) content.getLayoutParams();
		// With realHeight 800 and a 56 dp title and button row, the content gets what remains
		// after both and the separators; with no height set it wraps.
		clp.height = realHeight == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		content.setLayoutParams(clp);
		Window window = getWindow();
		// The sheet sits at the bottom at full width.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, realHeight);
		super.show();
	}

	/**
	 * Up to two wheels side by side for a wheel sheet. Both start hidden; callers show the ones
	 * they fill.
	 */
	public static class WheelViewDialogAttach {
		/**
		 * The layout holding both wheels; wheelDialog places it in the sheet.
		 */
		public View rootView;
		public WheelView wheel1;
		public WheelView wheel2;

		/** With a container the wheels are also added to it. */
		public WheelViewDialogAttach(Context context, ViewGroup container) {
			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER);
			wheel1 = new WheelView(context);
			wheel2 = new WheelView(context);
			wheel1.setVisibility(View.GONE);
			wheel2.setVisibility(View.GONE);
			// Both wheels take equal weight, so a wheel left GONE gives its half to the visible
			// one.
			layout.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			layout.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			rootView = layout;
			if (container != null) {
				// Even after this, wheelDialog's setContentView moves the layout out of the
				// container into the sheet.
				container.addView(layout);
			}
		}

		public void initWheelVisibleItems(int count) {
			// Both wheels get the same row count, so they are the same height.
			wheel1.setVisibleItems(count);
			wheel2.setVisibleItems(count);
		}
	}
}
