package com.galmevo.airplug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.AppDriver;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the device list and its dialogs the way a user taps them: opens the list, taps its buttons, rows and menu entries. */
final class DevListDriver {
	private DevListDriver() {
	}

	static ActivityController<AirPlugListActivty> listPage;

	/** Starts the service and opens the device list, as the splash hands over to it. */
	static AirPlugListActivty openList() throws Exception {
		AppDriver.startServices();
		listPage = Robolectric.buildActivity(AirPlugListActivty.class, new Intent()).setup();
		AppDriver.idle(100);
		return listPage.get();
	}

	/** Another page covers the list. */
	static void leaveList() {
		listPage.pause().stop();
	}

	/** Back on the list from the page that covered it. */
	static void backToList() {
		listPage.restart().start().resume();
		AppDriver.idle(100);
	}

	/** Taps the "+" of the list's title bar. */
	static void tapAdd(Activity list) {
		ViewGroup right = (ViewGroup) list.findViewById(R.id.LinearLayout_custom_title_right);
		right.getChildAt(0).performClick();
		AppDriver.idle(100);
	}

	/** Taps the view with this text (or the clickable view around it); false when none shows. */
	static boolean tap(View root, String text) {
		View v = AppDriver.find(root, text);
		while (v != null && !v.hasOnClickListeners())
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		if (v == null)
			return false;
		v.performClick();
		AppDriver.idle(100);
		return true;
	}

	/** Taps an item of the dialog in front. */
	static boolean tapInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && tap(d.getWindow().getDecorView(), text);
	}

	/** The list row (R.id.rel_list_defualt) of the device titled title, or null. */
	static View row(Activity list, String title) {
		View v = AppDriver.find(list, title);
		while (v != null && v.getId() != R.id.rel_list_defualt)
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		return v;
	}

	/** The status line of the device's row. */
	static String status(Activity list, String title) {
		return ((TextView) row(list, title).findViewById(R.id.txt_list_defualt_desp3)).getText().toString();
	}

	/** Taps the row of the device titled title. */
	static void tapRow(Activity list, String title) {
		row(list, title).performClick();
		AppDriver.idle(100);
	}

	/** Taps the right-hand button of the device's row, which opens its menu. */
	static void tapRowButton(Activity list, String title) {
		row(list, title).findViewById(R.id.ib_air_plug_list_item_lc).performClick();
		AppDriver.idle(100);
	}

	static String str(int id) {
		return AppDriver.app().getString(id);
	}

	/** The next page the app asked for, or null. */
	static Intent nextPage() {
		return shadowOf(AppDriver.app()).getNextStartedActivity();
	}
}
