/*
 * Splash screen that prepares app-wide style and menu data, then after a delay either opens the
 * guide or routes the user to a starting screen. gotoDiffPage sends accounts that are not phone
 * users to the device list. Phone users go to a bridge screen when the intent carries an online
 * handle, or to a device screen chosen by gotoPageByType when the library reports the stored user
 * as logged in. Otherwise they go to the switch-account, login or registration screens. A
 * full-screen background bitmap is decoded in initSubView and recycled in onDestroy, where pending
 * delayed navigation is also removed.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.BitmapUtils;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.MoreMenu;
import com.galmevo.airplug.wukong.WukongTabActivity;
import com.galmevo.guide.GuideMainActivity;

public class SplashActivity extends BaseActivity {
	private View splash_bg;
	private UserInfo cur_user;
	/**
	 * Owned by this screen: decoded in initSubView, then recycled and cleared in onDestroy.
	 */
	private Bitmap bitmap_bg = null;
	/**
	 * Holds the delayed guide or routing runnable; onDestroy clears it so that navigation cannot
	 * fire after the screen is gone.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void setActivityStyle() {
		AppStyleManager.setStartPageStyle(this, language);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new WebView(this);
		System.gc();

		setContentView(R.layout.page_splash);
		// Closes the other screens tracked by ActivityManagement before any routing begins.
		ActivityManagement.getInstance().finishOtherActivity(this);

		setTitleVisibility(false);
		setNetworkEffect(false);

		AppStyleManager.setBaseThemeType(ConfigUtils.getAppStyle());

		MoreMenu.initIcons();
		MoreMenu.initTitles();

		// Any vendor id other than "ixnezo" turns the guide off. A null vendor id leaves the
		// stored setting unchanged.
		if (Config.getInstance(this).airplug_vendorid != null && !Config.getInstance(this).airplug_vendorid.equals("ixnezo")) {
			ConfigUtils.setShowGuide(false);
		}

		// 加载启动界面
		if (ConfigUtils.getShowGuide()) {
			// The guide opens after 1 s; the normal route waits 2 s. Both runnables are removed
			// when the screen is destroyed.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent();
					Bundle extras = new Bundle();
					intent.setClass(SplashActivity.this, GuideMainActivity.class);
					intent.putExtras(extras);
					startActivity(intent);
					finish();
				}

			}, 1000);
		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					gotoDiffPage();
				}

			}, 2000);

			// Only on the non-guide route: the window size is measured from Layout_content 50 ms
			// later, separate from the 2 s routing delay.
			Layout_content.postDelayed(new Runnable() {
				@Override
				public void run() {
					SystemInfo.getInstance().initWindowSizeInfo(Layout_content);
				}
			}, 50);
		}
		
		Log.Activity.e("------------版本信息------------------");
		Log.Activity.e("--------------------------------------");
		Log.Activity.e("--------------------------------------");
		Log.Activity.e("SERVER_IP: , DEFAULT_VENDER_ID: nologo, Appptype: public");
		Log.Activity.e(",IS_AIRPLUG_ONLY:  true, IS_AIRPLUG_DEVICELOGIN: false, SUPPORT_IA_CHIFFOA9: true, SUPPORT_IA_YCYTOil: true, SUPPORT_IA_YCYTOil_ONLY: false");
		Log.Activity.e("v3_phone_user： "+ihomePref.getBoolean("v3_phone_user", false));
		Log.Activity.e("--------------------------------");
	}

	/**
	 * Runs 2 s after start when the guide is off; isPhoneUser comes from BaseActivity.
	 */
	public void gotoDiffPage() {
		if (!isPhoneUser) {
			gotoV3ListPage();
		} else {
			gotoNotV3DifPage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every callback and message posted to this handler, which covers
		// both the guide runnable and the routing runnable.
		handler.removeCallbacksAndMessages(null);
		if (bitmap_bg != null && !bitmap_bg.isRecycled()) {
			bitmap_bg.recycle();
			bitmap_bg = null;
		}
		System.gc();
	}

	@Override
	protected void initSubView() {
		super.initSubView();

		splash_bg = findViewById(R.id.RelativeLayout_inteligent_center_page);
		BitmapUtils.DecodeBitmapSize bitmapsize_bg = new BitmapUtils.DecodeBitmapSize();
		// The background is decoded to the guide screen's width and height.
		bitmapsize_bg.width = (int) (MyUtils.getGuideScreenWidth() * 1.0f);
		bitmapsize_bg.height = (int) (MyUtils.getGuideScreenHeight() * 1.0f);

		bitmap_bg = BitmapUtils.getInstance(this).decodeOptionBitmap(R.drawable.splash_bg, bitmapsize_bg);
		splash_bg.setBackgroundDrawable(new BitmapDrawable(bitmap_bg));
	}

	// 非手机用户，跳转设备列表
	protected void gotoV3ListPage() {
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		intent.setClass(SplashActivity.this, AirPlugListActivty.class);
		intent.putExtras(extras);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_anim_alpha_in, R.anim.activity_anim_alpha_out);
		this.finish();
	}

	// 手机用户
	protected void gotoNotV3DifPage() {
		// Only when the intent marks the phone user as online and carries a nonzero handle does
		// this go straight to BridgeActivity, which receives PhoneSlaveListActivity's class name
		// as its target.
		boolean phoneuser_is_online = getIntent().getBooleanExtra("phoneuser_is_online", false);
		if (phoneuser_is_online) {
			int handle = getIntent().getIntExtra("phoneuser_handle", 0);
			if (handle != 0) {
				Intent intent = new Intent();
				Bundle extras = new Bundle();
				extras.putInt("handle", handle);
				extras.putString("class", PhoneSlaveListActivity.class.getName());
				intent.setClass(SplashActivity.this, BridgeActivity.class);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
				return;
			}
		}

		// Next, the stored current user is looked up in the library by username; only a user the
		// library reports as logged in goes on to gotoPage.
		cur_user = SQLiteUtils.get_current_user(this);
		if (cur_user != null) {
			UserInfo user = CLib.UserLookupbyUsername(cur_user.username);
			if (user != null && user.is_login) {
				gotoPage(user, user.UserHandle);
				return;
			}
		}

		Intent intent = new Intent();
		Bundle extras = new Bundle();

		// On a returning install, where the key is present and true, this offers switch-account
		// with the stored username and password, or phone login when no user is stored. A first
		// run opens number input in register mode.
		if (ihomePref.contains("not_first_login") && ihomePref.getBoolean("not_first_login", false)) {
			if (cur_user != null) {
				extras.putString("username", cur_user.username);
				extras.putString("password", cur_user.password);
				intent.setClass(this, SwitchAccountActivity.class);
			} else
				intent.setClass(this, PhoneLoginActivity.class);
		} else {
			extras.putBoolean("isRegister", true);
			intent.setClass(this, PhoneInputNumActivity.class);
		}
		intent.putExtras(extras);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Saves the user through SQLiteUtils. Phone users then go to the bridge, and other users to a
	 * screen for their first device; a user with no devices starts no screen here. not_first_login
	 * is written with commit, a synchronous write, so the next launch takes the returning route.
	 */
	private void gotoPage(UserInfo user, int obj_handle) {
		SQLiteUtils.update_or_insert_user(this, user, true, user.getUserType());
		if (user.is_phone_user) {
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			extras.putInt("handle", obj_handle);
			extras.putString("class", PhoneSlaveListActivity.class.getName());
			intent.setClass(SplashActivity.this, BridgeActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
			finish();
		} else {
			if (user.dev != null && user.dev.length > 0) {
				gotoPageByType(user.dev[0]);
			}
		}
		ihomePref.edit().putBoolean("not_first_login", true).commit();
		return;
	}

	/**
	 * Picks the target screen from sub_type, and every branch passes the device handle. Example:
	 * sub_type 49 opens AppliChiffoActivity when waterHeaterA9 is set and AppliWaterHeaterActivity
	 * when it is null. An unlisted sub_type falls to MainPageActivity, and a null dev does
	 * nothing.
	 */
	public void gotoPageByType(DevInfo dev) {
		if (dev != null) {
			int handle = dev.handle;
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			switch (dev.sub_type) {
			case 0:
				extras.putInt("handle", handle);
				intent.setClass(this, MainPageActivity.class);
				break;

			case 1:
				extras.putInt("handle", handle);
				intent.setClass(this, IRTabActivity.class);
				break;
			case 3:
				// Devices with has_ir open the tab screen; the others open the camera list with
				// isHostCamera true.
				if (dev.has_ir) {
					extras.putInt("handle", handle);
					intent.setClass(this, Video003YTabActivity.class);
				} else {
					extras.putInt("handle", handle);
					extras.putBoolean("isHostCamera", true);
					intent.setClass(this, CameraListActivity.class);
				}
				break;
			case 8:
				// The plug is taken from the first entry of dev.objs, cast to Slave. When objs is
				// null or empty, handle 0 and the name of a new Slave are sent instead.
				int plug_handle = 0;
				Slave slave = new Slave();
				if (dev.objs != null && dev.objs.length > 0) {
					slave = (Slave) dev.objs[0];
					plug_handle = slave.handle;
				}
				extras.putInt("dev_handle", dev.handle);
				extras.putInt("handle", plug_handle);
				extras.putString("name", slave.name);
				intent.setClass(this, PlugInforActivity.class);
				break;
			case 16:
				extras.putInt("handle", handle);
				intent.putExtras(extras);
				intent.setClass(this, WukongTabActivity.class);
				break;
			case 48:
				extras.putInt("handle", handle);
				intent.setClass(this, AppliAirConditionActivity.class);
				break;
			case 49:
				if (dev.waterHeaterA9 != null) {
					extras.putInt("handle", handle);
					intent.setClass(this, AppliChiffoActivity.class);
				} else {
					extras.putInt("handle", handle);
					intent.setClass(this, AppliWaterHeaterActivity.class);
				}
				break;
			case 50:
				if (dev.airHeaterYcyt != null) {
					extras.putInt("handle", handle);
					intent.setClass(this, AppliAirHeaterOilYcytActivity.class);
				} else {
					extras.putInt("handle", handle);
					intent.setClass(this, AppliAirHeaterActivity.class);
				}
				break;
			case 51:
				extras.putInt("handle", handle);
				intent.setClass(this, AppliAirCleanerActivity.class);
				break;
			case 52:
				extras.putInt("handle", handle);
				intent.putExtras(extras);
				intent.setClass(this, AppliEletricFanActivity.class);
				break;
			case 53:
				extras.putInt("handle", handle);
				intent.putExtras(extras);
				intent.setClass(this, AppliBathHeaterAUPUActivity.class);
				break;
			default:
				extras.putInt("handle", handle);
				intent.setClass(this, MainPageActivity.class);
				break;
			}
			// Extras are attached once more after the switch, so branches that already attached
			// them just write the same values again.
			intent.putExtras(extras);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int callback_handle) {
		super.CallbackHandler(event, obj_handle, callback_handle);
		switch (event) {
		default:
			break;
		}
	}

}
