/*
 * Binds a list of ListStyle1Data rows to the list_style_1 layout, each row showing an optional
 * left icon, an optional title and on the right either an image or a checkbox. setData must supply
 * the rows and a context before the list draws, since getView inflates with that context. Each
 * bind goes through Style1Holder: setView applies the row's data and resets margins, and
 * addClickListener routes the row's listener to the checkbox or the whole row.
 */
package com.galmevo.fanheater;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.utils.screen.ScreenUtil;
import com.galmevo.bimar_heater.R;

import java.util.ArrayList;

public class ListStyle1Adapter extends BaseAdapter {

    private ArrayList<ListStyle1Data> listData;
    private Context ctx;

    /**
     * Stores the reference only and does not call notifyDataSetChanged, so an attached list keeps
     * its old rows until that is called.
     */
    public void setData(ArrayList<ListStyle1Data> listData, Context ctx) {
        this.listData = listData;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return listData != null ? listData.size() : 0;
    }

    @Override
    public ListStyle1Data getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Style1Holder holder;
        // Reused views carry their holder in the tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            holder = new Style1Holder();
            LayoutInflater inflater = LayoutInflater.from(this.ctx);
            convertView = inflater.inflate(R.layout.list_style_1, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Style1Holder) convertView.getTag();
        }
        holder.setView(position);
        holder.addClickListener(position);
        return convertView;
    }

    class Style1Holder {
        public View bar;
        public TextView tvTitle;
        public ImageView ivLeft;
        public ImageView ivRight;
        public CheckBox cbRight;
        private ArrayList<View> childViews = new ArrayList<View>();
        private ColorStateList defaultTitleColors;

        public void initView(View view) {
            bar = view.findViewById(R.id.style1_container);
            tvTitle = (TextView) view.findViewById(R.id.tv_left);
            // Captured at inflate time so a row with titleColor 0 can restore the layout's own
            // colours after a recycled view was tinted.
            defaultTitleColors = tvTitle.getTextColors();
            ivLeft = (ImageView) view.findViewById(R.id.iv_left);
            ivRight = (ImageView) view.findViewById(R.id.iv_right);
            cbRight = (CheckBox) view.findViewById(R.id.cb_right);

            // Every child in this list gets the margins set in setViewSize.
            childViews.add(tvTitle);
            childViews.add(ivLeft);
            childViews.add(ivRight);
            childViews.add(cbRight);
        }

        public void setView(int position) {
            ListStyle1Data data = listData.get(position);
            // Each part is shown or hidden on every bind, since a recycled row may still show the
            // previous row's parts; a colour of 0 clears any tint.
            if ( data.leftImgRid != 0 ) {
                ivLeft.setVisibility(View.VISIBLE);
                ivLeft.setImageResource(data.leftImgRid);
                if ( data.leftImageColor != 0 ) {
                    ivLeft.setColorFilter(data.leftImageColor);
                } else {
                    ivLeft.clearColorFilter();
                }
            } else {
                ivLeft.setVisibility(View.GONE);
            }

            if ( data.title != null ) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(data.title);
                if ( data.titleColor != 0 ) {
                    tvTitle.setTextColor(data.titleColor);
                } else {
                    tvTitle.setTextColor(defaultTitleColors);
                }
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            // right side shows either an image or a checkbox
            if ( data.rightImgRid != 0 ) {
                // A nonzero rightImgRid shows the image and hides the checkbox; otherwise the
                // checkbox shows rightCb.
                ivRight.setVisibility(View.VISIBLE);
                cbRight.setVisibility(View.GONE);

                ivRight.setImageResource(data.rightImgRid);
                if ( data.rightImgColor != 0 ) {
                    ivRight.setColorFilter(data.rightImgColor);
                } else {
                    ivRight.clearColorFilter();
                }
            } else {
                ivRight.setVisibility(View.GONE);
                cbRight.setVisibility(View.VISIBLE);
                cbRight.setChecked(data.rightCb);
            }

            setViewSize();
        }

        private void setViewSize() {
            // Margins are converted from dp on each bind: 14 top, 10 bottom, 16 left on every
            // child, and 24 right only on the right image.
            int ptop = ScreenUtil.dp2px(ctx, 14);
            int pbottom = ScreenUtil.dp2px(ctx, 10);
            int pleft = ScreenUtil.dp2px(ctx, 16);
            int pright = ScreenUtil.dp2px(ctx, 24);
            for ( View view : childViews) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
                param.leftMargin = pleft;
                param.topMargin = ptop;
                param.bottomMargin = pbottom;
                if (view.getId() == R.id.iv_right) {
                    param.rightMargin = pright;
                }
                view.setLayoutParams(param);
            }
        }

        public void addClickListener(int position) {
            ListStyle1Data data = listData.get(position);
            // In checkbox rows only the checkbox reacts and the row body is made unclickable; in
            // image rows the whole row takes the listener.
            if ( data.rightImgRid == 0) {
                cbRight.setOnClickListener(data.onclickListener);
                bar.setOnClickListener(null);
                bar.setClickable(false);
            } else {
                bar.setOnClickListener(data.onclickListener);
            }
        }
    }
}
