package com.ixnezo.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.nio.charset.Charset;

/**
 * Keeps an edit field within maxLen bytes of UTF-8, the size the library's name buffers take.
 * Text typed past the limit is cut back, whole characters at a time.
 */
public class EditTextWatcher implements TextWatcher {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private int maxLen;
	private int insStart;
	private int insEnd;

	public EditTextWatcher(int maxLen) {
		this.maxLen = maxLen;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		insStart = start;
		insEnd = start + count;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Cuts the newly typed text back first, from its end, until the whole text fits.
		int tail = Math.min(insEnd, s.length());
		int from = Math.min(insStart, tail);
		int cut = tail;
		while (cut > from && (s.subSequence(0, cut).toString()
				+ s.subSequence(tail, s.length()).toString()).getBytes(UTF8).length > maxLen) {
			cut = Character.isLowSurrogate(s.charAt(cut - 1)) && cut - 1 > from ? cut - 2 : cut - 1;
		}
		if (cut < tail) {
			s.delete(cut, tail);
		}
		int end = s.length();
		// Removes characters from the end until the text fits; the delete calls this again, and
		// that call finds it fitting.
		while (end > 0 && s.subSequence(0, end).toString().getBytes(UTF8).length > maxLen) {
			end = Character.isLowSurrogate(s.charAt(end - 1)) && end > 1 ? end - 2 : end - 1;
		}
		if (end < s.length()) {
			s.delete(end, s.length());
		}
	}
}
