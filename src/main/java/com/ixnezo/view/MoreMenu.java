/*
 * Builds the overflow menu of an activity from chosen built-in entries and custom ones, and routes
 * taps on them to handlers. Built-in entries take their icon and title from two static lists
 * indexed by ItemId ordinal, so list order must match enum order. Each add appends one
 * MoreMenuData and one OnClickItem, keeping the two lists aligned by position. setActivity must
 * come first: addToActivity hands the entries and this listener to the BaseActivity, and the
 * handlers read that activity and the device handle when tapped.
 */
package com.ixnezo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.PhoneChangePwdActivity;
import com.galmevo.airplug.PhoneInputNumActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketEditInfoActivity;
import com.galmevo.airplug.SplashActivity;
import com.galmevo.airplug.SwitchAccountActivity;

import java.util.ArrayList;

/**
 * Serves as the dialog listener itself, so a tap arrives in onClick below with the tapped item's
 * text.
 */
public class MoreMenu implements CustomDialogInterface.OnClickListener
{  
	/**
	 * Resource id of the FAQ page address; it is resolved at tap time, and the FAQ handler appends
	 * "0" to the resolved string.
	 */
	private static final int FAQ_URL = R.string.more_menu_faq_url;
	private BaseActivity curActivity = null;
	/**
	 * Shared by all instances and filled on the first add; once built it is not rebuilt, so titles
	 * keep the text resolved at that moment.
	 */
	private static ArrayList<String> titles; 
	private static ArrayList<Integer> iconIds;	
	/**
	 * Parallel to clickHandlers: entry i here is served by handler i.
	 */
	private ArrayList<MoreMenuData> menuDatas = new ArrayList<MoreMenuData>();
	/**
	 * Records the added ids so add(ItemId) can drop duplicates; custom entries are all recorded as
	 * CUSTOM with no check.
	 */
	private ArrayList<ItemId> ids = new ArrayList<ItemId>();
	/**
	 * Device handle from setActivity, used by the device entries and passed on for the left-side
	 * menu.
	 */
	private int handle = 0;
	/**
	 * Icon ids in ItemId ordinal order, FAQ through PHONE_SWITCH, fourteen in all, so index 13 is
	 * the PHONE_SWITCH icon.
	 */
	public static void initIcons()
	{
		ArrayList<Integer> res = new ArrayList<>();
		res.add(R.drawable.more_menu_faq);
		res.add(R.drawable.more_menu_feedback);
		res.add(R.drawable.more_menu_upgrade);
		res.add(R.drawable.more_menu_about);
		res.add(R.drawable.more_menu_quit);
		
		res.add(R.drawable.more_menu_phone);
		res.add(R.drawable.more_menu_settings);
		res.add(R.drawable.more_menu_reboot);
		res.add(R.drawable.more_menu_quit);
		
		res.add(R.drawable.more_menu_match);
		res.add(R.drawable.more_menu_mod_pwd);
		
		res.add(R.drawable.more_menu_lang);
		res.add(R.drawable.more_menu_lang);	
		res.add(R.drawable.more_menu_quit);			
		iconIds = res;
	}
	
	/**
	 * Titles in the same ordinal order as initIcons, resolved through the application context
	 * rather than an activity.
	 */
	public static void initTitles()
	{
		ArrayList<String> res = new ArrayList<>();
		Context ctx = CLibApplication.getAppContext();
		
		res.add(ctx.getString(R.string.more_menu_faq));
		res.add(ctx.getString(R.string.more_menu_feedback));
		res.add(ctx.getString(R.string.more_menu_upgrade));
		res.add(ctx.getString(R.string.more_menu_about));
		res.add(ctx.getString(R.string.more_menu_quit));
		
		res.add(ctx.getString(R.string.more_menu_phone));
		res.add(ctx.getString(R.string.more_menu_sys_settings));
		res.add(ctx.getString(R.string.more_menu_reboot));
		res.add(ctx.getString(R.string.more_menu_back));
		
		res.add(ctx.getString(R.string.more_menu_match));
		res.add(ctx.getString(R.string.more_menu_phone_pwd));
		
		res.add(ctx.getString(R.string.more_menu_lang_cn));
		res.add(ctx.getString(R.string.more_menu_lang_en));
		res.add(ctx.getString(R.string.more_menu_quit));
		titles = res;
	}
	
	public interface OnClickItem
	{
		void onClick(String label);
	}

	private ArrayList<OnClickItem> clickHandlers = new ArrayList<>();
	@Override
	public void onClick(CustomDialogInterface dialog, int which, CharSequence item)
	{
		// Matches by title text, not by position in the dialog, so when two entries share a title
		// the first one's handler runs; a tap with no matching title does nothing.
		for(int i=0; i<menuDatas.size(); ++i)
		{
			if(item.equals(menuDatas.get(i).Title))
			{
				// Index i reaches the right handler only because every add appends to menuDatas
				// and clickHandlers together.
				clickHandlers.get(i).onClick(item.toString());
				return ;
			}
		}
		

	}

	public void add(ItemId id)
	{
		// Adding FAQ twice leaves one entry: the second call returns before touching any list.
		if(ids.contains(id))
		{
			return ;
		}
		ids.add(id);
		if(iconIds == null)
		{
			MoreMenu.initIcons();
		}
		
		if(titles == null)
		{
			MoreMenu.initTitles();
		}
		MoreMenuData item;
		// Example: ABOUT has ordinal 3, so it gets the more_menu_about icon and the
		// more_menu_about title.
		item = new MoreMenuData(iconIds.get(id.ordinal()), titles.get(id.ordinal()));
		menuDatas.add(item);
		// Runs after menuDatas.add, so the handler lands at the same index as its entry.
		addCallback(id);
	}
	
	/**
	 * The left variant also passes the device handle; either way curActivity must already be set.
	 */
	public void addToActivity(boolean left)
	{
		if(left)
		{
			curActivity.setLeftMoreMenu(true, menuDatas, handle, this);
		}
		else
		{
			curActivity.setMoreMenu(true, menuDatas, this);
		}
		
	}

	/**
	 * No duplicate check here, so the same title can be added twice; the caller's callback sits at
	 * the same index as its entry.
	 */
	public void add(int iconId, String title, OnClickItem callback)
	{
		ids.add(ItemId.CUSTOM);
		MoreMenuData item;
		item = new MoreMenuData(iconId, title);

		menuDatas.add(item);
		
		clickHandlers.add(callback);
		return ;
	}

	public void setActivity(BaseActivity activity, int devHandle)
	{
		curActivity = activity;
		this.handle = devHandle;
	}
	
	/**
	 * Appends exactly one handler for each id from FAQ to PHONE_SWITCH.
	 */
	private void addCallback(ItemId id)
	{
		switch (id)
		{
		case FAQ:
			addFaqCallback();
			break;
		case FEED_BACK:
			addFeedbackCallback();
			break;
		case UPGRADE:
			addUpgradeCallback();
			break;
		case ABOUT:
			addAboutCallback();
			break;
		case QUIT:
			addQuitCallback();
			break;
		case PHONE:
			addPhoneCallback();
			break;
		case SETTINGS:
			addSettingsCallback();
			break;
		case REBOOT:
			addRebootCallback();
			break;
		case BACK:
			addBackCallback();
			break;
		case MATCH:
			addMatchCallback();
			break;
		case PHONE_PWD:
			addPwdCallback();
			break;
		case LANG_CN:
			addLangCnCallback();
			break;
		case LANG_EN:
			addLangEnCallback();
			break;
		case PHONE_SWITCH:
			addPhoneSwitchCallback();
			break;
		default:

			break;
		}
	}
	/**
	 * Ordinal indexes the static icon and title lists, which cover FAQ to PHONE_SWITCH only, so
	 * new ids must be added to those lists in the same place.
	 */
	public enum ItemId
	{
		FAQ,
		FEED_BACK,
		UPGRADE,
		ABOUT,
		QUIT,

		PHONE,
		SETTINGS,
		REBOOT,
		BACK,

		MATCH,
		PHONE_PWD,

		LANG_CN,
		LANG_EN,
		PHONE_SWITCH,
		CUSTOM,

		MAX
		
	}


	private void showQuitDialog() {
		CustomSlidDialog.msgQuitDialog(curActivity)
		.setMsgHeight().show();
		
	
	}
	
	public void showRebootDialog( DevInfo dev)
	{
		
		CustomSlidDialog.msgDevRebootDialog(curActivity,
				dev.handle,
				MyUtils.formatSnShow(dev.sn)).show();

	}

	/**
	 * A tap is refused with a toast during a device upgrade; otherwise users with smart devices
	 * get a confirmation dialog, and others have all user info saved before the app exits.
	 */
	private void addQuitCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				if(UserManager.sharedUserManager().hasUpgradingDev())
				{
					AlertToast.showAlert(curActivity, curActivity.getString(R.string.v3_is_upgrating));
				}
				else
				{
					if (UserManager.sharedUserManager()
							.hasSmartDev(curActivity.isPhoneUser))
					{
						showQuitDialog();
					}
					else
					{
						UserManager.sharedUserManager().saveAllUserInfo(
								curActivity);
						ActivityManagement.getInstance().AppExit(curActivity,
								false);
					}
				}
				
			}
		};
		clickHandlers.add(cb);
	}

	private void addFaqCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				// The page title is read from the static list, not from label.
				UIHelper.showWebViewPage(curActivity, curActivity.getString(FAQ_URL) + "0", titles.get(ItemId.FAQ.ordinal()));
			}
		};
		clickHandlers.add(cb);
	}

	private void addFeedbackCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{

			}
		};
		clickHandlers.add(cb);
	}
	private void addUpgradeCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				// The download starts only when the device is found and its upgrade check passes;
				// otherwise the tap does nothing visible.
				DevInfo dev = MyUtils.getDevByHandle(handle, curActivity.isPhoneUser);
				if (dev == null)
					return;
				if (dev.isUpgradeRead())
					dev.upInfo.download();
			}
		};
		clickHandlers.add(cb);
	}
	private void addAboutCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				Intent it = new Intent();
				// Shadows the field handle: About gets the first stored user's handle, or 0 when
				// there are no users.
				int handle = 0;
				ArrayList<UserInfo> users = UserManager.sharedUserManager().getAllUserInfo();
				if(users != null && users.size() > 0)
				{
					handle = users.get(0).UserHandle;
				}
				it.putExtra("handle", handle);
				it.putExtra("is_v3_list", true);
				it.setClass(curActivity, AppAboutActivity.class);
				curActivity.startActivity(it);
			}
		};
		clickHandlers.add(cb);
	}
	private void addPhoneCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				// Refused while any device is upgrading, as with quit and account switch.
				if(UserManager.sharedUserManager().hasUpgradingDev())
				{
					AlertToast.showAlert(curActivity, curActivity.getString(R.string.v3_is_upgrating));
				}
				else
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isRegister", true);
					// 设置手机号登录的界面
					bundle.putBoolean("is_v3_login", true);
					intent.setClass(curActivity, PhoneInputNumActivity.class);
					intent.putExtras(bundle);
					curActivity.startActivity(intent);
				}
			
			}
		};
		clickHandlers.add(cb);
	}
	private void addSettingsCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				UIHelper.showSystemSettingPage(curActivity, handle, 1);
			}
		};
		clickHandlers.add(cb);
	
	}
	private void addRebootCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				DevInfo dev = MyUtils.getDevByHandle(handle, curActivity.isPhoneUser);
				// An unknown or offline device gets the offline toast instead of the reboot
				// dialog.
				if (dev != null && dev.is_online)
				{
					showRebootDialog(dev);
				}
				else
				{
					AlertToast.showAlert(curActivity, curActivity.getString(R.string.sys_dev_offline));
				}
			}
		};
		clickHandlers.add(cb);
	}
	private void addBackCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				// The static flag is set before finishing so it is already in place when another
				// BaseActivity reads it.
				BaseActivity.showBindTip=true;
				curActivity.finish();  
			}
		};
		clickHandlers.add(cb);
	}
	private void addMatchCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				DevInfo dev = MyUtils.getDevByHandle(handle, curActivity.isPhoneUser);
				// 如果设备在线，去到重新配对的页面
				if (dev != null && dev.is_online)
				{
					Intent intentToEditInfo = new Intent(curActivity,
							SmartSocketEditInfoActivity.class);
					intentToEditInfo.putExtra("dev_handle", dev.handle);
					intentToEditInfo.putExtra("isLongChangematch", true);
					curActivity.startActivity(intentToEditInfo);
				}
				else
				{
					AlertToast.showAlert(curActivity, curActivity.getString(R.string.sys_dev_offline));
				}
			
			}
		};
		clickHandlers.add(cb);
	}
	private void addPwdCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				Intent intent = new Intent();
				Bundle extras = new Bundle();
				extras.putInt("handle", handle);
				intent.setClass(curActivity, PhoneChangePwdActivity.class);
				intent.putExtras(extras);
				curActivity.startActivity(intent);
			}
		};
		clickHandlers.add(cb);
	}
	private void addLangCnCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				// Saves the language that switchLanguage returns, then relaunches from
				// SplashActivity and finishes this activity.
				Config config = Config.getInstance(curActivity);
				String lang = config.switchLanguage("zh", curActivity.getBaseContext());
				config.setLanguage(lang);
				Intent it = new Intent();
				it.setClass(curActivity, SplashActivity.class);
				curActivity.startActivity(it);
				curActivity.finish();
			}
		};
		clickHandlers.add(cb);
	}
	private void addLangEnCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				
				Config config = Config.getInstance(curActivity);
				String lang = config.switchLanguage("en", curActivity.getBaseContext());
				config.setLanguage(lang);
				Intent it = new Intent();
				it.setClass(curActivity, SplashActivity.class);
				curActivity.startActivity(it);
				curActivity.finish();
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addPhoneSwitchCallback()
	{
		OnClickItem cb = new OnClickItem(){
			@Override
			public void onClick(String label)
			{
				if(UserManager.sharedUserManager().hasUpgradingDev())
				{
					AlertToast.showAlert(curActivity, curActivity.getString(R.string.v3_is_upgrating));
				}
				else
				{
					Intent it = new Intent(curActivity, SwitchAccountActivity.class);
					Bundle bundle = new Bundle();
					// Extras are filled only when the handle resolves to a user; otherwise
					// SwitchAccountActivity starts with an empty bundle.
					UserInfo user = CLib.UserLookup(handle);
					if(user != null)
					{
						bundle.putInt("handle", handle);
						bundle.putString("username", user.username);
					}
					it.putExtras(bundle);
					curActivity.startActivity(it);
					curActivity.finish();
				}
			
			}
		};
		clickHandlers.add(cb);
	}
}
