/*
 * Lets the user pick a timer color, either an RGB hue or a cold value, plus a brightness, and
 * hands the choice back to the calling screen. The starting r, g, b, l, cold and action come in
 * the intent extras. setViewData draws them into the preview, color wheel and seek bar, and the
 * picker and seek bar listeners overwrite the same fields as the user drags. action records the
 * last mode chosen: 0 for RGB, any other value for cold. Both back paths call saveResult, which
 * returns all six fields with RESULT_OK.
 */
package com.galmevo.ledelight;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.ColorPickerView;
import com.ixnezo.view.CustomHorizontalSeekbar;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class LedeTimerColorSetActivity extends BaseActivity {
	private static final int OFFLIST_THEME_COLOR = 0xff868686;
	private static final int LEDE_WARM_COLOR = 0xffffd95c;
	private static final int COMFIRM_LIGHT_VALUES = 50;//除了白光之外，其他手动设置颜色的情况会使用固定的50%亮度  
	private ImageView viewCurColor;
	private ColorPickerView cpView;
	private CustomHorizontalSeekbar hSeekBar;
	private ImageButton imgbSwitch;
	//RGB值
	private int r, g, b;
	//色温
	private int cold;
	//亮度
	private int l;
	private int action;
	private SystemInfo systemInfo;
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// This is fetched before super.onCreate, so its density is ready for initCustomSeekBar no
		// matter how early the sub views are built.
		systemInfo = SystemInfo.getInstance();
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_lede_tab_panel);
    	setTitleVisibility(true);
    	setStatusErrFullScreenEnabled(false);
    	setTitle(getString(R.string.lede_timer_set_color_title));
    	Bundle bundle = getIntent().getExtras();
    	r = bundle.getInt("r");
    	g = bundle.getInt("g");
    	b = bundle.getInt("b");
    	l = bundle.getInt("l");
    	action = bundle.getInt("action");
    	cold = bundle.getInt("cold");
    	
    	setViewData();
    	initViewClickListener();
    }
	@Override
	protected void onBackBtnClick() {
		// The result is set before the base back handling closes the screen, so the caller
		// receives it.
		saveResult();
		super.onBackBtnClick();
	}
	
	@Override
	public void onBackPressed() {
		saveResult();
		super.onBackPressed();
	}
	
	private void saveResult(){
		Intent result = new Intent();
    	result.putExtra("r", r);
		result.putExtra("g", g);
		result.putExtra("b", b);
		result.putExtra("l", l);
		result.putExtra("cold", cold);
		result.putExtra("action", action);
		// The returned values are the latest ones the listeners stored, even when nothing changed.
		setResult(RESULT_OK, result);
	}
	@Override
	protected void initSubView() {
		super.initSubView();
		viewCurColor = (ImageView)findViewById(R.id.imgv_current_color);
		hSeekBar = (CustomHorizontalSeekbar)findViewById(R.id.seekbar_light_dark_setting);
		cpView = (ColorPickerView)findViewById(R.id.colorpickerview_lede);
		imgbSwitch = (ImageButton)findViewById(R.id.imgb_lede_switch);
		initConfirmState();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		//延时刷新视图
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setViewData();
			}
		}, 100);
	}
	private void setViewData(){
		// With action 0, the RGB color tints the preview and is converted to HSL for the wheel;
		// otherwise the preview and wheel follow cold. Brightness is applied in both modes.
		if (action == 0) {
			viewCurColor.setColorFilter(Color.rgb(r, g, b));
			int hsl[] = new int[3];
			CLib.ClColorRGB2HSL(r, g, b, hsl);
			cpView.setHSLValue(hsl[0], hsl[1], hsl[2]);
		}else{
			setCurColorBaseOnColdValue();
			cpView.setColdValue(cold);
		}
		hSeekBar.setProcess(l);
	}
	//更具冷暖值设置当前颜色的显示
	private void setCurColorBaseOnColdValue() {
			// Above 50 the preview image shows unfiltered. At 50 and below it is tinted
			// LEDE_WARM_COLOR, so cold 30 shows warm.
			if(cold > 50){
				viewCurColor.clearColorFilter();
			}else{
				//底色显示暖光的颜色
				viewCurColor.setColorFilter(LEDE_WARM_COLOR);
			}
	}
	private void initConfirmState() {
		imgbSwitch.setVisibility(View.GONE);
		initCustomSeekBar(hSeekBar);
	}
	private void initCustomSeekBar(CustomHorizontalSeekbar seekBar){
		// Sizes are in dp scaled to pixels: with density 3 the thumb stroke is 6 px, the thumb
		// radius 48, the corner 36 and the spacing 30. The bar uses main_color, and setBarFbdColor
		// gets the gray OFFLIST_THEME_COLOR.
		float density = systemInfo.density;
		int strokeWidth = (int) (2*density);
		int radius = (int) (16*density);
		int roundRadius = (int) (12*density);
		int processSpace = (int) (10*density);
		seekBar.setThumbStroke(strokeWidth);
		seekBar.setThumbRadius(radius);
		seekBar.setProcessCorner(roundRadius);
		seekBar.setProcessSpace(processSpace);
		seekBar.setBarColor(main_color);
		seekBar.setBarFbdColor(OFFLIST_THEME_COLOR);
	}
	private void initViewClickListener() {
		cpView.setNoArcStyle();
		cpView.setLight(100);
		cpView.setEnableImgResId(R.drawable.img_lede_color_no_colour_panel);
		cpView.setFbdImgResId(R.drawable.img_lede_color_no_colour_panel_fbd);
		cpView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

			@Override
			public void onColorChanged(int h, int s, int l,boolean isSetRGB) {
				// In RGB mode the picker's lightness is ignored and COMFIRM_LIGHT_VALUES is used,
				// so the stored r, g, b are that hue and saturation at lightness 50. In cold mode
				// the third argument is stored as the cold value.
				if (isSetRGB) {
					int color = CLib.ClColorHSL2RGB(h, s, COMFIRM_LIGHT_VALUES);
					viewCurColor.setColorFilter(color);
					r = Color.red(color);
					g = Color.green(color);
					b = Color.blue(color);
					action = 0;
				}else{
					cold = l;
					action = 1;
					setCurColorBaseOnColdValue();
				}
			}
			
		});
		
		cpView.setOnColorChangedFinishListener(new ColorPickerView.OnColorChangedFinishListener() {
			
			@Override
			public void onColorChanged(int h, int s, int l,boolean isSetRGBColor) {
				// Repeats the live listener's handling for the final position of a drag, so the
				// fields end on where the user let go.
				if (isSetRGBColor) {
					int color = CLib.ClColorHSL2RGB(h, s, COMFIRM_LIGHT_VALUES);
					viewCurColor.setColorFilter(color);
					r = Color.red(color);
					g = Color.green(color);
					b = Color.blue(color);
					action = 0;
				}else{
					cold = l;
					action = 1;
					setCurColorBaseOnColdValue();
				}
			}
			
		});
		hSeekBar.setProcessChangeListener(new CustomHorizontalSeekbar.CustomSeekBarProcessListener() {
			
			@Override
			public void seekBarProcessListener(int process) {
				setLightValues(process, false);
			}
		});
		
		hSeekBar.setProcessChangeFinishListener(new CustomHorizontalSeekbar.CustomSeekBarProcessListener() {
			
			@Override
			public void seekBarProcessListener(int process) {
				setLightValues(process, true);
			}
		});
	}
	
	/**
	 * Only the raw seek bar position is kept: process 80 sets l to 80, which saveResult later
	 * returns.
	 */
	private void setLightValues(int l,boolean isSend){
		int light = l*COMFIRM_LIGHT_VALUES/100;
		if (this.l != l) {
			this.l = l;
		}
	}
}
