/*
 * Shows a battery icon whose drawable level and tint follow a charge value. Every state change
 * ends in setImageLevel, which accepts 0 to 150, passes the level to the drawable and picks one of
 * three colors from two thresholds. Values 0 to 100 are charge percentages, while the fixed levels
 * 120, 140 and 5 stand for charging, charged and low. setMacbeeV2Power takes either a percentage
 * or one of the state codes 102 to 105.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmevo.airplug.R;

public class SlashBatteryView extends ImageView
{
    /** 默认的电池值 */
    public static final int BATTERY_MIN = 0;
    /**
     * Top of the percentage range accepted by setMacbeeV2Power, and the level shown when full.
     */
    public static final int BATTERY_MAX = 100;

    /** 电量不足的定义值 */
    public static final int DEF_BATTERY_FEW = 20;

    /**
     * 默认最大的drawable的level
     */
    private static final int LEVEL_BATTERY_MAX = 150;
    /** default charging value */
    private static final int LEVEL_DEF_CHARGING = 120;
    /** default charged value */
    private static final int LEVEL_DEF_CHARGED = 140;
    /** default low battery level */
    private static final int LEVEL_DEF_LOW = 5;

    // 电量不足
    private static final int DEF_BATTERY_LOW = 15;

    // 不同条件下电池图标的颜色
    // 默认颜色
    private int colorNormalBattery = Color.GREEN;
    // 电量很少时的颜色
    private int colorLowBattery = Color.RED;
    // 电量不足时的颜色
    private int colorFewBattery = Color.YELLOW;

    // 是否是充电状态
    private boolean mIsCharge = false;

    /** 电池电量不高于此值则显示电量不足的颜色, 默认检测的值 */
    private int mBatteryFewValue = DEF_BATTERY_FEW;

    /** 电池电量低于此值则显示低电量的颜色, 默认检测提示值 */
    private int mBatteryLowValue = DEF_BATTERY_LOW;

    /**
     * State codes sit above BATTERY_MAX so they cannot be mistaken for a percentage;
     * BATTERY_UNKNOW has no case in setMacbeeV2Power and is rejected there.
     */
    public static final int BATTERY_UNKNOW = 101;
    public static final int BATTERY_FULL = 102;
    public static final int BATTERY_LOW = 103;
    public static final int BATTERY_CHARGING = 104;
    public static final int BATTERY_CHARGED = 105;

    public SlashBatteryView(Context context)
    {
        super(context);
        initBatteryColor(context);
    }

    public SlashBatteryView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        initBatteryColor(context);
    }

    public SlashBatteryView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Colors from resources replace the Color defaults set on the fields.
     */
    private void initBatteryColor(Context context) {
        // 初始化电池图标颜色为默认颜色值
        colorLowBattery = context.getResources().getColor(R.color.battery_color_low);
        colorNormalBattery = context.getResources().getColor(
                R.color.battery_color_nromal);
        colorFewBattery = context.getResources().getColor(
                R.color.battery_color_few);
        // 设置为正常电池图片, 需要跟下面setPower()方法选取图片的对应
        setImageResource(R.drawable.level_comm_battery_status);
    }

    /**
     * set is charge state
     * @param isCharge
     */
    private void setChargeState(boolean isCharge) {
        mIsCharge = isCharge;
    }

    /**
     * 设置电量不足的值
     * @param batteryFewValue
     */
    public void setBatteryFewValue(int batteryFewValue) {
        // Kept above the low threshold so the few band stays non-empty; with low at 15, a call
        // with 10 is ignored and 20 stays.
        if (batteryFewValue > mBatteryLowValue) {
            mBatteryFewValue = batteryFewValue;
        }
    }

    /**
     * set batter normal color
     * 
     * @param color
     */
    public void setNormalColor(int color) {
        colorNormalBattery = color;
    }

    /**
     * set Battery low value default is
     * {@link SlashBatteryView#DEF_BATTERY_LOW}
     * 
     * @param batteryLowValue
     */
    public void setBatteryLowValue(int batteryLowValue) {
        // Not checked against the few value, so raising it past that value lets the low color
        // cover the few band too.
        mBatteryLowValue = batteryLowValue;
    }

    /**
     * @return whether the battery is in a charging or charged state
     */
    public boolean isBatteryCharge() {
        // True after setBatteryCharging or setBatteryCharged and false after setBatteryFull or
        // setBatteryLow; setPower leaves it unchanged.
        return mIsCharge;
    }

    public void setBatteryFull() {
        setChargeState(false);
        setImageLevel(BATTERY_MAX);
    }

    public void setBatteryCharging() {
        setChargeState(true);
        setImageLevel(LEVEL_DEF_CHARGING);
    }

    public void setBatteryCharged() {
        setChargeState(true);
        setImageLevel(LEVEL_DEF_CHARGED);
    }

    public void setBatteryLow() {
        setChargeState(false);
        setImageLevel(LEVEL_DEF_LOW);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    /**
     * Charge state is left unchanged, and values above 150 are ignored by setImageLevel.
     */
    public void setPower(int power)
    {
    	setImageLevel(power);
    }

    /**
     * Returns false only for values that are neither a state code nor 0 to 100, such as 101 or -1,
     * and the icon then stays as it was.
     */
    public boolean setMacbeeV2Power(int power)
    {
        switch (power)
        {
        case BATTERY_FULL:
            setBatteryFull();
            break;
        case BATTERY_CHARGING:
            setBatteryCharging();
            break;
        case BATTERY_LOW:
            setBatteryLow();
            break;
        case BATTERY_CHARGED:
            setBatteryCharged();
            break;
        default:
            if (power < BATTERY_MIN || power > BATTERY_MAX) {
                return false;
            }
            setPower(power);
            break;
        }

        return true;
    }

    /**
     * Sets the drawable level and picks the color filter by comparing the
     * level with <code>mBatteryLowValue</code> and
     * <code>mBatteryFewValue</code>. Levels outside 0 to
     * {@link SlashBatteryView#LEVEL_BATTERY_MAX} are ignored.
     * 
     * @param level
     */
    @Override
    public void setImageLevel(int level) {
        // Example with the defaults: level 10 is below 15 and gets the low color, 15 and 20 get
        // the few color, and 21 or the charging level 120 get the normal color.
        if (level < 0 || level > LEVEL_BATTERY_MAX) {
            return;
        }
        super.setImageLevel(level);
        if (level < mBatteryLowValue) {
            setColorFilter(colorLowBattery, PorterDuff.Mode.SRC_IN);
        } else if (level <= mBatteryFewValue) {
            setColorFilter(colorFewBattery, PorterDuff.Mode.SRC_IN);
        } else {
            setColorFilter(colorNormalBattery, PorterDuff.Mode.SRC_IN);
        }
    }
}
