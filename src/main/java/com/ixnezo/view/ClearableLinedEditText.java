/*
 * Wraps an inflated EditText with a clear button, a length counter and an underline, and caps
 * input by byte length rather than by characters. beforeTextChanged snapshots the text,
 * onTextChanged reports in-budget text to the listener and refreshes the counter, and
 * afterTextChanged restores the snapshot when an edit pushes the bytes over mMaxLen. A
 * LengthFilter of mMaxLen characters applies alongside the byte check, and setLengthLimitEnable
 * turns both off. isFromInput lets the listener tell setText calls apart from typing.
 */
package com.ixnezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.utils.Config;
import com.galmevo.airplug.R;

import java.util.Locale;

public class ClearableLinedEditText extends RelativeLayout implements View.OnFocusChangeListener, TextWatcher {
    private EditText                    mEtInput;
    private ImageView                   mIvClear;
    private TextView                    mTvTextLen;
    private View                        mLine;
    private OnTextChangeListener        mListener;
    private boolean                     mShowTextLen;

    /**
     * Budget in bytes of the platform default charset (UTF-8 on Android), also used as the
     * LengthFilter character cap.
     */
    private int mMaxLen = DEF_MAX_LEN;
    /**
     * Text before the current edit; afterTextChanged restores it.
     */
    private String lastInput = "";

    //区分是从界面输入的，还是通过setText方法传入 的
    private boolean isFromInput = true;
    // 默认限制长度
    private static final int DEF_MAX_LEN = 24;
    // 中文所占字符数
    public static final int ZH_CHAR_LEN = 3;
    //是否有长度限制
    private boolean hasLenthLimit = true;
    // 是否一直显示输入长度和删除按钮, 默认一直显示
    private boolean alwaysShowLenAndClear = true;
    // 默认提示文字
    private CharSequence mDefHint = null;

    public ClearableLinedEditText(Context context) {
        this(context, null);
    }

    public ClearableLinedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearableLinedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The hint is read before init so init can apply it; recycle releases the TypedArray.
        if (attrs != null) {
            // 获取到自定义属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ClearableEditText);
            // 获取到其中的提示文字属性
            mDefHint = typedArray.getText(R.styleable.ClearableEditText_input_hint);
            typedArray.recycle();
        }
        init(context);
    }

    private void init(Context context) {
        // Inflates with this layout as the root, so the children are attached here.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_clearable_edit_text, this);
        mEtInput = (EditText) v.findViewById(R.id.et_clearable_edit_text_input);
        mIvClear = (ImageView) v.findViewById(R.id.iv_clearable_edit_text_clear);
        mTvTextLen = (TextView) v.findViewById(R.id.tv_clearable_edit_text_len);
        mLine = v.findViewById(R.id.view_clearable_edit_text_under_line);
        mEtInput.addTextChangedListener(this);
        mEtInput.setMaxEms(mMaxLen);
        // The character filter is the coarse cap; the byte check is tighter for multi-byte text,
        // e.g. 24 CJK characters pass the filter but weigh 72 bytes.
        mEtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLen) });
        if (mDefHint != null) {
            mEtInput.setHint(mDefHint);
        }
        setTextGravity(Gravity.LEFT);
        mIvClear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text goes through the watcher, so the listener and counter see the
                // empty text.
                mEtInput.setText("");
                if (!alwaysShowLenAndClear) {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
        // mShowTextLen is false by default, so the counter starts hidden.
        setTextLenVisible(mShowTextLen);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        String tmp = s.toString();
        // Over-budget text is neither reported nor counted here; afterTextChanged restores the
        // snapshot, and the rerun reports that text instead.
        if(tmp.getBytes().length <= mMaxLen ||! hasLenthLimit) {

            if (!alwaysShowLenAndClear) {
                // When not always shown, the clear icon appears only while there is text.
                mIvClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
            if ( mListener != null) {
                // The listener gets trimmed text. The flag returns to true after each change, so
                // just the first change after setText is reported as not from input.
                mListener.onTextChange( s.toString().trim(),isFromInput);
            }
            isFromInput = true;
            updateTextLen();
        }
    }

    private void updateTextLen() {
        if (mShowTextLen) {
            if (mShowTextLen) {
                mTvTextLen.setVisibility(VISIBLE);
                String str;
                // In Chinese mode the counter shows 3-byte characters, rounded up: 12 bytes show
                // 4/8 with the default 24, and 2 ASCII bytes show 1/8. Other languages show raw
                // bytes, e.g. 12/24.
                if(Config.getInstance(getContext()).getLanguage().equals("zh")){
                    str = String.format(Locale.US , "%d/%d",
                            (mEtInput.getText().toString().getBytes().length+(ZH_CHAR_LEN -1))/ZH_CHAR_LEN,
                            mMaxLen/ZH_CHAR_LEN);
                }else {
                    str = String.format(Locale.US , "%d/%d", mEtInput.getText().toString().getBytes().length, mMaxLen);
                }
                mTvTextLen.setText(str);
            } else {
                mTvTextLen.setVisibility(GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Snapshot taken before every edit, including edits made by setText.
        lastInput = s.toString();
    }

    /**
     * Restores only when an edit crosses the budget from inside it: 23 ASCII bytes plus a 3-byte
     * character make 26 > 24, so the edit is undone.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 判断实际长度
        if(s.toString().getBytes().length > mMaxLen && hasLenthLimit
                && lastInput.getBytes().length <= mMaxLen){
            // setText runs the watcher again. Only a snapshot within budget is restored, so it
            // stops after one round. The cursor is then put at the end.
            mEtInput.setText(lastInput);
            mEtInput.setSelection(mEtInput.getText().length());
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.mListener = onTextChangeListener;
    }

    public void setHint(String hint) {
        if (hint != null && mEtInput != null) {
            mEtInput.setHint(hint);
        }
    }

    /**
     * Clearing isFromInput before setText makes the resulting onTextChanged report false. The
     * cursor move is posted so it runs after the text is applied, and setTextLenVisible refreshes
     * the counter. A null value is ignored.
     */
    public void setText(String value) {
        if (value != null && mEtInput != null) {
            isFromInput = false;
            mEtInput.setText(value);
            // 移动光标
            mEtInput.post(new Runnable() {
                @Override
                public void run() {
                    mEtInput.setSelection(mEtInput.getText().length());
                }
            });
            setTextLenVisible(mShowTextLen);
        }
    }

    public void setTextSize(int pxSize) {
        mEtInput.setTextSize(pxSize);
    }

    /**
     * Zero or negative falls back to 24; replaces the whole filter array, and neither trims the
     * current text nor refreshes the counter.
     */
    public void setMaxLength(int maxLen) {
        this.mMaxLen = maxLen <= 0 ? DEF_MAX_LEN : maxLen;
        mEtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLen) });
    }

    /**
     * Disabling removes every input filter and skips the byte checks; enabling reinstalls a filter
     * with the current mMaxLen.
     */
    public void setLengthLimitEnable(boolean enable) {
        hasLenthLimit = enable;
        if (hasLenthLimit)
            mEtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLen) });
        else
            mEtInput.setFilters(new InputFilter[] { });
    }

    /**
     * The counter text is recomputed only when it is made visible.
     */
    public void setTextLenVisible(boolean visible) {
        this.mShowTextLen = visible;
        mTvTextLen.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            updateTextLen();
        }
    }

    public void setTextLenColor(int textColor){
        mTvTextLen.setTextColor(textColor);
    }
    public void setUnderLineVisible(boolean visible) {
        if (visible) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.GONE);
        }
    }

    public EditText getEditText() {
        return this.mEtInput;
    }

    public TextView getLenTextView() {
        return this.mTvTextLen;
    }

    public ImageView getClearImageView() {
        return this.mIvClear;
    }

    public View getUnderLineView() {
        return this.mLine;
    }

    public static int getDefMaxLen() {
        return DEF_MAX_LEN;
    }

    /**
     * 设置是否一直显示输入信息和删除按钮
     *
     * @param isShow
     */
    public void setAlwaysShowLenAndClear(boolean isShow) {
        // Ties the counter and the clear icon together. When false, the clear icon from then on
        // follows the text, shown only while it is non-empty, and hides itself after clearing.
        alwaysShowLenAndClear = isShow;
        mShowTextLen = isShow;
        mTvTextLen.setVisibility(isShow ? VISIBLE : GONE);
        mIvClear.setVisibility(isShow ? VISIBLE : GONE);
        if (alwaysShowLenAndClear) {
            updateTextLen();
        }
    }

    /**
     * 调整EditText与删除按钮之间的距离, 使EditText 居中
     */
    public void adjustEditTextPosition() {
        // Sizes are read in a posted runnable so they come from a finished layout; the left
        // padding equals the width used on the right (margins, counter width, clear icon), which
        // keeps the centred text in the middle of the whole row.
        mEtInput.setGravity(Gravity.CENTER_HORIZONTAL);
        post(new Runnable() {

            @Override
            public void run() {
                RelativeLayout.LayoutParams evParams = (LayoutParams) mEtInput.getLayoutParams();
                RelativeLayout.LayoutParams tvParams = (LayoutParams) mTvTextLen.getLayoutParams();
                RelativeLayout.LayoutParams ivParams = (LayoutParams) mIvClear.getLayoutParams();
                // 获取Edittext与删除按钮的总长度
                int psmLen = evParams.rightMargin + mTvTextLen.getWidth() + tvParams.leftMargin + tvParams.rightMargin + ivParams.leftMargin + ivParams.rightMargin + ivParams.width;
                mEtInput.setPadding(psmLen, 0, 0, 0);
            }
        });
    }

    /**
     * 设置输入栏中文字位置向
     * @param value Gravity
     */
    public void setTextGravity(int value) {
        // CENTER and CENTER_HORIZONTAL go through adjustEditTextPosition; other gravities are
        // ignored.
        switch(value) {
            case Gravity.LEFT :
                mEtInput.setGravity(Gravity.LEFT);
                break;
            case Gravity.RIGHT:
                mEtInput.setGravity(Gravity.RIGHT);
                break;
            case Gravity.CENTER:
            case Gravity.CENTER_HORIZONTAL:
                adjustEditTextPosition();
                break;

            default:
            	break;
                
        }
    }

    /**
     * Receives the trimmed text and whether the change came from typing rather than setText.
     */
    public interface OnTextChangeListener {
        public void onTextChange(String text,boolean isFromInput);
    }
}
