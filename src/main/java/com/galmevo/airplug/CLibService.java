/*
 * Runs as an Android service that starts the native CLib library on first start, logs users in and
 * relays the library's events to the rest of the app. CLib posts events to CLibHandler, which
 * passes them to CallbackHandler. CallbackHandler refreshes the cached user and device data,
 * forwards each event to CLib.ServiceHandler and, for a few event codes, shows a notification or
 * pushes app statistics. Network changes arrive from SystemInfoBroadcast in NetStatusHandler,
 * which maps them to CLib's net type and forwards them the same way. Alert notifications are
 * grouped by device serial in the static notificationDevGroups list, and the click and delete
 * broadcasts handled by mBroadcastReceiver reset each group's count.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ixnezo.clib.AppStatInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevErrItem;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.NotificationDevGroup;
import com.ixnezo.clib.Timer;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.devtype.WukongDev;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.CellIdInfoService;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.DevLocalInfoUtil;
import com.ixnezo.utils.FileUtils;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.PhoneHandleDevUpgrade;
import com.ixnezo.utils.SQLiteHelper;
import com.galmevo.airplug.wukong.WukongTabActivity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class CLibService extends Service {
	private static final String TAG = "CLibService ";
	/**
	 * Message code that DelDevHandler acts on; messages with any other code are still reported as
	 * handled but do nothing.
	 */
	public static final int HANDLE_WHAT_DEL_DEV = 123;
	public static final String NOTIFICATION_SN = "com.galmevo.ClibService.Notify.sn";
	public static final String NOTIFICATION_TYPE = "com.galmevo.ClibService.Notify.type";
	public static final String NOTIFICATION_BUNDLE = "com.galmevo.ClibService.Notify.bundle";
	/**
	 * Set only after ClPushAppStatInfo returns 0, so each service instance makes at most one
	 * successful push.
	 */
	private boolean isPushAppInfo = false;
	private SystemInfoBroadcast infoBroadcast;
	/**
	 * Shared by showNotification and smart_home_notification; each call overwrites it before
	 * posting.
	 */
	private Notification mNotification;
	private Notification.Builder NewBuilder;
	private Config ConfigUtils;
	/**
	 * Static so the static DelDevHandler can reach it; set in onCreate and nulled in onDestroy,
	 * which is why the handlers check it for null.
	 */
	private static NotificationManager mNotificationManager;
	/**
	 * Static list with one group per device serial, holding its unread alert count and
	 * notification id; this class only adds entries and resets counts.
	 */
	private static ArrayList<NotificationDevGroup> notificationDevGroups= new ArrayList<NotificationDevGroup>();
	private CLibBinder binder= new CLibBinder();
	private DevLocalInfoUtil devLocalInfoUtil;
	/**
	 * Custom action registered in onCreate and sent by the notification PendingIntents back to
	 * mBroadcastReceiver.
	 */
	String NOTIFICATION_CLICK_ACTION="com.galmevo.ClibService.Notify.click";
	String NOTIFICATION_DELETED_ACTION="com.galmevo.ClibService.Notify.delete";
	/**
	 * Incremented before each use, so the first device group gets id 2, the next 3, and so on; id
	 * 1 is only the fallback in showNotification when no group exists.
	 */
	private int showNotificationId = 1;//notification的id
	
	// 根据消息中的设备handle取消对应的通知
	public static Handler DelDevHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if( msg.what == HANDLE_WHAT_DEL_DEV){
				System.out.println("----------删除设备----------");
				Bundle bundle = msg.getData();
				if( bundle != null){
					int del_handle = bundle.getInt("handle");//拔出设备的handle
					if(del_handle != 0 && mNotificationManager != null){
						mNotificationManager.cancel(del_handle);//拔出设备的handle
					}
				}
			}
			return true;
		}
	});

	// 收到广播后的处理, 启动指定页面或直接启动应用
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null ||  context == null) {
                return;
            }
            String action = intent.getAction();
            long sn = intent.getLongExtra(NOTIFICATION_SN,0);
            if( NOTIFICATION_CLICK_ACTION.equals(action) ){
            	Bundle bundle = intent.getBundleExtra(NOTIFICATION_BUNDLE);
            	NotificationDevGroup devGroup = getNotiDevBySn(sn);
            	// Resetting the count means the next alert for this serial shows 1, because
            	// WhetherAddToNotiList adds one before posting.
            	if (devGroup != null) devGroup.count = 0;
            	Log.CLibService.e("mBroadcastReceiver error action = " + action);
            	// With no tracked activity, the app's list page is opened; otherwise the history
            	// page that matches the device type in the notification bundle.
            	if(ActivityManagement.getInstance().currentActivity() == null)
            	{
            		showAppMainPage(getApplicationContext(), 0);
            	}else
            	{
            	    Intent hisIntent = new Intent();
            	    int type = bundle.getInt("dev_type",0);
            	    int ext_type = bundle.getInt("ext_type",0);
            	    // The activity class is chosen from the type and ext_type that
            	    // showNotification put in the bundle; gotoHistoryPage does nothing when it is
            	    // null.
            	    Class<?> hisClass = ShareData.getDevTypeCallback().getHistoryActivity(type,ext_type);
            	    Log.CLibService.d("hisClass = "+hisClass + "type = "+type+", ext_type = "+ext_type);
            	    gotoHistoryPage(context, hisIntent, bundle, hisClass);
            	}
            	
        	}else if(NOTIFICATION_DELETED_ACTION.equals(action)){
        		intent.getBundleExtra(NOTIFICATION_BUNDLE);
        		// Dismissing the notification clears the group's count and cancels that group's
        		// notification id, so the next alert starts from 1.
        		NotificationDevGroup devGroup = getNotiDevBySn(sn);
        		if( devGroup != null && mNotificationManager!= null){
                    devGroup.count = 0;
                    mNotificationManager.cancel(devGroup.notifyId);
                }
            }
		}

	};
	/**
	 * Receives network change messages from SystemInfoBroadcast through its callback; only code
	 * 65537 is processed.
	 */
	private Handler NetStatusHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			int netType=0;
			if(msg.what==65537)
			{
				Bundle bundle=msg.getData();
				if(bundle!=null)
				{
					// For example, a state of 3 maps to net type 2, which is then given to CLib.
					netType=networkStateMapToClib(bundle.getInt("net_state"));//将网络类型做相应的转换
					
					int ret=CLib.ClSetNettype(netType,null);
					Log.CLibService.d("clibnetwork state="+netType+"  ret="+ret);
	            	// Forwards the same code and bundle after CLib has been told, so listeners on
	            	// ServiceHandler see the change in the same form.
	            	if( CLib.ServiceHandler != null )
	            	{
	            		// 转发网络状态改变的消息
	            		Message cMsg = Message.obtain();
	            		cMsg.what = msg.what;
	            		cMsg.setData(bundle);
	            		CLib.ServiceHandler.sendMessage(cMsg);
	            	}
				}
			}
			return true;
		}
	});
	
	/**
	 * Set as CLib.handler by setHandler; missing bundle keys read as 0, and every message is
	 * passed to CallbackHandler.
	 */
	private Handler CLibHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			Bundle b=msg.getData();
			int event=b.getInt("event");
			int obj_handle=b.getInt("obj_handle");
			int err_no=b.getInt("err_no");
			Log.CLib.i(String.format("Recv message, event=%d, obj_handle=0x%08x, err_no=%d", event, obj_handle,err_no));
			
			CallbackHandler(event, obj_handle, err_no);
			return true;
		}
	});
	
	/**
	 * Returned by onBind; it adds nothing to Binder, so bound clients get no extra methods.
	 */
	public class CLibBinder extends Binder {
	}
	
	protected void showAppMainPage(@NonNull Context context, int handle) 
	{
		Log.Activity.d("DEBUG DXXXXDDDD");
		Intent it= new Intent();
		Bundle extras = new Bundle();
		
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
		// context rather than from an activity.
		it.setClass(context, AirPlugListActivty.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtras(extras);
		startActivity(it);
		
		Log.Activity.d("DEBUG DDDDD");
	}
	
	protected void gotoHistoryPage(Context context,Intent hisIntent,Bundle bundle,Class<?> hisClass){
	    if(hisClass!=null){
            hisIntent.setClass(context, hisClass);
            // CLEAR_TOP brings an existing instance of the history activity to the front instead
            // of stacking another one on top of it.
            hisIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            hisIntent.putExtras(bundle);
            context.startActivity(hisIntent);
        }
	}

	@Override
	public void onCreate() {
		// setHandler runs before anything else here, so CLib callbacks already reach CLibHandler;
		// the notification manager is fetched before any notification can be built.
		super.onCreate();
		Log.CLibService.d("CLibService onCreate...");
		
		/*
		 * 创建并设置CLibHandler handler给CLIB库
		 */
		setHandler();
		startForeground(0, new Notification());
		ConfigUtils = Config.getInstance(this);
		devLocalInfoUtil = DevLocalInfoUtil.getInstance(this);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		/*
		 * 启动网络状态监听功能
		 */
		System.out.println("启动网络状态监听功能...");
		netWorkListenHandler(true);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(NOTIFICATION_CLICK_ACTION);
		mFilter.addAction(NOTIFICATION_DELETED_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mBroadcastReceiver, mFilter);
		// Cell tracking depends on the phone-user flag and is stopped in onDestroy.
		CellIdInfoService.startCellIfNecessary(this, ConfigUtils.getAirPlugIsPhoneUser());
	}

	/**
	 * Called from onStartCommand only while ClGetInfo returns null; the supported device types are
	 * set before ClInit, which gets the time zone, the UUID bytes, the library directory and app
	 * type 3.
	 */
	private void initCLib() {
		
		String hashMobile = "";
		try {
			System.out.println("Clib 服务初始化...");
			FileUtils fileUtils = new FileUtils(getBaseContext());
			String dir = fileUtils.initClibDir();
			String uuidString =  DevInfo.getUUID(getApplicationContext());
	
			String serveripString="";
			if("".equals(hashMobile))
				serveripString="公网";
			CLib.ClSetSupportDevType(Config.getInstance(getBaseContext()).is_copy_no_support_dev,ShareData.getDevTypeCallback().getSubTypes(),ShareData.getDevTypeCallback().getExtTypes());
			System.out.println("初始化clib库...");
			System.out.println("时区 = " + Timer.getZone() + ";UUID = " + uuidString + ";服务器="+ serveripString);
				System.out.println("Config.SERVER_IP： " );
				System.out.println("Config.CLINIT_APP_TYPE： " + 3);

			CLib.ClInit(Timer.getZone(), 0, uuidString.getBytes("utf-8"), "", dir,3); // 初始化
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// After this, ClGetInfo is no longer null, which stops onStartCommand from repeating the
		// setup.
		ConfigUtils.setCLibInfo(CLib.ClGetInfo());
		
		System.out.println("启动局域网扫描功能...");
		CLib.ClStartProbeDevices();
		String appName=getString(R.string.app_name);
		
		// Only for the two app names checked here: if server info is already present the stats are
		// pushed now; otherwise a connection starts, and CallbackHandler pushes later when event
		// 2202 arrives.
		if("悟家".equals(appName)||"iWUHome".equals(appName)){
			if(CLib.ClGetAppServerInfo()==false){
				int ret=CLib.ClStartConnectAppServer();
				Log.CLibService.d("push appInfo startConnectServer ret="+ret);
			}else{
				//已经获取了信息就直接push
				pushAppInfoToServer();
			}
			
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.CLibService.d("CLibService onBind...");
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.CLibService.d("CLibService onStartCommand...");
		
		// The null check makes repeated start commands skip setup and login once CLib has been
		// started.
		if (CLib.ClGetInfo() == null) {  //为空的话，代表没有初始化
			System.out.println("start initclib");
			initCLib();
			
			// Phone users: the saved current user is logged in only if CLib has no user with that
			// username yet, and the user list is cleared first so it then holds just this user.
			// Other users are all made to log in again through UserManager.
			if(ConfigUtils.getAirPlugIsPhoneUser())
			{
				UserInfo cur_user = SQLiteHelper.getInstance().get_current_user(this);
				if (cur_user != null && CLib.UserLookupbyUsername(cur_user.username) == null)
				{
					CLib.UserList.clear();
					CLib.AddUser(cur_user);
					CLib.ClUserLogin(cur_user, cur_user.username,
							cur_user.password, 0);
			        // An open PhoneSlaveListActivity is given the new user handle so it shows this
			        // user.
			        Activity activity = ActivityManagement.getInstance().getActivityByClassName(PhoneSlaveListActivity.class);
			        if (activity != null) {
			            ((PhoneSlaveListActivity) activity).handle = cur_user.UserHandle;
			        }
				}
			}else
			{
			    UserManager userManager = UserManager.sharedUserManager();
			    userManager.allUserForceRelogin();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.CLibService.d("CLibService onUnbind...");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Nulling the static manager makes DelDevHandler and the broadcast receiver skip
		// cancelling after the service is gone.
		if( mNotificationManager != null ){
			mNotificationManager.cancelAll();
			mNotificationManager = null;
		}
		CLib.ClStopProbeDevices();
		CellIdInfoService.stopCellTrackService();
		netWorkListenHandler(false);
		stopForeground(true);
		unregisterReceiver(mBroadcastReceiver);
		Log.CLibService.d("CLibService onDestroy...");
		// Cleared so CLib no longer posts events to this service's handler.
		CLib.handler = null;
		super.onDestroy();
        ActivityManager activityMgr= (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityMgr.restartPackage(getPackageName());
		// Ends the whole process, so all static state such as the notification groups and the id
		// counter is lost.
		System.exit(0);
	}

	// 设置clib 执行回调handler
	private void setHandler() {
		CLib.handler = CLibHandler;
	}

	/**
	 * 注册/注销NetWorkReceiver
	 * 
	 * @param isRegister
	 *            true 注册 false 注销
	 */
	private void netWorkListenHandler(boolean isRegister) {
		// Registers only when no receiver exists yet, so calling this again with true does not
		// register twice.
		if (isRegister) {
			if (infoBroadcast == null) {
				infoBroadcast = new SystemInfoBroadcast();
				//设置回调
				infoBroadcast.setCallback(NetStatusHandler);
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
				intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				intentFilter.addAction(Intent.ACTION_SCREEN_ON);
				intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
				intentFilter.addAction(Intent.ACTION_USER_PRESENT);

				// Receiver priority only affects the order of ordered broadcasts.
				intentFilter.setPriority(1000);
				registerReceiver(infoBroadcast, intentFilter);
				
				
			}
		} else {
			if (infoBroadcast != null) {
				// The callback is reset before the receiver is unregistered.
				infoBroadcast.resetCallback();
				unregisterReceiver(infoBroadcast);
			}
		}
	}

	/**
	 * 将网络状态映射为CLIB的网络类型
	 * 
	 * @param netState 网络状态
	 * @return 0-no net  1-wifi   2-other
	 */
	private int networkStateMapToClib(int netState) {
		int netType=0;
		switch(netState)
		{
		case 1:
			netType=1;
			break;
		case 2:
		case 3:
		case 4:
			netType=2;
			break;
		case -1:
			netType=0;
			break;
		default:
			break;
		}
        return netType;
    }
	
	
    /**
	 * 判断应用程序内是否有activity运行
	 * 
	 * @return 有 true
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	// clib通知处理接口
	protected void CallbackHandler(int event, int obj_handle, int err_no) 
	{
		/* 转换userinfo */
	    UserInfo uinfo = ue_info_modify(event, obj_handle, err_no);
		tryUpdateUserInfo(event, obj_handle, err_no, uinfo);
		if( CLib.ServiceHandler != null )
		{
			// 获取消息
			Message msg = CLib.ServiceHandler.obtainMessage();
			// 增加事件值
			msg.what = event;
			// Uses the same keys that CLibHandler reads, so listeners on ServiceHandler can decode
			// the bundle the same way.
			Bundle b = new Bundle();
			b.putInt("event", event); //事件
			b.putInt("obj_handle", obj_handle); //对象handle
			b.putInt("err_no", err_no); //操作错误值
			msg.setData(b);
			// 传递消息
			CLib.ServiceHandler.sendMessage(msg);
		}
		
		// Event 1263 posts the smart-home reminder for the object handle; event 2001 takes no
		// action; event 2202 retries the app stats push.
		if( event == 1263){
			smart_home_notification(obj_handle);
		}else if(event == 2001){

		}else if(event == 2202){
			pushAppInfoToServer();
		}
		
	}
	
	
    
	// 一般通知统一入口
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void dev_err_msg_notification(@NonNull DevInfo dev) {

        DevErrItem err_info = null;
        WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
        if( wuDev != null && wuDev.getErrApi(dev) != null){
            DevErrItem[] devErrs = wuDev.getErrApi(dev).push_err_items;
	        if( devErrs != null && devErrs.length > 0){
	        	err_info = devErrs[0];
	        }
        }

        if (err_info != null && allowPushAlarm(dev)) {
            // 仅在线设备推送
            if (dev.is_online) {
               DevCommAlarmNotification(dev, err_info);
            }
        }
    }

	/**
	 * Gives up with a log entry when the alarm text or the device name is empty.
	 */
	private void DevCommAlarmNotification(@NonNull DevInfo dev,DevErrItem err_info){
		 if (dev != null && err_info != null) {
	            WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
	            String alarmMsg = wuDev.getDevCommAlarmMsg(getBaseContext(), err_info);
	            if (TextUtils.isEmpty(alarmMsg)) {
	                Log.CLibService.e("RF alarm error " + err_info.toString());
	                return;
	            }
	            String name = WuDev.getWuDevName(dev);
	            if(TextUtils.isEmpty(name)){
	            	Log.CLibService.e("RF alarm error name is null, dev_type="+dev.sub_type + ",ext_type="+dev.ext_type);
	            	return;
	            }
	            // The name is joined directly to the alarm text, so outside Chinese a space is
	            // added between them, giving for example "Plug " + text.
	            if(!ConfigUtils.getLanguage().equals("zh"))
                	name = name + " ";
	            Log.CLibService.d("alarm message :" + alarmMsg + ",alarm name : " + name);
	            int ic = R.drawable.ic_notify;
	            String title = getString(R.string.rf_alarm);
	            String msg = name + alarmMsg;

	            // Must run before showNotification so that the serial has a group and its count
	            // already includes this alert.
	            WhetherAddToNotiList(dev.sn);
	            Intent intent=new Intent();
	            Bundle bundle = new Bundle();
	            bundle.putInt("handle", dev.handle);
	            bundle.putBoolean("is_show_history", true);
	            bundle.putBoolean("isShowTitle", true);
	            intent.setAction(NOTIFICATION_CLICK_ACTION);
	           
	            // The request code is the device handle, so each device gets its own
	            // PendingIntent. With flags 0 an existing matching one is reused as it is. On SDK
	            // 16 and up showNotification sets its own intents, and this one is used only on
	            // older systems.
	            PendingIntent pIntent = PendingIntent.getBroadcast(this, dev.handle,
	            		intent, 0);
	            showNotification(dev, ic, title, msg, pIntent);
        }

	}
	
	/**
	 * True only for device types whose class is a WukongDev; unknown types, which give null,
	 * return false.
	 */
	private boolean allowPushAlarm(DevInfo devInfo){
		WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(devInfo);
	    if( wuDev != null && (wuDev instanceof WukongDev)){
		    return true;
	    }
	    
	    return false;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(@NonNull DevInfo dev,int iconResId,String title,String msg,PendingIntent pIntent){
        /* 根据手机版本号选择显示方式 */
		int count = 1;
		int notificationId = 1;
	    NotificationDevGroup devGroup = getNotiDevBySn(dev.sn);
	    if( devGroup!= null ){
	        count = devGroup.count;
	        notificationId = devGroup.notifyId;
	    }
	    if (Build.VERSION.SDK_INT <= 15) 
        {
            long when = System.currentTimeMillis();
            mNotification = new Notification(iconResId, title, when);
            mNotification = new Notification.Builder(getApplicationContext()).setSmallIcon(iconResId).setTicker(title)
                    .setWhen(when).setContentTitle(title).setContentText(msg).setContentIntent(pIntent).getNotification();
        } else 
        {
        	
        	
        	RemoteViews contentView = new RemoteViews(getPackageName(),
                    R.layout.notification_item);
        	
        	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        	String date = sdf.format(new Date());
        	// The badge is capped: a count of 42 shows "42", while 150 shows "99".
        	if( count < 100){
        		contentView.setTextViewText(R.id.text_list_defualt_num, String.valueOf(count));
        	}else{
        		contentView.setTextViewText(R.id.text_list_defualt_num, "99");
        	}
        	contentView.setTextViewText(R.id.txt_list_defualt_desp1, title);
        	contentView.setTextViewText(R.id.txt_list_defualt_desp2, msg);
        	contentView.setTextViewText(R.id.txt_list_defualt_state, date);
        	
			 // Read by mBroadcastReceiver on click to choose the history page and to fill its
			 // extras.
			 Bundle bundle = new Bundle();
	         bundle.putInt("handle", dev.handle);
	         bundle.putInt("dev_type", dev.sub_type);
	         bundle.putInt("ext_type", dev.ext_type);
	         bundle.putBoolean("is_show_history", true);
	         
	         // 魅族系统使用setContent设置自定义布局
         	boolean isFlyme = MyUtils.isFlyme();
             NewBuilder= new Notification.Builder(this);
             NewBuilder.setSmallIcon(iconResId)
                 .setTicker(title)
                 .setContentTitle(title)
                 .setDefaults(Notification.DEFAULT_ALL)
                 .setContentText(msg)
                 .setWhen(System.currentTimeMillis())
                 .setDeleteIntent(PendingIntent.getBroadcast(this, dev.handle,  
                        new Intent(NOTIFICATION_DELETED_ACTION).putExtra(NOTIFICATION_SN,dev.sn),   
                        PendingIntent.FLAG_UPDATE_CURRENT));  
             NewBuilder.setContentIntent(PendingIntent.getBroadcast(this, dev.handle,  
                        new Intent(NOTIFICATION_CLICK_ACTION).putExtra(NOTIFICATION_SN,dev.sn).putExtra(NOTIFICATION_BUNDLE,bundle),
                        PendingIntent.FLAG_UPDATE_CURRENT)); 
             // The custom layout goes through setContent on Flyme; on other systems it is assigned
             // to contentView and bigContentView after build.
             if (isFlyme ) {  
                 NewBuilder.setContent(contentView);   
             }
             mNotification = NewBuilder.build();
             if (!isFlyme ){  
            	 mNotification.bigContentView = contentView; 
            	 mNotification.contentView = contentView;
             } 
        }
	        //声音
	        mNotification.defaults |= Notification.DEFAULT_SOUND;
	        // Auto-cancel removes the notification when it is tapped; the click broadcast then
	        // resets the group count.
	        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
	        mNotificationManager.notify(notificationId, mNotification);
	}
	
	/**
	 * Linear search that returns the first group with this serial, or null; a serial of 0 from a
	 * missing extra matches only a group stored with 0.
	 */
	private static NotificationDevGroup getNotiDevBySn(long sn){
	    NotificationDevGroup devGroup = null;
	    for(int i=0; i< notificationDevGroups.size(); ++i){
            devGroup = notificationDevGroups.get(i);
            if( devGroup.dev_sn == sn){
                return devGroup;
            }
        }
	    return null;
	}
	/**
	 * An existing serial gets count + 1; a new serial gets count 1 and the next id. For example,
	 * the first new serial gets id 2 and a repeat alert then raises its count to 2.
	 */
	private void WhetherAddToNotiList(long cur_sn){
	    boolean isFound = false; //是否找到
	    for(int i=0; i< notificationDevGroups.size(); ++i){
	        NotificationDevGroup notiDev = notificationDevGroups.get(i);
	        if(notiDev.dev_sn == cur_sn){
	            notiDev.count += 1;
	            isFound = true;
	            break;
	        } 
	    }
	    if(!isFound){
	        showNotificationId += 1;
	        NotificationDevGroup addNotiDev = new NotificationDevGroup();
	        addNotiDev.dev_sn = cur_sn;
	        addNotiDev.count = 1;
	        addNotiDev.notifyId = showNotificationId;
	        notificationDevGroups.add(addNotiDev);
	    }
	}

	// 设备在线且开启时发出智能家居提醒通知
	private void smart_home_notification(final int handle) {
	    DevInfo  dev= null;
	    // For phone users the handle is a device handle; otherwise it is a user handle and that
	    // user's master device is used.
	    if(ConfigUtils.getAirPlugIsPhoneUser()){
            dev = CLib.DevLookup(handle);
	    }else{
	        UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
	        if( user!= null){
	            dev = user.getMasterDeviceInfo();
	        }
	    }
		// The reminder is shown only when the device is online and its plug is switched on.
		if (dev != null && dev.is_online) {
		    if(dev.airPlug!= null && dev.airPlug.onoff ){
				long sn = dev.sn;
		        String title = getResources().getString(R.string.smart_home_tips);
		        String msg = getResources().getString(R.string.smart_home_tips_click)+"("+sn+")";
		        int icon = R.drawable.ic_launcher;
		        
	        	Bundle bundle = new Bundle();
		        
		        Intent notificationIntent=new Intent();

	        	bundle.putBoolean("is_from_list", ConfigUtils.getAirPlugIsPhoneUser());
	    		bundle.putInt("handle", handle);
	    		notificationIntent.setClass(this, WukongTabActivity.class);
	    		
	    		notificationIntent.putExtras(bundle);
	    		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		// FLAG_CANCEL_CURRENT rebuilds the PendingIntent so that it carries this call's
	    		// extras.
	    		PendingIntent contentIntent = PendingIntent.getActivity(this, handle, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		        
		        if (Build.VERSION.SDK_INT <= 15) {
	                long when = System.currentTimeMillis();
	                mNotification = new Notification(icon, title, when);
	                mNotification = new Notification.Builder(getApplicationContext()).setSmallIcon(icon).setTicker(title)
	                        .setWhen(when).setContentTitle(title).setContentText(msg).setContentIntent(contentIntent).getNotification();
	            } else {
	                NewBuilder= new Notification.Builder(this);
	                NewBuilder.setSmallIcon(icon)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true).
                    setContentIntent(contentIntent);
                    mNotification = NewBuilder.build();
	            }

		        
		        mNotification.defaults |= Notification.DEFAULT_SOUND;
		        mNotification.defaults |= Notification.DEFAULT_VIBRATE;
				mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				// Posted with the handle as id, which is the id DelDevHandler cancels when the
				// device is removed.
				mNotificationManager.notify(handle, mNotification);
		    }
		}
	}

	
	/*
	 * 更新userInfo数据
	 */
	private UserInfo ue_info_modify(int event, int obj_handle, int err_no) 
	{
		UserInfo tmp_user = CLib.UserLookup(obj_handle);
		if (tmp_user == null) {
			Log.CLib.e(String.format("not found phone ser handle = 0x%08x",
					obj_handle));
			return null;
		}

		int user_handle = tmp_user.UserHandle;
		UserInfo us = CLib.ClUserGetInfo(user_handle);

		if (us == null) {
			Log.CLib.e(String.format("not found user phone handle = 0x%08x",
					obj_handle));
			return null;
		}

		if (us.is_phone_user == false)
		{
			return us;
		}

		int i;
		for (i = 0; i < us.num_dev && us.dev != null; i++) {
			// 更新设备数据
			DevInfo dev = us.dev[i];
			if (dev == null) {
				continue;
			}
			int j;
			// Each object is pointed back at its new device record, since the fresh records are
			// new objects.
			for (j = 0; j < dev.num_objs; j++) {
				dev.objs[j].dev_info = dev;
			}

			// 在旧的用户数据中查找同一设备
			boolean is_new_dev = true;
			for (j = 0; j < tmp_user.num_dev; j++) {
				DevInfo tmp_dev = tmp_user.dev[j];
				if (tmp_dev.handle != dev.handle) {
					continue;
				}

				dev.unreadLogs = tmp_dev.unreadLogs;
				is_new_dev = false;
				devLocalInfoUtil.setDevType(dev);
				// If the old device had no helper, a new one is built on the new record; otherwise
				// the old helper is refreshed with the new data.
				if(tmp_dev.upInfo == null)
					dev.upInfo = new PhoneHandleDevUpgrade(getApplicationContext(), dev);
				else
					tmp_dev.upInfo.refreshUpInfo(dev);
				break;
			}

			// New devices are told which log notifications to expect next: a stored highest log
			// UUID of 57 gives 58.
			if (is_new_dev) {
				CLib.ClUserSetNotifyExpect(dev.handle, dev.sn,
						ConfigUtils.getLogsMaxUUID(dev.sn) + 1);
			}
		}

		// Locked on the shared list while the cached user with the same UserHandle is swapped for
		// the fresh one.
		synchronized (CLib.UserList) {
			int count = CLib.UserList.size();

			for (i = 0; i < count; i++) {
				tmp_user = CLib.UserList.get(i);
				if (tmp_user.UserHandle == us.UserHandle) {
					CLib.UserList.set(i, us);
					break;
				}
			}
		}
		
		DevInfo upDevInfo = CLib.DevLookup(obj_handle);	
		if(upDevInfo != null && upDevInfo.upInfo!= null){
			upDevInfo.upInfo.filterEvent(event, obj_handle, err_no, upDevInfo.vendor_id);
		}	

		return us;
	}
	
	/*
	 * 更新UserInfoModule用户数据
	 */
	private UserInfo tryUpdateUserInfo(int event, int obj_handle, int err_no,UserInfo userInfo) 
	{
		UserInfo tmp_user = UserManager.sharedUserManager().findUserInfoByObjectHandle(obj_handle);
		if (tmp_user == null) {
			Log.CLib.e(String.format("not found localuser handle = 0x%08x", obj_handle));
			return null;
		}

		int user_handle = tmp_user.UserHandle;
		UserInfo us = userInfo == null ? CLib.ClUserGetInfo(user_handle):userInfo;

		if (us == null) {
			Log.CLib.e(String.format("ClUserGetInfo Failed user handle = 0x%08x", obj_handle));
			return null;
		}
		us.resetAllSubObjectInfo();
		UserManager.sharedUserManager().replaceUserInfoByNewUser(event, us);
		DevInfo upDev = us.findDevInfoByObjHandle(obj_handle);
		if (upDev != null && upDev.upInfo != null) upDev.upInfo.filterEvent(event, obj_handle, err_no, upDev.vendor_id);
		return us;
	}
	
	private void pushAppInfoToServer(){

		// Runs only when the vendor id ends with the suffix checked here and no push has succeeded
		// yet; a failed push leaves the flag false, so a later event 2202 tries again.
		if(ConfigUtils.airplug_vendorid.endsWith("ixnezo") && isPushAppInfo == false){
			Log.CLibService.d("push appinfo start");
			AppStatInfo info = new AppStatInfo();
			int ret = CLib.ClPushAppStatInfo(info);
			if(ret!= 0){
				Log.CLibService.e("push appinfo 失败!");
			}else{
				isPushAppInfo = true;
			}
		}	
	}
	
    /**
     * Checks at most 50 running services for an exact class name match; an empty list gives false.
     */
    public static boolean isServiceRunning(Context mContext, String className) {  
        boolean isRunning = false;  
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(50);  
        if (!(serviceList.size()>0)) {  
            return false;  
        }  
        for (int i=0; i<serviceList.size(); i++) {  
            if (serviceList.get(i).service.getClassName().equals(className)) {  
                isRunning = true;  
                break;  
            }  
        }  
        return isRunning;  
    }  
}
