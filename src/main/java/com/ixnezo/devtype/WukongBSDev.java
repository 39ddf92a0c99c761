/*
 * Variant of WukongDev without power control. Its slide actions ignore online state: they always
 * include edit, and include delete when isSupportDel allows it.
 */
package com.ixnezo.devtype;

import com.ixnezo.clib.DevInfo;

import java.util.ArrayList;
import java.util.BitSet;

public class WukongBSDev extends WukongDev {

    public WukongBSDev(int[] s_t, int[][] e_t, ArrayList<String> s_ids) {
        super(s_t, e_t, s_ids);
    }

    @Override
    public boolean isSupportSetPower() {
        return false;
    }

    /**
     * Unlike the base rules, upgrade and power are never offered, whatever the login state.
     */
    @Override
    public BitSet getSlideActions(DevInfo devInfo) {
        BitSet b = new BitSet();
        {
            b.set(SLIDE_ACTION_EDIT);
            if(isSupportDel(devInfo))
                b.set(SLIDE_ACTION_DEL);
        }
        return b;
    }

}
