/*
 * Builds a tabbed device screen: it reads the device handle and ext type from the launching
 * intent, fills parallel lists of tab tags, icon resource lists and activity classes, then creates
 * one TabHost tab per entry, each launching its activity with the same extras. The timer tab is
 * added only when isSupportTimer finds ext type 1 and the device reports common timer support. On
 * a tab change, the listener turns the tag back into an index, refreshes every holder's icon and
 * tint through setCurPage, and swaps the title button. onCreate must call getIntentData, then
 * initPageData, then initPage, because each step reads what the previous one filled.
 */
package com.galmevo.fanheater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.BaseTabActivity;
import com.galmevo.bimar_heater.R;

import java.util.ArrayList;
import java.util.List;

public class BimarTabActivity extends BaseTabActivity {
	private int handle;
	private int extType;
	private Bundle extras;
	private final String TAB_CONTROL = "control";
	private final String TAB_TIMER = "timer";
	private final String TAB_SETTINGS = "settings";
	private final String TAB_MORE_OPS = "moreOps";
	private boolean isPhoneUser = false;
	
	/**
	 * Kept parallel with pageTags and pageClss by index; each entry holds one icon used for both
	 * states, or two icons ordered unselected then selected.
	 */
	private List<List<Integer>> pageIconRids = new ArrayList<List<Integer>>();
	private List<String> pageTags = new ArrayList<String>();
	private List<Class<?>> pageClss = new ArrayList<Class<?>>();
	/**
	 * Filled by initPage in tab order, so index i lines up with pageTags index i, which setCurPage
	 * relies on.
	 */
	private ArrayList<TabwidgetHolder> tabHolders = new ArrayList<TabwidgetHolder>();
	
	/**
	 * 添加计时按钮
	 */
	private void addTimerAddBtn() {
		// The current child activity is looked up at click time, so the button does nothing unless
		// the timer list is the one showing.
		addTitleButton(R.drawable.com_title_add, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity cruActivity = getCurrentActivity();
				if (cruActivity instanceof BimarTimerListActivity) 
					((BimarTimerListActivity)cruActivity).onClickAdd();
			}
		});
	}
	
	private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		
		@Override
		public void onTabChanged(String tabId) {
			// A linear search turns the tag into the index shared by tabHolders; an unknown tag
			// changes nothing and leaves the title button as it was.
			for (int i=0; i<pageTags.size(); ++i) {
				if (tabId.equals(pageTags.get(i))) {
					setCurPage(i);
					if (tabId.equals(TAB_TIMER)) {
						addTimerAddBtn();
					}else {
						cleranTitleButton();
					}
					return;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		getIntentData();
		initPageData();
		initPage();
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (dev!= null) {
			setTitle(dev.getShowName());
		}else {
			setTitle(R.string.bimar_tab_title_def);
		}
		
		
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Missing extras fall back to an empty bundle, so handle and ext type both default to 0
		// and the timer tab is left out.
		if ( bundle == null ) {
			bundle = new Bundle();
		}
		if ( extras == null ) {
			extras = new Bundle();
		}
		
		handle = bundle.getInt("handle", 0);
		extType = bundle.getInt("ext_type", 0);
		
		isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
		
		// Only these two values are copied into extras, which initPage attaches to every tab
		// intent.
		extras.putInt("handle", handle);
		extras.putInt("ext_type", extType);
	}
	
	private boolean isSupportTimer() {
		boolean isSupport = false;
		// The do-while(false) lets break jump to the single return; every path that does not set
		// isSupport returns false.
		do {
			if (1 == extType) {
				DevInfo dev = MyUtils.getDevByHandle(handle,isPhoneUser);
				if (dev != null && dev.com_udp_info != null) {
					isSupport = dev.com_udp_info.is_support_comm_timer;
					break;
				}
			}
		} while (false);
		
		return isSupport;
	}
	
	private void initPageData() {
		
		//控制模块
		pageTags.add(TAB_CONTROL);
		{
			List<Integer> iconList = new ArrayList<Integer>();
			iconList.add(R.drawable.bimar_tab_control);
			pageIconRids.add(iconList);
		}
		pageClss.add(BimarControalActivity.class);
		
		//计时模块
		if (isSupportTimer()) {
			pageTags.add(TAB_TIMER);
			{
				List<Integer> iconList = new ArrayList<Integer>();
				iconList.add(R.drawable.bimar_tab_timer);
				iconList.add(R.drawable.bimar_tab_timer_foc);
				pageIconRids.add(iconList);
			}
			pageClss.add(BimarTimerListActivity.class);
		}
		//设置模块
		
		pageTags.add(TAB_SETTINGS);
		{
			List<Integer> iconList = new ArrayList<Integer>();
			iconList.add(R.drawable.tab_ic_settings);
			iconList.add(R.drawable.tab_ic_settings_foc);
			pageIconRids.add(iconList);
		}
		pageClss.add(BimarSettingsActivity.class);
		
		//更多操作
		
		pageTags.add(TAB_MORE_OPS);
		{
			List<Integer> iconList = new ArrayList<Integer>();
			iconList.add(R.drawable.bimar_tab_more);
			pageIconRids.add(iconList);
		}
		pageClss.add(BimarMoreOpActivity.class);
	}
	
	@SuppressLint("NewApi")
	private void initPage() {
		tabHost.setup();
		for (int i=0; i<pageTags.size(); ++i) {
			Intent intent = new Intent(this, pageClss.get(i));
			intent.putExtras(extras);
			
			// Inflated without a parent; initHolderView stores the holder as the view's tag.
			View indicator = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
			TabwidgetHolder tabViewHolder = new TabwidgetHolder();
			tabViewHolder.initHolderView(indicator);
			// The title is hidden, so each tab shows only its icon.
			tabViewHolder.tabwidget_title.setVisibility(View.GONE);
			tabViewHolder.iconRids = pageIconRids.get(i);
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(pageTags.get(i)).setIndicator(indicator).setContent(intent);
			tabHost.addTab(tabSpec);
			
			tabHolders.add(tabViewHolder);
		}
		tabHost.setOnTabChangedListener(tabChangeListener);
		
		//隐藏分割线
		if (Build.VERSION.SDK_INT >= 11)  {
			tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE); 
		}
		
		// Marks tab 0 as active and shows the back button before any tab change happens.
		setCurPage(0);
	}
	
	private void setCurPage(int pageIndex) {
		for (int i=0; i<pageTags.size(); ++i) {
			TabwidgetHolder tabViewHolder = tabHolders.get(i);
			tabViewHolder.setActive(pageIndex == i);
		}
		
		// The back button is visible only while the first tab, the control page, is selected.
		setBackButtonVisibility(0==pageIndex);
	}
	
	public class TabwidgetHolder {
		TextView tabwidget_title;
		ImageView img_line;
		List<Integer> iconRids;
		
		public void initHolderView(View parent) {
			tabwidget_title = (TextView) parent.findViewById(R.id.TextView_tabwidget_title);
			img_line = (ImageView) parent.findViewById(R.id.ImageView_tabwidget_line);
			parent.setTag(this);
		}
		
		/**
		 * With two icons, active picks index 1 and inactive picks index 0. Any other non-empty
		 * size leaves the image unchanged but still applies the tint below.
		 */
		public void setActive(boolean active) {
			if (null != iconRids) {
				if (!iconRids.isEmpty()) {
					if (1==iconRids.size()) {
						img_line.setImageResource(iconRids.get(0));
					}else if (2==iconRids.size()) {
						img_line.setImageResource(active ? iconRids.get(1) : iconRids.get(0));
					}
					
					int colorSelect = getResources().getColor(R.color.bimar_tab_select);
					int colorNotSelect = getResources().getColor(R.color.bimar_tab_not_select);
					
					if (active) {
						img_line.setColorFilter(colorSelect);
					}else {
						// For ext type 1, inactive icons keep their own colours; otherwise they
						// are tinted with the not-selected colour.
						if (extType == 1) {
							img_line.clearColorFilter();
						}else {
							img_line.setColorFilter(colorNotSelect);
						}
					}
				}
			}
		}
	}
}
