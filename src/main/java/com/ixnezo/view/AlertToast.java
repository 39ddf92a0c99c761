package com.ixnezo.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toast messages for the user.
 */
public class AlertToast {

	/**
	 * Shows msg as a short toast at the default place.
	 */
	public static void showAlert(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows msg as a short toast in the middle of the screen.
	 */
	public static void showAlertCenter(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
