/*
 * Provides the shared base for device settings screens. onCreate reads the handle and serial from
 * the launching intent and lets the subclass supply extras, UI type and title parameters. It then
 * resolves either an IP device or a Macbee slave by handle and builds the list. refreshUI rebuilds
 * the data source from the subclass items plus the optional common entries (FAQ, device info,
 * upgrade), updates the header tip and adapter, and calls checkStatus. Device callbacks, onResume
 * and scroll-idle all go through the cmdHandler field, whose doRefresh calls refreshUI again,
 * while a touch scroll suspends callback-driven refreshes.
 */
package com.galmevo.airplug.smartsettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevStateInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.common.CommCmdHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备设置界面基类
 */
public abstract class BaseSmartSettingsActivity extends BaseActivity  {

	//设备界面枚举
	public enum UIType {SMART_EPLUG, SMART_CURTAIN, SMART_MAGNETIC
		, SMART_LOCK, SMART_LEDELIGHT, SAMRT_SCENE
		, SMART_GATEWAY, SMART_AIRPLUG, SMART_SECURITY
		, SMART_RFLIGHT, SMART_YINSU_LIGHT, SMART_MAX
	}

	private TextView mTxtTips = null;						  // 顶部提示
	private ListView mLvSettings = null;					  // 设备设置列表
	protected LinearLayout mLlContent = null;				   //活动主体界面
	private SmartSettingAdapter mAdapter = null;			  // 设置列表适配器
	/**
	 * Read from the "handle" extra and 0 when that key is absent; every device lookup in this
	 * class uses it, and obtainDevFlag decides from it whether the device is IP or Macbee.
	 */
	protected int mHandle = 0;                                  // 当前设备句柄
	protected long mSn = 0;                                     // 当前设备SN
	private UIType mUiType = null;						      // 设备界面枚举类型
	protected Bundle mBundle = null;						  // bundle
	/**
	 * Overwritten in onCreate by obtainDevFlag before any lookup; it chooses between the devInfo
	 * path and the slaveInfo path in onCreate, the device info item, the upgrade item and
	 * CallbackHandler.
	 */
	private boolean mIsWifiDev = true;					       // 当前设备是否是wifi设备
	/**
	 * Set either in onCreate, which also sets the command refresh delay to 0, or in
	 * initDefaultSlaveInfo, which leaves the delay unchanged.
	 */
	private boolean mSupportMacbeeV2 = false;                   // 是否支持Macbee2.0协议
	protected int mParentDrawable;                              // 当前设备父类图标
	protected int mTitleColor;                                  // 标题颜色

	/**
	 * After initDefaultSlaveInfo this is the slave's gateway, the same object as masterDev, so the
	 * reboot item and upgrade progress then act on the gateway.
	 */
	protected DevInfo devInfo = null;						  // IP 设备信息对象
	protected Slave slaveInfo = null;						  // IP 设备挂载的 Macbee 的设备信息对象
	protected DevInfo masterDev = null;                         // Macbee 设备的网关信息对象
	protected WuDev wuDev = null;					          // 设备类型对象

	protected BaseSmartSettingsActivity mActivity = null;	   // 上下文
	private List<SmartSettingsItem> mDataSouce = null;		  //列表数据源
	/**
	 * Set only in onCreate for IP devices with upgrade info, and cleared when an upgrade finishes
	 * in CallbackHandler; it decides whether the upgrade item offers a download.
	 */
	private boolean mHasNewVersion = false;					  // 是否有新版本
	/**
	 * Starts at 100 and feeds the upgrade item's level bar; CallbackHandler copies progress into
	 * it and sets it to 0 once an upgrade completes.
	 */
	private int mUpdateProgress = 100;						//新版本更新进度
	/**
	 * False while the finger drags the list, so CallbackHandler skips its refresh work; set true
	 * again on scroll idle and in onResume.
	 */
	private boolean mCallBackRefreshAble = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;

		// 必要数据为空，退出
		if( !getExtraData() ) {
			AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
			finish();
		}else {
			mTitleColor = getResources().getColor(R.color.main_blue);
			mIsWifiDev = obtainDevFlag();
			mUiType = obtainUIType();
			wuDev = ShareData.getDevTypeCallback().getDevTypeClass(mHandle);

			setContentView(R.layout.activity_smart_settings);
			// Binds the command handler to this device's handle before any command or refresh can
			// go through it.
			cmdHandler.setSlaveHandle(mHandle);
			initUIParams();
			// Must exist before refreshUI, which clears and refills it.
			mDataSouce = new ArrayList<>();

			if (mIsWifiDev) {
				devInfo = MyUtils.getDevByHandle(mHandle, isPhoneUser);
				if (null != devInfo && null != devInfo.upInfo) {
					mHasNewVersion = devInfo.isUpgradeRead();
				}
			} else {
				slaveInfo = MyUtils.getSlaveBySlaveHandle(mHandle, isPhoneUser);
				if (null != slaveInfo) {
					masterDev = slaveInfo.dev_info;
				}
				// Macbee v2 slaves get a zero refresh delay in the command handler.
				if (null != slaveInfo && null != slaveInfo.rfdev && slaveInfo.rfdev.is_support_macbee_v20) {
					mSupportMacbeeV2 = true;
					cmdHandler.setRefreshDelayMs(0);
				}
			}
			// First build of the list; later rebuilds come through cmdHandler.doRefresh, which
			// runs this same method.
			refreshUI();

		}
	}

    @Override
    protected void initSubView() {
        super.initSubView();

        mLvSettings = (ListView) subFindViewById(R.id.lv_smart_settings);
        mLlContent = (LinearLayout) subFindViewById(R.id.ll_smart_setting_content);


        // A return value of 0 keeps the layout's own background; the default implementation
        // returns white.
        int bgColor = obtainBackgroundColorRes();
        if (0 != bgColor) {
            mLlContent.setBackgroundColor(getResources().getColor(bgColor));
        }

        // Only state changes matter here; onScroll just logs positions.
        mLvSettings.setOnScrollListener(new AbsListView.OnScrollListener() {
            // onScroll()：
            //                    第一个可见的Item的位置
            //                    可见的总的Item数量
            //                    总共的Item数量
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                Log.Activity.d("DEBUG firstVisibleItem = "+firstVisibleItem+"  visibleItemCount = "+visibleItemCount+"  totalItemCount = "+totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        Log.Activity.d( "DEBUG SCROLL_STATE_FLING........");
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // A touch drag pauses callback-driven refreshes.
                        mCallBackRefreshAble = false;
                        Log.Activity.d( "DEBUG SCROLL_STATE_TOUCH_SCROLL........");
                        break;
                    case SCROLL_STATE_IDLE:
                        // On idle, refreshes are enabled again and the command handler is notified
                        // with key -1 and no data.
                        mCallBackRefreshAble = true;
                        cmdHandler.onHappened(-1, null);
                        Log.Activity.d( "DEBUG SCROLL_STATE_IDLE........");
                        break;
                }
            }
        });

    }

	/**
	 * 初始化界面参数: 标题、标题颜色、父类图标
	 */
	protected abstract void initUIParams();

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here too in case the activity was left in the middle of a scroll, then the whole
		// list is rebuilt through doRefresh.
		mCallBackRefreshAble = true;
		cmdHandler.doRefresh();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Skipped when devInfo is still null, which is the case after onCreate for a Macbee device
		// unless a subclass set it.
		if (null != devInfo) {
			checkStatus(0, devInfo.handle, devInfo);
		}
	}

	/**
	 * 是否添加公用条目(设备信息,固件升级)
	 * @return
	 */
	protected abstract boolean isAddCommItems();

	/**
	 * 子类待添加的列表数据源
	 * @return
	 */
	protected abstract ArrayList<SmartSettingsItem> onProvideItems();

	/**
	 * 获取列表列表头部提示
	 * @return
	 */
	protected String obtainListHead() {
		return null;
	};

	/**
	 * 获取额外数据
	 * @param bundle Bundle对象
	 */
	protected abstract void obtainExtrasData(Bundle bundle);

	/**
	 * 获取设备界面枚举类型
	 * @return 设备界面枚举类型
	 */
	protected abstract UIType obtainUIType();

	/**
	 * 获取设备标志: 区分 IP 设备还是 Macbee 设备
	 * @return
	 */
	protected boolean obtainDevFlag() {
		// True for an IP device, meaning the handle is not a slave handle.
		return !MyUtils.isSlaveHandle(mHandle);
	}

	protected boolean isEplugDevInfoPageShowAllInfo() {
		return true;
	}

	/** 发送命令 */
	protected CommCmdHandler cmdHandler = new CommCmdHandler() {

		@Override
		public void doFirst(int key, Object obj) {
			doSendCmd(key, obj, true);
		}

		@Override
		public void doLast(int key, Object obj) {
			doSendCmd(key, obj, false);
		}

		@Override
		public void doRefresh() {
			refreshUI();
		}
	};
	/**
	 * 发送命令
	 * @param key 命令key
	 * @param obj 命令数据
	 * @param isFirst 是否第一条
	 */
	protected void doSendCmd(int key, Object obj, boolean isFirst) {
		// The base only logs the command, so a subclass must override this to send anything.
		Log.Activity.i("send cmd, key:" + key + ",obj:" + obj + ",isFirst:" + isFirst);
	}

	/**
	 * 获取界面的背景资源颜色
	 * @return 颜色资源id
	 */
	protected int obtainBackgroundColorRes() {
		return R.color.white;
	}

	/**
	 * 获取 wifi 设备对象
	 * @return false 设备为空
	 */
	protected boolean initDefaultDevInfo() {
		boolean flag = false;

		// On a null result the activity finishes and false is returned so the caller can stop; on
		// success mSn is replaced by the device's own serial.
		devInfo = MyUtils.getDevByHandle(mHandle, isPhoneUser);
		// 无效设备
		if (null == devInfo) {
			AlertToast.showAlert(mActivity, getString(R.string.sys_dev_offline));
			finish();
		} else {
			// 当前必要的数据
			mSn = devInfo.sn;

			flag = true;
		}

		return flag;
	}

	/**
	 * 获取 macbee 设备对象
	 * @return false 设备为空
	 */
	protected boolean initDefaultSlaveInfo() {
		boolean flag = false;

		slaveInfo = MyUtils.getSlaveBySlaveHandle(mHandle, isPhoneUser);
		// 无效设备
		if (null == slaveInfo) {
			AlertToast.showAlert(mActivity, getString(R.string.sys_dev_offline));
			finish();
		} else {

			// masterDev and devInfo both point to the gateway's DevInfo.
			masterDev = slaveInfo.dev_info;
			devInfo = slaveInfo.dev_info;
			// 当前必要的数据
			mSn = slaveInfo.sn;
			// 是否支持 macbeeV2
			mSupportMacbeeV2 = null != slaveInfo.rfdev && slaveInfo.rfdev.is_support_macbee_v20;

			flag = true;
		}

		return flag;
	}

	/**
	 * 跳转界面
	 * @param clazz 目标页
	 * @param bundle 传递的数据
	 */
	protected void gotoPage(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(mActivity, clazz);
		// The handle is always put first; any "handle" key inside the bundle overwrites it because
		// putExtras runs afterwards.
		intent.putExtra("handle", mHandle);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		mActivity.startActivity(intent);
	}

	/**
	 * 获取设备重启设置项
	 * @return 设备重启设置项
	 */
	protected SmartSettingsItem<String> obtainRebootItem() {
		return SmartSettingsItem.buildRightNoneItem(getString(R.string.sys_dev_reroot)
				, null, null, new SmartSettingsItem.OnSelectedListener<String>() {
					@Override
					public void onSelected(View view, String oldValue, String newValue) {
						// The online check uses devInfo at tap time, and the dialog receives
						// devInfo.handle, which is the gateway's handle when devInfo came from a
						// slave.
						if (null != devInfo && devInfo.is_online) {
							CustomSlidDialog.msgDevRebootDialog(mActivity, devInfo.handle, MyUtils.formatSnShow(devInfo.sn)).show();
						} else {
							AlertToast.showAlert(mActivity, getString(R.string.sys_dev_offline));
						}
					}
				});
	}

	/**
	 * 获取定时项
	 * @param listener 点击监听器
	 * @return 定时项
	 */
	protected SmartSettingsItem<String> obtainTimerItem(SmartSettingsItem.OnSelectedListener<String> listener) {
		return SmartSettingsItem.buildRightMoreItem(getString(R.string.common_timer)
				, null, null, listener);
	}

	/**
	 * 获取额外数据
	 */
	private boolean getExtraData() {
		boolean flag = false;

		mBundle = getIntent().getExtras();
		if (null != mBundle) {
			// Missing keys read as 0; only a null bundle counts as failure. obtainExtrasData runs
			// after handle and sn are set, so a subclass can use them.
			mHandle = mBundle.getInt("handle");
			mSn = mBundle.getLong("sn");
			obtainExtrasData(mBundle);
			flag = true;
		}

		return flag;
	}

	/**
	 * 刷新界面
	 */
	private void refreshUI() {
		// 获取数据源
		initListData();
		initListHeaderTips();
		notifyDataChange();
		// Status check with event 0 and the current devInfo, which may be null for a Macbee
		// device.
		checkStatus(0, mHandle, devInfo);
	}

	/**
	 * 初始化列表数据
	 */
	private void initListData() {
		// Cleared and refilled in place, because this same list object was handed to the adapter
		// in notifyDataChange.
		mDataSouce.clear();

		List<SmartSettingsItem> tempList = onProvideItems();
		if (null != tempList && !tempList.isEmpty()) {
			mDataSouce.addAll(tempList);
		}
		// Common items are appended after the subclass items, so they end the list.
		if (isAddCommItems()) {
			addDeviceInfoAndUpdateItems();
		}
	}

	/**
	 * 加载列表头部提示
	 */
	private void initListHeaderTips() {
		// 加载头部提示信息
		String header = obtainListHead();
		// A null or empty header changes nothing; an existing tip view is removed before being
		// added again so it does not appear twice.
		if (!TextUtils.isEmpty(header)) {
			if (mTxtTips == null) {
				mTxtTips = new TextView(this);
				// Width matches the list and height wraps the text.
				mTxtTips.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
				mTxtTips.setPadding(MyUtils.dip2px(this, 16), MyUtils.dip2px(this, 20),
						MyUtils.dip2px(this, 16), 0);
				mTxtTips.setVisibility(View.VISIBLE);
				mTxtTips.setLineSpacing(0, 1.5f);
				mTxtTips.setSingleLine(false);
				mTxtTips.setGravity(Gravity.BOTTOM);
                mTxtTips.setBackgroundColor(getResources().getColor(R.color.black_3));
				mTxtTips.setText(header);
				mTxtTips.setTextColor(getResources().getColor(R.color.black_60));
				mTxtTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			} else {
				mLvSettings.removeHeaderView(mTxtTips);
			}
			mLvSettings.addHeaderView(mTxtTips);
		}
	}

	/**
	 * 通知数据源改变
	 */
	private void notifyDataChange() {
		// The first call creates and attaches the adapter; later calls only notify it of the
		// rebuilt list.
		if (null == mAdapter) {
			mAdapter = new SmartSettingAdapter(this, mDataSouce);
			mLvSettings.setAdapter(mAdapter);
			mLvSettings.setSelected(true);
			mAdapter.setListView(mLvSettings);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 系统列表条目--->FAQ
	 */
	protected SmartSettingsItem<String> obtainFaqItem() {
		// Null means no FAQ entry; when a subclass returns one, the section title is placed on it
		// instead of on the device info item.
		return null;
	}


	/**
	 * 系统列表条目--->设备信息查看项
	 */
	protected SmartSettingsItem<String> obtainDeviceInfoItem() {

		return SmartSettingsItem.buildRightMoreItem(getString(R.string.dev_settings_info)
				, null, null, new SmartSettingsItem.OnSelectedListener<String>() {
					@Override
					public void onSelected(View view, String oldValue, String newValue) {
						if (mIsWifiDev) {
							// The device is looked up again at tap time instead of using the
							// cached field.
							devInfo = MyUtils.getDevByHandle(mHandle, isPhoneUser);
							if (devInfo != null) {
								UIHelper.showEPlugDevInfoPage(BaseSmartSettingsActivity.this, devInfo
										, isEplugDevInfoPageShowAllInfo(), mTitleColor, mParentDrawable);
							} else {
								AlertToast.showAlert(BaseSmartSettingsActivity.this, getString(R.string.sys_dev_offline));
							}
						} else {
							slaveInfo = MyUtils.getSlaveBySlaveHandle(mHandle, isPhoneUser);
							if (slaveInfo != null) {
								UIHelper.showSlaveInfoPage(mActivity, slaveInfo, mTitleColor, mParentDrawable);
							} else {
								AlertToast.showAlert(BaseSmartSettingsActivity.this, getString(R.string.sys_dev_offline));
							}
						}
					}
				});
	}

	/**
	 * 系统列表条目---> 升级
	 */
	protected SmartSettingsItem obtainUpgradeItem() {
		SmartSettingsItem<String> upgradeItem = null;
		// Shown only when no version string is found below.
		String version = "1.0.0";
		// Macbee devices skip this block and get null, so addDeviceInfoAndUpdateItems marks the
		// device info item as last.
		if (mIsWifiDev) {
			//wifi设备判断是否有新版本
			if (mHasNewVersion) {
				DevStateInfo clDevState = CLib.ClGetDevStateInfo(mHandle);
				if (clDevState != null) {
					String newWifiVersion = "";
					// Priority is Wi-Fi module update, then STM update, then the current
					// soft_version; for example with can_update false and stm_can_update true, the
					// label uses stm_newest_version.
					if (clDevState.can_update) {
						newWifiVersion = String.format(Locale.getDefault(), getString(R.string.wifi_newest_version), clDevState.new_version);
					}
					if (TextUtils.isEmpty(newWifiVersion) && clDevState.stm_can_update) {
						newWifiVersion = String.format(Locale.getDefault(), getString(R.string.stm_newest_version), clDevState.stm_newest_version);
					}

					if (TextUtils.isEmpty(newWifiVersion)) {
						newWifiVersion = String.format(Locale.getDefault(), getString(R.string.newest_version), clDevState.soft_version);
					}
					version = newWifiVersion;
					// The level bar shows mUpdateProgress, and tapping starts download on freshly
					// looked-up upgrade info.
					upgradeItem = SmartSettingsItem.buildRightLevelItem(getString(R.string.check_update)
							, null, version, R.drawable.level_update_settings, mUpdateProgress
							, new SmartSettingsItem.OnSelectedListener<String>() {
								@Override
								public void onSelected(View view, String oldValue, String newValue) {
									devInfo = MyUtils.getDevByHandle(mHandle, isPhoneUser);
									if (null != devInfo && null != devInfo.upInfo) {
										devInfo.upInfo.download();
									} else {
										AlertToast.showAlert(BaseSmartSettingsActivity.this, getString(R.string.sys_dev_offline));
									}
								}
							});
					return upgradeItem;
				}
			}
			// 无新版本或获取状态失败时显示当前版本
			SlaveStatInfo slaveinfo = CLib.clLookupSlaveStatInfo(mHandle);
			if (slaveinfo != null && !TextUtils.isEmpty(slaveinfo.softVersion)) {
				version = slaveinfo.softVersion;
			}
			upgradeItem = SmartSettingsItem.buildRightNoneItem(getString(R.string.check_update)
					, null, version, new SmartSettingsItem.OnSelectedListener<String>() {
						@Override
						public void onSelected(View view, String oldValue, String newValue) {
							AlertToast.showAlertCenter(BaseSmartSettingsActivity.this, getString(R.string.check_update_newest));
						}
					});
		}
		return upgradeItem;
	}

	/**
	 * 系统列表条目
	 */
	private void addDeviceInfoAndUpdateItems() {
		//faq界面
		boolean isAddTitle = false;
		SmartSettingsItem<String> faqItem = obtainFaqItem();
		if (null != faqItem) {
			isAddTitle = true;
			faqItem.setTitleMsg(getString(R.string.dev_settings_info), null, true, false, null);
			mDataSouce.add(faqItem);
		}

		//设备信息查看
		SmartSettingsItem<String> settingsItem = obtainDeviceInfoItem();
		if (!isAddTitle) {
			settingsItem.setTitleMsg(getString(R.string.dev_settings_info), null, true, false, null);
		}
		mDataSouce.add(settingsItem);

		//设备升级
		SmartSettingsItem tempSettingsItem = obtainUpgradeItem();
		if (null != tempSettingsItem) {
			tempSettingsItem.setLastItem(true);
			mDataSouce.add(tempSettingsItem);
		} else {
			settingsItem.setLastItem(true);
		}
	}

	/**
	 * 获取闹铃选项
	 */
	protected SmartSettingsItem obtainAlarmVoice(String ringName, int curValue
			, int maxValue, final View.OnClickListener clickListener
			, final SmartSettingsItem.OnSelectedListener<Integer> seekBarListener) {

		return SmartSettingsItem.buildAlarmVoiceItem(ringName, curValue, maxValue
				, new SmartSettingsItem.OnSelectedListener<Integer>() {
					@Override
					public void onSelected(View view, Integer oldValue, Integer newValue) {
						// The pair MIN_VALUE as old and MAX_VALUE as new marks a tap on the text;
						// any other callback is forwarded only when it comes from a SeekBar.
						if (oldValue == Integer.MIN_VALUE && newValue == Integer.MAX_VALUE) { // 点击文本框回调
							if (null != clickListener) {
								clickListener.onClick(view);
							}
						} else if (null != seekBarListener && view instanceof SeekBar) { // 拖动滑动条回调
							seekBarListener.onSelected(view, oldValue, newValue);
						}
					}
				});
	}

	@Override
	protected void CallbackHandler(int id, int handle, int err) {
		Log.Activity.i(String.format("----Recv Handle message, event=%d, obj_handle=0x%08x, err_no=%d", id, handle, err));
		// The base handler runs before the scroll check, so only this class's refresh work is
		// skipped during a drag.
		super.CallbackHandler(id, handle, err);
		if (!mCallBackRefreshAble) {
			return;
		}
		// These event ids re-resolve the device, run checkStatus with the event id, then request
		// doCmdRefresh.
		switch (id) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 11: {
				// Macbee 的设备
				if (!mIsWifiDev) {
					slaveInfo = MyUtils.getSlaveBySlaveHandle(mHandle, isPhoneUser);
					if (slaveInfo != null) {
						masterDev = slaveInfo.dev_info;
					}
					// For Macbee devices checkStatus receives the gateway's DevInfo together with
					// the callback's handle.
					checkStatus(id, handle, masterDev);
				} else { // IP 设备
					devInfo = MyUtils.getDevByHandle(mHandle, isPhoneUser);
					checkStatus(id, handle, devInfo);
				}

				cmdHandler.doCmdRefresh();
				break;
			}
			case 39: {
				// 升级进度
				if (null != devInfo && null != devInfo.upInfo) {
					// Progress is copied before the completion check; on completion, with err of
					// at least 100 and status 6, the new-version flag is cleared, progress is set
					// to 0 and the upgrade status is reset, so the next rebuild shows the plain
					// upgrade item.
					mUpdateProgress = devInfo.upInfo.getProcess();
					// 升级完成
					if (err >= 100 && devInfo.upInfo.getCurrentStatus() == 6) {
						mHasNewVersion = false;
						mUpdateProgress = 0;
						devInfo.upInfo.resetStatus();
						AlertToast.showAlertCenter(mActivity
								, String.format(Locale.getDefault(), getString(R.string.updated_tips), WuDev.getWuDevName(devInfo)));
					}
					cmdHandler.doRefreshNow();
				}
				break;
			}
			default: {
				// Any other id goes to CallbackOtherHandler, which is empty here and left for
				// subclasses.
				CallbackOtherHandler(id);
				break;
			}
		}
	}

	protected void CallbackOtherHandler(int id) {

	}
}
