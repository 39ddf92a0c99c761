/*
 * Shows a bottom-anchored, screen-wide dialog with a horizontally scrolling row of color items
 * taken from mItemData, which addItem and addItems fill. show() builds the item views, with the
 * item at mCurPostion spinning and in dark text. Tapping another item stores its index and
 * rebuilds the row. The commit button dismisses the dialog and reports mCurPostion to the
 * listener, but only after an item has been tapped.
 */
package com.ixnezo.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.utils.screen.ScreenUtil;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickDialog extends Dialog implements View.OnClickListener {


    private TextView mCancal,mCommit;
    private LinearLayout mContainer;
    private HorizontalScrollView mHoriListView;
    private Window mWindow;
    private View mRoot;
    /**
     * mCurColor stays 0 until an item is tapped; onClick uses it as the condition for calling the
     * listener on commit.
     */
    private int mCurColor,mCurPostion;
    private List<ColorPickItem> mItemData;
    private onColorListener mOnColorListener;
    private Context mContext;
    /**
     * Scroll threshold: a starting position above 3 triggers one page scroll to the right.
     */
    private static final int ONE_PAGE_SIZE = 3;
    private static final int GAPS_IN_PAGE_WIDTH = 8;
    private static final float ZOOM_SCALE = 0.95f;
    public ColorPickDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mItemData = new ArrayList<>();
        init(context);
    }
    public void setOnColorListener (onColorListener mColorListener){
        this.mOnColorListener = mColorListener;
    }
    public ColorPickDialog(Activity context) {
        this(context, R.style.bsvw_strip_dialog);

    }
    public ColorPickDialog(Activity context, boolean hasTitle) {
        this(context, R.style.bsvw_strip_dialog);
    }

    /**
     * Sets which item is highlighted when shown; the default of 0 highlights the first item.
     */
    public void setCurPostion(int curPostion)
    {
        mCurPostion = curPostion;
    }

    private void init(Activity context) {
        mContext  = context;
        LayoutInflater inflater = context.getLayoutInflater();
        mRoot = inflater.inflate(R.layout.bsvw_layout_color_pick_dialog, null);
        mCancal = (TextView) mRoot.findViewById(R.id.btn_color_pick_cancle);
        mCommit = (TextView) mRoot.findViewById(R.id.btn_color_pick_sure);
        mHoriListView = (HorizontalScrollView) mRoot.findViewById(R.id.bsvw_hsv_color_pick_item_container);
        mContainer = (LinearLayout) mRoot.findViewById(R.id.bsvw_ll_color_pick_item_container);
        mHoriListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCancal.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        setContentView(mRoot);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = mWindow.getAttributes();
        p.width  = ScreenUtil.getScreenWidth();
        // Clearing the decor padding together with a screen-width window lets the row span edge to
        // edge.
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setAttributes(p);
        setCanceledOnTouchOutside(true);
    }
    public void addItem (ColorPickItem item){
        // contains uses ColorPickItem.equals, so an item whose label is already in the list is
        // skipped.
        if (!mItemData.contains(item)){
            mItemData.add(item);
        }
    }
    public void addItems(ColorPickItem[] items){
        for (ColorPickItem item : items) {
            if (!mItemData.contains(item)){
                mItemData.add(item);
            }
        }
    }
    public void clearItems (){
        mItemData.clear();
    }


    public void update (){

    }

    @Override
    public void show() {
        prepareShowRes(true);
        super.show();
    }

    private void prepareShowRes(final boolean isFirst) {
       // With no items, nothing is rebuilt and the container keeps whatever it last showed.
       if (mItemData != null && mItemData.size() > 0){
           mContainer.removeAllViews();
           int screenW = ScreenUtil.getScreenWidth(getContext());
           // Each item is a quarter of the screen wide, so about four are visible at once; for
           // example, 1080 px gives 270 px items.
           int itemW = (screenW /4);
           final LayoutInflater inflater = getLayoutInflater();
           for (int i = 0; i < mItemData.size(); i++) {
               ColorPickItem mItem = mItemData.get(i);
               LinearLayout item = (LinearLayout) inflater.inflate(R.layout.bsvw_layout_color_pick_item, null);
               LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
               ColorPickItemView mColorPick = (ColorPickItemView) item.findViewById(R.id.bsvw_tv_color_pick_item_icon);
               TextView mItemName = (TextView) item.findViewById(R.id.bsvw_tv_color_pick_item_text);
               mColorPick.setMainColor(mItem.mMainColorRes,mItem.mCircleColor);
               mItemName.setText(mItem.mItem);
               if (i == mCurPostion){
                   mColorPick.startRotateAnim();
                   mItemName.setTextColor(mContext.getResources().getColor(R.color.black_85));
                   mCurPostion = i;
               }else {
                   mColorPick.stopRotateAnim();
                   mItemName.setTextColor(mContext.getResources().getColor(R.color.black_40));
               }
               itemParam.width = itemW;
               itemParam.gravity = Gravity.CENTER;
               item.setLayoutParams(itemParam);
               final int itemIndex = i;
               final View.OnClickListener mlistener = new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Marks that a choice was made, which allows the commit callback to fire.
                       mCurColor = R.color.white;
                       if(mCurPostion != itemIndex){
                           mCurPostion = itemIndex;
                           // Rebuilds every item view so that only the new position spins and gets
                           // the dark text, without scrolling again.
                           refreshView();
                       }
                   }
               };
               item.setOnClickListener(mlistener);
               mColorPick.setOnClickListener(mlistener);
               mItemName.setOnClickListener(mlistener);
               mContainer.addView(item);
           }
           if (isFirst) {
               // The delay lets the row lay out before scrolling. Position 5 scrolls one page
               // right, while position 3 does not scroll.
               mHoriListView.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       if (mCurPostion > ONE_PAGE_SIZE) {
                           mHoriListView.pageScroll(View.FOCUS_RIGHT);
                       }
                   }
               }, 500);
           }
       }
    }

    private void refreshView() {
        prepareShowRes(false);
    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses; the listener is never called from this branch.
        if(v == mCancal){
            dismiss();
        }else if (v == mCommit){
            dismiss();
            if (mCurColor != 0){
                if (mOnColorListener != null)
                    mOnColorListener.onColor(mCurPostion);
            }
        }
    }

    public interface onColorListener{
        void onColor(int position);
    }
}
