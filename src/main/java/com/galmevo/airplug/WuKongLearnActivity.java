/*
 * Screen for naming a remote key on the airPlug of the device given by the handle extra; it then
 * renames the key, creates it on the device, or opens WuKongLearnWaitActivity to learn its code.
 * getExtraData resolves the device and key before the layout is set, and initSubView fills the
 * name field and picks which views show from action and needLearnCode. A tap on the next button
 * sends ClAcSetKeyInfo or ClAcSetKeyInfoV2. When a new key is requested for learning, the id the
 * device assigns is found later, from CallbackHandler, by comparing the device's key list with
 * oldKeys. Once set, receive_key_id is reused by later taps and by stopLearn.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.AirPlugKeyStat;
import com.ixnezo.clib.AirPlugNoScreenKeyInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.ViewSizeUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.ClearableLinedEditText;
import com.ixnezo.view.dialog.CustomProgressBarDialog;

public class WuKongLearnActivity extends BaseActivity {
    private int handle;
    private byte flag;
    private byte key_id;
    private byte receive_key_id;
    private AirPlugNoScreenKeyInfo key;
    private AirPlugKeyStat stat;
    private AirPlugNoScreenKeyInfo[] oldKeys;
    private String mInputName;
    private TextView powerTv;
    private TextView modeTv;
    private TextView tempTv;
    private TextView fanTv;
    private TextView speedTv;
    private View snapShotTitleContainer;
    private TextView suggestTv;
    private ClearableLinedEditText mEtFamilyName;
    private Button mNextStepButton;
    private int action;
    private boolean needLearnCode;
    private DevInfo devInfo;
    private AirPlug airPlug;
    private boolean registKeyId = false;
    private String mSrcName;
    private CustomProgressBarDialog customProgressBarDialog;

    /**
     * Reads the extras; key_id 0 means no existing key is being edited, and action defaults to
     * 257. If the device or the requested key cannot be found, it toasts and calls finish(), but
     * onCreate still goes on to set the layout and title afterwards.
     */
    private void getExtraData(){
        Bundle b = getIntent().getExtras();
        handle = b.getInt("handle");
        key_id = b.getByte("wukong.learn.key.id");
        action = b.getInt("wukong.learn.action.key", 257);

        needLearnCode = b.getBoolean("wukong.learn.code");
        devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
        if(devInfo != null && devInfo.airPlug != null) {
            airPlug = devInfo.airPlug;
            if(key_id != 0)
                key = airPlug.findKeyInfoById(key_id);
            // For action 513, flag is 16 and a fresh AirPlugKeyStat built from the airPlug is sent
            // with ClAcSetKeyInfoV2. For any other action, flag is 33 and stat stays null.
            if(action == 513) {
                flag = 16;
                stat = new AirPlugKeyStat(airPlug);
            } else
                flag = 33;
            // Baseline key array, kept as the same reference the device held at opening, so
            // refreshReceiveKeyId can tell when the list was replaced and which key is new.
            oldKeys = airPlug.keys;
        }

        if(airPlug == null || (key_id !=0 && key == null)){
            AlertToast.showAlert(this, getString(R.string.sys_dev_off_line));
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtraData();
        setContentView(R.layout.activity_wukong_learn);
        if (action == 257) {
            setTitle(getString(R.string.wukong_learn_page_title));
        } else {
            setTitle(getString(R.string.wukong_leanr_snapshot_page_title));
        }
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        snapShotTitleContainer = subFindViewById(R.id.wukong_learn_container);
        powerTv = (TextView)subFindViewById(R.id.wukong_learn_mode_power_text);
        modeTv = (TextView)subFindViewById(R.id.wukong_learn_mode_text);
        tempTv = (TextView)subFindViewById(R.id.wukong_learn_mode_temp_text);
        speedTv = (TextView)subFindViewById(R.id.wukong_learn_mode_speed_text);
        fanTv = (TextView)subFindViewById(R.id.wukong_learn_mode_fan_text);
        mEtFamilyName = (ClearableLinedEditText) findViewById(R.id.wukong_learn_edit_name);
        mNextStepButton = (Button) subFindViewById(R.id.wukong_learn_next_step);
        suggestTv = (TextView)subFindViewById(R.id.wukong_learn_suggest);
        // The name is capped at 15 characters; the clear icon and the length label are sized
        // through ViewSizeUtils from the base values 96 and 24.
        mEtFamilyName.setAlwaysShowLenAndClear(true);
        mEtFamilyName.setMaxLength(15);
        ViewSizeUtils util = ViewSizeUtils.getInstance();
        ImageView icClear =  mEtFamilyName.getClearImageView();
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) icClear.getLayoutParams();
        param.height = util.getDesiredHeight(96);
        param.width = util.getDesiredWidth(96);
        icClear.setLayoutParams(param);
        icClear.setColorFilter(getResources().getColor(R.color.black_50));
        TextView tvLen =  mEtFamilyName.getLenTextView();
        tvLen.setTextColor(getResources().getColor(R.color.black_50));
        tvLen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        RelativeLayout.LayoutParams lenParams = (RelativeLayout.LayoutParams) tvLen.getLayoutParams();
        lenParams.rightMargin = util.getDesiredWidth(24);
        tvLen.setLayoutParams(lenParams);
        EditText   etInput =   mEtFamilyName.getEditText();
        tvLen.setLayoutParams(lenParams);
        etInput.setGravity(Gravity.LEFT);
        etInput.setPadding(0, 0, 0, 0);
        etInput.setTextColor(getResources().getColor(R.color.black_60));
        etInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
        mEtFamilyName.setOnTextChangeListener(new ClearableLinedEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String inputTxt, boolean isEnabled) {
                mInputName = inputTxt;
            }
        });
        // For an existing key, the field and mInputName start as its current name, so submitting
        // unchanged needs no typing.
        if (key != null) {
            if (key.name != null) {
                etInput.setText(key.name);
                mInputName = key.name;
            }
        }
        // With action 257 the device-status block is hidden and the suggestion shown. Otherwise
        // the status block shows only when needLearnCode is set, and it is filled with the current
        // readings.
        if (action == 257) {
            snapShotTitleContainer.setVisibility(View.GONE);
            suggestTv.setVisibility(View.VISIBLE);
            if (needLearnCode)  mNextStepButton.setText(R.string.common_next);
        } else {
            if (needLearnCode)
                snapShotTitleContainer.setVisibility(View.VISIBLE);
            else
                snapShotTitleContainer.setVisibility(View.GONE);
            suggestTv.setVisibility(View.GONE);
            setCurDevStat();
        }

        // A new key's name field is prefilled from the current mode and temperature text.
        if(key_id == 0 && airPlug != null)
            etInput.setText(airPlug.modeToString(this) + airPlug.tempToString(this));
        setSubViewOnClickListener(mNextStepButton);
    }

    /**
     * Copies the five readings of the airPlug into the status views as text; nothing changes if
     * airPlug is null.
     */
    private void setCurDevStat(){
        if(airPlug != null) {
            powerTv.setText(airPlug.powerToString(this));
            modeTv.setText(airPlug.modeToString(this));
            tempTv.setText(airPlug.tempToString(this));
            speedTv.setText(airPlug.speedToString(this));
            fanTv.setText(airPlug.fanToString(this));
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if(isFinishing())return ;
        switch (v.getId()){
            case R.id.wukong_learn_next_step:
                int ret = 0;
                // An empty name blocks every path below, with a prompt to enter one.
                if (TextUtils.isEmpty(mInputName)) {
                    AlertToast.showAlert(getApplicationContext(), getString(R.string.health_enter_name));
                    return ;
                }
                // Action 257 covers three cases: editing an existing key, a new key the device has
                // already assigned (receive_key_id), or a first request for a new key.
                if (action == 257) {
                    if (key_id != 0 ) {
                        // The rename is sent only when the name differs. A failed rename does not
                        // stop learning, but without learning it shows the failure and stays.
                        if (key == null || key.name == null || !key.name.equals(mInputName)) {
                            ret = CLib.ClAcSetKeyInfo(handle, key_id, mInputName);
                        }
                        if (needLearnCode) {
                            showLearnWaitActivity(key_id);
                        } else if (ret != 0) {
                            showPageAlert(false);
                        } else {
                            showPageAlert(true);
                            finish();
                        }
                    }else if (receive_key_id != 0){
                        showLearnWaitActivity(receive_key_id);
                    }else {
                        // First request: ClAcSetKeyInfoV2 with id 0 asks the device for a new key,
                        // and registKeyId lets refreshReceiveKeyId act on the following callbacks.
                        // A nonzero return undoes this at once; success shows no toast here,
                        // because the flow goes on in foundReceiveKey.
                        showProgressWaitDialog();
                        registKeyId = true;
                        ret = CLib.ClAcSetKeyInfoV2(handle, (byte)0, mInputName, flag, stat);
                        if (ret != 0) {
                            registKeyId = false;
                            dismissProgressWaitDialog();
                            showPageAlert(false);
                        }
                    }

                } else {
                    // Other actions finish in one step. An existing key being learned is sent with
                    // flag and stat; an existing key not being learned is renamed only if its name
                    // changed, and otherwise ret stays 0 and counts as success. A new key goes
                    // through ClAcSetKeyInfoV2 with id 0.
                    if (key_id != 0) {
                        if (needLearnCode) {
                            ret = CLib.ClAcSetKeyInfoV2(handle, key_id, mInputName, flag, stat);
                        } else if (key == null || key.name == null || !key.name.equals(mInputName)) {
                            ret = CLib.ClAcSetKeyInfo(handle, key_id, mInputName);
                        }
                    } else {
                        ret = CLib.ClAcSetKeyInfoV2(handle, key_id, mInputName, flag, stat);
                    }
                    // This path shows the success toast and closes unless ret reports an error.
                    if (ret != 0) {
                        showPageAlert(false);
                    } else {
                        showPageAlert(true);
                        finish();
                    }
                }
                // ret is 0 here when no call was made.
                Log.Activity.d("ClAcSetKeyInfoV2 ret=" + ret);
                break;
            default:
                break;
        }
    }

    /**
     * Clearing registKeyId stops further key-list changes from opening a second wait screen.
     */
    private void showLearnWaitActivity(byte key_id){
        // is_edit is true only when this screen was opened for an existing key. receive_key_id
        // stays, so a later tap (after a failed learn) learns the same new key again.
        WuKongLearnWaitActivity.showThisPage(this, handle, key_id, this.key_id != 0, mInputName);
        registKeyId = false;
    }


    /**
     * An existing key gets fixed messages. For a new key, "XX" in the text is replaced by the
     * entered name, and the success text depends on action.
     */
    private void showPageAlert(boolean isSuccess) {
        String remind;
        if(key_id !=0) {
            if (isSuccess) {
                remind = getString(R.string.wukong_edit_learn_key_success);
            } else {
                remind = getString(R.string.wukong_edit_learn_key_failed);
            }
        }
        else {
            if (isSuccess) {
                if (action == 257)
                    remind = getString(R.string.wukong_learn_fuc_success).replace("XX", mInputName);
                else
                    remind = getString(R.string.wukong_add_fuc_success).replace("XX", mInputName);
            } else {
                remind = getString(R.string.wukong_create_fuc_failed).replace("XX", mInputName);
            }
        }
        AlertToast.showAlertCenter(this, remind);
    }

    // Looks for the key the device added since the last known key list
    private void refreshReceiveKeyId(){
        // Skips action 513, a key that has already been found, and any time no new-key request is
        // pending.
        if(action == 513 || receive_key_id != 0 || !registKeyId) return;
        DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
        if(devInfo != null && devInfo.airPlug != null){
            AirPlugNoScreenKeyInfo[] ks = devInfo.airPlug.keys;
            // A different array reference means the list was replaced; the first key whose key_id
            // is not in oldKeys is taken. Example: oldKeys ids {1, 2} and ks ids {1, 2, 5} give 5.
            // With no baseline list, the first entry of ks is taken.
            if(ks != oldKeys && ks != null){
                if(oldKeys != null){
                    for(AirPlugNoScreenKeyInfo k : ks){
                        boolean tag = false;
                        for(AirPlugNoScreenKeyInfo ok : oldKeys){
                            if(k.key_id == ok.key_id){
                                tag = true;
                                break;
                            }
                        }
                        if(! tag){
                            foundReceiveKey(ks, k);
                            break;
                        }
                    }
                }else{
                    foundReceiveKey(ks, ks[0]);
                }
            }
        }
    }

    /**
     * Records the new id, adopts this list as the new baseline, opens the wait screen, then closes
     * the progress dialog.
     */
    private void foundReceiveKey(AirPlugNoScreenKeyInfo[] keys, AirPlugNoScreenKeyInfo key){
        receive_key_id = key.key_id;
        oldKeys = keys;
        showLearnWaitActivity(receive_key_id);
        dismissProgressWaitDialog();
    }

    /**
     * The dialog is created once and reused. Cancelling it by an outside tap leaves registKeyId
     * set, so a later list change still opens the wait screen.
     */
    private void showProgressWaitDialog() {
        if (customProgressBarDialog == null) {
            customProgressBarDialog = new CustomProgressBarDialog(this);
            customProgressBarDialog.setCanceledOnTouchOutside(true);
        }
        customProgressBarDialog.show();
    }

    private void dismissProgressWaitDialog(){
        if(customProgressBarDialog != null){
            customProgressBarDialog.dismiss();
        }
    }

    @Override
    protected void CallbackHandler(int action, int objHandle, int res) {
        super.CallbackHandler(action, objHandle, res);
        // Only callbacks for this device's handle count; codes 4, 1265 and 1268 each trigger a
        // key-list check.
        if(objHandle != handle || isFinishing()) return;
        switch (action){
            case 4:
            case 1265:
            case 1268:
                refreshReceiveKeyId();
                break;
        }
    }

    /**
     * The screen is closed by the superclass first; stopLearn then acts on any key this screen
     * created.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopLearn();
    }

    @Override
    protected void onBackBtnClick() {
        super.onBackBtnClick();
        stopLearn();
    }

    /**
     * This only stops learning for a key this screen created.
     */
    private void stopLearn(){
        if(receive_key_id != 0)
            CLib.ClAcStopLearnKey(handle, receive_key_id);

    }
}
