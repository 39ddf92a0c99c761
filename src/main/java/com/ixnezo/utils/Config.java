/*
 * Keeps app-wide settings behind one lazily created instance that wraps the "iHome"
 * SharedPreferences and gives typed getters and setters, each with a fixed default for a missing
 * key. Alongside the stored values it holds in-memory OEM flags, which initAppType and the setOEM*
 * methods change, and an unread alarm queue that is lost when the process ends. The constructor
 * reads the installed version from package info. DataConversionForOldVersion compares that version
 * with the stored one to decide whether to wipe and migrate old data. switchLanguage applies a
 * chosen locale to resources but does not store it; setLanguage does that.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.ixnezo.clib.AlarmMsg;
import com.ixnezo.clib.CLibInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.skin.Skin;
import com.ixnezo.view.MoreMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Config {
    /**
     * These are the values getTempUnit returns and setTempUnit stores. A stored 0 counts as "not
     * chosen yet".
     */
    public static final int TEMP_UNIT_NONE = 0;// 没有区分温度单位（气象）
    public static final int TEMP_UINT_CENTI = 1;// 摄氏度
    public static final int TEMP_UINT_FAH = 2;// 华氏度

    public static final String VENDORID_GALAXY = "ixnezo";
    public static final String VENDORID_PUBLIC = "nologo";
    public static final String APPTYPE_GALAXY = "808";
    public static final String APPTYPE_PUBLIC = "acpartner";

    public static final byte APP_TYPE_DEFUALT = 0;//默认客户
    public static final byte APP_TYPE_INTEL_HOME = 1;
	public static final byte APP_TYPE_SMART_HOME = 2;//智能家居
	public static final byte APP_TYPE_AIR_PLUG = 3;//空气大师
	public static final byte APP_TYPE_YI_LIN = 4;
	public static final byte APP_TYPE_HTC = 5;
    public static final byte APP_TYPE_QPCP = 6;//纯水机APP


    public static final boolean SENDCRASH_LOG = false;
    public static final String SERVER_IP = "";
    public static final boolean IS_AIRPLUG_ONLY = true;
    public static final boolean IS_AIRPLUG_DEVICELOGIN = false;
    public static final float MinVersionLVC = (float) 2.0;
    public static final float MinVersionGalaxywnd = (float) 7.0;
    public static final float MinVersionPublic = (float) 2.0;
    public static final byte CLINIT_APP_TYPE = APP_TYPE_AIR_PLUG;
    public static final int EQ_SORT_BY_AREA = 1;//按区域排序
    public static final int EQ_SORT_BY_TYPE = 2;//按设备类型排序
    public static final boolean SUPPORT_IA_YCYTOil = true;//是否支持油烟机
    public static final boolean SUPPORT_IA_YCYTOil_ONLY = false;//是否只支持油烟机
    public static final boolean SUPPORT_IA_CHIFFOA9 = true;//是否支持oa9型号的厨电
    public static boolean IS_SUPPORT_WUKONG_PANEL = true;
    public static final int APPID_BIMAR = 0;
    public static final int APPID_AUCMA = 1;
    public static final int FASTCLICK_TIME = 1000;//快速点击检测间隔 ms
    public static final String vendorid = "public";
    public static final String APPTYPE = "public";
    public static final String DEFAULT_VENDER_ID = "nologo";
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_ITA = "it";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_DEF = LANGUAGE_ITA;
    /**
     * Unlike the final LANGUAGE_DEF, this can be reassigned at run time. switchLanguage falls back
     * to it, while getLanguage falls back to LANGUAGE_DEF.
     */
    public static String LANGUAGE_DEF_LANG = LANGUAGE_ITA;
    private final String PREF_IHOME = "iHome";
    /**
     * Key prefixes, joined with an account or a formatted serial number so each account or device
     * gets its own entry in the same preference file.
     */
    private final String config_options_MaxMsgExcepteNum = "MaxMsgExcepteNum_";
    private final String config_options_MaxUUID = "MaxUUID_";
    private final String config_options_SystemDiy = "SystemDiy";
    private final String config_options_eq_sort = "EqSort";
    private final String config_options_temp_uint = "temp_unit";
    public static Config _instance = null;
    public Skin Skin;
    public Skin[] Skin_list;
    private Context context;
    private SharedPreferences ihomePref;
    private float localVersion;
    private int versionCode;

    /**
     * The first caller's context builds the instance, and later contexts are ignored. Only the
     * application context is kept, so the passed Activity is not held.
     */
    public static Config getInstance(Context pc) {
        if (_instance == null) {
            _instance = new Config(pc);
        }
        return _instance;
    }

    /**
     * OEM hooks are left null by default. Each caller that uses them checks for null and does
     * nothing, or reports false, when no hook is set.
     */
    public interface ListMenuOemCustomInterface {
        public void setMoreMenu(MoreMenu moreMenu);
    }

    public interface ListMenuHeaderViewCustomInterface {
        public void setListHeaderView(ListView listView);
    }

    public interface ListBannerImgCustomInterface {
        public int[] getImgResIds(Context context);

        public String[] getWebUrls(Context context);
    }


    /**
     * Kept in memory only, so it is empty again after each process start.
     */
    private List<AlarmMsg> UnreadAlarmLogs;//未处理通知队列

    public boolean supportFAQ = false;//是否支持在意见反馈中加载FAQ帮助页
    public boolean is_support_child_lock = true;//是否支持童锁功能b25控制
    public boolean is_copy_no_support_dev = false;//是否拷贝暂不支持控制的设备
    public boolean is_support_show_privacy_policy = false;//是否支持显示隐私政策页检查更新时显示
    public String privacy_policy_url = "http://app.vendor.example/app_license/license.php?lang=LANGUAGE&amp;s=NEW&amp;r=OLD";//隐私政策页检查更新时显示的界面
    public boolean is_support_config_V3 = false;//是否支持旧版的V3一键配置
    public boolean is_support_phone = false;//是否支持通过电话求助
    public boolean use_local_about = true;//是否使用本地的关于界面
    public boolean is_switch_theme = true;//是否支持自定义样式
    public boolean is_support_english = true;//是否支持英文
    public boolean is_support_setting = false;
    public boolean is_support_background = true;
    public ListMenuOemCustomInterface menuOemCustomInterface = null;
    public ListMenuHeaderViewCustomInterface menuHeaderViewCustomInterface = null;
    public ListBannerImgCustomInterface bannerImgCustomInterface = null;
    public String airplug_vendorid = VENDORID_GALAXY;
    public String airplug_apptype = APPTYPE_GALAXY;

    /**
     * True only while the vendor id is still "ixnezo". setOEMAppVendor and the Yi Lin setup
     * both replace it.
     */
    public boolean isWujia() {
        return airplug_vendorid.equals(VENDORID_GALAXY);
    }

    /**
     * Starts as the air-plug type, the same as CLINIT_APP_TYPE, until initAppType is called.
     */
    private int currentAppType = APP_TYPE_AIR_PLUG;

    public int appId = 0;//对应超级帐号的码生产APP的ID

    public int getCurrentAppType() {
        return currentAppType;
    }

    /**
     * Changing the vendor id here makes isWujia return false from then on.
     */
    private void initYilinAppConfig() {
        use_local_about = true;
        is_support_phone = false;
        is_switch_theme = false;
        airplug_vendorid = "yl";
    }

    private void initHtcAppConfig() {
        use_local_about = true;
        is_support_phone = false;

    }

    public void setListMoreMenu(MoreMenu moreMenu) {
        if (menuOemCustomInterface != null)
            menuOemCustomInterface.setMoreMenu(moreMenu);
    }

    /**
     * The return value tells the caller whether a custom header was applied. On false the caller
     * has to build its own header.
     */
    public boolean setListMoreMenuHeaderViewCustom(ListView listView) {
        if (menuHeaderViewCustomInterface != null) {
            menuHeaderViewCustomInterface.setListHeaderView(listView);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The type is always recorded, but only the Yi Lin and HTC types change flags. The flags they
     * change are not restored if this is called again with a different type.
     */
    public void initAppType(int type) {
        currentAppType = type;
        switch (type) {

            case APP_TYPE_YI_LIN:
                initYilinAppConfig();
                break;

            case APP_TYPE_HTC:
                initHtcAppConfig();
                break;
        }

    }

    public boolean isAppSupportDevice(int type, int devtype) {
        return ShareData.getDevTypeCallback().isSupportDev(type, devtype);
    }

    /**
     * 获取是否切换了温度单位
     *
     * @return 0没有切换；1摄氏度；2华氏度
     */
    public int getTempUnit() {
        // When nothing is stored, the unit follows the language. The stored language (default
        // "it") is used if it is zh, en or it. Otherwise the system locale decides. Example:
        // stored "fr" with a system locale of "en" gives 2 (Fahrenheit), and "zh" gives 1
        // (Celsius).
        int tempUnit = ihomePref.getInt(config_options_temp_uint, 0);
        if (tempUnit == 0) {
            String lan = getLanguage();
            if (!lan.equals("zh") && !lan.equals("en") && !lan.equals("it")) {
                lan = Locale.getDefault().getLanguage();
            }
            if (lan.equals("en")) {
                tempUnit = TEMP_UINT_FAH;
            } else { //中文或者意大利语都默认摄氏度
                tempUnit = TEMP_UINT_CENTI;
            }
        }
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        // commit writes the value at once, so a following getTempUnit in another component sees
        // it.
        ihomePref.edit().putInt(config_options_temp_uint, tempUnit).commit();
    }

    public void setLogsMaxUUID(long sn, int UUID) {
        // The limit is kept per device, under "MaxUUID_" plus the formatted serial number. A
        // device with no saved entry reads as 0.
        String key_format_sn = MyUtils.FormatSn(sn);
        ihomePref.edit().putInt(config_options_MaxUUID + key_format_sn, UUID).commit();
    }

    public int getLogsMaxUUID(long sn) {
        String key_format_sn = MyUtils.FormatSn(sn);
        return ihomePref.getInt(config_options_MaxUUID + key_format_sn, 0);
    }

    public void setLanguage(String lan) {
        ihomePref.edit().putString("language", lan).commit();
    }

    public String getLanguage() {
        String lan = ihomePref.getString("language", LANGUAGE_DEF);
        return lan;
    }

    public void setShowGuide(boolean show) {
        ihomePref.edit().putBoolean("show_guide", show).commit();
    }

    public boolean getShowGuide() {
        return ihomePref.getBoolean("show_guide", true);
    }

    /**
     * Kept per account string. An account never saved reads as 0.
     */
    public void setMsgMaxExcepteNum(String account, long excepte_num) {
        ihomePref.edit()
                .putLong(config_options_MaxMsgExcepteNum + account, excepte_num).commit();
    }

    public long getMsgMaxExcepteNum(String account) {
        return ihomePref.getLong(config_options_MaxMsgExcepteNum + account, 0L);
    }

    /**
     * A null array leaves the stored value unchanged, and an empty array stores "". Example:
     * classes a.B and c.D are stored as "a.B-c.D". Java class names cannot contain '-', so
     * getSystemDiy can split them apart without ambiguity.
     */
    public void setSystemDiy(Class<?>[] class_obj_arr) {
        if (null != class_obj_arr) {
            String class_name = "";
            for (int count = 0; count < class_obj_arr.length; count++) {
                if (count == class_obj_arr.length - 1) {
                    class_name += class_obj_arr[count].getName();
                } else {
                    class_name += class_obj_arr[count].getName() + "-";
                }
            }
            ihomePref.edit().putString(config_options_SystemDiy, class_name).commit();
        }
    }

    public String[] getSystemDiy() {
        String class_name = ihomePref.getString(config_options_SystemDiy, "");
        // With nothing stored, splitting "" gives a one-element array holding "", not an empty
        // array, so callers must skip blank names.
        String[] class_name_arr = class_name.split("-");
        if (null == class_name_arr) {
            class_name_arr = null;
        }
        return class_name_arr;
    }

    public void DataConversionForOldVersion() {
        // A missing version reads as 0.0, which is below MinVersionPublic, so a first install also
        // goes through the wipe-and-migrate branch. A "dns" key forces the same branch.
        float ver = ihomePref.getFloat("localVersion", 0.0f);
        String dns = ihomePref.getString("dns", null);
        if (ver < MinVersionPublic || dns != null) {
            // Clearing drops every stored setting, including language, temperature unit and
            // per-device flags, not just the version.
            ihomePref.edit().clear().commit();

            SQLiteHelper SQLiteUtils = SQLiteHelper.getInstance();
            SQLiteUtils.create_main_db(context);
            // Old users and the old uuid must be read before the "user" table is dropped, or they
            // would be lost.
            ArrayList<UserInfo> users = SQLiteUtils.get_all_old_user(context);
            String uuid = SQLiteUtils.get_old_uuid(context);
            if (null != uuid) {
                File f = new File(context.getFilesDir().getPath(), "ihome_p_uuid.txt");
                // An existing uuid file is never overwritten. Write failures are only printed, and
                // migration carries on.
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                        FileOutputStream out = new FileOutputStream(f);
                        out.write(uuid.getBytes("utf-8"));
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            SQLiteUtils.DelTable(context, "user");
            SQLiteUtils.create_main_db(context);

            if (null != users) {
                for (int i = 0; i < users.size(); i++) {
                    UserInfo cu = users.get(i);
                    // Each user is re-inserted into the freshly created table. The flag passed is
                    // true only when that user's last_err is positive.
                    SQLiteUtils.update_or_insert_user(context, cu, cu.last_err > 0, 0);
                }
            }
        }
        // The current version is stamped on every call, so the next start skips the migration. If
        // version parsing failed, 0 is stamped and the branch runs again.
        ihomePref.edit().putFloat("localVersion", localVersion).commit();
    }

    private void initLocalVersion() {

        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String versionname = packageInfo.versionName;
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            // Only the first space-separated token of versionName is parsed. Example: "2.5 beta"
            // gives 2.5. "2.5.1" throws NumberFormatException, and localVersion stays 0. If the
            // package is not found, versionCode also stays 0.
            String subversion[] = versionname.split(" ");
            localVersion = Float.parseFloat(subversion[0].trim());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public int getVersionCode() {
        return versionCode;
    }


    public float getLocalVersion() {
        return localVersion;
    }

    public Config(Context pc) {
        // Mode 0 is a private preference file. The application context must be stored before
        // initLocalVersion, which reads it.
        ihomePref = pc.getSharedPreferences(PREF_IHOME, 0);
        context = pc.getApplicationContext();
        initLocalVersion();
        UnreadAlarmLogs = new ArrayList<AlarmMsg>();
    }


    private CLibInfo clib_info;


    public void setCLibInfo(CLibInfo clib_info) {
        this.clib_info = clib_info;
    }

    public CLibInfo getCLibInfo() {
        return clib_info;
    }


    public void setAirPlugIsPrompted() {
        ihomePref.edit().putBoolean("air_plug_phone_manager", true).commit();
    }

    public boolean getAirPlugIsPrompted() {
        return ihomePref.getBoolean("air_plug_phone_manager", false);
    }

    public void setAirPlugIsPhoneUser() {
        ihomePref.edit().putBoolean("is_air_plug_phone_user", true).commit();
    }

    public boolean getAirPlugIsPhoneUser() {
        return ihomePref.getBoolean("is_air_plug_phone_user", false);
    }

    /**
     * These setters return commit's result, true when the write reached storage.
     */
    public boolean setSoundEnable(boolean fs) {
        return ihomePref.edit().putBoolean("is_air_plug_sound", fs).commit();
    }

    public boolean setViabrateEnable(boolean fs) {
        return ihomePref.edit().putBoolean("is_air_plug_vibrate", fs).commit();
    }

    /**
     * Push is switched per device key (serial plus "_push") and is on by default. Sound and
     * vibration are global and also on by default.
     */
    public boolean setPushEnable(String key_format_sn, boolean fs) {
        return ihomePref.edit()
                .putBoolean(key_format_sn + "_push", fs).commit();
    }

    public boolean getSoundEnable() {
        return ihomePref.getBoolean("is_air_plug_sound", true);
    }

    public boolean getViabrateEnable() {
        return ihomePref.getBoolean("is_air_plug_vibrate", true);
    }

    public boolean getPushEnable(String key_format_sn) {
        return ihomePref.getBoolean(key_format_sn + "_push", true);
    }

    public boolean setAirPlugBannerInfoDevSn(String sn_str) {
        return ihomePref.edit().putString("is_air_plug_banner_sn", sn_str).commit();
    }

    public String getAirPlugBannerInfoDevSn() {
        return ihomePref.getString("is_air_plug_banner_sn", "");
    }

    public boolean setAppStyle(int style) {
        return ihomePref.edit().putInt("is_air_plug_style", style).commit();
    }

    public int getAppStyle() {
        return ihomePref.getInt("is_air_plug_style", 0);
    }

    public boolean setUpdateAlert(boolean ignore) {
        return ihomePref.edit().putBoolean("is_show_update_alert", ignore).commit();
    }

    public boolean getUpdateAlert() {
        return ihomePref.getBoolean("is_show_update_alert", true);
    }


    /**
     * The page tag is used as the key itself, with no prefix, so it shares one key space with
     * every other setting in this file.
     */
    public boolean setGuidedSign(String pageTag, boolean flag) {
        return ihomePref.edit().putBoolean(pageTag, flag).commit();
    }

    public boolean getGuidedSign(String pageTag) {
        return ihomePref.getBoolean(pageTag, false);
    }

    public void setSystemDiyEqSort(int sort) {
        // Any value other than the two known sort modes is stored as by-area. Example: 5 is saved
        // as 1.
        sort = (sort == Config.EQ_SORT_BY_AREA || sort == Config.EQ_SORT_BY_TYPE) ? sort : Config.EQ_SORT_BY_AREA;
        ihomePref.edit().putInt(config_options_eq_sort, sort).commit();
    }

    public int getSystemDiyEqSort() {
        return ihomePref.getInt(config_options_eq_sort, Config.EQ_SORT_BY_AREA);
    }

    public String switchLanguage(String lan, Context manager) {
        // An unsupported code becomes LANGUAGE_DEF_LANG. The final else branch is reached only
        // when that fallback is itself none of the three known codes.
        if (!(lan.equals(Config.LANGUAGE_EN) || lan.equals(Config.LANGUAGE_ZH) || lan.equals(Config.LANGUAGE_ITA))) {
            lan = LANGUAGE_DEF_LANG;
        }
        Locale locale;
        if (lan.equals(Config.LANGUAGE_ZH)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (lan.equals(Config.LANGUAGE_EN)) {
            locale = Locale.ENGLISH;
        } else if (lan.equals(Config.LANGUAGE_ITA)) {
            locale = Locale.ITALY;
        } else {
            locale = new Locale(LANGUAGE_DEF_LANG);
        }
        // Besides the locale, the new configuration forces font scale 1 and portrait orientation.
        // It is applied both to the given context's resources and to the application's, so views
        // built from either one pick up the new strings.
        Locale.setDefault(locale);
        Configuration config = manager.getResources().getConfiguration();
        DisplayMetrics dm = manager.getResources().getDisplayMetrics();
        config.fontScale = 1;
        config.locale = locale;
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        manager.getResources().updateConfiguration(config, dm);
        manager.getApplicationContext().getResources().updateConfiguration(config, dm);
        // The returned code is the one actually applied, which may differ from the requested one.
        // Callers can pass it to setLanguage to persist it.
        return lan;
    }


    /**
     * A null array is ignored. Messages are appended without any duplicate check.
     */
    public void addUnreadPush(AlarmMsg[] Msg) {
        if (null != Msg) {
            for (AlarmMsg tmp : Msg) {
                UnreadAlarmLogs.add(tmp);
            }
        }
    }

    public void clearUnreadPush() {
        UnreadAlarmLogs.clear();
    }

    public void clearUnreadPush(long sn) {
        // Walking backward keeps indices valid as matching entries are removed.
        for (int i = UnreadAlarmLogs.size() - 1; i >= 0; --i) {
            if (UnreadAlarmLogs.get(i).dev_sn == sn)
                UnreadAlarmLogs.remove(i);
        }

    }

    public List<AlarmMsg> getUnreadPush() {
        // The live list is returned, not a copy, so changes the caller makes alter the queue
        // itself.
        return UnreadAlarmLogs;
    }


    public void setSupprtLanguageEn(boolean flag) {
        is_support_english = flag;
    }

    public void setOEMAppAbout(boolean about) {
        use_local_about = about;
    }

    public void setOEMAppTheme(boolean theme) {
        is_switch_theme = theme;
    }

    public void setOEMAppVendor(String vendor) {
        airplug_vendorid = vendor;
    }

    public void setOEMAppType(String type) {
        airplug_apptype = type;
    }

    public void setSupportPhone(boolean flag) {
        is_support_phone = flag;
    }

    public void setHisStoreTerm(int num) {
        // Zero or negative values are ignored, and the previous term is kept. With nothing stored,
        // the default is 90.
        if (num > 0)
            ihomePref.edit().putInt("history_store_term", num).commit();
    }

    public int getHisStoreTerm() {
        return ihomePref.getInt("history_store_term", 3 * 30);
    }
}
