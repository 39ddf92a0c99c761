package com.ixnezo.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Arrow hinting that a list can still be scrolled. While visible it bobs up and down by half its
 * height.
 */
public class GuideArrowView extends ImageView {
	private static final int BOB_DURATION = 600;

	public GuideArrowView(Context context) {
		super(context);
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == getVisibility() && (visibility != View.VISIBLE || getAnimation() != null)) {
			return;
		}
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			TranslateAnimation bob = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0);
			bob.setDuration(BOB_DURATION);
			bob.setRepeatMode(Animation.REVERSE);
			bob.setRepeatCount(Animation.INFINITE);
			startAnimation(bob);
		} else {
			clearAnimation();
		}
	}
}
