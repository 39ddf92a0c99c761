package com.ixnezo.view.dialog;

/**
 * A dialog as its click listeners see it.
 */
public interface CustomDialogInterface {

	void dismiss();

	/**
	 * which is the row index for a list item, or DialogInterface.BUTTON_POSITIVE/NEGATIVE for a
	 * button; item is the clicked row's or button's text.
	 */
	interface OnClickListener {
		void onClick(CustomDialogInterface dialog, int which, CharSequence item);
	}
}
