package com.ixnezo.view.popmenu;

import com.ixnezo.utils.MyUtils;

/**
 * A pop-menu entry holding an icon resource and a text. Two items are equal when
 * MyUtils.compareEquals judges their texts equal; the icon plays no part in equality.
 */
public class PopMenuItem {

    /**
     * 菜单图标res
     */
    public int mIconRes;
    /**
     * 菜单文本
     */
    public String mItem;

    /**
     * 构造函数
     *
     * @param iconRes 图标res
     * @param item    菜单文本
     */
    public PopMenuItem(int iconRes, String item) {
        this.mIconRes = iconRes;
        this.mItem = item;
    }

    /**
     * The icon stays 0, which the adapter treats as having no icon.
     */
    public PopMenuItem(String item) {
        this.mItem = item;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PopMenuItem) {
            PopMenuItem item = (PopMenuItem)o;
            if (item != null && MyUtils.compareEquals(item.mItem, mItem)) {
                return true;
            }
        }
        return false;
    }
}
