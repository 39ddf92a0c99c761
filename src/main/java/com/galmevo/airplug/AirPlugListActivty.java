/*
 * Shows the device list screen: locally saved users and devices found by a LAN probe become
 * grouped rows in an expandable, swipeable list under a banner header. showAllDevs rebuilds
 * groupData and childData, which must stay index-aligned, and both ExpandAdapter and
 * ChildViewHolder read them directly by group and child index. Each row's height comes from
 * getItemHeight, and its swipe width is registered on the SwipeListView by flat position. Library
 * events arrive through CallbackHandler and can rebuild the list, auto-open a control page or show
 * toasts. Upgrade prompts pass through ShowUpgradeHandler messages on the main thread.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.LanDevInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.CameraDev;
import com.ixnezo.devtype.LedeLightDev;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.devtype.WuKongRcPanelDev;
import com.ixnezo.devtype.WunengDev;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.AppTimerManager;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.NewFeatureGuideUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.BaseBannerView;
import com.ixnezo.view.BaseButton;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.MoreMenu;
import com.ixnezo.view.StripDialog;
import com.ixnezo.view.SwipeListView;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;

/**
 * Activity behind the device list; its fields hold view references, the list model shared with the
 * adapter, and flags that coordinate the automatic jump, the slide guide and upgrade prompts.
 */
public class AirPlugListActivty extends BaseActivity {
	// 可以显示5条
	private static int LIST_ITEM_SHOW_NUM = 5;
	// 列表项最大高度(dp)
	private static int LIST_ITEM_DP = 72;
	/**
	 * Request code matched in onActivityResult so a returned dev_handle can be handed to
	 * autoToControlBoard.
	 */
	private final int LIST_ADD_DEVICE_FOR_RESULT = 0xff;

	private BaseBannerView bannerView;

	private SwipeListView list_air_plug;
	private LinearLayout env_lin;
	private RelativeLayout layout_no_content;
	private TextView text_no_content;
	private ImageView img_alert;
	private View view_env;
	private RelativeLayout rel_banner_bg;

	/**
	 * Snapshot of saved users, reloaded on each rebuild; it is used to filter scanned devices,
	 * count devices for the automatic jump, scan for upgradable devices and fill the added_dev
	 * extra.
	 */
	private ArrayList<UserInfo> sql_users = new ArrayList<UserInfo>();
	private ExpandAdapter airplug_adapter;
	public static ShowUpgradeHandler showUpgradeHandler;

	// 用户分组
	private List<String> groupData = new ArrayList<String>();

	// 子。每组里的有几个用户
	private List<List<UserInfo>> childData = new ArrayList<List<UserInfo>>();

	/**
	 * Cleared on every rebuild in getDataByDev.
	 */
	private List<Integer> addedItem = new ArrayList<Integer>();

	/**
	 * First visible position, recorded only when scrolling settles to idle.
	 */
	private int scrollPos;
	/**
	 * Pixel top of the first visible child, or 0 when the list has no children; updated only while
	 * air_plugs is non-null.
	 */
	private int scrollTop;
	private AirPlug[] air_plugs = null;

	/**
	 * The single-device automatic jump is allowed only while this is true; the delayed jump clears
	 * it, so it fires at most once per activity instance.
	 */
	private boolean is_onlyone_first = true;
	/**
	 * Reset on back; the phone-binding dialog's cancel button moves the app to the background only
	 * when this is false.
	 */
	private boolean is_phone_menu = false;

	/**
	 * Set with try_login_dev_sn when changePwd submits a new password; CallbackHandler clears both
	 * once an event for that SN, or a failure event, arrives.
	 */
	private boolean is_try_login = false;
	private long try_login_dev_sn = 0;
	/**
	 * Flat list position computed by getFirstScanindex and passed to setUnScrollPos.
	 */
	private int firstScanItemIndex;

	/**
	 * True during the one-second delay before autoToControlBoard navigates; while set, row clicks
	 * and CallbackHandler return early, so a second navigation cannot start.
	 */
	private boolean isJumpingToControlBoard = false;
	/**
	 * Follows onResume and onPause so CallbackHandler ignores events while the screen is hidden.
	 */
	private boolean isVisible = false;
	private SoundUtls soundUtls = null;

	/**
	 * Non-null while the slide guide exists; onKeyDown dismisses and clears it, and
	 * showLeftSlideGuide will not build a second one while it is set.
	 */
	private NewFeatureGuideUtils featureGuideUtils;
	/**
	 * Created only when ConfigUtils.isWujia() holds; setPowerback uses it for WunengDev and
	 * LedeLightDev power effects.
	 */
	private SoundUtls eplugSoundUtls = null;
	/**
	 * Gate for scheduling the delayed upgrade message in getChildView; it is cleared as soon as a
	 * message is scheduled, so repeated row binds post at most one.
	 */
	private boolean isShowUpgradeAlert = false;
	/**
	 * Set by ShowUpgradeHandler when the prompt cannot be shown right away; onResume shows the
	 * prompt and clears it.
	 */
	private boolean onResumeIsShowUp = false;
	/**
	 * Cleared when an automatic jump starts so ShowUpgradeHandler defers the prompt instead of
	 * showing it over the navigation; onResume sets it back.
	 */
	private boolean isCanshowUpgrade = true;
	/**
	 * Most recent upgrade prompt; autoToControlBoard will not jump while it is showing.
	 */
	private CustomSlidDialog upgradeDialog = null;
	/**
	 * Set on every swipe callback.
	 */
	private boolean hasSlidedOnce = false;

	/**
	 * Builds one sound pool for all builds and a second one only under isWujia, each taking the
	 * current sound and vibration settings; onStart reapplies those settings later, so changes
	 * made on other screens take effect.
	 */
	private void initSound() {
		soundUtls = new SoundUtls();
		soundUtls.initAirPlugSoundPool(getBaseContext());
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(),
				ConfigUtils.getViabrateEnable());
		if (ConfigUtils.isWujia()) {
			eplugSoundUtls = new SoundUtls();
			eplugSoundUtls.initEplugSoundPool(this);
			eplugSoundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(),
					ConfigUtils.getViabrateEnable());
		}
	}

	/**
	 * Order matters: saved users are loaded before onStart rebuilds the list, and the banner
	 * header is added before getViews attaches the adapter, since ListView header views should be
	 * added before setAdapter. The handler is created last, on the main thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.Activity.d("DEBUG XXXXXX");
		setContentView(R.layout.page_equipment_list);
		// Requests a garbage collection one second after creation; the VM treats this only as a
		// hint.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				System.gc();
			}

		}, 1000);
		setTitleVisibility(true);
		setTitle(getString(R.string.v3_list_back_title));
		setBackBtnImg(R.drawable.list_more_menu_btn);

		// Loads the saved users so the first showAllDevs in onStart has data to list.
		UserManager.sharedUserManager().initFormLocalSaveInfo(this);

		initBaseBannerView(list_air_plug, 0);

		getViews();

		addTitleAddBtn();

		initTitle();

		initSound();

		// The no-argument Handler binds to the calling thread's looper, which is the main thread
		// here, so the background thread started in getChildView can post the upgrade prompt to
		// the UI. The static field always holds the latest instance created.
		showUpgradeHandler = new ShowUpgradeHandler();
	}

	private void initBaseBannerView(ListView listView, int handle) {

		// A custom image provider wins when set; otherwise appId 0 gets a single banner, and appId
		// 1 gets a single English banner or a three-image carousel for other languages. The handle
		// argument is passed through unchanged to the banner.
		if (ConfigUtils.bannerImgCustomInterface == null) {
			if (ConfigUtils.appId == 0) {

				bannerView = new BaseBannerView(this,
						R.drawable.banner_air_con_a, handle);
			} else if (ConfigUtils.appId == 1) {
				// Assigns the inherited language field, which initTitle, showExitIdenDiag and
				// initLocalListBanner read later.
				language = ConfigUtils.getLanguage();

				// When the configured language is "it", the device locale's language is used
				// instead.
				if (language == "it") {
					language = Locale.getDefault().getLanguage();
				}
				if (language.equals("en")) {
					bannerView = new BaseBannerView(this,
							R.drawable.banner_air_con_a_en,
							handle);
				} else {
					int imgResIds[] = { R.drawable.banner_air_con_a,
							R.drawable.aucma_banner2, R.drawable.aucma_banner3 };
					// One empty URL per image so both arrays have the same length.
					String weburls[] = { "", "", "" };
					bannerView = new BaseBannerView(this, imgResIds, weburls,
							handle);
				}

			}
		} else {

			bannerView = new BaseBannerView(this,
					ConfigUtils.bannerImgCustomInterface
							.getImgResIds(getApplicationContext()),
					ConfigUtils.bannerImgCustomInterface
							.getWebUrls(getApplicationContext()), handle);
		}

		// The banner becomes flat position 0 of the list, which is why getListPos and
		// getFirstScanindex start counting at 1.
		listView.addHeaderView(bannerView);

	}

	// 获取各个视图
	@Override
	protected void initSubView() {
		// Binds the screen's views, forces the list to wrap its content height, and registers a
		// global layout listener that refreshes SystemInfo's window size on every layout pass;
		// ExpandAdapter.initEmptyView depends on those sizes.
		super.initSubView();
		list_air_plug = (SwipeListView) findViewById(R.id.ExpandableListView_page_equipment_list);
		layout_no_content = (RelativeLayout) findViewById(R.id.RelativeLayout_page_equipment_list_no_content);
		text_no_content = (TextView) findViewById(R.id.TextView_page_equipment_list_no_content);
		view_env = findViewById(R.id.RelativeLayout_page_equipment_list);
		env_lin = (LinearLayout) findViewById(R.id.LinearLayout_page_equipment_list_envinfo);
		img_alert = (ImageView) findViewById(R.id.ImageView_page_equipment_list_alert);
		// Same view as view_env, kept under a RelativeLayout type.
		rel_banner_bg = (RelativeLayout) view_env;
		RelativeLayout.LayoutParams listParam = (android.widget.RelativeLayout.LayoutParams) list_air_plug
				.getLayoutParams();
		listParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		list_air_plug.setLayoutParams(listParam);
		ViewTreeObserver vto = Layout_content.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				SystemInfo.getInstance().initWindowSizeInfo(Layout_content);
			}
		});

	}

	/**
	 * Rebuilds the list each time the screen comes to the foreground, so devices added or removed
	 * on other screens appear. showAllDevs runs before initLocalListBanner because the latter
	 * reads the sql_users that the rebuild refreshes.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		showAllDevs();

		initLocalListBanner();

		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(),
				ConfigUtils.getViabrateEnable());
		// Guarded by the same condition initSound uses to create eplugSoundUtls.
		if (ConfigUtils.isWujia()) {
			eplugSoundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(),
					ConfigUtils.getViabrateEnable());
		}
	}

	/**
	 * Resumes the banner, restores permission for upgrade prompts that an automatic jump had
	 * suspended, and shows any prompt that ShowUpgradeHandler deferred while this screen was not
	 * current.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
		bannerView.onResume();

		if (!isCanshowUpgrade) {
			isCanshowUpgrade = true;
		}
		if (onResumeIsShowUp) {
			showUpgradeAlertDialog();
			onResumeIsShowUp = false;
		}

	}

	/**
	 * Marks the screen hidden so CallbackHandler stops reacting, and pauses the banner.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
		bannerView.onPause();
	}

	/**
	 * Lets the banner release its resources along with the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bannerView.onDesdroy();
	}

	/**
	 * Until the phone-binding prompt has been shown once, back routes through showExitIdenDiag;
	 * after that it goes straight to gotoBackground.
	 */
	@Override
	public void onBackPressed() {

		is_phone_menu = false;
		// 需要对绑定手机进行提示

		if (!ConfigUtils.getAirPlugIsPrompted()) {
			showExitIdenDiag();
		} else {
			gotoBackground();
		}

	}

	/**
	 * Returns true when any user's master device reports an upgrade status of exactly 3; a null or
	 * empty list returns false, and the loop checks every user without stopping early.
	 */
	private boolean hasUpgradingDev(List<UserInfo> users) {
		boolean re = false;
		if (users != null && users.size() > 0) {
			for (UserInfo user : users) {

				DevInfo dev = user.getMasterDeviceInfo();
				if (dev != null && dev.upInfo != null
						&& dev.upInfo.getCurrentStatus() == 3) {
					re = true;
				}
			}
		}

		return re;
	}

	/**
	 * getDataByDev rebuilds the model, then each group is expanded, since group clicks are
	 * consumed and the user cannot expand them by hand. Finally the scan-group position is passed
	 * to the list and the adapter is refreshed.
	 */
	private void showAllDevs() {

		getDataByDev();
		// 刷新 isEmptyList 状态
		airplug_adapter.getGroupCount();
		// isEmptyList is only updated inside getGroupCount, so the call just above must come first
		// or this check would read a stale value.
		if (!airplug_adapter.isEmptyList) {
			int j = airplug_adapter.getGroupCount();
			for (int i = 0; i < j; i++) {
				list_air_plug.expandGroup(i);
			}
		}
		// Computed after the rebuild because it walks the freshly filled groupData and childData.
		firstScanItemIndex = getFirstScanindex();
		list_air_plug.setUnScrollPos(firstScanItemIndex);
		airplug_adapter.notifyDataSetChanged();
	}

	// 根据设备来得到分组项
	private void getDataByDev() {
		// All three lists are cleared first so no rows survive from the previous build; the
		// device-type callback then appends local groups to groupData and childData in step, and
		// the scan group is appended last.
		groupData.clear();
		childData.clear();
		addedItem.clear();

		sql_users = UserManager.sharedUserManager().getAllUserInfo();

		ShareData.getDevTypeCallback().AddLocalDev(this, sql_users,
				groupData, childData);
		getScanDevs();
	}

	/**
	 * Only probed devices in master or independent run mode are offered as new devices.
	 */
	private boolean isLanDevValid(LanDevInfo laninfo) {
		return (laninfo.dev_run_mode == DevInfo.DR_MODE_MASTER || laninfo.dev_run_mode == DevInfo.DR_MODE_INDPD);
	}

	// 扫描的设备
	private void getScanDevs() {
		// Collects probed devices that match no saved user, either by a username that parses as
		// the same SN or by the user's master device SN. Usernames that are not numbers parse to
		// 0, so such users match only through their master device. Each kept device must also pass
		// isAppSupportDevice.
		UserInfo scan_user;
		DevInfo dev;
		LanDevInfo laninfo;
		boolean is_found;
		ArrayList<UserInfo> scan_devs = new ArrayList<UserInfo>();
		LanDevInfo[] lan_dev = CLib.ClGetProbeList();
		// 先找到本地没添加的设备
		if (lan_dev != null) {
			for (int i = 0; i < lan_dev.length; i++) {
				laninfo = lan_dev[i];
				is_found = false;
				for (int j = 0; j < sql_users.size(); j++) {
					UserInfo sql_user = sql_users.get(j);
					long sql_user_sn = 0;
					try {
						sql_user_sn = Long.valueOf(sql_user.username);
					} catch (NumberFormatException e) {
						// 用户名不是序列号
					}
					if (laninfo.dev_sn == sql_user_sn) {
						is_found = true;
						break;
					} else if (sql_user.getMasterDeviceInfo() != null
							&& laninfo.dev_sn == sql_user
									.getMasterDeviceInfo().sn) {
						is_found = true;
						break;
					}
				}
				if (!is_found && isLanDevValid(laninfo)) {
					if (Config.getInstance(this).isAppSupportDevice(
							laninfo.dev_type, laninfo.ext_type)) {
						// A synthetic user carries the probed SN and types both in dev[0] and in
						// the local_* fields, which ChildViewHolder.getDev also reads.
						scan_user = new UserInfo();
						dev = new DevInfo();
						dev.sn = laninfo.dev_sn;
						dev.sub_type = laninfo.dev_type;
						dev.ext_type = laninfo.ext_type;
						scan_user.dev = new DevInfo[1];
						scan_user.dev[0] = dev;
						scan_user.local_devsn = laninfo.dev_sn;
						scan_user.local_devtype = laninfo.dev_type;
						scan_user.local_devExtType = laninfo.ext_type;
						scan_devs.add(scan_user);
					}
				}
			}
		}

		// Three passes regroup the devices by category value 1, then 2, then 3, keeping their
		// probe order inside each category; devices of any other category are left out. Example:
		// categories [3,1,2,1] come out as [1,1,2,3].
		if (scan_devs.size() > 0) {
			ArrayList<UserInfo> mergeDevs = new ArrayList<UserInfo>();

			// 将设备按照同一类别分到一起
			for (UserInfo user : scan_devs) {
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(
						user.dev[0]);
				if (wuDev.getCategory() == 1) {
					mergeDevs.add(user);
				}
			}
			for (UserInfo user : scan_devs) {
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(
						user.dev[0]);
				if (wuDev.getCategory() == 2) {
					mergeDevs.add(user);
				}
			}
			for (UserInfo user : scan_devs) {
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(
						user.dev[0]);
				if (wuDev.getCategory() == 3) {
					mergeDevs.add(user);
				}
			}

			// The scan group is added only when it has at least one device, and its title string
			// is the marker by which getChildView, setBarClickNormal and getFirstScanindex
			// recognise it.
			groupData.add(getString(R.string.slave_lan_scan));
			childData.add(mergeDevs);
		}
	}

	// 列表关于的视图显示机制
	private void showLayoutNoContent(boolean isShow, String title) {
		// Shows either the list or the placeholder layout; a null title keeps the placeholder's
		// current text.
		if (isShow) {
			list_air_plug.setVisibility(View.GONE);
			layout_no_content.setVisibility(View.VISIBLE);
			if (title != null) {
				text_no_content.setText(title);
			}
		} else {
			list_air_plug.setVisibility(View.VISIBLE);
			layout_no_content.setVisibility(View.GONE);
		}
	}

	// 添加设备
	public void addDevStripDialog() {
		// Invoked by the title bar's add button.
		UIHelper.showAddDevDialog(this);
	}

	/**
	 * Offers the two ways of adding a device; the click handler compares the tapped item's text
	 * with the same string resources used for the titles, so both must come from identical
	 * resources. added_dev passes the current number of saved users.
	 */
	public void addDevCustomDialog() {
		CustomSlidDialog dialog = new CustomSlidDialog(this);
		int dialogColor = this.getResources()
				.getColor(R.color.dialog_text_gray);
		dialog.setDialogBackgound(getResources().getDrawable(android.R.color.white));
		dialog.setItemTextColor(dialogColor);
		dialog.setCancelable(true);

		int textPx = this.getResources().getDimensionPixelSize(
				R.dimen.text_size_big);
		// The big-text dimension is read in pixels and converted to sp before it is passed.
		dialog.setStripTextSize(ScreenUtil.px2sp(this, textPx));
		dialog.setLineColor(dialogColor);
		dialog.setImageFilterColor(dialogColor);
		CustomSlidDialog.CustomSlidDialogItemOnClickListener listner = new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {

			@Override
			public void onItemClick(CustomSlidDialog dialog, String item,
					int witch) {
				if (item.equals(getString(R.string.add_new_air))) {
					UIHelper.showSmartConfigPage(AirPlugListActivty.this, 0);
				} else if (item.equals(getString(R.string.add_pluged_air))) {
					Intent intentToAddDevice = new Intent(
							AirPlugListActivty.this,
							PhoneAddDeviceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isAddAir", true);
					bundle.putInt("added_dev", sql_users.size());
					intentToAddDevice.putExtras(bundle);
					startActivity(intentToAddDevice);
				}
				dialog.dismiss();
			}
		};
		String[] titles = { getString(R.string.add_new_air),
				getString(R.string.add_pluged_air) };
		int[] iconIds = { R.drawable.list_add_btn, R.drawable.list_add_btn };
		dialog.setStripItems(titles, iconIds, listner);
		dialog.setStripItemStyle(0);
		dialog.show();
	}

	/**
	 * Same two add options and the same dispatch as addDevCustomDialog, presented in a
	 * CustomDialog that can also be closed by tapping outside it.
	 */
	public void AddAirPlug() {
		final String[] items = { getString(R.string.add_new_air),
				getString(R.string.add_pluged_air) };
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitle(getString(R.string.please_choose));
		customDialog.setCancelable(true);
		customDialog.setOutsideCancelable(true);
		customDialog
				.setItems(items, new CustomDialogInterface.OnClickListener() {

					@Override
					public void onClick(CustomDialogInterface dialog,
							int which, CharSequence item) {
						if (item.equals(getString(R.string.add_new_air))) {
							UIHelper.showSmartConfigPage(
									AirPlugListActivty.this, 0);
						} else if (item
								.equals(getString(R.string.add_pluged_air))) {
							Intent intentToAddDevice = new Intent(
									AirPlugListActivty.this,
									PhoneAddDeviceActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isAddAir", true);
							bundle.putInt("added_dev", sql_users.size());
							intentToAddDevice.putExtras(bundle);
							startActivity(intentToAddDevice);
						}
						dialog.dismiss();
					}
				});
		customDialog.show();
	}

	/**
	 * Configures the list itself: background, adapter, swipe and scroll listeners, and group
	 * clicks.
	 */
	private void getViews() {
		img_alert.setVisibility(View.GONE);
		list_air_plug.setBackgroundResource(R.drawable.air_plug_list_w_bg);

		list_air_plug.setDivider(getResources().getDrawable(
				(R.drawable.com_line_bottom_bond)));
		// Zero divider height, so the divider drawable takes no space; rows show their own
		// top_divider, which setLayout makes visible.
		list_air_plug.setDividerHeight(0);
		airplug_adapter = new ExpandAdapter(this);
		list_air_plug.setAdapter(airplug_adapter);
		list_air_plug.setOnSwipeListner(new SwipeListView.SwipeListner() {

			@Override
			public void onSwipeListner(View currentView, int x,
					int swipeViewWidth) {
				// 第一次滑动时手动刷新一次适配器
				hasSlidedOnce = true;
				// isNotified flips only once, so only the first swipe forces a full adapter
				// refresh.
				if (!airplug_adapter.isNotified) {
					airplug_adapter.isNotified = true;
					airplug_adapter.notifyDataSetChanged();
				}
			}
		});
		list_air_plug.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					scrollPos = list_air_plug.getFirstVisiblePosition();
				}
				if (air_plugs != null) {
					View v = list_air_plug.getChildAt(0);
					scrollTop = (v == null) ? 0 : v.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// 分组项不响应点击
		list_air_plug.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so groups stay expanded as showAllDevs left
				// them.
				return true;
			}
		});

	}

	/**
	 * Builds the overflow menu: the phone item only when phone support is on and the language is
	 * "zh", FAQ only under isWujia, then About. The menu is handed to ConfigUtils before QUIT is
	 * appended.
	 */
	private void initTitle() {

		MoreMenu moreMenu = new MoreMenu();
		moreMenu.setActivity(this, 0);
		// 添加"绑定手机"
		if (ConfigUtils.is_support_phone && "zh".equals(language)) {
			moreMenu.add(MoreMenu.ItemId.PHONE);
		}

		if (ConfigUtils.isWujia()) {
			moreMenu.add(MoreMenu.ItemId.FAQ);
		}

		moreMenu.add(MoreMenu.ItemId.ABOUT);
		ConfigUtils.setListMoreMenu(moreMenu);
		// 注销
		moreMenu.add(MoreMenu.ItemId.QUIT);
		moreMenu.addToActivity(true);

	}

	private void addTitleAddBtn() {
		// The title bar's add button opens the add-device dialog.
		addTitleButton(R.drawable.list_add_btn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addDevStripDialog();
			}
		});
	}

	/**
	 * Any key first dismisses the feature guide. A first back press, not a key repeat, sends the
	 * app to the background and consumes the key, so holding back does not trigger it again; every
	 * other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		if (featureGuideUtils != null) {
			featureGuideUtils.dissmiss();
			featureGuideUtils = null;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			is_phone_menu = false;
			gotoBackground();
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}

		return bool;
	}

	// 手机验证
	private void showExitIdenDiag() {

		// English, or a build without phone support, skips the prompt and goes straight to the
		// background. Otherwise the prompted flag is saved before the dialog is shown, so it
		// appears at most once even if dismissed.
		if ("en".equals(language) || !Config.getInstance(this).is_support_phone) {
			gotoBackground();
		} else {
			// 已经提示过
			ConfigUtils.setAirPlugIsPrompted();
			final CustomDialog cDialog = new CustomDialog(this);
			cDialog.setTitle(getString(R.string.v3_list_prompt));
			cDialog.setMessage(getString(R.string.v3_list_phone_manage_content));
			cDialog.setCancelable(true);
			cDialog.setPositiveButton(getString(R.string.v3_list_userphone),
					new CustomDialogInterface.OnClickListener() {

						@Override
						public void onClick(CustomDialogInterface dialog,
								int which, CharSequence item) {

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// Flags consumed by PhoneInputNumActivity.
							bundle.putBoolean("isRegister", true);
							bundle.putBoolean("is_v3_login", true);
							intent.setClass(AirPlugListActivty.this,
									PhoneInputNumActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							cDialog.dismiss();
						}
					});
			cDialog.setNegativeButton(getString(R.string.common_cancle),
					new CustomDialogInterface.OnClickListener() {

						@Override
						public void onClick(CustomDialogInterface dialog,
								int which, CharSequence item) {
							if (!is_phone_menu) {
								gotoBackground();
							}
							cDialog.dismiss();
						}
					});
			cDialog.show();

		}
	}

	/**
	 * With background support, saves users and launches the home screen, leaving this activity
	 * alive. Without it, the app exits when AppTimerManager.clickInTime(2000) returns true;
	 * otherwise a toast asks for another press.
	 */
	private void gotoBackground() {
		if (ConfigUtils.is_support_background) {
			UserManager.sharedUserManager().saveAllUserInfo(this);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			if (AppTimerManager.clickInTime(2000)) {
				exitApp();
			} else {
				AlertToast.showAlert(this,
						getString(R.string.common_click_exit));
			}
		}
	}

	/**
	 * Checks every saved user; the first online master device with smart_on_enable set opens a
	 * reminder instead of exiting, and if none has it the app exits at once.
	 */
	private void switchToExit() {
		List<UserInfo> users = UserManager.sharedUserManager()
				.getAllUserInfo();
		if (users != null && !users.isEmpty()) {
			for (UserInfo user : users) {
				DevInfo dev = user.getMasterDeviceInfo();
				// 判断是否有火箭插座开启智能控制
				if (dev != null && dev.is_online && dev.airPlug != null
						&& dev.airPlug.smart_on_enable) {
					showRemindDialog();
					return;
				}
			}
		}

		exitApp();
	}

	/**
	 * The confirm button exits, and cancel only closes the dialog.
	 */
	private void showRemindDialog() {
		CustomDialog cDialog = new CustomDialog(this);
		cDialog.setTitle(getString(R.string.kind_remind))
				.setMessage(getString(R.string.v3_logout_remind))
				.setPositiveButton(getString(R.string.sys_dev_exit_ok),
						new CustomDialogInterface.OnClickListener() {

							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								exitApp();
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.common_cancle),
						new CustomDialogInterface.OnClickListener() {

							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Users are saved before AppExit so nothing changed in this session is lost.
	 */
	private void exitApp() {
		UserManager.sharedUserManager().saveAllUserInfo(this);
		ActivityManagement.getInstance().AppExit(this, false);
	}

	/**
	 * getGroupView uses an instance only as a view tag, to tell reusable group header views apart
	 * from the empty-list placeholder.
	 */
	public class GroupViewHolder {
		public View bar;
		public TextView tabText;
		public ImageView tabImg;

		public void initHolderView(View parent) {
			tabText = (TextView) parent.findViewById(R.id.txt_tab);
			tabImg = (ImageView) parent.findViewById(R.id.img_tab);
			bar = parent;
		}

	}

	/**
	 * Holds one recycled row's views plus the group and child index it is bound to; device data,
	 * sizes and click handlers are all derived from those indices, and the ratio constants are
	 * fractions of the row height.
	 */
	public class ChildViewHolder {
		// 底部间距
		private static final float BOTTOM_PADDING_RATE = 0.25f;
		// 图标尺寸
		private static final float IMG_RATE = 0.65f;
		private static final float IMG_LEFT_MARGIN_RATE = 0.167f;
		private static final float IMG_RIGHT_MARGIN_RATE = 0.167f;

		// 标题尺寸
		private static final float TITLE_TEXT_RATE = 0.233f;

		// 描述底部距离
		private static final float DESC_TEXT_RATE = 0.183f;

		// slide图标尺寸
		private static final float SLIDE_IMG_WIDTH_RATE = 0.5f;
		private static final float SLIDE_IMG_BOTTOM_MARIN_RATE = 0.03f;
		private static final float SLIDE_IMG_TOP_MARIN_RATE = 0.15f;
		private static final float SLIDE_TEXT_SIZE = 0.14f;

		// 右侧按钮尺寸
		private static final float BUTTON_ARROW_AREA_RATE = 0.575f;
		private static final float BUTTON_ARROW_RATE = 0.25f;
		private static final float BUTTON_RATE = 0.4f;
		private static final float BUTTON_RIGHT_MARGIN_RATE = 0.167f;
		// 红点尺寸
		private static final float TAB_IMG_HEIGHT_RATE = 0.2f;
		private static final float TAB_IMG_HW_RATE = 0.68f;
		private static final float TOP_PADDING_RATE = 0.25f;

		public BaseButton image;
		public TextView title;
		public ImageView upgradeTab;
		public ImageView upgradeClicker;
		public TextView txt_desp_line2;
		public TextView txt_desp_line3;
		public TextView txt_extra_desp;
		public Button btn_long_click;
		public Button btn_long_click_area;
		public View divider;
		public RelativeLayout rightImgContainer1;
		public ImageView rightImg1;
		public TextView rightText1;
		public RelativeLayout rightImgContainer2;
		public ImageView rightImg2;
		public TextView rightText2;
		public RelativeLayout rightImgContainer3;
		public ImageView rightImg3;
		public TextView rightText3;

		public View bar;

		/**
		 * Set by setData on every bind; click handlers read it when the click happens, not when
		 * they were attached.
		 */
		private int groupIndex;

		private int childIndex;

		/**
		 * Recomputed by every call to setLayout.
		 */
		private float itemHeight;

		/**
		 * Flat ListView position of this row: 1 for the banner, each earlier group adds its
		 * children plus its header row, then childIndex + 1 steps past this group's header.
		 * Example: group sizes [3,2], row (1,0): 1 + 4 + 1 = 6. This holds only while every group
		 * is expanded, as showAllDevs arranges.
		 */
		private int getListPos() {
			int index = 1;
			for (int i = 0; i < groupIndex; i++) {
				index += childData.get(i).size() + 1;
			}

			index += childIndex + 1;
			return index;
		}

		/**
		 * Returns the user's master device or, for manually added users without one, a DevInfo
		 * built from the stored fields, with sn 0 when the username is not numeric. A type of 255
		 * is then replaced by the stored local type when that type is not 255. A null child yields
		 * null.
		 */
		private DevInfo getDev() {

			DevInfo dev_child = null;
			UserInfo child = childData.get(groupIndex).get(childIndex);
			if (child == null) {
				return dev_child;
			}
			// 获取设备;手动添加的因为没有 dev 对象 ，所以不能直接使用dev对象
			dev_child = child.getMasterDeviceInfo();
			if (dev_child == null) {
				dev_child = new DevInfo();
				dev_child.name = child.username;
				dev_child.nickname = child.local_nickname;
				dev_child.password = child.password;
				dev_child.sub_type = child.local_devtype;
				dev_child.ext_type = child.local_devExtType;
				try {
					dev_child.sn = Long.valueOf(child.username);
				} catch (NumberFormatException e) {
					dev_child.sn = 0;
				}
				dev_child.is_login = child.is_login;
				dev_child.last_err = child.last_err;
			}
			if (dev_child.sub_type == 255
					&& (child.local_devtype != 255)) {
				dev_child.sub_type = child.local_devtype;
			}
			if (dev_child.ext_type == 255
					&& (child.local_devExtType != 255)) {
				dev_child.ext_type = child.local_devExtType;
			}
			return dev_child;
		}

		/**
		 * Checks run in a fixed order: an open swipe or a pending jump ignores the tap; an upgrade
		 * status of 1 or more shows a toast; scan rows go to addScanDev; unknown types show a
		 * toast; online devices open their control page by handle; last_err 3 opens changePwd;
		 * anything else shows the device's status text. An upgrading device therefore never opens
		 * its control page.
		 */
		public void setBarClickNormal() {
			final DevInfo dev = getDev();
			if (dev == null) {
				return;
			}
			bar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list_air_plug.isSwiped()) {
						return;
					}

					if (isJumpingToControlBoard) {
						return;
					}

					if (dev.upInfo != null
							&& dev.upInfo.getCurrentStatus() >= 1) {
						AlertToast.showAlert(getBaseContext(),
								getString(R.string.v3_is_upgrating));
					} else if (groupData.get(groupIndex).equals(
							getString(R.string.slave_lan_scan))) {
						addScanDev(dev);
					} else if (ShareData.getDevTypeCallback().isUnkownDev(dev)) {
						AlertToast.showAlert(getBaseContext(),
								getString(R.string.unkown_type_state));
					} else if (dev != null && dev.is_online) {
						Bundle b = new Bundle();
						b.putInt("handle", dev.handle);
						ShareData.getDevTypeCallback().gotoControlPage(
								dev.sub_type, dev.ext_type, AirPlugListActivty.this, b);
					} else if (dev.last_err == 3) {
						changePwd(dev);
					} else {
						AlertToast
								.showAlert(
										getBaseContext(),
										ShareData
												.getDevTypeCallback()
												.getDevDescText(
														getBaseContext(),
														dev));
					}
				}
			});

		}

		/**
		 * Opens the per-device options dialog unless a jump is pending or the upgrade status is 3
		 * or more; this threshold is higher than the one setBarClickNormal uses.
		 */
		public void setInfoImgClick() {
			final DevInfo dev = getDev();
			if (dev == null)
				return;
			btn_long_click.setClickable(true);

			btn_long_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isJumpingToControlBoard) {
						return;
					}
					if (dev.upInfo != null
							&& dev.upInfo.getCurrentStatus() >= 3) {
						AlertToast.showAlert(getBaseContext(),
								getString(R.string.v3_is_upgrating));
					} else {
						onLongClickAPlug(dev);
					}
				}
			});
		}

		/**
		 * The arrow area toggles the swipe: it closes an open row, otherwise it reveals the slide
		 * buttons.
		 */
		public void setArrowSlideClick() {
			btn_long_click_area.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list_air_plug.isSwiped()) {
						list_air_plug.cancelSwipe();
					} else {
						list_air_plug.showRight();
					}
				}
			});
		}

		/**
		 * Binds all row views once per inflated layout and pads the icon by 4dp on every side.
		 */
		public void initHolderView(View parent) {
			image = (BaseButton) parent.findViewById(R.id.img_list_defualt);
			title = (TextView) parent.findViewById(R.id.txt_list_defualt_desp1);
			upgradeTab = (ImageView) parent.findViewById(R.id.tab);
			upgradeClicker = (ImageView) parent.findViewById(R.id.tab_clicker);
			txt_desp_line2 = (TextView) parent
					.findViewById(R.id.txt_list_defualt_desp2);
			txt_desp_line3 = (TextView) parent
					.findViewById(R.id.txt_list_defualt_desp3);
			txt_extra_desp = (TextView) parent
					.findViewById(R.id.txt_list_extra_desp);
			btn_long_click = (Button) parent
					.findViewById(R.id.ib_air_plug_list_item_lc);

			btn_long_click_area = (Button) parent
					.findViewById(R.id.right_arrow_click_area);

			divider = parent.findViewById(R.id.top_divider);

			rightImgContainer1 = (RelativeLayout) parent
					.findViewById(R.id.slide_img1_container);
			rightImgContainer2 = (RelativeLayout) parent
					.findViewById(R.id.slide_img2_container);
			rightImgContainer3 = (RelativeLayout) parent
					.findViewById(R.id.slide_img3_container);
			rightImg1 = (ImageView) parent.findViewById(R.id.slide_img1);
			rightImg2 = (ImageView) parent.findViewById(R.id.slide_img2);
			rightImg3 = (ImageView) parent.findViewById(R.id.slide_img3);
			rightText1 = (TextView) parent.findViewById(R.id.slide_text1);
			rightText2 = (TextView) parent.findViewById(R.id.slide_text2);
			rightText3 = (TextView) parent.findViewById(R.id.slide_text3);
			bar = parent.findViewById(R.id.rel_list_defualt);

			int padding = MyUtils.dip2px(AirPlugListActivty.this, 4);
			image.setPadding(padding, padding, padding, padding);

		}

		/**
		 * Must run before getDev, getListPos or setLayout, because all of them read these indices.
		 */
		public void setData(int gidx, int cidx) {
			groupIndex = gidx;
			childIndex = cidx;

		}

		/**
		 * Derives every size from the row height h: title text 0.29125h, description 0.22875h,
		 * title top margin 0.19175h, description bottom margin 0.20425h. Example: h = 144px gives
		 * a 41px title, 32px description, 27px top and 29px bottom margins. It also registers this
		 * row's swipe width on the list.
		 */
		public void setLayout(View listChildView, boolean scan) {

			// getItemHeight and the bar width below read the inherited height and width fields.
			getActivitySize();
			ScreenUtil.initTextSizeTable(AirPlugListActivty.this);
			itemHeight = getItemHeight();
			float titlePx = itemHeight * 0.29125f;
			float descPx = itemHeight * 0.22874999f;
			float titleSp = ScreenUtil.getTextSp((int) titlePx);
			float descSP = ScreenUtil.getTextSp((int) descPx);
			float titlePaddingTop = itemHeight * 0.19175f;
			float descPaddingBottom = itemHeight * 0.20425001f;
			AbsListView.LayoutParams itemLayoutParam = (AbsListView.LayoutParams) listChildView.getLayoutParams();
			if (itemLayoutParam == null) {
				itemLayoutParam = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (int) itemHeight);
			} else {
				// Reused params keep the list's own width handling by being set to WRAP_CONTENT,
				// while newly made params use MATCH_PARENT; both take the computed height.
				itemLayoutParam.height = (int) itemHeight;
				itemLayoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			listChildView.setLayoutParams(itemLayoutParam);

			LinearLayout.LayoutParams barParam = (LinearLayout.LayoutParams) bar
					.getLayoutParams();
			barParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
			// Fixes the content bar to the inherited width so the slide containers lay out beside
			// it in the linear parent.
			barParam.width = width;
			bar.setLayoutParams(barParam);

			RelativeLayout.LayoutParams viewLparam = (RelativeLayout.LayoutParams) image.getLayoutParams();
			// Square icon 0.65h with 0.167h margins on each side; at h = 144 that is a 93px icon
			// with 24px margins.
			viewLparam.height = (int) (itemHeight * IMG_RATE);
			viewLparam.width = viewLparam.height;
			viewLparam.leftMargin = (int) (itemHeight * IMG_LEFT_MARGIN_RATE);
			viewLparam.rightMargin = (int) (itemHeight * IMG_RIGHT_MARGIN_RATE);
			viewLparam.addRule(RelativeLayout.CENTER_VERTICAL);
			image.setLayoutParams(viewLparam);

			divider.setVisibility(View.VISIBLE);
			image.setShape(3);
			image.setStyle(2);
			image.setClickable(false);

			RelativeLayout.LayoutParams viewLparam1 = (RelativeLayout.LayoutParams) title.getLayoutParams();
			viewLparam1.addRule(RelativeLayout.RIGHT_OF, R.id.img_list_defualt);
			viewLparam1.topMargin = (int) titlePaddingTop;
			title.setLayoutParams(viewLparam1);
			title.setTextSize(titleSp);

			RelativeLayout.LayoutParams viewLparam2 = (RelativeLayout.LayoutParams) upgradeTab.getLayoutParams();
			viewLparam2.height = (int) (itemHeight * TAB_IMG_HEIGHT_RATE);
			// Badge height is 0.2h and its width is height / 0.68; at h = 144 that is 28 by 41px,
			// with a bottom margin of 0.2 times the title size, here 8px.
			viewLparam2.width = (int) (viewLparam2.height / TAB_IMG_HW_RATE);
			viewLparam2.leftMargin = (int) (viewLparam2.height * 0.2f);
			viewLparam2.bottomMargin = (int) (TAB_IMG_HEIGHT_RATE * titlePx);
			upgradeTab.setLayoutParams(viewLparam2);

			RelativeLayout.LayoutParams viewLparam3 = (RelativeLayout.LayoutParams) upgradeClicker
					.getLayoutParams();
			// The invisible tap target is double the badge: at h = 144 it is 57px high and 57 /
			// 0.68 * 2 = 167px wide.
			viewLparam3.height = (int) (itemHeight * TAB_IMG_HEIGHT_RATE * 2);
			viewLparam3.width = (int) (viewLparam3.height / TAB_IMG_HW_RATE * 2);
			viewLparam3.leftMargin = (int) (viewLparam3.height * 0.2f);
			viewLparam3.bottomMargin = (int) (TAB_IMG_HEIGHT_RATE * titlePx);
			upgradeClicker.setLayoutParams(viewLparam3);

			if (scan) {
				// 扫描结果只有一个TextView
				RelativeLayout.LayoutParams viewLparam4 = (RelativeLayout.LayoutParams) txt_desp_line2.getLayoutParams();
				viewLparam4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				viewLparam4.addRule(RelativeLayout.ALIGN_LEFT,
						R.id.txt_list_defualt_desp1);
				viewLparam4.bottomMargin = (int) (descPaddingBottom);
				txt_desp_line2.setLayoutParams(viewLparam4);
				txt_desp_line2.setTextSize(descSP);

			} else {
				// 正常设备 显示日常状态
				RelativeLayout.LayoutParams viewLparam4 = (RelativeLayout.LayoutParams) txt_desp_line3.getLayoutParams();
				viewLparam4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				viewLparam4.addRule(RelativeLayout.ALIGN_LEFT,
						R.id.txt_list_defualt_desp1);
				viewLparam4.bottomMargin = (int) (descPaddingBottom);
				txt_desp_line3.setLayoutParams(viewLparam4);
				txt_desp_line3.setTextSize(descSP);
			}

			if (!Config.getInstance(AirPlugListActivty.this).isWujia()) {

				RelativeLayout.LayoutParams viewLparam4 = (RelativeLayout.LayoutParams) btn_long_click.getLayoutParams();
				viewLparam4.height = (int) (itemHeight * BUTTON_RATE);
				viewLparam4.width = viewLparam4.height;
				viewLparam4.rightMargin = (int) (itemHeight * BUTTON_RIGHT_MARGIN_RATE);
				btn_long_click.setLayoutParams(viewLparam4);
				// A swipe width of 0 for this position keeps the row from swiping outside isWujia
				// builds.
				list_air_plug.setSlideWidth(getListPos(), 0);
			} else {

				RelativeLayout.LayoutParams viewLparam4 = (RelativeLayout.LayoutParams) btn_long_click.getLayoutParams();
				viewLparam4.height = (int) (itemHeight * BUTTON_ARROW_RATE);
				viewLparam4.width = viewLparam4.height;
				viewLparam4.rightMargin = (int) (itemHeight * BUTTON_RIGHT_MARGIN_RATE);
				btn_long_click.setLayoutParams(viewLparam4);

				RelativeLayout.LayoutParams viewLparam5 = (RelativeLayout.LayoutParams) btn_long_click_area.getLayoutParams();
				viewLparam5.height = (int) itemHeight;
				viewLparam5.width = (int) (viewLparam5.height * BUTTON_ARROW_AREA_RATE);
				btn_long_click_area.setLayoutParams(viewLparam5);

				// 设置右侧滑动按钮大小
				LinearLayout.LayoutParams viewLparam11 = (LinearLayout.LayoutParams) rightImgContainer1
						.getLayoutParams();
				// Each slide container is 1.2h wide, 172px at h = 144, with a 0.5h icon and text
				// of 0.14h converted to sp.
				viewLparam11.width = (int) (itemHeight * 1.2f);
				rightImgContainer1.setLayoutParams(viewLparam11);

				RelativeLayout.LayoutParams rParam = (RelativeLayout.LayoutParams) rightImg1
						.getLayoutParams();
				rParam.width = (int) (itemHeight * SLIDE_IMG_WIDTH_RATE);
				rParam.height = rParam.width;
				rParam.topMargin = (int) (itemHeight * SLIDE_IMG_TOP_MARIN_RATE);
				rParam.bottomMargin = (int) (itemHeight * SLIDE_IMG_BOTTOM_MARIN_RATE);
				rightImg1.setLayoutParams(rParam);
				int sp = ScreenUtil.px2sp(AirPlugListActivty.this,
						(itemHeight * SLIDE_TEXT_SIZE));
				rightText1.setTextSize(sp);

				LinearLayout.LayoutParams viewLparam12 = (LinearLayout.LayoutParams) rightImgContainer2
						.getLayoutParams();
				viewLparam12.width = (int) (itemHeight * 1.2f);
				rightImgContainer2.setLayoutParams(viewLparam12);

				RelativeLayout.LayoutParams rParam1 = (RelativeLayout.LayoutParams) rightImg2
						.getLayoutParams();
				rParam1.width = (int) (itemHeight * SLIDE_IMG_WIDTH_RATE);
				rParam1.height = rParam1.width;
				rParam1.topMargin = (int) (itemHeight * SLIDE_IMG_TOP_MARIN_RATE);
				rParam1.bottomMargin = (int) (itemHeight * SLIDE_IMG_BOTTOM_MARIN_RATE);
				rightImg2.setLayoutParams(rParam1);
				sp = ScreenUtil.px2sp(AirPlugListActivty.this,
						(itemHeight * SLIDE_TEXT_SIZE));
				rightText2.setTextSize(sp);

				LinearLayout.LayoutParams viewLparam13 = (LinearLayout.LayoutParams) rightImgContainer3
						.getLayoutParams();
				viewLparam13.width = (int) (itemHeight * 1.2f);
				rightImgContainer3.setLayoutParams(viewLparam13);

				RelativeLayout.LayoutParams rParam2 = (RelativeLayout.LayoutParams) rightImg3
						.getLayoutParams();
				rParam2.width = (int) (itemHeight * SLIDE_IMG_WIDTH_RATE);
				rParam2.height = rParam2.width;
				rParam2.topMargin = (int) (itemHeight * SLIDE_IMG_TOP_MARIN_RATE);
				rParam2.bottomMargin = (int) (itemHeight * SLIDE_IMG_BOTTOM_MARIN_RATE);
				rightImg3.setLayoutParams(rParam2);
				sp = ScreenUtil.px2sp(AirPlugListActivty.this,
						(itemHeight * SLIDE_TEXT_SIZE));
				rightText3.setTextSize(sp);

				final DevInfo dev = getDev();
				if (dev != null) {

					WuDev wuDev = ShareData.getDevTypeCallback()
							.getDevTypeClass(dev);
					if (wuDev != null) {
						// An offline WuKongRcPanelDev gets no swipe at all.
						if (wuDev instanceof WuKongRcPanelDev && !dev.is_online) {
							list_air_plug.setSlideWidth(getListPos(), 0);
							return;
						}
						BitSet actionBitsets = wuDev.getSlideActions(dev);
						// Swipe width is (int)(1.2h) times the number of enabled actions; at h =
						// 144 with three actions that is 172 * 3 = 516px, with the cast applied
						// before the multiplication.
						list_air_plug.setSlideWidth(
								getListPos(),
								(int) (itemHeight * 1.2f)
										* actionBitsets.cardinality());
					} else {
						list_air_plug.setSlideWidth(getListPos(), 0);
					}
				} else {
					list_air_plug.setSlideWidth(getListPos(), 0);
				}
			}
		}

		public void setSlideImges(final DevInfo devInfo) {

			// Scans action bits from 5 down to 0, so higher-numbered actions fill the arrays
			// first, and the i-th entry goes to container 3, 2, then 1. Example: bits {0,2} give
			// actions [2,0]: container 3 shows power, container 2 shows upgrade, container 1 stays
			// hidden. Only actions 0, 1 and 2 get a background color and label here.
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(
					devInfo);
			if (wuDev != null) {

				BitSet actionBitsets = wuDev.getSlideActions(devInfo);
				int[] drawbles = { R.drawable.list_slide_upgrade,
						R.drawable.list_slide_edit,
						R.drawable.list_slide_power,
						R.drawable.air_plug_phone_set_name,
						R.drawable.air_plug_phone_set_pwd,
						R.drawable.air_plug_list_del_dev };

				int[] iconRids = new int[actionBitsets.cardinality()];
				int[] actions = new int[actionBitsets.cardinality()];

				for (int i = 5, c = 0; i >= 0; i--) {
					if (actionBitsets.get(i)) {
						iconRids[c] = drawbles[i];
						actions[c] = i;
						c++;
					}
				}

				// Every container is hidden first so a recycled row does not keep buttons from a
				// device bound to it earlier.
				rightImgContainer1.setVisibility(View.GONE);
				rightImgContainer2.setVisibility(View.GONE);
				rightImgContainer3.setVisibility(View.GONE);

				for (int i = 0; i < actions.length; i++) {
					ImageView iv = null;
					RelativeLayout container = null;
					TextView tv = null;
					if (i == 0) {
						iv = rightImg3;
						tv = rightText3;
						container = rightImgContainer3;
					} else if (i == 1) {
						iv = rightImg2;
						tv = rightText2;
						container = rightImgContainer2;
					} else if (i == 2) {
						iv = rightImg1;
						tv = rightText1;
						container = rightImgContainer1;
					}
					// Background and color filter are reset before per-action styling because the
					// views are recycled.
					iv.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					iv.clearColorFilter();

					container.setVisibility(View.VISIBLE);
					iv.setImageResource(iconRids[i]);

					if (actions[i] == 1) {
						container.setBackgroundColor(getResources().getColor(
								R.color.list_slide_img1));
						iv.setColorFilter(
								getResources().getColor(
										R.color.list_slide_upgrade));
						tv.setTextColor(getResources().getColor(
								R.color.list_slide_upgrade));
						tv.setText(getString(R.string.common_edit));
					} else if (actions[i] == 2) {
						tv.setTextColor(getResources()
								.getColor(R.color.white));
						// Power state 0 selects the power-off color and label, 1 the power-on
						// ones, and any other value the power-on color with a generic label.
						int powerStat = wuDev.getPowerStat(devInfo);

						if (powerStat == 0) {
							container.setBackgroundColor(getResources()
									.getColor(R.color.list_slide_power_off));
							tv.setText(getString(R.string.timer_poweroff));
						} else if (powerStat == 1) {
							container.setBackgroundColor(getResources()
									.getColor(R.color.list_slide_power_on));
							tv.setText(getString(R.string.timer_poweron));
						} else {
							container.setBackgroundColor(getResources()
									.getColor(R.color.list_slide_power_on));
							tv.setText(getString(R.string.timer_power));
						}
					} else if (actions[i] == 0) {
						container.setBackgroundColor(getResources().getColor(
								R.color.list_slide_img1));
						iv.setColorFilter(
								getResources().getColor(
										R.color.list_slide_upgrade));
						tv.setTextColor(getResources().getColor(
								R.color.list_slide_upgrade));
						tv.setText(getString(R.string.common_upgrade));
					}
					setSlideCallback(container, actions[i], devInfo);
				}
			}
		}

		// 0 升级, 1 编辑, 2 开关, 3 改名, 4 改密码, 5 删除
		private void setSlideCallback(final View iv, final int action, final DevInfo devInfo) {

			// Action indices follow the mapping in the comment above; any other value leaves the
			// container unclickable.
			switch (action) {
			case 0:
				setUpgradeCallback(iv, devInfo);
				break;
			case 1:
				setEditCallback(iv, devInfo);
				break;
			case 2:
				setPowerback(iv, devInfo);
				break;
			case 3:
				setRenameCallback(iv, devInfo);
				break;
			case 4:
				setModPwdCallback(iv, devInfo);
				break;
			case 5:
				setDelCallback(iv, devInfo);
				break;
			default:
				iv.setClickable(false);
				break;
			}
		}

		/**
		 * Closes the swipe, then attaches showUpgradeHandler before starting the download so a
		 * failure message reaches this screen.
		 */
		private void setUpgradeCallback(final View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					devInfo.upInfo
							.setDownLoadCallbackHandler(showUpgradeHandler);
					// 开始升级
					devInfo.upInfo.download();
				}
			});

		}

		/**
		 * Closes the swipe and opens the options dialog for the device.
		 */
		private void setEditCallback(final View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					onClickEditImg(devInfo);
				}
			});
		}

		/**
		 * The current power state selects the command: 0 sends false, 1 and 2 send true. State 2
		 * always plays the effect through soundUtls with true; otherwise WunengDev and
		 * LedeLightDev use the second sound pool and the rest use soundUtls.
		 */
		private void setPowerback(final View iv, final DevInfo devInfo) {

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WuDev wuDev = ShareData.getDevTypeCallback()
							.getDevTypeClass(devInfo);
					if (wuDev == null)
						return;
					list_air_plug.cancelSwipe();
					int setOnoff = wuDev.getPowerStat(devInfo);
					boolean setOnorOff = setOnoff == 0 ? false
							: true;
					wuDev.setPower(devInfo, setOnorOff);
					if (setOnoff == 2) {
						wuDev.setPowerEffect(soundUtls, true);
					} else {
						if ((wuDev instanceof WunengDev)
								|| (wuDev instanceof LedeLightDev))

						{
							wuDev.setPowerEffect(eplugSoundUtls, setOnoff == 0 ? false : true);
						} else {
							wuDev.setPowerEffect(soundUtls, setOnoff == 0 ? false : true);
						}
					}
				}
			});
		}

		/**
		 * Closes the swipe, then opens the rename dialog.
		 */
		private void setRenameCallback(final View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					modName(devInfo);
				}
			});
		}

		/**
		 * Closes the swipe, then opens the password page, which needs the device to be online.
		 */
		private void setModPwdCallback(final View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					changePwdActivity(devInfo);
				}
			});
		}

		/**
		 * Closes the swipe before deleting, since DelDev rebuilds the list at once.
		 */
		private void setDelCallback(final View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					DelDev(devInfo);
				}
			});
		}
	}

	/**
	 * Divides the space below the banner and title dimensions into LIST_ITEM_SHOW_NUM rows and
	 * caps the result at LIST_ITEM_DP. Example: height 1920, offset 624 gives 259.2px; at density
	 * 3 that is 86dp, above 72, so 216px is returned.
	 */
	public float getItemHeight() {
		float itemHeight = (float) (height - getListPostion()) / LIST_ITEM_SHOW_NUM;
		int vDp = ScreenUtil.px2dp(this, itemHeight);
		if (vDp > LIST_ITEM_DP) {
			itemHeight = ScreenUtil.dp2px(this, LIST_ITEM_DP);
		}
		return itemHeight;
	}

	/**
	 * Uses the banner's dimension resource rather than its measured height, so row height does not
	 * depend on layout having run.
	 */
	public int getListPostion() {
		int bannerHeight = getResources().getDimensionPixelSize(
				R.dimen.control_width_env);
		int activityTitleHeight = getResources().getDimensionPixelSize(
				R.dimen.custom_title_size);

		return bannerHeight + activityTitleHeight;
	}

	/**
	 * Uses the banner's measured height instead, so the guide highlight matches where the first
	 * row is actually drawn.
	 */
	public int getRealListPosition() {
		int activityTitleHeight = getResources().getDimensionPixelSize(
				R.dimen.custom_title_size);

		return bannerView.getBannerViewHeight() + activityTitleHeight;
	}

	// 添加扫描到的设备
	private void addScanDev(DevInfo scanDev) {
		// Passes the scanned device's handle and formatted SN to the add-device page.
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putInt("handle", scanDev.handle);
		extras.putString("scansn", MyUtils.FormatSn(scanDev.sn));
		intent.setClass(this, PhoneAddDeviceActivity.class);
		intent.putExtras(extras);
		startActivity(intent);
	}

	// 侧滑编辑按钮 弹出操作选项
	private void onClickEditImg(final DevInfo dev) {
		// Chooses menu entries by login, online state and device class: cameras get five entries,
		// remote panels three with the nickname as title, other devices three, and devices that
		// are not logged in and online get only delete. Taps are matched by string, and the
		// remote-control match entries pass type byte 2 or 1 with the stored device id.
		StripDialog stripDialog = new StripDialog(this);
		stripDialog.setStripTitle(MyUtils.formatSnShow(Long.valueOf(dev.sn)));
		if (dev.is_login && dev.is_online) {
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (wuDev != null && wuDev instanceof CameraDev) {
				String[] titles = { getString(R.string.v3_list_long_rename2),
						getString(R.string.v3_list_long_changpwd),
						getString(R.string.dev_reroot),
						getString(R.string.watch_video),
						getString(R.string.v3_list_long_del_dev) };
				int[] titleColors = { getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.red) };
				stripDialog.setItems(titles, titleColors);
			} else if (wuDev != null && wuDev instanceof WuKongRcPanelDev) {
				String[] titles = { getString(R.string.v3_list_long_rename2),
						getString(R.string.airplug_rc_match_stb),
						getString(R.string.airplug_rc_match_tv) };
				int[] titleColors = { getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.strip_text) };
				stripDialog.setItems(titles, titleColors);
				stripDialog.setStripTitle(dev.nickname);
			} else {
				String[] titles = { getString(R.string.v3_list_long_rename2),
						getString(R.string.v3_list_long_changpwd),
						getString(R.string.v3_list_long_del_dev) };
				int[] titleColors = { getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.red) };
				stripDialog.setItems(titles, titleColors);
			}
		} else {
			String[] titles = { getString(R.string.v3_list_long_del_dev) };
			int[] titleColors = { getResources().getColor(R.color.red) };
			stripDialog.setItems(titles, titleColors);
		}
		StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {

			@Override
			public void onItemClick(StripDialog sDialog, String item, int witch) {
				// The dialog closes before the chosen action runs.
				sDialog.dismiss();
				if (item.equals(getString(R.string.v3_list_long_rename2))) {
					modName(dev);
				} else if (item.equals(getString(R.string.v3_list_long_changpwd))) {
					changePwdActivity(dev);
				} else if (item.equals(getString(R.string.v3_list_long_del_dev))) {
					list_air_plug.cancelSwipe();
					DelDev(dev);
				} else if (item.equals(getString(R.string.dev_reroot))) {
					showRebootDialog(dev);
				} else if (item.equals(getString(R.string.watch_video))) {
					Intent it = new Intent(AirPlugListActivty.this, VideoTFActivity.class);
					it.putExtra("handle", dev.handle);
					startActivity(it);
				} else if (item.equals(getString(R.string.airplug_rc_match_stb))) {
					UIHelper.showRcMatchPage(AirPlugListActivty.this, (byte) 2,
							dev.airPlug.priv_rc.stb_info.d_id, dev.handle);
				} else if (item.equals(getString(R.string.airplug_rc_match_tv))) {
					UIHelper.showRcMatchPage(AirPlugListActivty.this, (byte) 1,
							dev.airPlug.priv_rc.tv_info.d_id, dev.handle);
				}
			}
		};
		stripDialog.setOnClickListener(listener);
		stripDialog.show();
	}

	/**
	 * Reads groupData and childData directly by index. When there are no groups it reports a
	 * single group with no children, whose view is the banner's empty-list placeholder.
	 * isEmptyList changes only in getGroupCount, so the other methods rely on that having been
	 * called first.
	 */
	public class ExpandAdapter extends BaseExpandableListAdapter {

		/**
		 * Set by the first swipe, after which swipes no longer trigger a refresh.
		 */
		public boolean isNotified = false;
		private boolean isEmptyList;
		private View emptylistView;

		public ExpandAdapter(Context ctx) {
		}

		/**
		 * Returns the flag cached by the last getGroupCount call.
		 */
		@Override
		public boolean isEmpty() {
			return isEmptyList;
		}

		/**
		 * If SystemInfo has no container height yet, it is measured first, since the banner sizes
		 * the placeholder from it. Tapping the placeholder opens the smart-config page.
		 */
		private void initEmptyView() {
			SystemInfo info = SystemInfo.getInstance();
			if (info.containerHeight <= 0) {
				info.initWindowSizeInfo(Layout_content);
			}
			emptylistView = bannerView.buildEmptyDispalyView(list_air_plug,
					getString(R.string.v3_list_no_aplug),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							UIHelper.showSmartConfigPage(
									AirPlugListActivty.this, 0);
						}
					});
		}

		// 得到分组个数
		@Override
		public int getGroupCount() {
			// Example: no groups sets isEmptyList and still returns 1, so the placeholder group
			// has a row to draw into.
			int counte = groupData.size();
			if (counte > 0) {
				isEmptyList = false;
			} else {
				isEmptyList = true;
				counte = 1;
			}

			return counte;
		}

		/**
		 * The placeholder group has no children, so childData is not indexed while the list is
		 * empty.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return isEmptyList ? 0 : childData.get(groupPosition).size();
		}

		// 返回组数据
		@Override
		public String getGroup(int groupPosition) {
			return isEmptyList ? null : groupData.get(groupPosition);
		}

		// 返回子数据
		@Override
		public UserInfo getChild(int groupPosition, int childPosition) {
			// 检测是否为空 若是 则返回 null
			return isEmptyList ? null : childData.get(groupPosition).get(
					childPosition);
		}

		/**
		 * Ids are plain positions, consistent with hasStableIds returning false.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		// 获取每个用户组的显示内容
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The placeholder is built lazily once and reused. Normal headers reuse convertView
			// only when it is tagged with a GroupViewHolder, so the placeholder view is never
			// recycled into a header.
			View view = null;

			// 如果是空的 就直接返回空列表视图
			if (isEmptyList) {
				if (emptylistView == null) {
					initEmptyView();
				}

				view = emptylistView;
			} else {
				if (convertView != null) {
					Object obj = convertView.getTag();
					if (obj != null && obj instanceof GroupViewHolder) {
						GroupViewHolder tag = (GroupViewHolder) convertView
								.getTag();
					} else {
						convertView = null;
					}
				}
				if (convertView == null) {

					GroupViewHolder holder = new GroupViewHolder();
					convertView = getLayout(R.layout.list_empty);
					convertView.setTag(holder);
				}
				view = convertView;
			}

			return view;
		}

		// 得到子项的界面
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Recycled child views always come from this method, so their tag is a
			// ChildViewHolder.
			ChildViewHolder holder;
			if (convertView == null) {

				holder = new ChildViewHolder();
				convertView = getLayout(R.layout.dev_list_item);
				holder.initHolderView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			AppStyleManager.setListItemClickSelectorStyle(
					AirPlugListActivty.this, holder.bar);
			// Indices are stored before getDev and setLayout read them.
			holder.setData(groupPosition, childPosition);
			UserInfo userInfo = childData.get(groupPosition).get(childPosition);

			final DevInfo dev_child = holder.getDev();

			// 显示扫描设备界面
			if (getGroup(groupPosition).equals(
					getString(R.string.slave_lan_scan))) {
				holder.txt_desp_line2.setVisibility(View.VISIBLE);
				holder.rightImgContainer1.setVisibility(View.GONE);
				holder.rightImgContainer2.setVisibility(View.GONE);
				holder.rightImgContainer3.setVisibility(View.GONE);
				holder.txt_desp_line3.setVisibility(View.GONE);
				holder.upgradeTab.setVisibility(View.GONE);
				holder.upgradeClicker.setVisibility(View.GONE);
				holder.btn_long_click_area.setVisibility(View.GONE);
				if (Config.getInstance(AirPlugListActivty.this).isWujia()) {
					holder.btn_long_click.setVisibility(View.VISIBLE);
					Drawable rightImgDrawable = getResources()
							.getDrawable(R.drawable.air_plug_led_expland);
					// Tints the arrow with the inherited main_color.
					rightImgDrawable.setColorFilter(main_color,
							PorterDuff.Mode.SRC_ATOP);
					holder.btn_long_click
							.setBackgroundDrawable(rightImgDrawable);
				} else {
					holder.btn_long_click.setVisibility(View.VISIBLE);
					Drawable rightImgGray = getResources().getDrawable(R.drawable.dev_list_righ_btn_dis);
					rightImgGray.setColorFilter(getResources().getColor(R.color.read_gray),
							PorterDuff.Mode.SRC_ATOP);
					holder.btn_long_click.setBackgroundDrawable(rightImgGray);
					holder.btn_long_click.setClickable(false);
				}

				// setLayout runs after the visibility changes, using its scan layout.
				holder.setLayout(convertView, true);
				// 显示扫描未添加序列号
				holder.image
						.setColor(getResources().getColor(R.color.read_gray));
				holder.title.setText(MyUtils.formatSnShow(Long
						.valueOf(dev_child.sn)));
				// 显示设备类型

				holder.txt_desp_line2
						.setText(new StringBuilder(getString(R.string.slave_type))
								.append(getString(ShareData.getDevTypeCallback()
										.getScanTextRid(dev_child.sub_type,
												dev_child.ext_type))).toString());

				int iconId = ShareData.getDevTypeCallback().getDevIcon(
						dev_child.sub_type, dev_child.ext_type);
				if (iconId != 0) {
					holder.image.setImageRid(iconId);
				}

				holder.setBarClickNormal();
			}
			// 正常 设备
			else {
				holder.txt_desp_line2.setVisibility(View.GONE);
				holder.txt_desp_line3.setVisibility(View.VISIBLE);
				if (Config.getInstance(AirPlugListActivty.this).isWujia()) {

					// showLeftSlideGuide shows the guide at most once, because it checks and then
					// saves a persisted flag.
					showLeftSlideGuide();

					holder.setSlideImges(dev_child);

					holder.btn_long_click.setVisibility(View.VISIBLE);
					holder.btn_long_click_area.setVisibility(View.VISIBLE);
					Drawable rightImgDrawable = getResources()
							.getDrawable(
									R.drawable.air_plug_led_expland);
					rightImgDrawable.setColorFilter(
							main_color,
							PorterDuff.Mode.SRC_ATOP);
					holder.btn_long_click
							.setBackgroundDrawable(rightImgDrawable);

					holder.setArrowSlideClick();

					// Online devices with isUpgradeRead show the badge and a larger tap target
					// that opens the slide buttons, where the upgrade action sits. Other devices
					// hide both and make the target unclickable.
					if (dev_child.upInfo != null) {
						if (dev_child.is_online && dev_child.isUpgradeRead()) {
							// The gate is cleared before the thread starts so later binds do not
							// schedule another prompt.
							if (ConfigUtils.getUpdateAlert() && isShowUpgradeAlert) {
								isShowUpgradeAlert = false;
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											// 延迟显示升级
											Thread.sleep(1000);
											// The worker thread sleeps one second and then sends
											// message 1, which ShowUpgradeHandler handles on the
											// main thread.
											Message msg = showUpgradeHandler
													.obtainMessage();
											msg.what = 1;
											showUpgradeHandler
													.sendMessage(msg);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}).start();
							}

							holder.upgradeTab.setVisibility(View.VISIBLE);
							holder.upgradeClicker
									.setVisibility(View.VISIBLE);

							holder.upgradeClicker
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											list_air_plug.showRight();
										}
									});

						} else {

							holder.upgradeTab.setVisibility(View.GONE);
							holder.upgradeClicker.setVisibility(View.GONE);
							holder.upgradeClicker
									.setClickable(false);
						}
					} else {
						holder.upgradeTab.setVisibility(View.GONE);
						holder.upgradeClicker.setVisibility(View.GONE);
						holder.upgradeClicker
								.setClickable(false);
					}
				} else {
					holder.rightImgContainer1.setVisibility(View.GONE);
					holder.rightImgContainer2.setVisibility(View.GONE);
					holder.rightImgContainer3.setVisibility(View.GONE);
					holder.btn_long_click_area.setVisibility(View.GONE);
					holder.btn_long_click.setVisibility(View.VISIBLE);
					Drawable rightImgDrawable = getResources()
							.getDrawable(R.drawable.dev_list_righ_btn);
					rightImgDrawable.setColorFilter(
							main_color,
							PorterDuff.Mode.SRC_ATOP);

					// Outside isWujia, an online device whose upgrade status is 0 gets the alert
					// drawable; that same status adds the upgrade entry in getAplugItrem.
					if (dev_child.upInfo != null) {
						if (dev_child.is_online
								&& dev_child.upInfo.getCurrentStatus() == 0) {
							holder.btn_long_click
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.dev_list_righ_btn_alert));
						} else {
							holder.btn_long_click
									.setBackgroundDrawable(rightImgDrawable);
						}
					} else {
						holder.btn_long_click
								.setBackgroundDrawable(rightImgDrawable);
					}
					// The options dialog opens from the right button in this mode.
					holder.setInfoImgClick();
				}

				// setLayout runs after the slide buttons are filled in, and it registers this
				// row's swipe width.
				holder.setLayout(convertView, false);
				String title = "";
				// 根据接口, 获取底座颜色
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev_child);
				// Category color and title come from the device class; without one the title stays
				// empty and the icon keeps its previous colors.
				if (wuDev != null) {
					int categoryColor = wuDev.getCategoryColor(AirPlugListActivty.this);
					holder.image.setColors(categoryColor, categoryColor);
					title = wuDev.getDevListItemTitle(getBaseContext(),
							dev_child, userInfo);
				}

				holder.title.setText(title);

				// 显示描述
				SpannableStringBuilder stateText = ShareData
						.getDevTypeCallback().getDevDescTextAndColor(
								AirPlugListActivty.this, dev_child);
				// The description is replaced only when the device-type callback returns text.
				if (stateText != null) {
					holder.txt_desp_line3.setText(stateText);
				}

				int devIcon = ShareData.getDevTypeCallback().getDevIcon(
						dev_child.sub_type, dev_child.ext_type);
				if (devIcon != 0) {
					holder.image.setImageRid(devIcon);
				}

				holder.setBarClickNormal();
				// The id encodes group * 100 + child, e.g. group 1, child 3 gives 103; it stays
				// unique only while each group has fewer than 100 children.
				convertView.setId(groupPosition * 100 + childPosition);

			}
			return convertView;
		}

		/**
		 * Every child can be selected.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Outside isWujia the result is always 1. Otherwise it is 1 plus size + 1 for each group
	 * before the scan group, which is the flat position of the scan group's header. Example: one
	 * local group of 2 before the scan group gives 4. Without a scan group it points just past the
	 * last row.
	 */
	private int getFirstScanindex() {
		int index;
		if (!Config.getInstance(this).isWujia()) {
			index = 1;
		} else {
			index = 1;
			for (int i = 0; i < childData.size(); i++) {
				if (!groupData.get(i).equals(getString(R.string.slave_lan_scan))) {
					index += childData.get(i).size() + 1;
				} else {
					break;
				}

			}
		}

		return index;
	}

	// 点击设备右侧按钮 弹出操作选项
	private void onLongClickAPlug(final DevInfo dev_air_plug) {
		// Items and icons come from two separate builders that add entries under identical
		// conditions, so their arrays stay aligned. Taps are matched by string, and the upgrade
		// entry is compared with the device type's own upgrade tip string. The video entry uses
		// the current slave's handle when one exists.
		CustomSlidDialog dialog = new CustomSlidDialog(this);
		dialog.setTitle(MyUtils.formatSnShow(Long.valueOf(dev_air_plug.sn)));
		int dialogColor = this.getResources().getColor(
				R.color.dialog_text_grayer);
		dialog.setTitleTextColor(dialogColor);
		dialog.setLineColor(dialogColor);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setImageFilterColor(dialogColor);
		dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
		dialog.setItemTextColor(dialogColor);
		dialog.setCancelable(true);
		dialog.setIconItems(getAplugItrem(dev_air_plug),
				getAplugItemIcon(dev_air_plug),
				new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {

					@Override
					public void onItemClick(CustomSlidDialog dialog,
							String item, int witch) {
						if (item.equals(getString(R.string.v3_list_long_rename2))) {
							modName(dev_air_plug);
						} else if (item
								.equals(getString(R.string.v3_list_long_changpwd))) {
							changePwdActivity(dev_air_plug);
						} else if (item
								.equals(getString(R.string.v3_list_long_changmatch))) {
							Intent intentToEditInfo = new Intent(
									AirPlugListActivty.this,
									SmartSocketEditInfoActivity.class);
							intentToEditInfo.putExtra("dev_handle",
									dev_air_plug.handle);
							startActivity(intentToEditInfo);
						} else if (item
								.equals(getString(R.string.common_del_dev))) {
							DelDev(dev_air_plug);
						} else if (item
								.equals(getString(ShareData
										.getDevTypeCallback()
										.getUpgradeTip(dev_air_plug.sub_type,
												dev_air_plug.ext_type)))) {
							Log.Activity.d("点击事件  开始升级");
							dev_air_plug.upInfo
									.setDownLoadCallbackHandler(showUpgradeHandler);
							// 开始升级
							dev_air_plug.upInfo.download();
						} else if (item
								.equals(getString(R.string.dev_reroot))) {
							showRebootDialog(dev_air_plug);
						} else if(item.equals(getString(R.string.watch_video))) {
							Intent it = new Intent(AirPlugListActivty.this,VideoTFActivity.class);
							if (dev_air_plug.objs != null
									&& dev_air_plug.num_slave > 0) {
								Slave slave=(Slave) dev_air_plug.objs[dev_air_plug.idx_slave];
								if(slave!=null){
									it.putExtra("handle", slave.handle);
								}
							}
							startActivity(it);
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * An online device gets rename and change password, then upgrade when its status is 0, then
	 * for sub_type 55 or 3 a video entry if the current slave records and a reboot entry. Delete
	 * is appended outside isWujia. Example: online sub_type 3 with a recording slave and status 0,
	 * not isWujia: six entries. An empty list returns null.
	 */
	private String[] getAplugItrem(DevInfo dev_air_plug) {
		String[] items = null;
		ArrayList<String> arr_items = new ArrayList<String>();
		if (dev_air_plug != null && dev_air_plug.is_online) {
			arr_items.add(getString(R.string.v3_list_long_rename2));
			arr_items.add(getString(R.string.v3_list_long_changpwd));
			// 升级按钮
			if (dev_air_plug.upInfo != null
					&& dev_air_plug.upInfo.getCurrentStatus() == 0) {
				arr_items.add(getString(R.string.v3_dev_upgrate_desc));
			}
			if (dev_air_plug.sub_type == 55 ||
				dev_air_plug.sub_type == 3) {
				if (dev_air_plug.num_slave > 0
						&& dev_air_plug.objs.length > dev_air_plug.idx_slave) {
					Slave salve = (Slave) dev_air_plug.objs[dev_air_plug.idx_slave];
					if (salve.has_video_record) {

						arr_items.add(getString(R.string.watch_video));
					}
				}
				arr_items.add(getString(R.string.dev_reroot));
			}
		}

		if (!Config.getInstance(this).isWujia()) {
			arr_items.add(getString(R.string.common_del_dev));
		}

		if (arr_items.size() != 0) {
			items = new String[arr_items.size()];
			for (int i = 0; i < arr_items.size(); i++) {
				items[i] = arr_items.get(i);
			}
		} else {
			return items;
		}

		return items;
	}

	/**
	 * Mirrors getAplugItrem condition for condition so each icon lines up with its label.
	 */
	private int[] getAplugItemIcon(DevInfo dev_air_plug) {
		int[] icons = null;
		ArrayList<Integer> icon_list = new ArrayList<Integer>();

		if (dev_air_plug != null && dev_air_plug.is_online) {
			icon_list.add(R.drawable.air_plug_phone_set_name);
			icon_list.add(R.drawable.air_plug_phone_set_pwd);
			// 升级按钮
			if (dev_air_plug.upInfo != null
					&& dev_air_plug.upInfo.getCurrentStatus() == 0) {
				icon_list.add(R.drawable.v3_dev_upgrate);
			}


			if (dev_air_plug.sub_type == 55
					|| dev_air_plug.sub_type == 3) {
				if (dev_air_plug.num_slave > 0
						&& dev_air_plug.objs.length > dev_air_plug.idx_slave) {
					Slave salve = (Slave) dev_air_plug.objs[dev_air_plug.idx_slave];
					if (salve.has_video_record) {

						icon_list.add(R.drawable.watch_video);
					}
				}
				icon_list.add(R.drawable.menu_reboot);
			}
		}

		if (!Config.getInstance(this).isWujia()) {
			icon_list.add(R.drawable.air_plug_list_del_dev);
		}
		if (icon_list.size() != 0) {
			icons = new int[icon_list.size()];
			for (int i = 0; i < icon_list.size(); i++) {
				icons[i] = icon_list.get(i);
			}
		} else {
			return icons;
		}
		return icons;
	}

	/**
	 * Cameras with a current slave are rebooted through the slave's handle, every other device
	 * through its own; the formatted SN titles the dialog. A null device does nothing.
	 */
	private void showRebootDialog(DevInfo dev) {
		if (dev != null) {
			int handle = dev.handle;

			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (wuDev != null && wuDev instanceof CameraDev) {
				if (dev.objs != null && dev.num_slave> 0) {
					Slave slave = (Slave)dev.objs[dev.idx_slave];
					if (slave != null ) {
						handle = slave.handle;
					}
				}
			}

			CustomSlidDialog.msgDevRebootDialog(this, handle, MyUtils.formatSnShow(dev.sn)).show();
		}
	}

	/**
	 * Prefills the current nickname and applies the library's name length limit when known. An
	 * empty entry only shows a toast; sub_type 152 is renamed through ClRcChangeName and all
	 * others through ClUserModifyNickname. A failure comes back as CallbackHandler event 8.
	 */
	protected void modName(final DevInfo dev_air_plug) {

		if (dev_air_plug != null) {
			int dialogColor = this.getResources().getColor(R.color.dialog_text_gray);
			final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);
			if (dev_air_plug.nickname != null && dev_air_plug.nickname.length() > 0) {
				dialog.setEditText(dev_air_plug.nickname);
			}
			dialog.setEditHintText(getString(R.string.sys_settings_nickname_desp));
			if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null) {
				dialog.addEditTextWatcher(new EditTextWatcher(
						ConfigUtils.getCLibInfo().limit.max_user_name_len));
			}
			dialog.setTitleTextColor(dialogColor);
			dialog.setButtonTextColor(dialogColor);
			dialog.setEditInputType(1);
			dialog.setEditTextColor(dialogColor);
			dialog.initEditInputType();
			dialog.setCancelable(true);
			dialog.setTitle(getString(R.string.slave_input_name));
			dialog.setLineColor(dialogColor);
			float titleSize = this.getResources().getDimensionPixelSize(
					R.dimen.text_size_big);
			dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize), 2);
			dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
			dialog.setPositiveButton(getString(R.string.common_ok),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String dev_name = dialog.getTypeString();
							if (dev_name != null && dev_name.length() > 0) {
								if (dev_air_plug.sub_type == 152) {
									CLib.ClRcChangeName(dev_air_plug.handle, dev_name);
								}else {
									CLib.ClUserModifyNickname(dev_air_plug.handle,
											dev_name);
								}
								dialog.dismiss();
							} else {
								AlertToast.showAlert(AirPlugListActivty.this,
										getString(R.string.slave_input_name));
							}
						}
					});
			dialog.setNegativeButton(getString(R.string.common_cancle),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}

	// 打开修改密码页面
	protected void changePwdActivity(DevInfo dev) {
		// Offline devices get a toast instead of the page.
		if (dev != null && dev.is_online) {
			Intent intent = new Intent(this, PhoneChangePwdActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("handle", dev.handle);
			bundle.putBoolean("dev_pwd", true);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			AlertToast.showAlert(getBaseContext(),
					getString(R.string.sys_dev_offline));
		}
	}

	// 密码错误时输入新密码重新登录
	protected void changePwd(final DevInfo dev_air_plug) {
		// The new password is stored as a saved user keyed by the formatted SN, and the try-login
		// flags are set. CallbackHandler events 3, 6 and 11 later report the outcome and clear
		// them.
		int dialogColor = this.getResources().getColor(R.color.dialog_text_gray);

		final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);
		if (ConfigUtils.getCLibInfo() != null
				&& ConfigUtils.getCLibInfo().limit != null) {
			dialog.setEditMaxLength(ConfigUtils.getCLibInfo().limit.max_user_passwd_len);
		}
		dialog.setTitleTextColor(dialogColor);
		dialog.setButtonTextColor(dialogColor);
		dialog.setEditTextColor(dialogColor);
		dialog.setEditHintText(getString(R.string.v3_list_input_pwd));
		dialog.initEditInputType();
		dialog.setCancelable(true);
		dialog.setTitle(getString(R.string.v3_list_input_pwd_titile));
		dialog.setLineColor(dialogColor);
		float titleSize = this.getResources().getDimensionPixelSize(
				R.dimen.text_size_big);
		dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize), 2);
		dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
		dialog.setPositiveButton(getString(R.string.common_ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String new_pwd = dialog.getTypeString();
						if (new_pwd != null && new_pwd.length() > 0) {
							try_login_dev_sn = dev_air_plug.sn;
							is_try_login = true;
							UserManager.sharedUserManager().addUser(
									MyUtils.FormatSn(dev_air_plug.sn), new_pwd);
							UserManager.sharedUserManager().saveAllUserInfo(
									AirPlugListActivty.this);
							dialog.dismiss();
						} else {

							AlertToast.showAlert(AirPlugListActivty.this,
									getString(R.string.sys_settings_pwd_desp));
						}

					}
				});
		dialog.setNegativeButton(getString(R.string.common_cancle),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Removes and saves the user, then rebuilds the list at once before messaging the service with
	 * code 123 and the handle. The handle is read from the DevInfo passed in, so it stays
	 * available after the user is gone.
	 */
	private void DelDev(DevInfo dev_air_plug) {
		UserManager.sharedUserManager().deleteUserByName(dev_air_plug.name,
				(byte) 1);
		UserManager.sharedUserManager().saveAllUserInfo(this);
		showAllDevs();

		Message msg = CLib.ServiceHandler.obtainMessage();
		msg.what = 123;
		Bundle b = new Bundle();
		b.putInt("handle", dev_air_plug.handle);
		msg.setData(b);
		CLibService.DelDevHandler.sendMessage(msg);
	}

	/**
	 * Ignores events while a jump is pending or the screen is hidden. Events 1, 2, 4 and 901
	 * rebuild the list. Event 3 clears a matching try-login, saves and tries the automatic jump.
	 * Event 6 clears it and shows a toast. Event 8 shows the name-failure toast. Event 11 rebuilds
	 * and settles a pending try-login. Event 39 may reset the upgrade state and rebuilds. Event
	 * 1261 opens the edit-info page for the event's handle.
	 */
	@Override
	public void CallbackHandler(int event, int obj_handle, int callback_handle) {
		super.CallbackHandler(event, obj_handle, callback_handle);
		if (isJumpingToControlBoard) {
			return;
		}
		// 不可见时不处理
		if (!isVisible) {
			return;
		}
		UserInfo user = UserManager.sharedUserManager().findUserByHandle(
				obj_handle);
		DevInfo dev = null;
		if (user != null) {

			dev = user.getMasterDeviceInfo();
		}
		// After this guard user and dev are non-null in every case except 901, which only
		// rebuilds.
		if (user == null || dev == null) {
			if (event != 901) {
				return;
			}
		}

		switch (event) {
		case 1:
		case 2:
		case 4:
		case 901:
			showAllDevs();
			break;
		case 3:
			if (is_try_login && dev != null && dev.sn == try_login_dev_sn) {
				is_try_login = false;
				try_login_dev_sn = 0;
			}
			UserManager.sharedUserManager().saveAllUserInfo(this);
			autoToControlBoard(user);
			break;
		case 6:
			// 修改密码失败
			try_login_dev_sn = 0;
			is_try_login = false;

			AlertToast.showAlert(this,
					getString(R.string.v3_modify_pwd_failed));
			break;
		case 8:
			// 修改名字失败
			AlertToast.showAlert(this, getString(R.string.sys_settings_name_fail));
			break;
		case 11:
			showAllDevs();
			if (user != null && is_try_login && dev != null && dev.sn == try_login_dev_sn) {
				// last_err 3 after the retry shows the password-failure toast; either way the
				// try-login state is cleared.
				if (dev.last_err == 3) {
					AlertToast.showAlert(this,
							getString(R.string.v3_modify_pwd_failed));
				}
				is_try_login = false;
				try_login_dev_sn = 0;
			}
			break;
		case 39: {
			// 升级完成
			if (callback_handle >= 100) {
				// When callback_handle is at least 100, a success toast is shown and the upgrade
				// state reset before the rebuild.
				AlertToast.showAlert(this, getString(R.string.v3_upgrate_ok));
				dev.upInfo.resetStatus();
			}

			showAllDevs();
		}
			break;
		case 1261: {
			// 控制板不匹配
			Intent intentToEditInfo = new Intent(
					AirPlugListActivty.this,
					SmartSocketEditInfoActivity.class);
			intentToEditInfo.putExtra("dev_handle",
					obj_handle);
			intentToEditInfo.putExtra("isFromControlerBar", true);
			startActivity(intentToEditInfo);

			AlertToast.showAlertCenter(AirPlugListActivty.this.getBaseContext(),
					getString(R.string.v3_board_unmatch));
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing without an adapter, once the persisted flag is set, or while a guide exists.
	 * The flag is saved before display, so later row binds do not show it again.
	 */
	private void showLeftSlideGuide() {
		if (airplug_adapter == null) {
			return;
		}
		// 设备列表第一次被展示才显示
		if (ConfigUtils.getGuidedSign("com.guide.list_slide")
				|| featureGuideUtils != null) {
			return;
		}
		ConfigUtils.setGuidedSign("com.guide.list_slide", true);

		featureGuideUtils = new NewFeatureGuideUtils(this);

		// 高亮高度计算
		// 减去状态条高度
		int statuBarHeight = ScreenUtil.getStatusBarHeight(getBaseContext());

		// A status bar height of 0 is replaced with 24dp.
		if (statuBarHeight == 0) {
			statuBarHeight = ScreenUtil.dp2px(getBaseContext(), 24);
		}

		int itemHeight = (int) getItemHeight();

		int listPostion = getRealListPosition() + statuBarHeight;

		// Highlights the first row: top is the measured banner plus title plus status bar, bottom
		// one row lower, with a finger image 1.5 rows tall. Example: 480 + 144 + 72 = 696, row 216
		// gives 696 to 912 and a 324px image. Tapping the guide toggles the row's swipe.
		featureGuideUtils.setHightLightArea(listPostion , listPostion + itemHeight, width,
				(int) (itemHeight * 1.5f), R.drawable.img_guide_finger,
				getString(R.string.guide_list_slide));

		featureGuideUtils.display(new Runnable() {
			@Override
			public void run() {

				if (list_air_plug.isSwiped()) {

					hideItemExtraContent();
				} else {

					showItemExtraContent();
				}
			}
		});
	}

	/**
	 * True under isWujia until the guide flag is saved, or while a guide is on screen; this keeps
	 * the automatic jump and the upgrade prompt from covering the guide.
	 */
	private boolean isSlideGuideShown() {
		return (ConfigUtils.isWujia()
				&& !ConfigUtils.getGuidedSign("com.guide.list_slide"))
				|| (featureGuideUtils != null && featureGuideUtils.isShown());
	}

	/**
	 * Gives up for a null user, a pending jump, a showing guide, a missing master device or an
	 * unsupported type, then rebuilds the list. It jumps only on the first chance with exactly one
	 * saved user whose device is online and while no upgrade prompt is showing.
	 */
	private void autoToControlBoard(UserInfo user) {

		if (user == null || isJumpingToControlBoard || isSlideGuideShown()) {
			return;
		}

		if (user.dev == null || user.getMasterDeviceInfo() == null) {
			return;
		}

		final DevInfo dev_longin = user.getMasterDeviceInfo();

		if (!ShareData.getDevTypeCallback().isSupportDev(
				dev_longin.sub_type,
				dev_longin.ext_type)) {
			return;
		}
		showAllDevs();

		// 只有一个设备时才自动进入控制页面
		if (!is_onlyone_first || sql_users == null || sql_users.size() != 1) {
			return;
		}

		final DevInfo dev = dev_longin;
		if (!dev.is_online) {
			return;
		}
		// 升级对话框显示时不跳转
		if (upgradeDialog != null && upgradeDialog.isShowing()) {
			return;
		}

		// Blocks clicks and events and suspends upgrade prompts during the one-second delay; the
		// delayed runnable opens the control page and then clears the jump flag and
		// is_onlyone_first.
		isJumpingToControlBoard = true;
		isCanshowUpgrade = false;
		AlertToast.showAlert(getBaseContext(),
				getString(R.string.v3_list_to_control_board));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Bundle b = new Bundle();
				b.putInt("handle", dev.handle);
				ShareData.getDevTypeCallback().gotoControlPage(dev.sub_type,
						dev.ext_type, AirPlugListActivty.this, b);
				isJumpingToControlBoard = false;
				is_onlyone_first = false;
			}
		}, 1000);
	}

	private void showItemExtraContent() {
		// Enables the list's auto-scroll with the given parameters and reveals the slide buttons
		// of the first position.
		list_air_plug.setAutoScrollEnable(true, 800, 40);
		list_air_plug.showRight(0, 0, 2);
	}

	/**
	 * Closes the revealed slide buttons.
	 */
	private void hideItemExtraContent() {
		list_air_plug.hideRight();
	}

	/**
	 * The returned set repeats forever a linear 2-second slide left by 30% of the parent,
	 * revealing the slide buttons at its start and on each repeat.
	 */
	private Animation buildAnimation() {
		AnimationSet animationSet = new AnimationSet(true);

		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setRepeatCount(-1);

		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT,
				-0.3f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		ta.setRepeatCount(-1);
		ta.setInterpolator(new LinearInterpolator());
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				showItemExtraContent();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				showItemExtraContent();
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		animationSet.addAnimation(ta);
		animationSet.setDuration(2000);
		animationSet.setInterpolator(new LinearInterpolator());
		animationSet.setRepeatCount(-1);
		return animationSet;
	}

	/**
	 * A successful result with a non-zero dev_handle tries the automatic jump for that device's
	 * user.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 设备配置页面
		if (requestCode == LIST_ADD_DEVICE_FOR_RESULT
				&& resultCode == RESULT_OK && data != null) {
			int handle = data.getIntExtra("dev_handle", 0);
			if (handle != 0) {
				UserInfo userInfo = UserManager.sharedUserManager()
						.findUserByHandle(handle);
				autoToControlBoard(userInfo);
			}
		}
	}

	/**
	 * Message 1 shows the upgrade prompt when this activity is the current one and prompts are
	 * allowed, or else defers it to onResume. Message -1 shows a firmware failure toast and
	 * rebuilds the list. Other messages are ignored.
	 */
	public class ShowUpgradeHandler extends Handler {

		/**
		 * Binds the handler to the given looper instead of the constructing thread's.
		 */
		public ShowUpgradeHandler(Looper l) {
			super(l);
		}

		public ShowUpgradeHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Log.Activity.d("AirPlugListActivty----" + ActivityManagement.getInstance().currentActivity());
				if (ActivityManagement.getInstance().currentActivity() == AirPlugListActivty.this
						&& isCanshowUpgrade) {
					showUpgradeAlertDialog();
				} else {
					onResumeIsShowUp = true;
				}
			} else if (msg.what == -1) {
				AlertToast.showAlert(AirPlugListActivty.this,
						getString(R.string.htchp_firmware_update_fail));
				showAllDevs();
			}
		}
	}

	/**
	 * Loads a personalised banner for the first saved user when the app's vendor id is the first
	 * literal below, or is the second literal and the user has a non-empty vendor id other than
	 * the first.
	 */
	private void initLocalListBanner() {
		if (sql_users.size() > 0) {
			UserInfo user = sql_users.get(0);

			if (user != null
					&& (Config.getInstance(this).airplug_vendorid
							.equals("ixnezo") || (Config.getInstance(
							this).airplug_vendorid.equals("nologo")
							&& user.vendor_id != null
							&& !user.vendor_id.equals("") && !user.vendor_id
								.equals("ixnezo")))) {

				bannerView.initBannerImg(language, user.username,
						user.vendor_id, ConfigUtils.airplug_apptype);

			}
		}
	}

	/**
	 * Skipped while the slide guide is pending or showing. It counts online devices with upgrade
	 * info that report isUpgradeRead. More than one fills "%@" with the count, e.g. 3; exactly one
	 * fills it with that device's list title; zero keeps the layout's default text. The dialog is
	 * five times 56dp high.
	 */
	private void showUpgradeAlertDialog() {
		if (isSlideGuideShown()) {
			return;
		}
		DevInfo dev_info = null;
		UserInfo user_info = null;
		int canUpDevNum = 0;
		for (int j = 0; j < sql_users.size(); j++) {
			UserInfo sql_user = sql_users.get(j);
			DevInfo dev = sql_user.getMasterDeviceInfo();
			if (dev != null && dev.upInfo != null && dev.is_online && dev.isUpgradeRead()) {
				canUpDevNum++;
				dev_info = dev;
				user_info = sql_user;
			}
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.pop_tips_upgrade_alert, null, false);
		upgradeDialog = CustomSlidDialog.msgDefualtDialog(this);
		upgradeDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 56) * 5);
		upgradeDialog.setTitle(getString(R.string.smart_config_mode_change));
		upgradeDialog.setContentView(view);
		TextView txUpAlert = (TextView)view.findViewById(R.id.tx_upgrade_alert_tips);
		if (canUpDevNum > 1) {
			txUpAlert.setText(getString(R.string.upgrade_alert_tips_n)
					.replace("%@", String.valueOf(canUpDevNum)));
		} else if (canUpDevNum == 1) {
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev_info);
			String title = "";
			if (wuDev != null) {
				title = wuDev.getDevListItemTitle(this.getBaseContext(), dev_info, user_info);
			}
			txUpAlert.setText(getString(R.string.upgrade_alert_tips_1).replace("%@", title));
		}
		view.findViewById(R.id.btn_upgrade_alert_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The device list is scanned again at click time, and every device that still
				// qualifies starts downloading with showUpgradeHandler attached.
				upgradeDialog.dismiss();
				for (int j = 0; j < sql_users.size(); j++) {
					UserInfo sql_user = sql_users.get(j);
					DevInfo dev = sql_user.getMasterDeviceInfo();
					if (dev != null && dev.upInfo != null && dev.is_online && dev.isUpgradeRead()) {
						dev.upInfo.setDownLoadCallbackHandler(showUpgradeHandler);
						dev.upInfo.download();
					}
				}
			}
		});
		view.findViewById(R.id.btn_upgrade_alert_wait).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upgradeDialog.dismiss();
				UIHelper.showUpgradeGuideDialog(AirPlugListActivty.this);
			}
		});
		view.findViewById(R.id.btn_upgrade_alert_noshow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns off future upgrade alerts before showing the upgrade guide.
				upgradeDialog.dismiss();
				ConfigUtils.setUpdateAlert(false);
				UIHelper.showUpgradeGuideDialog(AirPlugListActivty.this);
			}
		});
		upgradeDialog.show();
	}
}
