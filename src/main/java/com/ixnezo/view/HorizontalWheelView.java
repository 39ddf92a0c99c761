package com.ixnezo.view;

import android.content.Context;

import com.ixnezo.utils.SoundUtls;

/**
 * The picker wheel laid out left to right, five items in view. Each step the user turns it can
 * click (setDefaultSoundEnable). While disabled it draws in the unable colour and ignores touches.
 */
public class HorizontalWheelView extends CustomWheelView {
	private static final int SOUND_CLICK = 1;
	private SoundUtls soundUtls;
	private OnValueChangeListener changeListener;
	private OnValueChangeFinishListener finishListener;

	public interface OnValueChangeListener {
		void onValueChange(HorizontalWheelView picker, int oldVal, int newVal);
	}

	public interface OnValueChangeFinishListener {
		void onValueChange(HorizontalWheelView picker, int value);
	}

	public HorizontalWheelView(Context context) {
		super(context);
		horizontal = true;
		wrap = false;
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		changeListener = listener;
	}

	public void setOnValueChangeFinishListener(OnValueChangeFinishListener listener) {
		finishListener = listener;
	}

	public void setUnableTextColor(int color) {
		unableTextColor = color;
		invalidate();
	}

	public void setDefaultSoundEnable(boolean enable) {
		if (enable && soundUtls == null) {
			soundUtls = new SoundUtls();
			soundUtls.initAirPlugSoundPool(getContext());
			soundUtls.setSoundAndViabrate(true, false);
		} else if (!enable) {
			releaseSoundUtils();
		}
	}

	public void releaseSoundUtils() {
		if (soundUtls != null) {
			soundUtls.release();
			soundUtls = null;
		}
	}

	/**
	 * Turns the wheel smoothly to newValue, as the device reports it, without telling the
	 * listeners. Ignored while the user is dragging.
	 */
	public void scrollChangeValue(int newValue) {
		if (dragging) {
			return;
		}
		newValue = Math.max(0, Math.min(maxValue, newValue));
		if (newValue == value && scroller.isFinished()) {
			return;
		}
		scroller.forceFinished(true);
		silent = true;
		scrollToPos(newValue);
	}

	@Override
	protected void onValueChanging(int oldVal, int newVal) {
		if (soundUtls != null) {
			soundUtls.playSound(SOUND_CLICK);
		}
		if (changeListener != null) {
			changeListener.onValueChange(this, oldVal, newVal);
		}
	}

	@Override
	protected void onValueFinished(int newVal) {
		if (finishListener != null) {
			finishListener.onValueChange(this, newVal);
		}
	}
}
