/*
 * Redraws the text line by line from the layout the TextView has already built, and spreads each
 * non-final line to the padded width by adding an equal extra gap after each character. A line
 * ends a paragraph when it is the layout's last line or ends in a newline. Such lines, and lines
 * shorter than two characters, are drawn unchanged at the left padding.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that spreads each full line across the view's width by widening the gaps between
 * characters. The last line of a paragraph stays as it is.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// With no layout built yet there are no lines to walk, so the normal TextView drawing is
		// used instead.
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			String line = text.subSequence(start, end).toString();
			float baseline = layout.getLineBaseline(i) + getPaddingTop();
			boolean paragraphEnd = i == layout.getLineCount() - 1 || line.endsWith("\n");
			line = line.replace("\n", "");
			if (paragraphEnd || line.length() < 2) {
				canvas.drawText(line, getPaddingLeft(), baseline, paint);
				continue;
			}
			// The leftover width is shared across length − 1 gaps. For example, a 200 px width and
			// a 4-character line measuring 140 px give 60 / 3 = 20 px after each of the first
			// three characters, so the last one ends at the right edge.
			float gap = (width - paint.measureText(line)) / (line.length() - 1);
			float x = getPaddingLeft();
			for (int c = 0; c < line.length(); c++) {
				String ch = String.valueOf(line.charAt(c));
				canvas.drawText(ch, x, baseline, paint);
				x += paint.measureText(ch) + gap;
			}
		}
	}
}
