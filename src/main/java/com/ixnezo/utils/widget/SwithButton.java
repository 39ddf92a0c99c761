/*
 * A view group that measures itself at a fixed size and keeps settings for an on/off switch
 * (labels, text size, color and two background resource ids), with helpers that create a styled
 * TextView and an ImageView.
 */
package com.ixnezo.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class SwithButton extends ViewGroup {
	private ImageView offIv;
	private ImageView onIv;
	private TextView offTv;
	private TextView onTv;
	private boolean isOn;
	private int width = 86;
	private int height = 33;
	private String onStr = "on";
	private String offStr = "off";
	private int textSize = 14;
	private int color = 0;
	private int background_on_res;
	private int background_off_res;
	public SwithButton(Context context) {
		super(context);
	}

	public SwithButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwithButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Replaces the size super.onMeasure computed, so the view is always width by height raw
		// pixels (86 by 33 by default), whatever the parent asks for.
		setMeasuredDimension(width, height);
	}

	private void init(Context context, AttributeSet attrs) {
		
	}
	
	private void initViews() {
		removeAllViews();
	}
	
	private TextView buildTextView(String str, int color, int size) {
		TextView tv = new TextView(getContext());
		// TextView reads this value in scaled pixels, so a size of 14 gives 14sp.
		tv.setTextSize(size);
		tv.setTextColor(color);
		tv.setText(str);
		return tv;
	}
	
	private ImageView buildImageView(int id) {
		ImageView img = new ImageView(getContext());
		getResources().getDrawable(id);
		
		return img;
	}
	
}
