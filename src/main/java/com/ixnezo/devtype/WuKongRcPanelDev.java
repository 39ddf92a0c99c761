/*
 * Device type for a paired remote-control panel whose state lives in dev.airPlug.priv_rc. Whether
 * stb_info is matched decides the control page (match page or STB panel), the status text and the
 * green or warning colour. Power is a quick on/off command sent with both the tv and stb ids, so
 * the power state is reported as not available. Slide actions offer power once either side is
 * matched.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.PairRcInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.BitSet;

public class WuKongRcPanelDev extends WuDev {

	public WuKongRcPanelDev(int [] s_t, ArrayList<String> s_ids)
	{
		super(s_t,  s_ids);
	}
	@Override
    public int getGroupTitleRid() {
		return R.string.slave_808;
    }

	@Override
	public int getDevIconRid()
	{
		return R.drawable.air_plug_rc_icon;
	}

	@Override
	public int getUpgradeTipRid()
	{
		return R.string.v3_dev_upgrate_desc;
	}

    @Override
    public int getCategory() {
        return CATEGORY_WUKONG;
    }
    @Override
    public int getCategoryColor(Context ctx ) {
        return ctx.getResources().getColor(R.color.tab_color_wukong_rc);
    }
    /**
     * The device handle is read from the bundle's "handle" int. Nothing opens when the device, its
     * airPlug or its priv_rc is missing.
     */
    @Override
    public void gotoControlPage(BaseActivity curActivity, Bundle b)
	{
        int handle = b.getInt("handle");
        {
        	DevInfo dev = MyUtils.getDevByHandle(handle, curActivity.isPhoneUser);
        	if(dev!=null && dev.airPlug!=null && dev.airPlug.priv_rc!=null)
        	{
        		if(!dev.airPlug.priv_rc.stb_info.is_matched)
        		{
        			UIHelper.showRcMatchPage(curActivity,(byte) 2,dev.airPlug.priv_rc.stb_info.d_id,handle);
        		}
        		else{
            UIHelper.showSTBPanel(curActivity, b);
        		}
        	}
        }
	}
	
	@Override
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
    }
	@Override
	public boolean checkData( DevInfo dev)
	{
		return (dev.airPlug!=null);
	}
	@Override
	public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev)
	{
		// Upgrade progress from the base class takes priority. Otherwise the whole status text is
		// coloured with getDevDescColor.
		SpannableStringBuilder buffer = super.getDevDescTextAndColor(ctx, dev);
		if(buffer == null)
		{
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(getDevDescText(ctx, dev));
    		int end = sBuffer.length();
    		buffer = new SpannableStringBuilder(sBuffer);
    		buffer.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return buffer;		
	}
	@Override
	public int getDevDescColor(Context ctx, DevInfo dev)
	{
		int color=ctx.getResources().getColor(R.color.read_gray);
		int colorWarn=ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
		int colorYes=ctx.getResources().getColor(R.color.green);
		
		// Errors are checked before online state. Any nonzero last_err up to 14, such as 3, shows
		// the warning colour even while online.
		if(SystemInfo.getInstance().netState == -1 || ( dev.last_err!=0 && dev.last_err<=14) )
			return colorWarn;
   		if(	!dev.is_login || !dev.is_online)
   		{
   			return color;
   		}
   		// Online and logged in: green only when the stb side is matched, otherwise the warning
   		// colour.
   		if(dev.is_login && dev.airPlug!=null && dev.airPlug.priv_rc.stb_info.is_matched==true)
       		color=colorYes;
       	else 
   			color=colorWarn;
		return color;
	}
	
	@Override
	public String getDevDescText(Context ctx, DevInfo dev)
	{
		String description=null;
		
   		// Overrides the text only for an online, logged-in device whose stb side is unmatched;
   		// every other case uses the base text.
   		if(dev!=null && dev.airPlug!=null && dev.is_login && dev.is_online)
   		{
   		    if(!dev.airPlug.priv_rc.stb_info.is_matched)
   	    		description=ctx.getString(R.string.airplug_rc_not_match);
   		}
    	if(description==null)
   			return super.getDevDescText(ctx, dev);
		return description;
	}
	
	@Override
	public boolean isSubDevInfoValid(DevInfo devInfo) {
	    
		return devInfo.airPlug!=null;
	}
    @Override
    public Object getSubDevInfo(DevInfo devInfo) {
        return isSubDevInfoValid(devInfo) ? devInfo.airPlug : null;
    }
	@Override
	public ElecApi getElecApi(DevInfo devInfo)
	{
		return null;
	}
	@Override
	public TimerApi getTimerApi(DevInfo devInfo)
	{
		return null;
	}
	@Override
	public int getDevListTabColorRid()
	{
		return R.color.tab_color_wukong_rc;
	}

    @Override
    public boolean setPower(DevInfo dev, boolean onoff) {
        boolean ret = false;
        if (dev!=null && dev.airPlug!=null) {
            PairRcInfo rcinfo = dev.airPlug.priv_rc;
            // Both the tv and stb device ids go into one quick on/off command, and success means a
            // return of 0.
            ret = CLib.ClRcQuickCtrlOnoff(dev.handle,rcinfo.tv_info.d_id,rcinfo.stb_info.d_id) == 0;
        }
        return ret;
    }
    @Override
    public void setPowerEffect(SoundUtls sound,boolean onoff)
    {
        // The same sound plays for on and off, because the command is a toggle without a known
        // state.
        sound.playSound(1);
    }
    
    @Override
    public int getPowerStat(DevInfo dev)
    {
    	return POWER_SWITCH_STAT_NA;
    }
	@Override
	public BitSet getSlideActions(DevInfo devInfo)
	{
		// Without airPlug data, this falls back to the generic slide action rules.
		if(devInfo.airPlug==null)
			return super.getSlideActions( devInfo);
		BitSet b = new BitSet();
		if(devInfo.is_online && devInfo.is_login)
		{
      // Power is offered when either the stb or the tv side is matched.
      if (devInfo.airPlug != null
          && (devInfo.airPlug.priv_rc.stb_info.is_matched || devInfo.airPlug.priv_rc.tv_info.is_matched))
        b.set(SLIDE_ACTION_POWER);
      b.set(SLIDE_ACTION_EDIT);
		}
		else
		{
			b.set(SLIDE_ACTION_EDIT);
		}
		return b;
	}
}
