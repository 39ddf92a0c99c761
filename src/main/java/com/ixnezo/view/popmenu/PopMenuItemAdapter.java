/*
 * Binds PopMenuItem entries to rows of the bsvw_layout_pop_menu_item layout, reusing rows through
 * an ItemHolder kept in the view tag. Each bind shows or hides the icon and title and picks a
 * background from the row's place in the list. A row click passes the item's text, not its
 * position, to the PopMenuItemClickListener.
 */
package com.ixnezo.view.popmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.airplug.R;

import java.util.List;

public class PopMenuItemAdapter extends ArrayAdapter<PopMenuItem> {
    private Context mContext;
    private PopMenuItemClickListener mItemClickListener;


    public PopMenuItemAdapter(Context context, List<PopMenuItem> objects, PopMenuItemClickListener itemClickListener) {
        // The layout and text-view ids also feed ArrayAdapter's own view building, but getView
        // below replaces it.
        super(context, R.layout.bsvw_layout_pop_menu_item, R.id.bsvw_tv_pop_menu_item_text, objects);
        this.mContext = context;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bsvw_layout_pop_menu_item, parent, false);
            holder = new ItemHolder(convertView, mItemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // A recycled holder may have served another row, so the position read by onClick must be
        // refreshed on every bind.
        holder.setPosition(position);
        PopMenuItem menu = getItem(position);
        if (menu == null || menu.mIconRes == 0) {
            holder.mIvIcon.setVisibility(View.GONE);
        } else {
            holder.mIvIcon.setVisibility(View.VISIBLE);
            holder.mIvIcon.setImageResource(menu.mIconRes);
            holder.mIvIcon.setColorFilter(mContext.getResources().getColor(R.color.white));
        }
        if (menu==null||TextUtils.isEmpty(menu.mItem)) {
            holder.mTvTitle.setVisibility(View.GONE);
        }
        else {
            holder.mTvTitle.setVisibility(View.VISIBLE);
            holder.mTvTitle.setText(menu.mItem);
        }

        // The first and last rows get edge backgrounds, and rows in between get a flat colour. For
        // example, with three items rows 0, 1 and 2 get the first, black_85 and last backgrounds.
        // A single item uses the one-item background instead.
        if (getCount() == 1) {//仅一个子项
            holder.mItemView.setBackgroundResource(R.drawable.bsvw_pop_menu_one_item_bg);
        } else if (position == 0) { //第一项
            holder.mItemView.setBackgroundResource(R.drawable.bsvw_pop_menu_first_item_bg);
        } else if (position == getCount() - 1) { //最后一项
            holder.mItemView.setBackgroundResource(R.drawable.bsvw_pop_menu_last_item_bg);
        } else {
            holder.mItemView.setBackgroundColor(mContext.getResources().getColor(R.color.black_85));
        }
        return convertView;
    }

    /**
     * Non-static so it can use the adapter's mContext and getItem.
     */
    public class ItemHolder implements View.OnClickListener {
        View mItemView;
        ImageView mIvIcon;
        TextView mTvTitle;
        int position;

        private PopMenuItemClickListener mItemClickListener;

        public ItemHolder(View itemView, PopMenuItemClickListener itemClickListener) {
            mItemView = itemView;
            mItemClickListener = itemClickListener;
            mIvIcon = (ImageView) itemView.findViewById(R.id.bsvw_tv_pop_menu_item_icon);
            mTvTitle = (TextView) itemView.findViewById(R.id.bsvw_tv_pop_menu_item_text);
            mIvIcon.setColorFilter(mContext.getResources().getColor(R.color.white));
            itemView.setOnClickListener(this);
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Looks up the item again at click time, so it reports whatever item is currently
                // at that position.
                mItemClickListener.onItemClick(getItem(position).mItem);
            }
        }
    }
}
