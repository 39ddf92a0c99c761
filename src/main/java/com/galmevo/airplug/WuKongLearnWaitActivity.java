/*
 * Screen that starts learning a key's code on the device and waits for the outcome delivered to
 * CallbackHandler. showThisPage packs handle, key id, edit flag and name into extras. onCreate
 * starts learning with ClAcStartLearnKey and closes with an error if that returns nonzero.
 * Callback 1268 shows success, sends the key info with flag 41 and the airPlug's key_stat, and
 * closes both this screen and WuKongLearnActivity. Callbacks 1266 and 1267 show failure and close.
 * Back stops learning before closing.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;

public class WuKongLearnWaitActivity extends BaseActivity {
    private int handle;
    private byte key_id;
    private String key_name;
    private boolean is_edit;
    public static void showThisPage(Context c, int handle, byte key_id, boolean is_edit, String key_name){
        Bundle bundle = new Bundle();
        bundle.putInt("handle", handle);
        bundle.putByte("key_id", key_id);
        bundle.putBoolean("is_edit", is_edit);
        bundle.putString("key_name", key_name);
        Intent intent = new Intent(c, WuKongLearnWaitActivity.class);
        intent.putExtras(bundle);
        c.startActivity(intent);
    }

    private void getExtraData(){
        Bundle b = getIntent().getExtras();
        handle = b.getInt("handle");
        key_id = b.getByte("key_id");
        key_name = b.getString("key_name");
        is_edit = b.getBoolean("is_edit");
        // An empty default gives the "XX" replacement in showPageAlert a non-null string.
        if(key_name == null) key_name = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtraData();
        setContentView(R.layout.activity_wukong_learn_wait);
        setTitle(getString(R.string.wukong_learn_wait_page_title));
        int ret = CLib.ClAcStartLearnKey(handle,key_id);
        if(ret != 0){
            CLib.showRSErro(this,ret);
            finish();
        }

    }

    @Override
    protected void initSubView() {
        super.initSubView();
    }

    @Override
    public void onBackPressed() {
        if(! handleBackClick())
            super.onBackPressed();

    }

    @Override
    protected void onBackBtnClick() {
        if(! handleBackClick())
            super.onBackBtnClick();
    }

    /**
     * Always returns true, so the superclass back handling never runs. Once finishing has begun,
     * repeat presses send no further stop.
     */
    private boolean handleBackClick(){
        if(isFinishing()) return true;
        CLib.ClAcStopLearnKey(handle, key_id);
        finish();
        return true;
    }


    @Override
    protected void CallbackHandler(int action, int objHandle, int res) {
        super.CallbackHandler(action, objHandle, res);
        if(objHandle != handle || isFinishing()) return;
        switch (action){
            case 1268:
                showPageAlert(true);
                DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
                if(devInfo != null && devInfo.airPlug != null) {
                    // Key info is sent only while the device still resolves; both screens close
                    // either way.
                    CLib.ClAcSetKeyInfoV2(handle, key_id, key_name, (byte) 41, devInfo.airPlug.key_stat);
                }
                ActivityManagement.getInstance().finishActivity(WuKongLearnActivity.class);
                finish();
                break;
            case 1266:
            case 1267:
                showPageAlert(false);
                finish();
                break;

        }
    }

    /**
     * is_edit selects the fixed edit messages; otherwise "XX" is replaced by key_name.
     */
    private void showPageAlert(boolean isSuccess){
        String remind;
        if(is_edit) {
            if (isSuccess) {
                remind = getString(R.string.wukong_edit_learn_key_success);
            } else {
                remind = getString(R.string.wukong_edit_learn_key_failed);
            }
        }
        else {
            if (isSuccess) {
                remind = getString(R.string.wukong_learn_fuc_success).replace("XX", key_name);
            } else {
                remind = getString(R.string.wukong_create_fuc_failed).replace("XX", key_name);
            }
        }
        AlertToast.showAlertCenter(this, remind);
    }
}
