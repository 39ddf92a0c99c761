/*
 * Row model for ListStyle1Adapter; zero or null fields hide the matching view or keep its default
 * colour.
 */
package com.galmevo.fanheater;

import android.view.View;

public class ListStyle1Data {
    public int leftImgRid;
    public int leftImageColor;
    public String title;
    public int titleColor;
    public int rightImgRid;
    public int rightImgColor;
    public boolean rightCb;
    public View.OnClickListener onclickListener;
}
