/*
 * Reformats the whole field on every edit: afterTextChanged strips spaces, regroups the digits,
 * writes the result back into the Editable and puts the cursor back after the same number of
 * non-space characters. The formatting flag makes the change event caused by that write return
 * early.
 */
package com.ixnezo.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows an SN being typed in groups of four digits ("1234 5678 9012"), as MyUtils.formatSnShow
 * does. Readers remove the spaces again (MyUtils.isSn, replaceAll(" ", "")).
 */
public class SnTextWatcherUtils implements TextWatcher {
    private static final int GROUP_LEN = 4;
    private final EditText editText;
    /**
     * True only while afterTextChanged replaces the text, so the nested callback does nothing.
     */
    private boolean formatting = false;

    public SnTextWatcherUtils(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        // Characters before the cursor that are not spaces, to put the cursor back after them.
        int cursor = editText.getSelectionEnd();
        // Example: "1234 5" with the cursor at 6 gives 5, and -1 means no selection.
        int before = cursor < 0 ? -1 : text.substring(0, Math.min(cursor, text.length())).replace(" ", "").length();
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        int newCursor = -1;
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % GROUP_LEN == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
            // With before 5, the cursor lands after the fifth digit: index 6 in "1234 5".
            if (i + 1 == before) {
                newCursor = sb.length();
            }
        }
        // No digit precedes the cursor, so the loop never set it.
        if (before == 0) {
            newCursor = 0;
        }
        String formatted = sb.toString();
        // Skipping an unchanged text stops each edit from firing another change event.
        if (!formatted.equals(text)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            if (newCursor >= 0 && newCursor <= s.length()) {
                editText.setSelection(newCursor);
            }
        }
    }
}
