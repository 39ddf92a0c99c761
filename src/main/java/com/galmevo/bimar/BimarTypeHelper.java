/*
 * Registers the two device kinds this app handles, BimarDev and WukongDev, each built from subtype
 * codes and a parallel array holding one row of extended subtype codes per subtype.
 */
package com.galmevo.bimar;

import com.ixnezo.devtype.DevTypeHelper;
import com.ixnezo.devtype.WukongDev;
import com.galmevo.fanheater.BimarDev;

public class BimarTypeHelper extends DevTypeHelper {

	public BimarTypeHelper() {
		super();
		int subtypeArry[] = {84, 87};
		int extSubtypeArry[][] = {{7}, {1}};
		BimarDev aBimarDev = new BimarDev(subtypeArry, extSubtypeArry, null);
		wuDevs.add(aBimarDev);
		int subtypeArry1[] = {16};
		int extSubtypeArry1[][] = {{1, 2, 3, 4, 5, 6, 9, 10, 12, 13, 14}};
		WukongDev aWukongDev = new WukongDev(subtypeArry1, extSubtypeArry1, null);
		wuDevs.add(aWukongDev);
	}

    @Override
    public void setConfig() {

    }
}
