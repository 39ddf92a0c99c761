/*
 * Aucma device type that differs from AucmaDev only in its group title, its list icon and the
 * ext_type value 7 it passes when opening BimarTabActivity.
 */
package com.galmevo.fanheater;

import android.content.Intent;
import android.os.Bundle;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.bimar_heater.R;

import java.util.ArrayList;

public class Aucma5162LDev extends AucmaDev {

	public Aucma5162LDev(int[] id, ArrayList<String> names) {
		super(id, names);
	}
	
	public Aucma5162LDev(int[] id, int[][] subids, ArrayList<String> names) {
		super(id, subids, names);
	}

	@Override
	public int getGroupTitleRid(){
		return R.string.cucma5162l_def_name;
	}
	
	@Override
	public int getDevIconRid() {
		return R.drawable.dev_aucma_5162l;
	}
	
	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b){
		Intent intent = new Intent();
		// Opens the same control activity as AucmaDev; only ext_type differs, 7 here and 6 there.
		b.putInt("ext_type", 7);
		intent.putExtras(b);
		intent.setClass(curActivity, BimarTabActivity.class);
    	curActivity.startActivity(intent);
	}

}
