package com.galmevo.airplug;

import java.util.List;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.BitmapUtils;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.SQLiteHelper;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

/**
 * Base of every page: the title bar (back button, title, title buttons, "more" menu), the error
 * strips over the content, the chosen language and the library's events.
 * While a page is in front, CLib.ServiceHandler points at its handler, so CLibService's events
 * reach its CallbackHandler.
 */
public class BaseActivity extends Activity {
	/** Set when a page asks the device list to show the bind tip again. */
	public static boolean showBindTip = false;

	protected Config ConfigUtils;
	protected SQLiteHelper SQLiteUtils;
	protected SharedPreferences ihomePref;
	protected BitmapUtils bitmapUtils;
	public boolean isPhoneUser = false;
	protected String language;
	protected int main_color;
	/** Screen size in pixels, refreshed by getActivitySize(). */
	protected int width;
	protected int height;
	/** The page's content area, under the title bar. */
	protected View Layout_content;
	/** The device status banner over the content; checkStatus shows and hides it. */
	protected TextView view_dev_offline;
	protected int[] mGroupHandles;
	protected String mGroupTitle;

	private View titleBar;
	private LinearLayout titleBack;
	private ImageView titleBackImg;
	private TextView titleText;
	private LinearLayout titleRight;
	private TextView errTopView;
	private ImageView moreBtn;
	private boolean titleVisible = true;
	private boolean networkEffect = true;
	private boolean statusErrFullScreen = false;
	private View.OnClickListener errStatusClickListener;

	private List<MoreMenuData> moreMenuData;
	private CustomDialogInterface.OnClickListener moreMenuListener;
	private List<MoreMenuData> leftMenuData;
	private CustomDialogInterface.OnClickListener leftMenuListener;
	private int leftMenuHandle;

	private final Handler eventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			if (msg.what == SystemInfoBroadcast.MSG_NET_STATE && !b.containsKey("event")) {
				onNetStateChanged(b.getInt("net_state"));
				return;
			}
			CallbackHandler(b.getInt("event"), b.getInt("obj_handle"), b.getInt("err_no"));
		}
	};

	private final View.OnClickListener baseOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			baseViewOnClickListerCallBack(v);
		}
	};

	private final View.OnTouchListener baseOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			baseOnTouchListenerCallBack(v, event);
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils = Config.getInstance(this);
		SQLiteUtils = SQLiteHelper.getInstance();
		ihomePref = getSharedPreferences("iHome", 0);
		bitmapUtils = BitmapUtils.getInstance(this);
		language = ConfigUtils.getLanguage();
		// A language the user chose is applied; without one the system's stays.
		if (ihomePref.contains("language")) {
			ConfigUtils.switchLanguage(language, this);
		}
		isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
		main_color = AppStyleManager.getStyleRGBColor(this);
		getActivitySize();
		setActivityStyle();
		ActivityManagement.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CLib.ServiceHandler = eventHandler;
		if (SystemInfo.getInstance().netState == -1) {
			onNetStateChanged(-1);
		}
	}

	@Override
	protected void onDestroy() {
		if (CLib.ServiceHandler == eventHandler) {
			CLib.ServiceHandler = null;
		}
		ActivityManagement.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** Window style of the page, set before its content; pages draw their own title bar. */
	protected void setActivityStyle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Library events while this page is in front. */
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
	}

	/** Runs right after the page's content is set. */
	protected void initSubView() {
	}

	protected void baseViewOnClickListerCallBack(View v) {
	}

	protected void baseOnTouchListenerCallBack(View v, MotionEvent motionEvent) {
	}

	/** The title bar's back button. */
	protected void onBackBtnClick() {
		finish();
	}

	/** The title bar's "more" button, before its menu opens. */
	public void onclickMoreListener() {
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		View frame = LayoutInflater.from(this).inflate(R.layout.base_page, null);
		FrameLayout content = (FrameLayout) frame.findViewById(R.id.LinearLayout_main_page_content);
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Layout_content = content;
		titleBar = frame.findViewById(R.id.LinearLayout_main_page_title);
		titleBar.setBackgroundColor(main_color);
		titleBack = (LinearLayout) frame.findViewById(R.id.LinearLayout_custom_title_back);
		titleBackImg = (ImageView) frame.findViewById(R.id.Button_custom_title_back);
		titleBackImg.setImageResource(R.drawable.com_title_back);
		titleText = (TextView) frame.findViewById(R.id.TextView_custom_title_title);
		titleText.setText(getTitle());
		titleRight = (LinearLayout) frame.findViewById(R.id.LinearLayout_custom_title_right);
		errTopView = (TextView) frame.findViewById(R.id.base_err_top);
		view_dev_offline = (TextView) frame.findViewById(R.id.base_dev_offline);
		titleBar.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftMenuData != null) {
					showMenu(leftMenuData, leftMenuListener);
				} else {
					onBackBtnClick();
				}
			}
		});
		view_dev_offline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (errStatusClickListener != null) {
					errStatusClickListener.onClick(v);
				}
			}
		});
		setStatusErrFullScreenEnabled(statusErrFullScreen);
		super.setContentView(frame);
		initSubView();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public void setTitleVisibility(boolean visible) {
		titleVisible = visible;
		if (titleBar != null) {
			titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setBackBtnImg(int resId) {
		if (titleBackImg != null) {
			titleBackImg.setImageResource(resId);
		}
	}

	/** Adds an image button to the right of the title, left of the "more" button. */
	public void addTitleButton(int resId, View.OnClickListener listener) {
		ImageView btn = new ImageView(this);
		btn.setImageResource(resId);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		btn.setPadding(pad, pad, pad, pad);
		btn.setOnClickListener(listener);
		addTitleView(btn);
	}

	/** Adds a text button to the right of the title, left of the "more" button. */
	public void addTitleButton(String text, View.OnClickListener listener) {
		TextView btn = new TextView(this);
		btn.setText(text);
		btn.setTextColor(0xffffffff);
		btn.setTextSize(16);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		btn.setPadding(pad, 0, pad, 0);
		btn.setGravity(android.view.Gravity.CENTER);
		btn.setOnClickListener(listener);
		addTitleView(btn);
	}

	private void addTitleView(View v) {
		if (titleRight == null) {
			return;
		}
		int index = titleRight.getChildCount();
		if (moreBtn != null && moreBtn.getParent() == titleRight) {
			index = titleRight.indexOfChild(moreBtn);
		}
		titleRight.addView(v, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The "more" button at the right of the title: a click runs onclickMoreListener and then
	 * lists the items; listener gets the clicked item's title.
	 */
	public void setMoreMenu(boolean enable, List<MoreMenuData> data,
			CustomDialogInterface.OnClickListener listener) {
		if (titleRight == null) {
			return;
		}
		if (!enable) {
			moreMenuData = null;
			if (moreBtn != null) {
				moreBtn.setVisibility(View.GONE);
			}
			return;
		}
		moreMenuData = data;
		moreMenuListener = listener;
		if (moreBtn == null) {
			moreBtn = new ImageView(this);
			moreBtn.setImageResource(R.drawable.com_title_btn_more);
			int pad = (int) (6 * getResources().getDisplayMetrics().density);
			moreBtn.setPadding(pad, pad, pad, pad);
			moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onclickMoreListener();
					if (moreMenuData != null) {
						showMenu(moreMenuData, moreMenuListener);
					}
				}
			});
			titleRight.addView(moreBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		moreBtn.setVisibility(View.VISIBLE);
	}

	/** The same menu behind the back button at the left of the title. */
	public void setLeftMoreMenu(boolean enable, List<MoreMenuData> data, int handle,
			CustomDialogInterface.OnClickListener listener) {
		leftMenuHandle = handle;
		leftMenuData = enable ? data : null;
		leftMenuListener = listener;
	}

	/** Another image for the "more" button, e.g. one that marks an upgrade. */
	public void setMoreMenuDrawable(int resId) {
		if (moreBtn != null) {
			moreBtn.setImageResource(resId);
		}
	}

	public void restoreMoreMenu() {
		setMoreMenuDrawable(R.drawable.com_title_btn_more);
	}

	private void showMenu(List<MoreMenuData> data, final CustomDialogInterface.OnClickListener listener) {
		CharSequence[] items = new CharSequence[data.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = data.get(i).Title;
		}
		CustomDialog dialog = new CustomDialog(this);
		dialog.setItems(items, new CustomDialogInterface.OnClickListener() {
			@Override
			public void onClick(CustomDialogInterface d, int which, CharSequence item) {
				d.dismiss();
				if (listener != null) {
					listener.onClick(d, which, item);
				}
			}
		});
		dialog.setOutsideCancelable(true);
		dialog.show();
	}

	/** Whether network changes show the no-network strip on this page. */
	public void setNetworkEffect(boolean enable) {
		networkEffect = enable;
		if (!enable) {
			showErrTopMessage("");
		}
	}

	private void onNetStateChanged(int netState) {
		if (!networkEffect) {
			return;
		}
		showErrTopMessage(netState == -1 ? getString(R.string.sys_net_err) : "");
	}

	/** Shows msg in the strip under the title; an empty msg hides it. */
	public void showErrTopMessage(String msg) {
		if (errTopView == null) {
			return;
		}
		if (msg == null || msg.length() == 0) {
			errTopView.setVisibility(View.GONE);
		} else {
			errTopView.setText(msg);
			errTopView.setVisibility(View.VISIBLE);
		}
	}

	/** With true, the device status banner covers the whole content while it shows. */
	public void setStatusErrFullScreenEnabled(boolean enable) {
		statusErrFullScreen = enable;
		if (view_dev_offline != null) {
			ViewGroup.LayoutParams lp = view_dev_offline.getLayoutParams();
			lp.height = enable ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
			view_dev_offline.setLayoutParams(lp);
		}
	}

	/** Runs when the device status banner is clicked. */
	public void setErrStausClickListener(View.OnClickListener listener) {
		errStatusClickListener = listener;
	}

	/**
	 * Shows the device status banner while dev is not online (with the reason: no network, offline,
	 * wrong password, ...) and hides it while dev is online. A null dev leaves it unchanged.
	 */
	protected void checkStatus(int event, int handle, DevInfo dev) {
		if (view_dev_offline == null || dev == null) {
			return;
		}
		if (dev.is_online) {
			view_dev_offline.setVisibility(View.GONE);
			return;
		}
		String text = null;
		if (ShareData.getDevTypeCallback() != null) {
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (wuDev != null) {
				text = wuDev.getDevDescText(this, dev);
			}
		}
		if (text == null) {
			text = getString(SystemInfo.getInstance().netState == -1 ? R.string.sys_net_err
					: R.string.sys_dev_state_offline);
		}
		view_dev_offline.setText(text);
		view_dev_offline.setVisibility(View.VISIBLE);
	}

	public void setSubViewOnClickListener(View v) {
		if (v != null) {
			v.setOnClickListener(baseOnClickListener);
		}
	}

	public void setOnClickListner(View... views) {
		for (View v : views) {
			setSubViewOnClickListener(v);
		}
	}

	public void setSubViewOnTouchListener(View v) {
		if (v != null) {
			v.setOnTouchListener(baseOnTouchListener);
		}
	}

	/** The listener that routes clicks to baseViewOnClickListerCallBack. */
	public View.OnClickListener getBaseOnClickListener() {
		return baseOnClickListener;
	}

	public View subFindViewById(int id) {
		return findViewById(id);
	}

	public View subFindViewById(int id, View parent) {
		return parent.findViewById(id);
	}

	public View getLayout(int layoutResID) {
		return LayoutInflater.from(this).inflate(layoutResID, null);
	}

	/** Refreshes width and height from the screen size. */
	public void getActivitySize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}
}
