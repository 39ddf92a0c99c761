/*
 * Static helpers for the app's UI and device code. They check and format 12-digit serial numbers,
 * test phone numbers and handle values, and convert units, temperatures and screen sizes. They
 * parse numbers that fall back to 0, and build a per-install UUID string. Most methods are
 * stateless. Only FormatSn's shared formatter nf and the click timestamp used by isFastDoubleClick
 * persist between calls. Device and slave lookups are routed either through CLib or through
 * UserManager, depending on the isPhoneUser flag.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyUtils {
    
    /**
     * Handles carry a type id in their top byte (bits 24 to 31). isSlaveHandle and isObjHandle
     * both compare against HANDLE_ID_MACBEE_SLAVE, so a handle such as 0x02000005 counts as a
     * slave handle.
     */
    private static final int HANDLE_ID_WIFIDEV      = 0x01;
    private static final int HANDLE_ID_MACBEE_SLAVE = 0x02;
    private static final int HANDLE_ID_COMMUNITY    = 0x08;
    /**
     * Twelve zero-padding digits, so 123 formats as "000000000123". A value with more than 12
     * digits keeps all of its digits. Every SN formatter below goes through this one shared
     * instance.
     */
    static DecimalFormat     nf                     = new java.text.DecimalFormat( "000000000000" );
    
    /**
     * 获取设置位
     */
    public static int getSetBit(int src) {
        // Stays -1 when src is 0, because no bit is found. Otherwise the loop stops at the lowest
        // set bit, so 12 (binary 1100) gives 2. A negative src can reach bit 31.
        int ret = -1;
        
        for(int i = 0; i < 32; i++) {
            if((src& (1 << i)) != 0) {
                ret = i;
                break;
            }
        }
        
        return ret;
    }
    
    public static ArrayList<Integer> getSetBits(int src) {
        // Always returns 32 entries, where index i holds bit i as 1 or 0. For example, 5 gives [1,
        // 0, 1, 0, ...] with the rest zeros.
        ArrayList<Integer> ret = new ArrayList<Integer>();
        
        for(int i = 0; i < 32; i++) {
            if((src& (1 << i)) != 0) {
                ret.add(1);
            } else {
                ret.add(0);
            }
        }
        
        return ret;
    }
    
    /**
     * 判断字符串是否为设备的SN
     * @param sn
     * @return
     */
    public static boolean isSn(String sn) {
    	// sn must not be null. After the spaces are removed, exactly 12 ASCII digits are required,
    	// so "1234 5678 9012" passes.
    	sn = sn.replaceAll(" ", ""); //去除输入中的多余空格,如123 456与123456是同一个SN
        if (sn.length()==12) {
            for (int i=0; i<sn.length(); i++) {
                if (sn.charAt(i)>'9' || sn.charAt(i)<'0') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    public static boolean isPhoneNumber(String Phone) {
        // Accepts only 11 ASCII digits whose first digit is '1'. Null, wrong length or any other
        // character returns false.
        if (null == Phone || Phone.length() != 11) {
            return false;
        }
        if (Phone.charAt(0) != '1')
            return false;
        
        for (int i = 0; i < Phone.length(); i++) {
            char c = Phone.charAt(i);
            if (c < '0' || c > '9')
                return false;
        }
        return true;
    }
    
    public static boolean isEPlug(String sn) {
        if (null == sn || sn.length() != 12) {
            return false;
        }
        try {
            // Only the parse result matters here, as a numeric check. Long.valueOf would also
            // accept a leading sign, but the "101" prefix test below then rejects it.
            Long.valueOf(sn);
        } catch (NumberFormatException e) {
            return false;
        }
        
        if (sn.substring(0, 3).equals("101")) {
            return true;
        }
        
        return false;
    }
    
    public static boolean isAirPlug(String sn) {
        if (null == sn || sn.length() != 12) {
            return false;
        }
        try {
            Long.valueOf(sn);
        } catch (NumberFormatException e) {
            return false;
        }
        
        // Either prefix starts with a digit, so a signed string that passed Long.valueOf still
        // fails here.
        if (sn.substring(0, 1).equals("6")||sn.substring(0,3).equals("808")) {
            return true;
        }
        
        return false;
    }
    
    /**
     * 电话号码是否在列表中
     * @param phone_number
     * @param phone_list
     * @return
     */
    public static boolean containPhoneNumber(String phone_number, String[] phone_list) {
        if (phone_list != null) {
            for (int i = 0; i < phone_list.length; ++i) {
                // Both sides are trimmed before comparing, so " 13800000000 " matches
                // "13800000000". phone_number and every list element must be non-null once the
                // list is non-empty.
                if (phone_list[i].trim().equals(phone_number.trim())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 格式化sn显示12
     * @return
     */
    public static String FormatSn(long sn) {
        return nf.format(sn);
    }
    
    /**
     * 判断修改的长度的长度
     * @return
     */
    public static boolean judgmentModifyNameLength(String name){
    	boolean return_data=false;
		if(name!=null){
			// Counts encoded bytes in the platform default charset, which is UTF-8 on Android, not
			// characters. Five 3-byte characters (15 bytes) pass, but six do not.
			byte[] temp=name.getBytes();
			if(temp.length<=15){
				return_data=true;
			}
		}
		return return_data;
    }
    
    /**
     * 将传来的sn格式化为每4位一组、以空格分隔的字符串
     * @param long_sn long型的SN
     * @return 格式化后的SN
     */
    public static String formatSnShow(Long long_sn) {
        String sn = FormatSn(long_sn);
        String formatSn = new String();
        
        // Rounds up so that a trailing partial group still gets printed. A 12-digit SN gives 3
        // groups, "0000 0000 0123", and a 13-digit one gives 4, with a single digit last.
        int cnt = sn.length() / 4;
        if (sn.length() % 4 > 0) {
            cnt++;
        }
        for (int i = 0; i < cnt; i++) {
            // A space is added after every group except the last, so the result has no trailing
            // space.
            if (i + 1 < cnt) {
                formatSn += sn.substring(i * 4, i * 4 + 4) + " ";
            } else {
                formatSn += sn.substring(i * 4);
            }
        }
        return formatSn;
    }
    
    public static boolean isEmpty(String input) {
        // Null, an empty string, or text made only of spaces, tabs, CR or LF counts as empty.
        // Other whitespace characters do not.
        if (null == input || "".equals(input)) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') { return false; }
        }
        return true;
    }
    
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the int cast rounds to nearest for non-negative values. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);  
    }  
    
    public static int px2dip(Context context, float pxValue) {  
         final float scale = context.getResources().getDisplayMetrics().density;  
         return (int) (pxValue / scale + 0.5f);  
    }  
    
    /**
     * Shared by every caller, so one timestamp covers clicks from all screens.
     */
    private static long lastClickTime = 0;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();  
        long timeD = time - lastClickTime;  
        // A click within 1000 ms of the last accepted click is reported as fast and does not move
        // the timestamp. The window is therefore measured from the last accepted click. A zero or
        // negative gap, for example after the clock moves back, counts as a new click.
        if ( 0 < timeD && timeD < 1000) {   
            return true;   
        }   
        lastClickTime = time;   
        return false;
    }
    
    public static int[] getIntArry(int total, int number) {
        int arry[] = new int[number];
        for (int i = 0; i < number; ++i) {
            // Fills from the end, so the digits come out most significant first. For example,
            // total 1234 with number 6 gives [0, 0, 1, 2, 3, 4].
            arry[number - i - 1] = total % 10;
            total /= 10;
        }
        // Anything left in total is the higher digits that did not fit into number places. They
        // are dropped from the array.
        if (total > 1) {
            Log.File.e("超出显示范围");
        }
        return arry;
    }
    
    /** 
     * 将float类型的数据转化为指定精确位数的字符串 
     *  
     * @param value 
     * 传入的float型数据 
     * @param decimal 
     * 精确的位数 
     * @return 字符串 
     */  
    public static String formatFloatAccuracy(float value, int decimal) {  
        // decimal must be between 0 and 7 inclusive.
        if (decimal < 0 || decimal > 7)  
            throw new IllegalArgumentException("精确位数不能小于0");  
  
        // The pattern is "##0" plus a point and decimal zeros. With decimal 2 it becomes "##0.00",
        // so 3.14159f formats as "3.14". DecimalFormat rounds half-even by default.
        StringBuffer buffer = new StringBuffer("##0");  
        if (decimal >= 1)  
            buffer.append(".");  
        for (int i = 1; i <= decimal; i++)  
            buffer.append("0");  
        DecimalFormat fnum = new DecimalFormat(buffer.toString());  
        return fnum.format(value);  
    }
    
    public static int centi2fah(int centi) {
        // The cast truncates toward zero. For example, 25 gives 77, but 21 gives 69.8, which
        // becomes 69.
        return (int)(centi * 1.8 + 32);
    }
    
    public static int fah2centi(int fah) {
        // Truncates as well, so 70 gives 21.11, which becomes 21.
        return (int)((fah - 32.0) / 1.8);
    }
    
    public static float centi2fah(float centi) {
        return (float)(centi * 1.8 + 32);
    }
    
    public static float fah2centi(float fah) {
        return (float)((fah - 32.0) / 1.8);
    }
    
    public static float getDisplayTemp(Context ctx, float centi) {
        // A temperature unit of 1 selects centigrade, matching getTempUintString. Both branches of
        // this float version add 0.5 to the returned value.
        if(Config.getInstance(ctx).getTempUnit() == 1) {
            return (float)(centi + 0.5);            
        } else {
            return (float)(centi2fah(centi) + 0.5);
        }
    }
    
    public static int getDisplayTemp(Context ctx, int centi) {
        if(Config.getInstance(ctx).getTempUnit() == 1) {
            return centi;            
        } else {
            // Rounds to the nearest whole degree. For example, 21 gives 69.8 + 0.5 = 70.3, which
            // becomes 70.
            return (int)(centi2fah((float) centi) + 0.5);
        }
    }
    
    public static String getTempUintString(Context ctx) {
        if(Config.getInstance(ctx).getTempUnit() == 1) {
            return ctx.getString(R.string.temp_unit_centi);
        }
        return ctx.getString(R.string.temp_unit_fah);
    }
    
    public static String getTempUintString(Context ctx, int unit) {
        if(unit == 1) {
            return ctx.getString(R.string.temp_unit_centi);
        }
        return ctx.getString(R.string.temp_unit_fah);
    }
    
    public static DevInfo getDevByHandle(int handle, boolean isPhoneUser) {
        DevInfo di = null;
        // Phone users resolve the handle through CLib directly. Otherwise the handle names a user,
        // and that user's master device is returned. Either path can yield null.
        if(isPhoneUser) {
            di = CLib.DevLookup(handle);
        } else {
            UserInfo ui = UserManager.sharedUserManager().findUserByHandle(handle);
            if (ui != null) {
                di = ui.getMasterDeviceInfo();
            }
        }
        return di;
    }
    
    public static Slave getSlaveBySlaveHandle(int handle, boolean isPhoneUser) {
        Obj obj = null;
        if(isPhoneUser) {
            obj = CLib.ObjLookupByHandle(handle);
        } else {
            obj = UserManager.sharedUserManager().findObjectByHandle(handle);
        }
        // Returns null both when nothing is found and when the object found is some other Obj
        // subtype.
        if (obj != null && obj instanceof Slave) {
            return (Slave)obj;
        }
        return null;
    }
    
    public static BigDecimal getFormat(float src, int digit) {
        // new BigDecimal(float) takes the float's exact binary value, so something like 0.1f
        // carries a long expansion before the HALF_UP rounding to digit places.
        BigDecimal bg = new BigDecimal(src);
        return bg.setScale(digit, BigDecimal.ROUND_HALF_UP);
    }
    
    public static int getGuideScreenWidth() {
        // Uses the application context, so these can be called without an Activity. The sizes come
        // from the default display.
        WindowManager wm = (WindowManager) CLibApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        return width;
    }
    
    public static int getGuideScreenHeight() {
        WindowManager wm = (WindowManager) CLibApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();
        return height;
    }
    
    public static String getUUID(Context ctx) {
        // The package name hash, made non-negative, fills the low 32 bits of the UUID's high half
        // in both branches.
        long pnHs = Math.abs(ctx.getPackageName().hashCode());
        String uuid = new String();
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            /**
             * 用户的设备号－IMEI码(International Mobile EquimentIdentity手机国际身份识别IMEI码)
             * SIM卡序列号
             */
            String tmDevice = tm.getDeviceId();
            String tmSerial = tm.getSimSerialNumber();
            // Any exception from here on, such as a null device id or serial, or a denied
            // TelephonyManager call, switches to the Build-field fallback below.
            byte[] bytes = tmDevice.getBytes("UTF-8");
            String androidId = new String(MyCrypt.encodeByMd5(bytes, bytes.length));
            long h = pnHs;
            long h1 = (long)androidId.hashCode();
            long h2 = (long)tmDevice.hashCode();
            long h3 = (long)Math.abs(tmSerial.hashCode());
            // The UUID's high half is the hash of the MyCrypt.encodeByMd5 output (shifted up)
            // combined with the package hash. The low half is the device id hash (shifted up)
            // combined with the non-negative SIM serial hash.
            long most = (h1 << 32) | h;
            long least = (h2 << 32) | h3;
            UUID deviceUuid = new UUID(most, least);
            uuid = deviceUuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Both strings start with the same fixed prefix. They then collect the first and
            // second character of each Build field, with the digit 0 standing in when a field is
            // too short.
            String buildMember = "91";
            String l = "91";
            String[] items = {Build.BOARD, Build.BRAND, Build.CPU_ABI, Build.DEVICE, Build.DISPLAY, Build.HOST, Build.ID,
                    Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE, Build.USER};
            for (int i = 0; i < items.length; ++i) {
                if (items[i].length() > 0) {
                    buildMember += items[i].charAt(0);
                } else {
                    buildMember += 0;
                }
                if (items[i].length() > 1) {
                    l += items[i].charAt(1);
                } else {
                    l += 0;
                }
            }
            long h = pnHs;
            long h1 = (long)buildMember.hashCode();
            long h2 = (long)l.hashCode();
            long most = (h1 << 32) | h;
            // Here the low half is just the second string's hash, sign-extended to a long.
            long least = h2;
            UUID deviceUuid = new UUID(most, least);
            uuid = deviceUuid.toString();
        }
        return uuid;
    }
    
    public static String FormatSnLastSet(long sn) {
        String formatSn = FormatSn(sn);
        // Takes characters 8 to 11 of the padded string, so 123456789012 gives "9012". The
        // formatted string must be at least 12 characters long.
        String formatDisplaySn = formatSn.substring(8, 12);
        return formatDisplaySn;
    }
    
    public static boolean isSlaveHandle(int handle) {
        // The mask keeps only the top byte, so a negative handle is compared by that byte alone.
        int id = (handle >> 24) &0xff;
        return (id == HANDLE_ID_MACBEE_SLAVE);
    }
    
    public static boolean isObjHandle(int handle) {
        // A range check from 0x02000000 up to but not including 0x03000000. It accepts exactly the
        // same handles as isSlaveHandle.
        return (handle >= (HANDLE_ID_MACBEE_SLAVE << 24) && handle < ((HANDLE_ID_MACBEE_SLAVE + 1) << 24));
    }
    
    public static boolean isArrayEmpty(int[] handles) {
        return (handles == null || handles.length <= 0);
    }
    
    public static String formatSnLast4Show(Long long_sn) {
        final int GROUP_LEN = 4;                 /** 每组的数据长度 */
        String sn = MyUtils.FormatSn(long_sn);
        String formatSn = new String();
        int cnt = sn.length() / GROUP_LEN;
        if (sn.length() % GROUP_LEN > 0) {
            cnt++;
        }
        // Only the final pass appends anything, so the result is the last group alone. That is
        // "9012" for a 12-digit SN, or one character for a 13-digit one.
        for (int i = 0; i < cnt; ++i) {
            if (i + 1 >= cnt) {
                formatSn += sn.substring(i * GROUP_LEN);
            }
        }
        return formatSn;
    }
    
    public static boolean compareEquals(String str1, String str2) {
        // Null-safe equality: two nulls are equal, and exactly one null is not.
        if (str1 == null && str2 == null) {
            return true;
        }
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.equals(str2);
    }
    
    //判断是否是魅族手机-Flyme
    public static boolean isFlyme() {
        // The manufacturer string is matched against a fixed name, ignoring case.
        if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
            return true;
        }
        try {
            // Look up Build.hasSmartBar()
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }
    
    public static int parseIntValueInUnitString(String value, String unit) {
        int valueInt = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                // Every occurrence of unit and every space is removed before parsing, so "25 °C"
                // with unit "°C" gives 25. An empty, unparsable or null-unit case leaves 0.
                valueInt = Integer.parseInt(value.replace(unit, "").replace(" ", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return valueInt;
    }
    
    public static float parseFloatValueInUnitString(String value, String unit) {
        float valueInt = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                valueInt = Float.parseFloat(value.replace(unit, "").replace(" ", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return valueInt;
    }
    
    /**
     * Returns 0 for null, empty or unparsable input, after printing the stack trace for the
     * unparsable case.
     */
    public static int parseInt(String value) {
        int valueInt = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                valueInt = Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return valueInt;
    }
    
    public static float parseFloat(String value) {
        float valueInt = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                valueInt = Float.parseFloat(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return valueInt;
    }
    
    public static ArrayList<String> getNumberDescs(int min, int max, int stepSize, String format) {
        ArrayList<String> mins = new ArrayList<String>();
        // Both ends are inclusive. For example, (0, 30, 10, "%02d") gives "00", "10", "20", "30".
        // stepSize must be above zero, or c never moves past max.
        for (int c=min; c<=max; c+=stepSize) {
            mins.add(String.format(format, c));
        }
        return mins;
    }
    
    public static boolean isEmpty(List<?> list) {
    	return list == null || list.isEmpty();
    }
    
    
}
