package com.ixnezo.view.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu under an anchor view. Rows come from PopMenuItemAdapter; a click closes the menu
 * and then reports the row's text.
 */
public class PopMenu {
    private Context mContext;
    private List<PopMenuItem> mItems = new ArrayList<>();
    private PopMenuItemClickListener mListener;
    private PopupWindow mPopupWindow;

    public PopMenu(Context context) {
        mContext = context;
    }

    /**
     * An item equal to one already added (same text) is not added twice.
     */
    public void addItem(PopMenuItem item) {
        if (!mItems.contains(item)) {
            mItems.add(item);
        }
    }

    public void setOnItemClickListener(PopMenuItemClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        ListView listView = new ListView(mContext);
        listView.setDivider(null);
        listView.setAdapter(new PopMenuItemAdapter(mContext, mItems, new PopMenuItemClickListener() {
            @Override
            public void onItemClick(String title) {
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(title);
                }
            }
        }));
        // A ListView does not measure its rows' width, so the widest row is measured here.
        int width = 0;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            row.measure(spec, spec);
            width = Math.max(width, row.getMeasuredWidth());
        }
        mPopupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
