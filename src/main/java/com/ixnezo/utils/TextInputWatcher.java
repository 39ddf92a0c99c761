/*
 * afterTextChanged reads the attached EditText rather than its argument and passes whether it is
 * empty to the listener. No callback is made until setTextInputListener has been called.
 */
package com.ixnezo.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Tells a listener after each change whether the field is empty.
 */
public class TextInputWatcher implements TextWatcher {

    public interface TextListener {
        void txtChangeListener(boolean isNull);
    }

    private final EditText editText;
    private TextListener listener;

    public TextInputWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Returns this so the setter can be chained onto the constructor.
     */
    public TextInputWatcher setTextInputListener(TextListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            // Only zero length counts as empty, so a field holding only spaces reports false.
            listener.txtChangeListener(editText.getText().length() == 0);
        }
    }
}
