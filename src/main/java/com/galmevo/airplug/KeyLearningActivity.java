/*
 * Guides the user through learning a remote-control key in two steps, for the device, remote and
 * key id given in the intent extras; the "fix_key" flag tells fixed keys from user-defined ones.
 * The step button starts learning at step 0 and stops it at step 1, but the step only moves
 * forward when CallbackHandler receives the matching event. Completion needs two callbacks in
 * order: one sets success, and a later device-refresh event must find the key now holding a code.
 * After that, enterStep(stepNum) closes the page.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.RcFixedKeyInfo;
import com.ixnezo.clib.RcUserKeyInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;

import java.util.ArrayList;

/**
 * 按键学习
 */
public class KeyLearningActivity extends BaseActivity {
    /**
     * Per-step rows, indexed by step; initSubView fills two entries, matching stepNum.
     */
    private ArrayList<RelativeLayout> rlSteps = new ArrayList<RelativeLayout>();
    private ArrayList<TextView> tvSteps = new ArrayList<TextView>();
    /**
     * Per-step images, shown only for steps already passed.
     */
    private ArrayList<ImageView> ivSteps = new ArrayList<ImageView>();
    private TextView tvStepContent;
    private ImageView ivStepContent;
    private Button btStep;

    /**
     * contents and titles are indexed by step; fixKeyNames is indexed through fixKeyIdNameIndex.
     */
    private String[] contents, titles, fixKeyNames;
    private ArrayList<String> btText = new ArrayList<String>();
    private ArrayList<Integer> ivContentRid = new ArrayList<Integer>();
    private int handle = 0;
    private byte rcId = 0;
    private byte keyId = 0;
    private boolean fixKey = false;
    /**
     * Current step: 0 before learning starts and 1 while learning; values at or beyond stepNum
     * close the page.
     */
    private int learnStep = 0;
    private int stepNum = 2;
    /**
     * Set by the learn-success callback and checked on the next device refresh.
     */
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntenData();
        initData();
        setContentView(R.layout.page_key_learning);
        // The title comes from the user key's name for user keys, or from the fixed-key name
        // table; it stays unchanged when the device or its data is missing.
        DevInfo dev = MyUtils.getDevByHandle(handle,isPhoneUser);
        if(dev != null && dev.airPlug != null) {
            if (!fixKey) {
                // User keys are looked up by the remote's d_id, not by rcId; without complete
                // remote data the lookup is skipped.
                RcUserKeyInfo key = checkRcData(dev) ? dev.airPlug.findUserKey(dev.airPlug.priv_rc.stb_info.d_id, keyId) : null;
                if (key != null && key.name != null) {
                    setTitle(key.name);
                }
            } else {
                setTitle(fixKeyNames[fixKeyIdNameIndex(keyId)]);
            }
        }

        // Always starts at step 0, with the start button.
        enterStep(0);
    }

    
    // 将固定按键 id 映射为 fixKeyNames 中的下标
    int fixKeyIdNameIndex(int fixKeyId)
    {
    	int idx = 0;
    	switch(fixKeyId)
    	{
    		case 12:
    			idx = 3;
    			break;
    		case 13:
    			idx = 13;
    			break;
    		case 14:
    			idx = 14;
    			break;
    		case 15:
    			idx = 11;
    			break;
    		case 16:
    			idx = 12;
    			break;
    		case 17:
    			idx = 6;
    			break;
    		case 18:
    			idx = 8;
    			break;
    		case 19:
    			idx = 5;
    			break;
    		case 20:
    			idx = 7;
    			break;
    		case 21:
    			idx = 4;
    			break;
    		case 22:
    			idx = 0;
    			break;
    		case 23:
    			idx = 1;
    			break;
    		case 29:
    			idx = 9;
    			break;
    		case 30:
    			idx = 10;
    			break;
    		case 46:
    			idx = 2;
    			break;
    		default:
    			break;
    	}	
    	return idx;
    }
    
    @Override
    protected void onBackBtnClick() {
        super.onBackBtnClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        rlSteps.add((RelativeLayout) findViewById(R.id.rl_step1));
        rlSteps.add((RelativeLayout) findViewById(R.id.rl_step2));

        ivSteps.add((ImageView) findViewById(R.id.iv_step1));
        ivSteps.add((ImageView) findViewById(R.id.iv_step2));

        tvSteps.add((TextView) findViewById(R.id.tv_step1));
        tvSteps.add((TextView) findViewById(R.id.tv_step2));

        tvStepContent = (TextView) findViewById(R.id.tv_step_content);
        ivStepContent = (ImageView) findViewById(R.id.iv_step_content);
        btStep = (Button) findViewById(R.id.step_btn);

        // Labels each step row with its title; titles must hold at least as many entries as there
        // are rows.
        for (int i = 0; i < tvSteps.size(); i++) {
            tvSteps.get(i).setText(titles[i]);
        }
        setOnClickListner(btStep);
    }

    private void getIntenData() {
        Bundle b = getIntent().getExtras();
        // Without extras the activity is asked to finish, and the ids keep their defaults of 0 and
        // false.
        if (b == null) {
            this.finish();
        } else {
            handle = b.getInt("handle");
            rcId = b.getByte("rc_id");
            keyId = b.getByte("key_id");
            fixKey = b.getBoolean("fix_key");
        }
    }

    /**
     * Builds the per-step lists: button text and content image for steps 0 and 1.
     */
    private void initData() {
        contents = getResources().getStringArray(R.array.wk_eh_learn_steps_content);
        titles = getResources().getStringArray(R.array.wk_eh_learn_steps_title);
        fixKeyNames =  getResources().getStringArray(R.array.wk_eh_fix_keys);

        btText.add(getString(R.string.keylearn_action_start));
        btText.add(getString(R.string.keylearn_action_stop));

        ivContentRid.add(R.drawable.wukong_eh_learn_step1);
        ivContentRid.add(R.drawable.wukong_eh_learn_step2);
    }

    private void enterStep(int step) {
        learnStep = step;

        // For example, step 0 shows only the first row and no images, step 1 shows both rows and
        // the first image, and step 2 or more finishes.
        if (learnStep < stepNum) {
            int i;
            for (i = 0; i < rlSteps.size(); i++) {
                if (i <= step) {
                    rlSteps.get(i).setVisibility(View.VISIBLE);
                } else {
                    rlSteps.get(i).setVisibility(View.GONE);
                }
            }

            for (i = 0; i < ivSteps.size(); i++) {
                if (i < step) {
                    ivSteps.get(i).setVisibility(View.VISIBLE);
                } else {
                    ivSteps.get(i).setVisibility(View.GONE);
                }
            }

            // contents, ivContentRid and btText must each hold an entry for every step below
            // stepNum.
            tvStepContent.setText(contents[step]);
            ivStepContent.setImageResource(ivContentRid.get(step));
            btStep.setText(btText.get(step));
        }
        else {
            this.finish();
        }

    }

    private void onClickStep() {
        // Only sends commands; the visible step changes when the callback arrives, so repeated
        // taps at step 0 send the start command again.
        int nextStep = learnStep + 1;
        switch (nextStep) {
            case 1:
            	CLib.ClRcStartLearn(handle, rcId, keyId);
            	break;
            	
            case 2:
            	// Stopping returns the screen to step 0 right away, without waiting for a
            	// callback.
            	CLib.ClRcStopLearn(handle, rcId, keyId);
            	enterStep(0);
                break;

            default:
                break;
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int vid = v.getId();
        if (vid == R.id.step_btn) {
            onClickStep();
        }
    }

    /**
     * True only when the whole chain down to stb_info is present, so the later field accesses
     * cannot hit a null link.
     */
    private boolean checkRcData(DevInfo dev) {
        return dev != null && dev.airPlug != null && dev.airPlug.priv_rc != null && dev.airPlug.priv_rc.stb_info != null;
    }

    private boolean checkLearnResult(DevInfo dev) {
        if (checkRcData(dev)) {
            // Fixed keys are found by rcId and user keys by the remote's d_id, matching the title
            // lookup in onCreate; either counts as learned only when has_code is set.
            if (fixKey) {
                RcFixedKeyInfo keyInfo = dev.airPlug.findFixKey(rcId, keyId);
                return keyInfo != null && keyInfo.has_code;
            } else {
                RcUserKeyInfo keyInfo = dev.airPlug.findUserKey(dev.airPlug.priv_rc.stb_info.d_id, keyId);
                return keyInfo != null && keyInfo.has_code;
            }
        }
        return false;
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        // Events for other handles are dropped.
        if (obj_handle == handle) {
            Log.Activity.d("xxxddd learn event = " + event);
            DevInfo dev;
            switch (event) {
                case 4: {
                    dev = MyUtils.getDevByHandle(obj_handle, isPhoneUser);
                    checkStatus(event, obj_handle, dev);
                    // Success needs both the earlier success event and a refreshed record that
                    // shows the code; then enterStep(stepNum) finishes the page.
                    if (success && checkLearnResult(dev)) {
                        AlertToast.showAlert(this, getString(R.string.airplug_learn_key_success));
                        enterStep(stepNum);
                    }
                    break;
                }

                // Moves to step 1, so the button now stops learning.
                case 1265:
                    enterStep(1);
                    break;

                // Back to step 0 so learning can be started again.
                case 1266:// 忙，不能处理学习模式
                    AlertToast.showAlert(this, getString(R.string.airplug_learn_key_busy));
                    enterStep(0);
                    break;

                case 1267:// 超时
                    AlertToast.showAlert(this, getString(R.string.airplug_learn_key_timeout));
                    // A timeout closes the page instead of returning to step 0.
                    enterStep(stepNum);
                    break;

                case 1268://学习成功
                    // Only records the result; the page closes on the next device refresh that
                    // confirms the stored code.
                    success = true;
                    break;

                case 1298://学习失败
                    AlertToast.showAlert(this, getString(R.string.airplug_learn_key_fail));
                    enterStep(0);
                    break;

                default:
                    break;
            }
        }
    }
}
