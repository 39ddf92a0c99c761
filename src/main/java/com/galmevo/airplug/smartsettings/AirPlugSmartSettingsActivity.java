/*
 * Builds the settings list for an air plug device and turns the user's choices on that list into
 * device commands or app preferences. onProvideItems reads the cached device state
 * (devInfo.airPlug and its tempCtrl) and adds grouped SmartSettingsItem rows in display order,
 * with a header on the first row of each group and a last-item mark on its end. Switch and choice
 * listeners pass a CMD_SMART_* key and a value to cmdHandler.onHappened, and doSendCmd maps the
 * same keys to AirPlug calls. The airPlug and acTempCtrl fields are set while the list is built
 * and are read later by listeners and doSendCmd. initUIParams loads the LED color arrays that the
 * color row indexes into.
 */
package com.galmevo.airplug.smartsettings;

import static com.galmevo.airplug.smartsettings.SmartSettingsItem.buildExtensibleChild;
import static com.galmevo.airplug.smartsettings.SmartSettingsItem.buildExtensibleItem;
import static com.galmevo.airplug.smartsettings.SmartSettingsItem.buildProSingleChoiceItem;
import static com.galmevo.airplug.smartsettings.SmartSettingsItem.buildRightMoreItem;
import static com.galmevo.airplug.smartsettings.SmartSettingsItem.buildSingleChoiceItem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixnezo.clib.AcTempCtrl;
import com.ixnezo.clib.AcTempCurve;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.CellIdInfoService;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.StripDialog;
import com.ixnezo.view.dialog.ColorPickDialog;
import com.ixnezo.view.dialog.ColorPickItem;
import com.galmevo.airplug.DevInfoActivity;
import com.galmevo.airplug.EleAdjustActivity;
import com.galmevo.airplug.ParaAdjustActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketEditInfoActivity;
import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.airplug.SplashActivity;
import com.galmevo.airplug.SwitchSocketTypeActivity;
import com.galmevo.airplug.smartsettings.SmartSettingsItem.OnSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AirPlugSmartSettingsActivity extends BaseSmartSettingsActivity {
	/**
	 * Cached device state, replaced on each onProvideItems call; null until the first build with a
	 * device present, which is why the support checks and most commands test for null.
	 */
	private AirPlug airPlug = null;
	private AcTempCtrl acTempCtrl = null;

	/**
	 * Keys passed to cmdHandler.onHappened by the row listeners and matched in the switch of
	 * doSendCmd.
	 */
	private static final int CMD_SMART_OPEN = 1;
	private static final int CMD_SMART_WARM = 2;
	private static final int CMD_SMART_SLEEP = 3;
	private static final int CMD_SMART_CHILD_LOCK = 4;
	private static final int CMD_SMART_LED = 5;
	private static final int CMD_SMART_PUSH = 6;
	private static final int CMD_SMART_CURVE = 7;

	/**
	 * Expanded state of the child-lock and LED expandable rows, kept across list rebuilds so a
	 * refresh does not collapse a row the user opened; each is reset to false once an option is
	 * sent.
	 */
	private boolean mChildExsensible = false;
	private boolean mLedExsensible = false;

	/**
	 * Request code checked in onActivityResult before a returned LED color index is accepted.
	 */
	private static final int REQUEST_CODE_LED_COLOR = 0xffff;
	/**
	 * Parallel arrays loaded in initUIParams: color values and their labels, indexed by the same
	 * LED color position.
	 */
	private int[] colorArray = null;
	private String[] colorStringArray;
	/**
	 * Pending LED color choice; -1 means none, so getColorArrayPosition falls back to the device's
	 * own on/off colors.
	 */
	private int selectLedColorIndex = -1;

	/**
	 * Rows are added group by group, and the header of each group goes on whichever row comes
	 * first in it. Every group except the app-settings group ends with setLastItem(true). Returns
	 * an empty list when no device info or no air plug state is available.
	 */
	@Override
	protected ArrayList<SmartSettingsItem> onProvideItems() {
		ArrayList<SmartSettingsItem> tempItemList = new ArrayList<SmartSettingsItem>();

		if (initDefaultDevInfo()) {
			boolean isSetTitle = false;
			SmartSettingsItem settingsItem = null;
			if ((devInfo.airPlug == null)) {
				return tempItemList;
			}

			airPlug = devInfo.airPlug;
			acTempCtrl = airPlug.tempCtrl;

			// The thermostat row needs temperature-control data and a pan type of 0;
			// isWindowAirplug hides most device rows.
			if ((acTempCtrl != null) && !isWindowAirplug()) {
				String acTempStat = null;
				if (acTempCtrl.enable == true) {
					String mMode;
					// Mode 1 is shown as heating; any other value is shown as cooling.
					if (acTempCtrl.mode == 1) {
						mMode = getString(R.string.appli_air_mode_hot);
					} else {
						mMode = getString(R.string.appli_air_mode_cold);
					}
					int minTemp = MyUtils.getDisplayTemp(
							getApplicationContext(), acTempCtrl.temp_min);
					int maxTemp = MyUtils.getDisplayTemp(
							getApplicationContext(), acTempCtrl.temp_max);
					String temper = null;
					String language = Config.getInstance(
							getApplicationContext()).getLanguage();

					// The summary text is built only for Chinese with both display temperatures
					// above zero, otherwise acTempStat stays null. Example: min 24, max 26 gives
					// "24-26" plus the unit and the mode; min 25, max 25 gives "25" plus the unit
					// and the mode.
					if ((minTemp > 0) && (maxTemp > 0) && ("zh".equals(language))) {
						if (minTemp == maxTemp) {
							temper = "" + maxTemp
									+ MyUtils
											.getTempUintString(getApplicationContext());
							acTempStat = temper + " " + mMode;
						} else {
							temper = "" + minTemp
									+ "-"
									+ maxTemp
									+ MyUtils
											.getTempUintString(getApplicationContext());

							acTempStat = temper + " " + mMode;
						}
					}
				}
				// Tapping the row body opens the thermostat screen; flipping the switch sends
				// CMD_SMART_WARM with the new state.
				settingsItem = buildProSingleChoiceItem(
						getString(R.string.smart_tempe), null, acTempCtrl.enable,
						acTempStat, new OnSelectedListener<String>() {
							@Override
							public void onSelected(View v, String oldValue,
									String newValue) {
								UIHelper.showSmartThermostat(mActivity, mHandle);
							}
						}, new OnSelectedListener<Boolean>() {
							@Override
							public void onSelected(View v, Boolean oldValue,
									Boolean newValue) {
								cmdHandler.onHappened(CMD_SMART_WARM, newValue);
							}
						});
				// Opens the smart-control group; the header's click listener does nothing.
				settingsItem.setTitleMsg(getString(R.string.smart_control),
						ConfigUtils.supportFAQ ? getString(R.string.click_to_detail) : "", 
								true, false, 
								new OnSelectedListener<Void>() {
									@Override
									public void onSelected(View v, Void oldValue, Void newValue) {
									}
								});
				tempItemList.add(settingsItem);
			}

			if(isSupportTemperCurve() && !isWindowAirplug()){			
				// The switch reflects the first curve's enable flag, and it is off when the device
				// reports no curves.
				boolean enable = (airPlug.tempCurve != null)
						&& (airPlug.tempCurve.length > 0)
						&& airPlug.tempCurve[0].enable;
				
				settingsItem = buildProSingleChoiceItem(
						getString(R.string.tempe_curve), null, enable,
						null, new OnSelectedListener<String>() {
							@Override
							public void onSelected(View v, String oldValue,
									String newValue) {
								UIHelper.showTemperCurve(mActivity, mHandle);
							}
						}, new OnSelectedListener<Boolean>() {
							@Override
							public void onSelected(View v, Boolean oldValue,
									Boolean newValue) {
								// With no curve stored yet, the toggle opens the curve editor
								// instead of sending a command, since doSendCmd has nothing to
								// enable.
								if(airPlug != null){
									if(airPlug.tempCurve != null &&  airPlug.tempCurve.length > 0){
										cmdHandler.onHappened(CMD_SMART_CURVE,newValue);
									}else{
										UIHelper.showTemperCurve(mActivity, mHandle);
									}
								}
							}
						});
				
				tempItemList.add(settingsItem);
			}
			if (!isWindowAirplug()) {
				settingsItem = buildSingleChoiceItem(
						getString(R.string.v3_smart_sleep),
						null,
						airPlug.smart_sleep_enable,
						new OnSelectedListener<Boolean>() {
							@Override
							public void onSelected(View v, Boolean oldValue,
									Boolean newValue) {
								cmdHandler.onHappened(CMD_SMART_SLEEP, newValue);
							}
						});
				// The sleep row takes the group header only when there is no thermostat row, which
				// would already carry it.
				if(acTempCtrl == null){
					settingsItem.setTitleMsg(getString(R.string.smart_control),
							ConfigUtils.supportFAQ ? getString(R.string.click_to_detail) : "", 
									true, false, 
									new OnSelectedListener<Void>() {
										@Override
										public void onSelected(View v, Void oldValue, Void newValue) {
										}
									});
				}
				
				tempItemList.add(settingsItem);
			}
			// Closes the smart-control group on the last row built. settingsItem is still null
			// when every row above was skipped.
			if (settingsItem != null) {
				settingsItem.setLastItem(true);
			}
			/** 设置定时 */
			if (!isWindowAirplug()) {
				// Records that the device-control header is in place, so the reboot row below does
				// not add a second one.
				isSetTitle = true;
				settingsItem = obtainTimerItem(new OnSelectedListener<String>() {
					@Override
					public void onSelected(View v, String oldValue, String newValue) {
							Intent intentToTimer = new Intent(mActivity, SmartSocketTimerListActivity.class);
							intentToTimer.putExtra("handle", mHandle);
							startActivity(intentToTimer);
					}
				});
				settingsItem.setTitleMsg(getString(R.string.device_control), null,
						true, false, null);

				tempItemList.add(settingsItem);
			}

			// Child lock values: 2 locks power only, 1 locks all, 0 is off. Each child row is
			// pre-selected when it matches the device value.
			if (!isWindowAirplug()) {
				List<SmartSettingsItem> tempList = new ArrayList<SmartSettingsItem>();
				settingsItem = buildExtensibleChild(
						getString(R.string.childlock_desp_short_power),
						getString(R.string.childlock_desp_power),
						(airPlug.child_lock_value == 2));
				tempList.add(settingsItem);

				settingsItem = buildExtensibleChild(
						getString(R.string.childlock_desp_short_all),
						getString(R.string.childlock_desp_all),
						(airPlug.child_lock_value == 1));
				tempList.add(settingsItem);

				settingsItem = buildExtensibleChild(
						getString(R.string.childlock_desp_short_off),
						getString(R.string.childlock_desp_off),
						(airPlug.child_lock_value == 0));
				tempList.add(settingsItem);

				String selectDesc = getString(R.string.childlock_desp_short_off);
				if (airPlug.child_lock_value == 1) {
					selectDesc = getString(R.string.childlock_desp_short_all);
				} else if (airPlug.child_lock_value == 2) {
					selectDesc = getString(R.string.childlock_desp_short_power);
				}
				settingsItem = buildExtensibleItem(
						getString(R.string.childlock_title), null, selectDesc,
						mChildExsensible, tempList,
						new OnSelectedListener<String>() {
							@Override
							public void onSelected(View v, String oldValue,
									String newValue) {
								// oldvalue不为空，表示此次操作是用户手动触发的选中，而非初始化操作
								if (TextUtils.isEmpty(oldValue)
										&& ("true".equalsIgnoreCase(newValue) || ("false"
												.equalsIgnoreCase(newValue)))) {
									mChildExsensible = Boolean.valueOf(newValue);
								} else {
									// Any other callback carries the chosen child's short label.
									// doSendCmd maps that label back to a lock value by string
									// match, and the row collapses after the choice.
									cmdHandler.onHappened(CMD_SMART_CHILD_LOCK,
											newValue);
									mChildExsensible = false;
								}

							}
						});
				// The row is always built but is listed only when both the app config and the
				// device report child-lock support.
				if (ConfigUtils.is_support_child_lock
						&& airPlug.is_support_child_lock) {
					tempItemList.add(settingsItem);
				}

				// LED modes: 2 is smart, 1 is always on, 0 is off, matching the values that
				// doSendCmd sends back for CMD_SMART_LED.
				List<SmartSettingsItem> tempList1 = new ArrayList<SmartSettingsItem>();
				settingsItem = buildExtensibleChild(
						getString(R.string.v3_led_mode_smart),
						getString(R.string.v3_led_mode_smart_desc),
						(airPlug.air_led_smart_on_off == 2));
				tempList1.add(settingsItem);

				settingsItem = buildExtensibleChild(
						getString(R.string.v3_led_mode_on),
						getString(R.string.v3_led_mode_on_desc),
						(airPlug.air_led_smart_on_off == 1));
				tempList1.add(settingsItem);

				settingsItem = buildExtensibleChild(
						getString(R.string.v3_led_mode_off),
						getString(R.string.v3_led_mode_off_desc),
						(airPlug.air_led_smart_on_off == 0));
				tempList1.add(settingsItem);

				selectDesc = getString(R.string.v3_led_mode_off);
				if (airPlug.air_led_smart_on_off == 1) {
					selectDesc = getString(R.string.v3_led_mode_on);
				} else if (airPlug.air_led_smart_on_off == 2) {
					selectDesc = getString(R.string.v3_led_mode_smart);
				}

				settingsItem = buildExtensibleItem(
						getString(R.string.v3_led_mode_ctl), null, selectDesc,
						mLedExsensible, tempList1,
						new OnSelectedListener<String>() {
							@Override
							public void onSelected(View v, String oldValue,
									String newValue) {
								// Same convention as the child-lock row: an empty oldValue with
								// "true" or "false" only toggles expansion, and anything else is a
								// chosen mode label to send.
								if (TextUtils.isEmpty(oldValue)
										&& ("true".equalsIgnoreCase(newValue) || ("false"
												.equalsIgnoreCase(newValue)))) {
									mLedExsensible = Boolean
											.valueOf(newValue);
								} else {
									cmdHandler.onHappened(CMD_SMART_LED,
											newValue);
									mLedExsensible = false;
								}

							}
						});
				tempItemList.add(settingsItem);
			}
			// isSupportLedColor and getColorArrayPosition both read colorArray, so initUIParams
			// must already have loaded it.
			if(isSupportLedColor() && !isWindowAirplug()){
				settingsItem = buildRightMoreItem(getString(R.string.v3_style_color_set), null, colorStringArray[getColorArrayPosition()], new OnSelectedListener<String>() {
					
					@Override
					public void onSelected(View v, String oldValue, String newValue) {
						ColorPickDialog mDialog = new ColorPickDialog(AirPlugSmartSettingsActivity.this.mActivity);
						
						// The dialog is filled only when the value and label arrays have the same
						// length; the final entry is built with an extra main_blue color argument.
						if (colorArray != null && colorStringArray != null && colorArray.length == colorStringArray.length) {
							ColorPickItem mItem;
							for (int i = 0; i < colorArray.length; i++) {
								if (i == colorArray.length - 1) {
									 mItem = new ColorPickItem(colorArray[i], 
											getResources().getColor(R.color.main_blue), colorStringArray[i]);
								} else {
									 mItem = new ColorPickItem(colorArray[i], 
											colorStringArray[i]);
								}
								mDialog.addItem(mItem);
							}
						}
						mDialog.setCurPostion(getColorArrayPosition());
						mDialog.setOnColorListener(new ColorPickDialog.onColorListener() {
							
							@Override
							public void onColor(int positon) {
								// The chosen position is sent as both the on and the off color, so
								// the two stay equal and getColorArrayPosition can show that index
								// again. -1 means nothing was picked.
								if (airPlug != null && positon != -1) {
									int ret = airPlug
											.SaAirSetLedColor(positon, positon);
									if (ret != 0) {
										CLib.showRSErro(
												AirPlugSmartSettingsActivity.this,
												ret);
									}
								}
							}
						});
						mDialog.show();
					}
				});
				// Clears the pending choice, so the next rebuild shows the color stored on the
				// device.
				selectLedColorIndex = -1;
				tempItemList.add(settingsItem);
			}
			// The reboot row is always present. It takes the device-control header when the timer
			// row was skipped (window plug), and it closes that group.
			settingsItem = obtainRebootItem();
			tempItemList.add(settingsItem);
			if (!isSetTitle) {
				settingsItem.setTitleMsg(getString(R.string.device_control), null,
						true, false, null);
			}

			if (settingsItem != null) {
				settingsItem.setLastItem(true);
			}
			

			// Starts tracking the header of the parameter group, which goes on the first of the
			// next four rows that is shown.
			isSetTitle = false;

			if (isSupportElecManager() && !isWindowAirplug()) {
				settingsItem = buildRightMoreItem(getString(R.string.elec_manage),
						null, null, new OnSelectedListener<String>() {

							@Override
							public void onSelected(View v, String oldValue,
									String newValue) {
								Intent intent = new Intent(mActivity,
										EleAdjustActivity.class);
								intent.putExtra("handle", mHandle);
								intent.putExtra("title",
										getString(R.string.elec_manage));
								mActivity.startActivity(intent);
							}
						});
				// The electricity row is the first possible row of the group, so it always takes
				// the header.
				settingsItem.setTitleMsg(getString(R.string.parameter_adjust),
						null, true, false, null);
				isSetTitle = true;
				tempItemList.add(settingsItem);
			}
			
			if (isSupportParaAdjust() && !isWindowAirplug()) {
				settingsItem = buildRightMoreItem(
						getString(R.string.parameter_adjust), null, null,
						new OnSelectedListener<String>() {

							@Override
							public void onSelected(View v, String oldValue,
									String newValue) {
								Intent it = new Intent(mActivity,
										ParaAdjustActivity.class);
								it.putExtra("handle", mHandle);
								startActivity(it);
							}
						});
				if (!isSetTitle) {
					settingsItem.setTitleMsg(
							getString(R.string.parameter_adjust), null, true,
							false, null);
					isSetTitle = true;
				}
				tempItemList.add(settingsItem);
			}
			
			// Opens the info-edit screen in long-match mode only when the device is online;
			// otherwise it shows an offline toast.
			if (!isWindowAirplug()) {
				settingsItem = buildRightMoreItem(
						getString(R.string.v3_list_long_changmatch), null,
						null, new OnSelectedListener<String>() {
							@Override
							public void onSelected(View v, String oldValue,
									String newValue) {
								if (devInfo != null && devInfo.is_online) {
									Intent intentToEditInfo = new Intent(mActivity,
											SmartSocketEditInfoActivity.class);
									intentToEditInfo.putExtra("dev_handle", mHandle);
									intentToEditInfo.putExtra("isLongChangematch", true);
									startActivity(intentToEditInfo);
						        } else {
						        	AlertToast.showAlert(mActivity, getString(R.string.sys_dev_offline));
						        }
							}
						});
				if (!isSetTitle) {
					settingsItem.setTitleMsg(
							getString(R.string.parameter_adjust), null, true,
							false, null);
					isSetTitle = true;
				}
				tempItemList.add(settingsItem);
			}
			
			// Unlike the rows above, this one is not hidden for a window plug; it passes the
			// current pan type to the type-switch screen.
			if (isSupportSwitchPan()) {
				settingsItem = buildRightMoreItem(
						getString(R.string.v3_list_long_changtype), null,
						null, new OnSelectedListener<String>() {
							@Override
							public void onSelected(View v, String oldValue,
									String newValue) {
								if (devInfo != null && devInfo.is_online) {
									Intent intentToEditInfo = new Intent(mActivity,
											SwitchSocketTypeActivity.class);
									intentToEditInfo.putExtra("dev_handle", devInfo.handle);
									intentToEditInfo.putExtra("panType", devInfo.airPlug.current_pan_type);
									startActivity(intentToEditInfo);
						        } else {
						        	AlertToast.showAlert(mActivity, getString(R.string.sys_dev_offline));
						        }
							}
						});
				if (!isSetTitle) {
					settingsItem.setTitleMsg(
							getString(R.string.parameter_adjust), null, true,
							false, null);
				}
				tempItemList.add(settingsItem);
			}
			// obtainFaqItem may return null, in which case the info row below takes the info
			// header.
			isSetTitle = false;
			settingsItem = obtainFaqItem();
			if(settingsItem != null){
				isSetTitle = true;
				settingsItem.setTitleMsg(getString(R.string.dev_settings_info), null, true, false, null);
				tempItemList.add(settingsItem);				
			}
			settingsItem = buildRightMoreItem(
					getString(R.string.dev_settings_info), null, null,
					new OnSelectedListener<String>() {
						@Override
						public void onSelected(View v, String oldValue,
								String newValue) {
							// devInfo is looked up again by handle at click time, so a device that
							// has since gone away shows the offline toast instead of stale data.
							devInfo = MyUtils.getDevByHandle(
									mHandle, isPhoneUser);
							if (devInfo != null) {
								Intent it = new Intent(mActivity,
										DevInfoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("slave_name",
										devInfo.getShowNickorName());
								bundle.putInt("slave_handle", devInfo.handle);
								bundle.putLong("slave_sn", devInfo.sn);
								bundle.putInt("slave_type",
										devInfo.sub_type);
								bundle.putBoolean("isAirPlug", true);
								it.putExtras(bundle);
								startActivity(it);
							} else {
								AlertToast.showAlert(mActivity, getString(R.string.sys_dev_offline));
							}
						}
					});
			if (!isSetTitle) {
				settingsItem.setTitleMsg(getString(R.string.dev_settings_info), null, true, false, null);
			}
			settingsItem.setLastItem(true);
			tempItemList.add(settingsItem);

			// Sound and vibration are app preferences stored through ConfigUtils and are not sent
			// to the device.
			boolean isPushMessage = ConfigUtils.getSoundEnable();
			settingsItem = buildSingleChoiceItem(
					getString(R.string.v3_setting_sound),
					null,
					isPushMessage,
					new OnSelectedListener<Boolean>() {
						@Override
						public void onSelected(View v, Boolean oldValue,
								Boolean newValue) {
							ConfigUtils.setSoundEnable(newValue);
						}
					});
			settingsItem.setTitleMsg(getString(R.string.smart_control), null,
					true, false, null);
			tempItemList.add(settingsItem);
			boolean isCustomVibration = ConfigUtils.getViabrateEnable();
			settingsItem = buildSingleChoiceItem(
					getString(R.string.v3_setting_vibrate),
					null,
					isCustomVibration,
					new OnSelectedListener<Boolean>() {
						@Override
						public void onSelected(View v, Boolean oldValue,
								Boolean newValue) {
							ConfigUtils.setViabrateEnable(newValue);
						}
					});
			tempItemList.add(settingsItem);
			String tempDesc = "";
			// Unit 1 is shown as Celsius and any other value as Fahrenheit, matching the values 1
			// and 2 written by the dialog below.
			if(ConfigUtils.getTempUnit() == 1){
				tempDesc = getString(R.string.temp_unit_centi);
			}else{
				tempDesc = getString(R.string.temp_unit_fah);
			}
			settingsItem = buildRightMoreItem(
					getString(R.string.sys_settings_temp_unit_set), null,
					tempDesc,
					new OnSelectedListener<String>() {
						@Override
						public void onSelected(View v, String oldValue,
								String newValue) {
							StripDialog stripDialog = new StripDialog(AirPlugSmartSettingsActivity.this);
							String[] titles = new String[]{
									getString(R.string.temp_unit_centi), 
									getString(R.string.temp_unit_fah)
							};
							int[] titleColors = new int[]{
									getResources().getColor(R.color.strip_text), 
									getResources().getColor(R.color.strip_text)
							};
							stripDialog.setItems(titles, titleColors);
							StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {
								
								@Override
								public void onItemClick(StripDialog dialog, String item, int witch) {
									dialog.dismiss();
									// The choice is matched by its displayed label, not by its
									// index. The refresh afterwards rebuilds the list so the row
									// shows the new unit.
									if(item.equals(getString(R.string.temp_unit_centi))){
										ConfigUtils.setTempUnit(1);
									}else if (item.equals(getString(R.string.temp_unit_fah))) {
										ConfigUtils.setTempUnit(2);
									}
									cmdHandler.doRefreshNow();
								}
							};
							stripDialog.setOnClickListener(listener);
							stripDialog.show();
						}
					});
			tempItemList.add(settingsItem);
			String langName = getString(R.string.more_menu_lang_ita);
			String lang = ConfigUtils.getLanguage();
			if(lang == "it"){
				lang = Locale.getDefault().getLanguage();
			}
			
			// Codes it, zh and en select their own label; any other code keeps the Italian label
			// set above.
			if(lang.equals("it")){
				langName = getString(R.string.more_menu_lang_ita);
			}else if (lang.equals("zh")) {
				langName = getString(R.string.more_menu_lang_cn);
			}else if (lang.equals("en")) {
				langName = getString(R.string.more_menu_lang_en);
			}
			settingsItem = buildRightMoreItem(
					getString(R.string.v3_setting_lang), null,
					langName,
					new OnSelectedListener<String>() {
						@Override
						public void onSelected(View v, String oldValue,
								String newValue) {
							String[] langNames = new String[]{
									getString(R.string.more_menu_lang_ita),
									getString(R.string.more_menu_lang_cn),
									getString(R.string.more_menu_lang_en)
							};
							int[] flagIds = new int[]{
									R.drawable.flag_ita,
									R.drawable.flag_cn,
									R.drawable.flag_en
							};
							// curLang indexes langNames and flagIds, which share the order
							// Italian, Chinese, English.
							int curLang = 0;
							String lang = ConfigUtils.getLanguage();
							if(lang == "it"){
								lang = Locale.getDefault().getLanguage();
							}
							if(lang.equals("it")){
								curLang = 0;
							}else if (lang.equals("zh")) {
								curLang = 1;
							}else if (lang.equals("en")) {
								curLang = 2;
							}
							CustomSlidDialog customSlidDialog = new CustomSlidDialog(AirPlugSmartSettingsActivity.this);
							customSlidDialog.setLineColor(getResources().getColor(R.color.line_gray));
							customSlidDialog.setSelectedStripItems(langNames, flagIds, curLang,
									new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {
								@Override
								public void onItemClick(CustomSlidDialog dialog, String item, int witch) {
									// The language is read before the change so the activity
									// restarts only when the choice actually differs.
									String preLang = ConfigUtils.getLanguage();
									if(item.equals(getString(R.string.more_menu_lang_ita))){
										dialog.setStripSelected(0);
										ConfigUtils.setLanguage("it");
										ConfigUtils.switchLanguage("it", AirPlugSmartSettingsActivity.this);
									}else if (item.equals(getString(R.string.more_menu_lang_cn))) {
										dialog.setStripSelected(1);
										ConfigUtils.setLanguage("zh");
										ConfigUtils.switchLanguage("zh", AirPlugSmartSettingsActivity.this);
									}else if (item.equals(getString(R.string.more_menu_lang_en))) {
										dialog.setStripSelected(2);
										ConfigUtils.setLanguage("en");
										ConfigUtils.switchLanguage("en", AirPlugSmartSettingsActivity.this);
									}
									// restart from the splash screen so the new language takes effect
									if(!preLang.equals(ConfigUtils.getLanguage())){
										Intent it = new Intent();
										it.setClass(AirPlugSmartSettingsActivity.this,
												SplashActivity.class);
										startActivity(it);
										finish();
									}
									// The dialog is dismissed even when no restart happens.
									dialog.dismiss();
								}
							});
							customSlidDialog.show();
						}
					});
			// Ends the app-settings group, which is the final group of the list.
			settingsItem.setLastItem(true);
			tempItemList.add(settingsItem);
		}
		return tempItemList;
	}

	@Override
	protected void doSendCmd(int key, Object obj, boolean isFirst) {
		// The base class handles the command first. obj carries a Boolean or a label String, and
		// each case reads it through toString.
		super.doSendCmd(key, obj, isFirst);
		int ret;
		switch (key) {
		case CMD_SMART_OPEN:
			if (airPlug != null) {
				// Toggles smart power-on from the cached flag. On success the flag is flipped and
				// the cell-tracking service is started, or stopped when no other smart device
				// needs it.
				ret = airPlug
						.SaAirSetSmartPowerON(!airPlug.smart_on_enable);
				if (ret != 0) {
					CLib.showRSErro(getBaseContext(), ret);
				} else {
					airPlug.smart_on_enable = !airPlug.smart_on_enable ? true
							: false;
					if (airPlug.smart_on_enable) {
						CellIdInfoService
								.startCellTrackService(getBaseContext());
					} else {
						if (!UserManager.sharedUserManager().hasSmartDev(
								isPhoneUser)) {
							CellIdInfoService.stopCellTrackService();
						}
					}

				}
				if (ret != 0) {
					CLib.showRSErro(getBaseContext(), ret);
				}
			}
			break;
		case CMD_SMART_WARM:
			if (acTempCtrl != null) {
				// temp_min 0 is taken as a thermostat that was never set up, so the setup screen
				// opens instead; return skips the rest of the method.
				if (acTempCtrl.temp_min == 0) {
					UIHelper.showSmartThermostat(mActivity, mHandle);
					return;
				}
				acTempCtrl.enable = Boolean.valueOf(obj.toString());
				ret = airPlug.setTempCtrl(mHandle,
						acTempCtrl);
				if (ret != 0) {
					CLib.showRSErro(getBaseContext(), ret);
				}
			}
			break;
		case CMD_SMART_SLEEP:
			if (airPlug != null) {
				// The cached sleep flag changes only when the device call returns 0.
				boolean isSleep = Boolean.valueOf(obj.toString());
				ret = airPlug.SaAirSetSmartSleep(isSleep);
				if (ret != 0) {
					CLib.showRSErro(getBaseContext(), ret);
				} else {
					airPlug.smart_sleep_enable = isSleep;
				}
			}
			break;
		case CMD_SMART_CHILD_LOCK:
			// Maps the chosen label back to a lock value: the all label gives 1, the power label
			// gives 2, and anything else gives 0. The cached value is written before the call is
			// made.
			byte lock_stat = 0;
			if (getString(R.string.childlock_desp_short_all)
					.equalsIgnoreCase(obj.toString())) {
				lock_stat = 1;
			} else if (getString(R.string.childlock_desp_short_power)
					.equalsIgnoreCase(obj.toString())) {
				lock_stat = 2;
			}
			airPlug.child_lock_value = lock_stat;
			ret = airPlug.SetChildLockStat(lock_stat);
			if (ret != 0) {
				CLib.showRSErro(
						getBaseContext(), ret);
			}
			break;
		case CMD_SMART_LED:
			// The on label gives 1, the smart label gives 2, and anything else gives 0 (off).
			int mode = 0;
			if (getString(R.string.v3_led_mode_on).equalsIgnoreCase(
					obj.toString())) {
				mode = 1;
			} else if (getString(R.string.v3_led_mode_smart)
					.equalsIgnoreCase(obj.toString())) {
				mode = 2;
			}
			if (airPlug != null) {
				ret = airPlug
						.SaAirCtrlLedPower(mode);
				if (ret != 0) {
					CLib.showRSErro(
							getBaseContext(), ret);
				}
			}
			break;
		case CMD_SMART_CURVE:
			// Needs a first curve with at least one point. Its enable flag is inverted from the
			// cached value rather than taken from obj, and the whole curve is then sent back;
			// otherwise the curve editor opens.
			if(airPlug != null && airPlug.tempCurve != null && airPlug.tempCurve.length > 0 && airPlug.tempCurve[0].curves != null && airPlug.tempCurve[0].curves.length > 0){
				AcTempCurve tmp = airPlug.tempCurve[0];
				tmp.enable = !tmp.enable ? true : false;
				ret =  AirPlug.AcCtrTempCurve(mHandle, tmp);		
				if(ret != 0){CLib.showRSErro(getBaseContext(), ret);}
			}else{
				UIHelper.showTemperCurve(mActivity, mHandle);
			}
			break;
		
		case CMD_SMART_PUSH:
			// Stores the new on/off state in the message config before it is sent for this handle.
			airPlug.msg_config.onoff = Boolean.valueOf(obj.toString());
			airPlug.msg_config.setMsgConfig();
			CLib.ClSaSetAirMsgConfig(mHandle, airPlug.msg_config);
			break;
		default:
			break;

		}
	}
	
	/**
	 * True when the device reports LED color support and at least one of its on/off color indices
	 * falls inside colorArray, so the label lookup for the row stays in range. colorArray must
	 * already be loaded.
	 */
	private boolean isSupportLedColor() {
		boolean isSupportLedColor = false;
		boolean isHaveDev = false;
		boolean isOnColorNum = false;
		boolean isOffColorNum = false;
		isHaveDev = airPlug != null;
		isSupportLedColor = airPlug.is_support_led_color;
		isOnColorNum = airPlug.led_color_on >= 0 && airPlug.led_color_on < colorArray.length;
		isOffColorNum = airPlug.led_color_off >= 0 && airPlug.led_color_off < colorArray.length;
		if (!isHaveDev || !isSupportLedColor) {
			return false;
		}
		return isOnColorNum || isOffColorNum;
	}

	/**
	 * A pending choice wins. Otherwise, differing on/off colors show position 0, and equal ones
	 * show that index when it is in 1..length-1. Example with 7 colors: on=off=3 gives 3; on=2,
	 * off=5 gives 0; on=off=0 gives 0.
	 */
	private int getColorArrayPosition() {
		int position = 0;
		if (selectLedColorIndex >= 0 && selectLedColorIndex < colorArray.length) {
			position = selectLedColorIndex;
		} else {
			if (airPlug.led_color_on != airPlug.led_color_off) {
				position = 0;
			} else {
				if (airPlug.led_color_on > 0 && airPlug.led_color_on < colorArray.length) {
					position = airPlug.led_color_on;
				} else if (airPlug.led_color_off > 0 && airPlug.led_color_off < colorArray.length) {
					position = airPlug.led_color_off;
				} else {
					position = 0;
				}
			}
		}
		return position;
	}
	
	/**
	 * Parameter adjustment is offered when the device supports either parameter or
	 * room-temperature adjustment.
	 */
	private boolean isSupportParaAdjust() {
		return airPlug != null && (airPlug.is_support_param_ajust || airPlug.is_support_room_temp_ajust);
	}

	private boolean isSupportElecManager() {
		return airPlug != null ? airPlug.is_support_elec_stat : false;
	}
	
	private boolean isSupportTemperCurve() {
		return airPlug != null && airPlug.is_support_temp_curve ? true : false;
	}

	private boolean isSupportSwitchPan() {
		return airPlug != null && airPlug.is_support_switch_pan ? true : false;
	}
	
	/**
	 * A nonzero pan type marks a window plug, for which the thermostat, curve, sleep, timer, lock,
	 * LED, color and most parameter rows are hidden.
	 */
	private boolean isWindowAirplug(){
		return airPlug != null && airPlug.current_pan_type != 0 ? true : false;
	}
	
	@Override
	protected void obtainExtrasData(Bundle mExtras) {

	}

	@Override
	protected boolean isAddCommItems() {
		return false;
	}

	@Override
	protected UIType obtainUIType() {
		return UIType.SMART_AIRPLUG;
	}

	@Override
	protected void initUIParams() {
		// Hides the title and loads the color arrays that the LED color row relies on.
		setTitleVisibility(false);
		colorArray = getResources().getIntArray(R.array.arr_led_color);
		colorStringArray = getResources().getStringArray(R.array.led_color_items);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes each time the activity becomes visible, so changes made in the screens opened
		// from the rows appear in the list.
		cmdHandler.doRefreshNow();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			// Keeps a color index returned under the LED color request code; -1 when the result
			// has no index, which leaves the device value in use.
			if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LED_COLOR && data != null) {
				selectLedColorIndex = data.getIntExtra("select_color_index", -1);
			}
	}

}
