/*
 * Edits one cooking or tea scene of a teapot device and sends it back when the title-bar save
 * button is pressed. The scene's parameters live in sceneParam, which onStart reloads from the
 * device's scene list; setData turns them into row maps in mData that the inner adapter draws.
 * Tapping a row opens either a wheel picker or a text-edit dialog, and confirming writes the
 * choice into sceneParam or the name/detail fields and rebuilds the rows. Saving calls
 * QpcpSceneModify, and the outcome arrives through CallbackHandler, which stores the DIY
 * description locally and closes the screen once the device reports success.
 */
package com.galmevo.teapot.qianpa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.QianPaTeaSceneparam;
import com.ixnezo.clib.QianpaTeaInfo;
import com.ixnezo.clib.QianpaTeaSenceItem;
import com.ixnezo.devtype.TeapotQpDev;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.JustifyTextView;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class TeaPotSceneEditActivity extends BaseActivity{
	/**
	 * SharedPreferences file that holds the free-text description of DIY scenes, keyed per device,
	 * scene id and creation time (see getDiyDetailKey).
	 */
	private static final String PREF_DEATIL = "QPCP_DiyDetail";
	private SharedPreferences sPreferencesDetail;
	private ListView lv_timer_list  ;
	/**
	 * One map per visible row, filled by addItemMap and read by TimerListAdapter; cleared and
	 * refilled on every setData call.
	 */
	private ArrayList<Map<String,Object>> mData=new ArrayList<Map<String,Object>>();
	private TimerListAdapter myTimerAdapter;
	private Bundle Extras;
	/**
	 * Device handle passed in the launch extras; CallbackHandler ignores events for any other
	 * handle.
	 */
	private int handle=0;
	/**
	 * Starts from the library's default parameters so the rows can be built even before getDevInfo
	 * finds the scene on the device.
	 */
	private QianPaTeaSceneparam  sceneParam=TeapotQpDev.setSceneDefualtParams();
	private String sname;
	/**
	 * Scene id from the launch extras; 0 or any value of 5000 and up is treated as a DIY scene
	 * throughout this class, 1 to 6 are the fixed scenes with their own row layouts, and other ids
	 * use the tea layout.
	 */
	private int tea_scene_id=0;
	/**
	 * Seconds-since-epoch stamp written on each save click; getSceneItem uses it to find a scene
	 * whose id is 0 by its create_time.
	 */
	private int creatTime;
	private int color_2;
	/**
	 * Set only by event 1297 in CallbackHandler and cleared by every other event for this handle,
	 * so event 4 finishes the screen only when 1297 came right before it.
	 */
	private boolean isControlOk=false;
	private QianpaTeaInfo teaInfo;
	private String sDiyDetail;
	/**
	 * Wheel-picker kinds passed to showChooseDialog and used again in its OK handler to decide
	 * which sceneParam field to write.
	 */
	private static final int SHOW_CHOOSE_DIALOG_METHOD=1;
	private static final int SHOW_CHOOSE_DIALOG_ADD_WATER=2;
	private static final int SHOW_CHOOSE_DIALOG_HEAT_TEMPER=3;
	private static final int SHOW_CHOOSE_DIALOG_WATER_TIME=4;
	private static final int SHOW_CHOOSE_DIALOG_THEMAL_TEMPER=5;
	private static final int SHOW_CHOOSE_DIALOG_THEMAL_TIME=6;
	private static final int SHOW_CHOOSE_DIALOG_POWER=7;
	/**
	 * Modes of showEditNameDialog: edit the scene name or edit the DIY description.
	 */
	private static final int EDIT_DIALOG_TYPE_NAME =1;
	private static final int EDIT_DIALOG_TYPE_DIYDETAIL=2;

	@Override
	protected void initSubView() {
		// The adapter reads mData directly, so rows appear once setData fills the list and calls
		// notifyDataSetChanged.
		lv_timer_list=(ListView) findViewById(R.id.lv_timer_list);
		myTimerAdapter=new TimerListAdapter(this);
		lv_timer_list.setAdapter(myTimerAdapter);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sPreferencesDetail=getSharedPreferences(PREF_DEATIL, 0);

		Extras=this.getIntent().getExtras();
		if(Extras!=null){
			// Both values default to 0 when missing, which makes the screen treat the scene as
			// DIY.
			handle=Extras.getInt("handle", 0);
			tea_scene_id=Extras.getInt("tea_scene_id", 0);
		}
		// Looks up the scene only to derive its display name; the editable parameters are loaded
		// later in onStart.
		QianpaTeaSenceItem senceItem=TeapotQpDev.getSceneById(tea_scene_id, isPhoneUser, handle);
		sname=TeapotQpDev.getSceneNameById(tea_scene_id, senceItem);
		// Only DIY scenes have a stored free-text description; an empty key (device or scene not
		// found) means there is nothing to read.
		if(tea_scene_id>=5000||tea_scene_id==0){
			String key=getDiyDetailKey();
			if(key !=null && !key.equals("")){
				sDiyDetail=TeapotQpDev.getDiyDespDetail(this, sPreferencesDetail, key);
			}
		}
		
		
		setContentView(R.layout.plug_timer_list);
		addSaveBtn();
		setTitle(sname);

	}
	private void addSaveBtn() {
		// Builds a fresh scene item from the current id, name and sceneParam and sends it; the
		// device's answer is handled in CallbackHandler, not here.
		addTitleButton("保存", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				QianpaTeaSenceItem senceItem=new QianpaTeaSenceItem();
				senceItem.scene_id=tea_scene_id;
				senceItem.name=sname;
				senceItem.com_param=sceneParam;
				// Stamped before sending so getDiyDetailKey and getSceneItem can later match this
				// save by create_time.
				creatTime=(int) (System.currentTimeMillis()/1000);
				senceItem.create_time=creatTime;
				// Maps the scene id to sceneParam.index; fixed scenes use the table below and any
				// other id uses id-3, e.g. id 7 gives index 4 and id 5000 gives 4997.
				switch(tea_scene_id){
					case 1://加水
						sceneParam.index=1;
						break;
					case 2://蒸水蛋
						sceneParam.index=2;
						break;
					case 3://奶粉
						sceneParam.index=2;
						break;
					case 4://蒸馒头
						sceneParam.index=3;
						break;
					case 5://煮粽子
						sceneParam.index=4;
						break;
					case 6://开花
						sceneParam.index=3;
						break;
						default:
							sceneParam.index=tea_scene_id-3;
							break;
				}
				QianpaTeaInfo.QpcpSceneModify(handle, senceItem);
				
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs every time the screen becomes visible, so parameters are re-read from the device
		// copy and the rows rebuilt.
		getDevInfo();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Builds "formattedSn_sceneId_createTime", e.g. scene 5001 created at 1700000000 gives
	 * "<sn>_5001_1700000000"; returns "" when the device info or scene item is missing, and
	 * callers skip storage on "".
	 */
	private String getDiyDetailKey() {
		String key = "";
		DevInfo dev = TeapotQpDev.getTeaDevInfo(isPhoneUser, handle);
		QianpaTeaSenceItem item=getSceneItem();
		if(dev !=null && item !=null){
			key=MyUtils.FormatSn(dev.sn)+"_"+item.scene_id+"_"+item.create_time;
		}
		return key;
	}
	/**
	 * Scans the device's scene array up to scene.num; a nonzero tea_scene_id is matched by
	 * scene_id, while id 0 is matched by create_time against creatTime. Returns null when nothing
	 * matches or the info is missing.
	 */
	private QianpaTeaSenceItem getSceneItem() {
		teaInfo = TeapotQpDev.getTeaInfo(isPhoneUser, handle);
		if(teaInfo!= null && teaInfo.scene !=null  && teaInfo.scene.num >0){
			for(int i=0;i<teaInfo.scene.num;i++){
				QianpaTeaSenceItem item=teaInfo.scene.scene[i];
				if(item !=null){
					if(tea_scene_id !=0){
						if(item.scene_id==tea_scene_id){
							return teaInfo.scene.scene[i];
						}
					}else{
						if(item.create_time==creatTime){
							return teaInfo.scene.scene[i];
						}
					}
				}
			}
		}
		return null;
	}
	private void getDevInfo() {
		QianpaTeaSenceItem item=getSceneItem();
		if(item !=null){
			// Plain reference assignment, so later edits to sceneParam change the same object held
			// in the device's scene item.
			sceneParam=item.com_param;
		}
		// Falls back to per-scene defaults when neither the device copy nor the field initializer
		// supplied parameters.
		if(sceneParam==null){
			sceneParam=TeapotQpDev.setSceneDefualtParamsById(tea_scene_id);
		}
		setData();
	}
	/**
	 * Rebuilds every row from sceneParam and the name/description fields; called after each dialog
	 * confirmation so the list always reflects the pending, unsaved values.
	 */
	protected void setData(){
		if(mData!=null) mData.clear();
		switch(tea_scene_id){
			case 1:
				setHeatWaterData();
				break;
			case 2:
				setSteamAggData();
				break;		
			case 3:
				setPowdMilkData();
				break;
			case 4:
				setSteamPastryData();
				break;
			case 5:
				setBoilZongziData();
				break;
			case 6:
				setTeaFlowerData();
				break;
			default:
				// The break sits inside the if, so DIY ids stop here and every other unmatched id
				// falls through to the tea layout.
				if(tea_scene_id>=5000 || tea_scene_id==0){
					setDIYData();
					break;
				}
				setTeaData();
				break;
		}
		myTimerAdapter.notifyDataSetChanged();
	}

	
	/**
	 * DIY rows expose every parameter for editing; the first row carries the scene image, which
	 * makes addClickListener treat it as the name row.
	 */
	private void setDIYData() {
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, true);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(1), null, false);
		addItemMap(getString(R.string.tea_scene_desp),0 , null, sDiyDetail, true);//自定义说明 2 
		
		addItemMap(getString(R.string.tea_scene_inwater_time), 0, sceneParam.water_time+getString(R.string.timeformat_second,false), null, true);
		addItemMap(getString(R.string.tea_scene_hot_temp), 0, sceneParam.temp+getString(R.string.appli_temper_unit), null, true);
		addItemMap(getString(R.string.tea_scene_hot_time), 0, sceneParam.time+"分钟", null, true);
		addItemMap(getString(R.string.tea_scene_save_temp), 0, sceneParam.thermal_temp+getString(R.string.appli_temper_unit), null, true);
		addItemMap(getString(R.string.tea_scene_save_time), 0, sceneParam.thermal_time+"小时", null, true);

		// Power is stored as a step count and shown as hundreds of watts, e.g. 3 becomes "300W".
		addItemMap(getString(R.string.tea_param_power), 0, sceneParam.power+("00W"), null, true);
		// Each row builder also pins action to the value its method row describes, here 1.
		sceneParam.action=1;
	}
	/**
	 * Tea scenes show thermal settings as editable but fix the rest: after the rows are built,
	 * power, temp, water_time and time are overwritten, so any earlier value of these fields is
	 * lost on each rebuild.
	 */
	private void setTeaData() {
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(1), null, false);
		addItemMap(getString(R.string.tea_scene_desp),0 , null, TeapotQpDev.getSceneDetailById(tea_scene_id), true);
		// Checked against the value before it is reset below, so a stored time of 0 hides the
		// heating-time row on the first build; the row shows the scene's default tea time, not
		// sceneParam.time.
		if(sceneParam.time !=0){
			addItemMap(getString(R.string.tea_scene_hot_time), 0, TeapotQpDev.getDefultTeaTime(tea_scene_id)+"分钟", null, false);
		}

		addItemMap(getString(R.string.tea_scene_save_temp), 0, sceneParam.thermal_temp+getString(R.string.appli_temper_unit), null, true);
		addItemMap(getString(R.string.tea_scene_save_time), 0, sceneParam.thermal_time+"小时", null, true);
		// Fixed text that matches the power step 2 forced below.
		addItemMap(getString(R.string.tea_param_power), 0, "200W", null, false);
		sceneParam.action=1;
		sceneParam.power=2;
		sceneParam.temp=100;
		sceneParam.water_time=100;
		sceneParam.time=TeapotQpDev.getDefultTeaTime(tea_scene_id);
	}
	private void setTeaFlowerData() {
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(1), null, false);
		addItemMap(getString(R.string.tea_scene_desp),0 , null, TeapotQpDev.getSceneDetailById(tea_scene_id), true);
		addItemMap(getString(R.string.tea_scene_hot_time), 0, sceneParam.time+"分钟", null, true);
		addItemMap(getString(R.string.tea_scene_save_temp), 0, sceneParam.thermal_temp+getString(R.string.appli_temper_unit), null, true);
		addItemMap(getString(R.string.tea_scene_save_time), 0, sceneParam.thermal_time+"小时", null, true);
		addItemMap(getString(R.string.tea_param_power), 0, "200W", null, false);
		sceneParam.action=1;
	}
	private void setBoilZongziData() {
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(2), null, false);
		// Cooking scenes (action 2) show a fixed alert text instead of a description and only let
		// the cook time change.
		addItemMap(getString(R.string.tea_scene_alert),0 , null, getString(R.string.tea_scene_alert_zongzi), false);
		addItemMap(getString(R.string.tea_scene_cook_time), 0, sceneParam.time+"分钟", null, true);
		sceneParam.action=2;
	}
	private void setSteamPastryData() {
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(2), null, false);
		addItemMap(getString(R.string.tea_scene_alert),0 , null, getString(R.string.tea_scene_alert_pastry), false);
		addItemMap(getString(R.string.tea_scene_cook_time), 0, sceneParam.time+"分钟", null, true);
		sceneParam.action=2;
		
	}
	private void setHeatWaterData() {
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(1), null, false);
		addItemMap(getString(R.string.tea_scene_save_temp), 0, sceneParam.thermal_temp+getString(R.string.appli_temper_unit), null, true);
		// thermal_time 0 is displayed with the cancel text rather than "0小时".
		addItemMap(getString(R.string.tea_scene_save_time), 0, themalTimeDesp(sceneParam.thermal_time), null, true);
		sceneParam.action=1;
	}

	private void setSteamAggData() {
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(2), null, false);
		addItemMap(getString(R.string.tea_scene_alert),0 , null, getString(R.string.tea_scene_alert_egg), false);
		addItemMap(getString(R.string.tea_scene_desp),0 , null, TeapotQpDev.getSceneDetailById(tea_scene_id), true);
		// Egg cook time uses preset labels for 3, 5 and 10 minutes (see getEggCookTime).
		addItemMap(getString(R.string.tea_scene_cook_time), 0, getEggCookTime(sceneParam.time), null, true);
		sceneParam.action=2;
	}
	private void setPowdMilkData() {
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(1), null, false);
		addItemMap(getString(R.string.tea_scene_desp),0 , null, TeapotQpDev.getSceneDetailById(tea_scene_id), true);
		addItemMap(getString(R.string.tea_scene_save_temp), 0, sceneParam.thermal_temp+getString(R.string.appli_temper_unit), null, true);
		addItemMap(getString(R.string.tea_scene_save_time), 0, themalTimeDesp(sceneParam.thermal_time), null, true);
		sceneParam.action=1;
	}
	
	/**
	 * Row schema shared with the adapter: title, img (0 means no image), desp (value shown on the
	 * right), desp1 (multi-line detail text) and enable (arrow shown and row bar enabled).
	 */
	private void addItemMap(String title,int img_id,String desp,String desp_detail,boolean enable){
		Map<String,Object> map=new HashMap<String, Object>() ;
		map.put("title", title);
		map.put("img", img_id);
		map.put("desp", desp);
		map.put("desp1", desp_detail);
		map.put("enable", enable);
		mData.add(map);
	}
	/**
	 * Draws mData rows and routes taps to the pickers and edit dialogs of the outer activity,
	 * whose fields it reads and writes directly.
	 */
	private class TimerListAdapter extends BaseAdapter{
		private final Context mContext;
		private final LayoutInflater mInflater;
		private TimerListAdapter(Context context) {
	        super();
	        mContext = context;
	        mInflater = LayoutInflater.from(mContext);
	    }
	    @Override
	    public int getCount() {
	        return mData == null ? 0 : mData.size();
	    }

	    @Override
	    public Object getItem(int i) {
	        return mData.get(i);
	    }

	    @Override
	    public long getItemId(int i) {
	        return i;
	    }

	    @Override
	    public View getView(int i, View view, ViewGroup viewGroup) {
	    	ViewHolder holder;
	        // Rows are recycled: a new view gets its ViewHolder stored as the tag, a reused view
	        // gets it back, so every view below must be set both ways (visible with data, or
	        // hidden).
	        if (view == null) {
	            view = mInflater.inflate(R.layout.liststyle_tea_sceneedit, null);
	            holder = new ViewHolder();
	            holder.initViewHolder(view);
	            view.setTag(holder);
	        } else {
	            holder = (ViewHolder)view.getTag();
	        }
			final Map<String,Object> itemDataMap = mData.get(i);
			if(itemDataMap !=null){
				if(itemDataMap.get("desp") != null){//右边选择的说明
					holder.right_desp.setText(itemDataMap.get("desp")+"");
					holder.right_desp.setVisibility(View.VISIBLE);
				}else{
					holder.right_desp.setVisibility(View.GONE);
				}
				if(itemDataMap.get("desp1") != null){//说明
					holder.desp_detail.setText(itemDataMap.get("desp1")+"");
					holder.desp_detail.setVisibility(View.VISIBLE);
				}else{
					holder.desp_detail.setVisibility(View.GONE);
				}
				
				if(itemDataMap.get("title") != null){//标题
					holder.title.setText(itemDataMap.get("title")+"");
					holder.title.setVisibility(View.VISIBLE);
				}else{
					holder.title.setVisibility(View.GONE);
				}
				
				if(itemDataMap.get("img") != null && (Integer)itemDataMap.get("img")!=0){//图片
					holder.img.setImageResource((Integer)itemDataMap.get("img"));
					holder.img.setVisibility(View.VISIBLE);
				}else{
					holder.img.setVisibility(View.GONE);
				}
				
				if(itemDataMap.get("enable")!=null && (Boolean)itemDataMap.get("enable")){
					
					holder.arrow.setVisibility(View.VISIBLE);
					holder.bar.setEnabled(true);
				}else{
					// INVISIBLE rather than GONE keeps the arrow's space so right-hand values line
					// up across enabled and disabled rows.
					holder.arrow.setVisibility(View.INVISIBLE);
					holder.bar.setEnabled(false);
				}
				// Re-registered on each bind because a recycled view may previously have shown a
				// different row.
				addClickListener(itemDataMap,holder,i);
			}
	        return view;
	    }
	   
	    /**
	     * Chooses the action by comparing the row title with localized strings, so a title change
	     * in setData or the resources must be mirrored here; the image check comes first so the
	     * name row is caught even though its title is the scene name.
	     */
	    private void addClickListener(
				final Map<String, Object> itemDataMap, ViewHolder holder,final int position) {
	
	    	holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
					
					// Loaded here because showChooseDialog uses it for the dialog title and button
					// colours.
					color_2=getResources().getColor(R.color.dark);
					final String tile=(String)itemDataMap.get("title");
					if(itemDataMap.get("img") != null && (Integer)itemDataMap.get("img")!=0){
						showEditNameDialog(tile,EDIT_DIALOG_TYPE_NAME);
					}else if(tile.equals(getString(R.string.tea_scene_method))){
						showChooseDialog(SHOW_CHOOSE_DIALOG_METHOD,tile);
					}else if(tile.equals(getString(R.string.tea_scene_inwater_time))){
						showChooseDialog(SHOW_CHOOSE_DIALOG_ADD_WATER,tile);
					}else if(tile.equals(getString(R.string.tea_scene_hot_temp))){
						showChooseDialog(SHOW_CHOOSE_DIALOG_HEAT_TEMPER,tile);
					}else if(tile.equals(getString(R.string.tea_scene_hot_time)) || tile.equals(getString(R.string.tea_scene_cook_time))){
						showChooseDialog(SHOW_CHOOSE_DIALOG_WATER_TIME,tile);
					}else if(tile.equals(getString(R.string.tea_scene_save_temp))){
						showChooseDialog(SHOW_CHOOSE_DIALOG_THEMAL_TEMPER,tile);
					}else if(tile.equals(getString(R.string.tea_scene_save_time))){
						showChooseDialog(SHOW_CHOOSE_DIALOG_THEMAL_TIME,tile);
					}else if(tile.equals(getString(R.string.tea_param_power))){
						showChooseDialog(SHOW_CHOOSE_DIALOG_POWER,tile);
					}else if(tile.equals(getString(R.string.tea_scene_desp))){
						// Fixed scenes open a read-only detail page; DIY scenes (id 0 or 5000 and
						// up) edit the text in place.
						if(tea_scene_id<5000 && tea_scene_id !=0){
							gotoDeatilPage(tea_scene_id);
						}else{
							showEditNameDialog(tile,EDIT_DIALOG_TYPE_DIYDETAIL);
						}
					}
					
				}
			});
			
		}
		//选择时间：滚动
	    @SuppressLint("InlinedApi")
		protected void showChooseDialog(final int dialog_type,final String title){
	    	LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        	View view= inflater.inflate(R.layout.plug_time_layout,null);
        	final WheelView wheel1 = (WheelView)view.findViewById(R.id.desp);
        	// Only the first wheel is used; the hour and minute wheels of the shared layout are
        	// hidden.
        	wheel1.setCyclic(false);
        	wheel1.setLabel("");
        	wheel1.SetTimerWheel(-1);
        	
        	WheelView wheel2 = (WheelView)view.findViewById(R.id.hour);
        	WheelView wheel3 = (WheelView)view.findViewById(R.id.mins);
        	wheel2.setVisibility(View.GONE);
        	wheel3.setVisibility(View.GONE);
        
        	ArrayList<String> strs = new ArrayList<String>();
        	
        	switch(dialog_type){
	        	case SHOW_CHOOSE_DIALOG_METHOD:
	            	strs.add(getString(R.string.tea_action_shaoshui));
	            	strs.add(getString(R.string.tea_action_xiaodu));
	            	wheel1.setAdapter(new StringWheelAdapter(strs,1));
	            	// Index 0 is action 1 and index 1 is action 2; any other action leaves the
	            	// wheel at its default position.
	            	if(sceneParam.action==1){
	            		wheel1.setCurrentItem(0);
	            	}else if(sceneParam.action==2){
	            		wheel1.setCurrentItem(1);	
	            	}
	            	break;
	        	case SHOW_CHOOSE_DIALOG_ADD_WATER:
	        	    for(int i=1;i<=5;i++){
	        	    	strs.add((i*5) + "秒");
	    	    	}
	    		    wheel1.setAdapter(new StringWheelAdapter(strs,1));
	            	// Five entries 5 to 25 seconds, so index is water_time/5-1, e.g. 15 s sits at
	            	// index 2 and maps back as (2+1)*5.
	            	wheel1.setCurrentItem((sceneParam.water_time/5) - 1);
	            	break;
	        	
	        	case SHOW_CHOOSE_DIALOG_HEAT_TEMPER:
	        		for(int i=0;i<=10;i++){
	    	    		strs.add((90+i)+"℃"); 
	    	    	}
	        		wheel1.setAdapter(new StringWheelAdapter(strs,1));
	        		// Eleven entries 90 to 100 ℃, so 95 ℃ is index 5.
	        		wheel1.setCurrentItem( sceneParam.temp-90);
	    	    	
	            	break;
	        	case SHOW_CHOOSE_DIALOG_WATER_TIME:
	        		wheel1.setAdapter(new StringWheelAdapter(getWaterTime(),1));
	        		wheel1.setCurrentItem(getWaterTimeCurIndex());
	        		break;
	        	case SHOW_CHOOSE_DIALOG_THEMAL_TEMPER:
	        		// DIY scenes (id 0, or 5000 and up) get 40 to 100 ℃, others 40 to 70.
	        		// Either way the index is thermal_temp-40, e.g. 55 sits at index 15.
	        		if(tea_scene_id >=5000 || tea_scene_id==0){
	            		for(int i=40;i<=100;i++){
	    	        		strs.add(i+"℃"); 
	    	    		}
	            	}else{
	            		for(int i=40;i<=70;i++){
	    	        		strs.add(i+"℃"); 
	    	    		}
	            	}
	    		    wheel1.setAdapter(new StringWheelAdapter(strs,1));
	    		    wheel1.setCurrentItem( sceneParam.thermal_temp-40);
	            	break;
	        	case SHOW_CHOOSE_DIALOG_THEMAL_TIME:
	        		strs.add(getString(R.string.tea_xiaodu_canel));
	        		for(int i=1;i<=8;i++){
	        	    	strs.add(i+"小时");
	    	    	}
	        		wheel1.setAdapter(new StringWheelAdapter(strs,1));
	        		// item 0 is "cancel", item n is n hours
	        		wheel1.setCurrentItem( sceneParam.thermal_time);
	            	break;
	        	case SHOW_CHOOSE_DIALOG_POWER:
	        		for(int i=1;i<=9;i++){
	    	    		strs.add(i+"00W"); 
	    	    	}
	        		wheel1.setAdapter(new StringWheelAdapter(strs,1));
	        		// Steps 1 to 9 are shown as 100W to 900W, so power 2 sits at index 1.
	        		wheel1.setCurrentItem( sceneParam.power-1);
	            	break;
        	}
        	CustomDialog cDialog = new CustomDialog(TeaPotSceneEditActivity.this);
        	cDialog.setCancelable(true);
        	cDialog.setTitle("选择"+title);
        	cDialog.setCancelable(true);
        	cDialog.setView(view);
        	cDialog.setOutsideCancelable(true);
        	cDialog.setTitleLineVisible(true);
        	cDialog.setTitleColor(color_2);
        	cDialog.setBtnTextColor(color_2);
        	cDialog.setBgRid(R.color.white);
        	cDialog.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
				@Override
				public void onClick(CustomDialogInterface dialog, int which,
						CharSequence item) {
					// Each branch is the inverse of the index chosen above for the same
					// dialog_type, so the two switches must change together.
					switch(dialog_type){
	        		case SHOW_CHOOSE_DIALOG_METHOD:
	        			if(wheel1.getCurrentItems()==1){
	        				sceneParam.action=2;
	        			}else{
	        				sceneParam.action=1;
	        			}
	        			break;
	        		case SHOW_CHOOSE_DIALOG_ADD_WATER:
	        			sceneParam.water_time=(wheel1.getCurrentItems()+1)*5;
	    	    		 
	        			break;
	        	
	        		case SHOW_CHOOSE_DIALOG_HEAT_TEMPER:
	        			sceneParam.temp=(wheel1.getCurrentItems()+90);
	        			break;
	        		case SHOW_CHOOSE_DIALOG_WATER_TIME:
	        			if(tea_scene_id==2){//蒸鸡蛋
	        				sceneParam.time=getParamTimeByWheelCuritems(wheel1.getCurrentItems());
	        			}else if(tea_scene_id == 5){//煮粽子
	        				// Same arithmetic as getParamTimeByWheelCuritems for ids 5, 4 and 6,
	        				// e.g. index 3 for id 5 gives 8 minutes.
	        				sceneParam.time=wheel1.getCurrentItems()+5;
	        			}else if(tea_scene_id == 6 ||tea_scene_id ==4){
	        				sceneParam.time=wheel1.getCurrentItems()+1;
	        			}else{
	        				sceneParam.time=getParamTimeByWheelCuritems(wheel1.getCurrentItems());
	        			}
	        			break;
	        		case SHOW_CHOOSE_DIALOG_THEMAL_TEMPER:
	        			sceneParam.thermal_temp=(wheel1.getCurrentItems() + 40);
	            		break;
	        		case SHOW_CHOOSE_DIALOG_THEMAL_TIME:
	        			sceneParam.thermal_time=wheel1.getCurrentItems();
	                	break;
	        		case SHOW_CHOOSE_DIALOG_POWER:
	        			sceneParam.power=wheel1.getCurrentItems()+1;
	        			break;
					}
					// Only the local copy changes; nothing is sent to the device until the save
					// button is pressed.
					setData();
					dialog.dismiss();
				}
			});
        	cDialog.setNegativeButton(getString(R.string.common_cancle), new CustomDialogInterface.OnClickListener() {
				@Override
				public void onClick(CustomDialogInterface dialog, int which,
						CharSequence item) {
					dialog.dismiss();
				}
			});
        	cDialog.show();
		  
	    
	    }

		/**
		 * Adds scene_id to the launch bundle and forwards the whole bundle, so the detail page
		 * also receives handle and tea_scene_id.
		 */
		protected void gotoDeatilPage(int tea_scene_id) {
			Intent i1 = new Intent(TeaPotSceneEditActivity.this, TeapotSceneDeatilActivity.class);
			Extras.putInt("scene_id", tea_scene_id);
			i1.putExtras(Extras);
			startActivity(i1);
			
		}

	}

	/**
	 * Caches the row's child views so recycled rows skip repeated findViewById lookups.
	 */
	public class ViewHolder{
		TextView title;
		ImageView img;
		TextView desp1;
		TextView desp2;
		TextView right_desp;
		ImageView arrow;
		JustifyTextView desp_detail;
		RelativeLayout bar;
		
		public void initViewHolder(View view){
			if (view == null) return;
			title = (TextView) view.findViewById(R.id.txt_list_teascene_desp1);
			desp1 = (TextView) view.findViewById(R.id.txt_list_teascene_desp2);
			desp2 = (TextView) view.findViewById(R.id.txt_list_teascene_desp3);
			right_desp=(TextView) view.findViewById(R.id.txt_list_teascene_state);
			desp_detail=(JustifyTextView) view.findViewById(R.id.txt_list_teascene_desp_detail);
			arrow=(ImageView) view.findViewById(R.id.img_item_choose);
			img=(ImageView) view.findViewById(R.id.img_list_teascene);
			bar=(RelativeLayout)view.findViewById(R.id.rel_list_teascene);
		}
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int callback_handle) {
		super.CallbackHandler(event, obj_handle, callback_handle);
		if(handle==obj_handle){
			System.out.println("-senceEdit--event: " + event);
			switch(event){
				// Arrives after a save; when 1297 set isControlOk just before, the DIY description
				// is stored under the key of the now-saved scene and the screen closes.
				case 4:
					if(isControlOk){
						// The key is built from the device's current scene list, so for id 0 the
						// item is found by the creatTime stamped on the save click.
						String key=getDiyDetailKey();
						if(key !=null && !key.equals("")){
							TeapotQpDev.saveDiyDespDetail(this, sPreferencesDetail,key,sDiyDetail);
						}
						finish();
					}
					break;
				// Clears the flag so a following event 4 will not close the screen.
				case 62:
					isControlOk=false;
					AlertToast.showAlert(this, "已达自定义最大个数！");
					break;
				case 1298:
					isControlOk=false;
					checkStatus(event, obj_handle, TeapotQpDev.getTeaDevInfo(isPhoneUser, handle));  
					AlertToast.showAlert(this, "操作失败");
					break;
				case 1297:
					checkStatus(event, obj_handle, TeapotQpDev.getTeaDevInfo(isPhoneUser, handle));  
					isControlOk=true;
					AlertToast.showAlert(this, "操作成功");
					break;
				default:
					isControlOk=false;
					break;
			}
		}
	
	}

	//自定义编辑的弹出框
	private void showEditNameDialog(String tile,final int type) {
		// One dialog serves both the scene name and the DIY description; the type decides the
		// prefill, hint, watcher setting and which field the OK button writes.
		int dialogColor = getResources().getColor(R.color.dialog_text_gray);
		final CustomSlidDialog dialog = CustomSlidDialog.editDialog(TeaPotSceneEditActivity.this);
		if(type==EDIT_DIALOG_TYPE_NAME){
			dialog.setEditText(tile);
			dialog.setEditHintText(getString(R.string.sys_settings_nickname_desp));
			// Name input uses a watcher built with 31; the description uses 1024.
			dialog.addEditTextWatcher(new EditTextWatcher(31));
			dialog.setTitle(getString(R.string.slave_input_name));
		}else if(type==EDIT_DIALOG_TYPE_DIYDETAIL){
			dialog.setEditHintText("请自定义模式说明");
			dialog.setEditText(sDiyDetail);
			dialog.addEditTextWatcher(new EditTextWatcher(1024));
			dialog.setTitle("自定义说明");
		}
		
        dialog.setTitleTextColor(dialogColor);
        dialog.setButtonTextColor(dialogColor);
        dialog.setEditInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setEditTextColor(dialogColor);
        dialog.initEditInputType();
        dialog.setCancelable(true);
        dialog.setLineColor(dialogColor);
		// The dimension comes back in pixels, so it is converted to sp to match the unit passed to
		// setTitleSize.
		float titleSize = getResources().getDimensionPixelSize(R.dimen.text_size_big);
        dialog.setTitleSize(ScreenUtil.px2sp(TeaPotSceneEditActivity.this,titleSize), TypedValue.COMPLEX_UNIT_SP);
        dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
        dialog.setPositiveButton(getString(R.string.common_ok),
        		new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						String dev_name = dialog.getTypeString();
						if(type==EDIT_DIALOG_TYPE_NAME){
							// An empty name is rejected with a toast and the dialog stays open; an
							// empty description is accepted.
							if( dev_name == null || dev_name.length() <= 0 ){							
								AlertToast.showAlert(TeaPotSceneEditActivity.this, getString(R.string.slave_input_name));
								return;
							}
							sname=dev_name;
						}else if(type==EDIT_DIALOG_TYPE_DIYDETAIL){
							sDiyDetail=dev_name;
						}
						// Redraws rows so the new title or description appears; the device is only
						// updated on save.
						setData();
						dialog.dismiss();
						
					}
        });
        dialog.setNegativeButton(getString(R.string.common_cancle), 
        		new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();						
					}
        });
        dialog.show();
	}
	
	/**
	 * 0 hours means keeping warm is off and shows the cancel text; otherwise n hours, e.g. 2 gives
	 * "2小时".
	 */
	private String themalTimeDesp(int tTime) {
		if(tTime==0){
			return  getString(R.string.tea_xiaodu_canel);
		}else{
			return tTime +"小时";
		}
	}
	/**
	 * Times 3, 5 and 10 get their preset labels, 0 gets the not-set text, and any other value is
	 * shown as plain minutes.
	 */
	private String getEggCookTime(int time) {
		String desp;
		switch(time){
			case 3://煮鸡蛋
				desp=getString(R.string.tea_scene_egg_5);
				break;
			case 5:
				desp=getString(R.string.tea_scene_egg_7);
				break;
			case 10:
				desp=getString(R.string.tea_scene_egg_10);
				break;
			case 0:
				desp=getString(R.string.tea_scene_set_no);
				break;
			default:
				desp=time+"分钟";
				break;
		
		}
		return desp;
	}
	/**
	 * Gives the wheel position of sceneParam.time within the list built by getWaterTime;
	 * getParamTimeByWheelCuritems is its inverse, so all three must stay aligned.
	 */
	public int getWaterTimeCurIndex(){
		int index=0;
		switch(tea_scene_id){
			case 2://蒸鸡蛋,加水时间
				switch(sceneParam.time){
					case 3:
						index=0;
						break;
					case 5:
						index=1;
						break;
					case 10:
						index=2;
						break;
					default:
						// After the three presets, index k stands for k-2 minutes, e.g. 2 minutes
						// sits at index 4; times 3, 5 and 10 always resolve to their presets.
						index=sceneParam.time+2;
						break;
				}
				break;
			case 4:
			case 6:
				// Lists start at 1 minute for ids 4 and 6 and at 5 minutes for id 5, hence the
				// offsets.
				index=sceneParam.time-1;
				break;
			case 5:
				index=sceneParam.time-5;
				break;
			
			default:
				//8个档位1,3,5,10,15,20,30,45分钟，之后每30分钟一档
				if(sceneParam.time>=60){
					// From 60 on, each 30-minute step follows the eight fixed entries, e.g. 90
					// gives 90/30-2+8 = 9; a time below 60 not in the table keeps index 0.
					index=sceneParam.time/30-2+8;
				}else if(sceneParam.time==1){
					index=0;
				}else if(sceneParam.time==3){
					index=1;
				}else if(sceneParam.time==5){
					index=2;
				}else if(sceneParam.time==10){
					index=3;
				}else if(sceneParam.time==15){
					index=4;
				}else if(sceneParam.time==20){
					index=5;
				}else if(sceneParam.time==30){
					index=6;
				}else if(sceneParam.time==45){
					index=7;
				}
				break;
		
		}
		return index;
	}
	/**
	 * Builds the picker labels for the time dialog; its order defines the indexes used by
	 * getWaterTimeCurIndex and getParamTimeByWheelCuritems.
	 */
	public ArrayList<String> getWaterTime() {
		ArrayList<String> strs = new ArrayList<String>();
		switch(tea_scene_id){
			case 2://蒸鸡蛋,加水时间
				// Egg list has 13 entries: three presets, then 1 to 10 minutes.
				strs.add(getString(R.string.tea_scene_egg_5));
				strs.add(getString(R.string.tea_scene_egg_7));
				strs.add(getString(R.string.tea_scene_egg_10));
				for(int i=1;i<=10;i++){
    	        	strs.add(i+"分钟");
		    	}
				break;
			case 4:	
				for(int i=1;i<=30;i++){
    	        	strs.add(i+"分钟");
		    	}
				break;
			case 5://煮粽子
				for(int i=5;i<=30;i++){
    	    		strs.add(i+"分钟"); 
    	    	}
				break;
			case 6:	
				for(int i=1;i<=10;i++){
    	        	strs.add(i+"分钟");
		    	}
				break;
			default://其他模式 时间
				strs.add("1分钟");
				strs.add("3分钟");
				strs.add("5分钟");
				strs.add("10分钟");
				strs.add("15分钟");
				strs.add("20分钟");
				strs.add("30分钟");
				strs.add("45分钟");
		    	// Adds 60 to 240 minutes in 30-minute steps after the eight fixed entries, 15
		    	// entries in all.
		    	for(int i=2;i<=8;i++){
		    	    strs.add((i*30) + "分钟");
			    } 
				break;
		}
		return strs;
	}

	/**
	 * Turns a wheel position back into minutes for sceneParam.time, the inverse of
	 * getWaterTimeCurIndex.
	 */
	private int getParamTimeByWheelCuritems(int currentItems) {
		int pTime;
		switch(tea_scene_id){
			case 2:
				if(currentItems==0){
					pTime=3;
				}else if(currentItems==1){
					pTime=5;
				}else if(currentItems==2){
					pTime=10;
				}else{
					// Index 4 gives 2 minutes, matching the "2分钟" label that follows the three egg
					// presets.
					pTime=currentItems-2;
				}
				break;  
			case 4:
			case 6:
				pTime=currentItems+1;
				break;
			case 5:
				pTime=currentItems+5;
				break;
			default:
				switch(currentItems){
					case 0:
						pTime=1;
						break;
					case 1:
						pTime=3;
						break;
					case 2:
						pTime=5;
						break;
					case 3:
						pTime=10;
						break;
					case 4:
						pTime=15;
						break;
					case 5:
						pTime=20;
						break;
					case 6:
						pTime=30;
						break;
					case 7:
						pTime=45;
						break;
					default:
						// Index 8 gives (8-6)*30 = 60 and index 14 gives 240, matching the labels
						// getWaterTime adds after the fixed entries.
						pTime=(currentItems-6)*30;
						break;
				}
				break;
		}
		return pTime;
	}
	
}
