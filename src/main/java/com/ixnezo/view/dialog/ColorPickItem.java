package com.ixnezo.view.dialog;

import com.ixnezo.utils.MyUtils;

/**
 * Holds one color choice: a main color, an optional circle color, and a label. Equality compares
 * only the label, so ColorPickDialog keeps a single entry per label even when the colors differ.
 */
public class ColorPickItem {

    public int mMainColorRes;
    public int mCircleColor;
    public String mItem;

    public ColorPickItem(int mainColor,String item){
        mMainColorRes = mainColor;
        mItem = item;
    }
    public ColorPickItem(int mainColor,int circalColor,String item){
        mMainColorRes = mainColor;
        mCircleColor = circalColor;
        mItem = item;
    }
    public ColorPickItem(String item){
        mItem = item;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ColorPickItem){
             ColorPickItem item = (ColorPickItem) o;
            if (item != null){
                // Items with different colors but the same label count as equal.
                if (MyUtils.compareEquals(item.mItem,mItem)){
                    return  true;
                }
            }
        }
        return false;
    }
}
