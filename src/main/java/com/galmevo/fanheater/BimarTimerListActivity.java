/*
 * Shows and manages the timers of one device, picked by the "handle" intent extra. refreshData
 * reads the device's comm_timer list, sorts it and records its size and limit; refreshTimerList
 * then hands that list to TimerListAdapter and swaps between the list and the empty panel. Adding,
 * editing and toggling a timer go through BimarTimerEditActivity, CommTimer.modify or
 * CommTimer.del, after which delayRefresh postpones the next redraw by 2000 ms. Device callback
 * event 4 and onResume both re-read the data before redrawing, so the list follows whatever the
 * device info holds at that moment.
 */
package com.galmevo.fanheater;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CommTimer;
import com.ixnezo.clib.CommTimerInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.StripDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.bimar_heater.R;

import java.util.ArrayList;
import java.util.Collections;

public class BimarTimerListActivity extends BaseActivity {
    /**
     * onActivityResult compares these two against the result code, not the request code, under
     * request code 0; an add result bumps timerCount, an edit result only sets delayRefresh.
     */
    public static final int ADD_TIMER_REQUEST_CODE = 0x00FF;
    public static final int EDIT_TIMER_REQUEST_CODE = 0x00FE;
    /**
     * Fallback limit on timers; refreshData replaces maxTimerNum with the device's max_timer_count
     * whenever that is above 0.
     */
    public static final int MAX_TIMER_COUNT = 20;

    private DevInfo dev;
    /**
     * Device handle from the intent, 0 if absent; it selects the device in refreshData, filters
     * CallbackHandler events and is passed to every timer call.
     */
    private int handle;
    private CommTimerInfo mTimerInfo;
    private ArrayList<CommTimer> commTimers;

    private ListView mLvTimer;
    private RelativeLayout mRlNoContent;
    private RelativeLayout mRlTimerOn;
    private RelativeLayout mRlTimerOff;
    private RelativeLayout mRlTimerPeriod;
    private TimerListAdapter mAdapter;

    /**
     * Number of timers known, from the list size in refreshData; onActivityResult raises it by one
     * after an add so that onClickAdd enforces the limit even before the list is re-read.
     */
    private int timerCount = 0;
    private int maxTimerNum = MAX_TIMER_COUNT;
    private Handler handler = new Handler();

    /**
     * Set after an add, edit or successful enable toggle; while true, onResume and event 4
     * schedule the redraw through refreshDelay instead of drawing at once, and runnableRef clears
     * it.
     */
    private boolean delayRefresh;

    /**
     * Only redraws from the current commTimers; it does not call refreshData, so it shows whatever
     * the last onResume or event 4 loaded during the 2000 ms wait.
     */
    private Runnable runnableRef = new Runnable() {
        @Override
        public void run() {
            refreshTimerList();
            delayRefresh = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bimar_timer_list);

        this.setTitleVisibility(false);

        // The handle must be read before refreshData, which looks the device up by it.
        getIntenData();

        refreshData();
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        mLvTimer = (ListView) this.findViewById(R.id.lv_timer_list);
        mRlNoContent = (RelativeLayout) findViewById(R.id.rl_timer_empty);
        mRlTimerOn = (RelativeLayout) findViewById(R.id.rl_timer_empty_style_on);
        mRlTimerOff = (RelativeLayout) findViewById(R.id.rl_timer_empty_style_off);
        mRlTimerPeriod = (RelativeLayout) findViewById(R.id.rl_timer_empty_style_period);

        // commTimers may still be null here; the adapter counts a null list as empty and
        // refreshTimerList later hands it the real one.
        mAdapter = new TimerListAdapter(this, commTimers);
        mLvTimer.setAdapter(mAdapter);
        setOnClickListner(mRlTimerOn, mRlTimerOff, mRlTimerPeriod);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read first so either redraw path uses fresh timers, for example after returning from
        // the edit page.
        refreshData();
        if(delayRefresh) {
            refreshDelay();
            Log.Activity.d("DEBUG onResume refreshDelay");
        } else {
            refreshTimerList();
            Log.Activity.d("DEBUG onResume refreshTimerList");
        }

        checkStatus(0, this.handle, this.dev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results under request code 0 are handled; any other code is ignored.
        switch (requestCode) {
            case 0: {
                switch (resultCode) {
                    case ADD_TIMER_REQUEST_CODE: {
                        timerCount++;
                        delayRefresh = true;
                        break;
                    }

                    case EDIT_TIMER_REQUEST_CODE: {
                        delayRefresh = true;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();

        // timer types: 1 = on, 2 = off, 3 = period
        if (R.id.rl_timer_empty_style_on == id) {
            // Each empty-state panel opens the editor for a new timer of its type, passing -1 as
            // the id where editing passes an existing timer's id.
            BimarTimerEditActivity.showThisPage(BimarTimerListActivity.this, handle, (byte) 1, (byte) -1);
        } else if (R.id.rl_timer_empty_style_off == id) {
            BimarTimerEditActivity.showThisPage(BimarTimerListActivity.this, handle, (byte) 2, (byte) -1);
        } else if (R.id.rl_timer_empty_style_period == id) {
            BimarTimerEditActivity.showThisPage(BimarTimerListActivity.this, handle, (byte) 3, (byte) -1);
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        Log.Activity.d("xxxddd bimar event = " + event);
        // Events for other device handles are dropped.
        if (obj_handle != this.handle) {
            return;
        }

        switch (event) {
            // Event 4 re-reads the timers and redraws, delayed if a change is still pending.
            case 4:
                refreshData();
                if(delayRefresh) {
                    refreshDelay();
                } else {
                    refreshTimerList();
                }
                this.checkStatus(event, obj_handle, dev);
                break;

            // 2002 and 2004 only show a toast; the list is left as it is.
            case 2002:
                AlertToast.showAlert(getApplicationContext(), getString(R.string.phone_adddevice_fail));
                break;

            case 2004:
                AlertToast.showAlert(getApplicationContext(), getString(R.string.v3_timer_exist_clash));
                break;
        }
    }

    public void onClickAdd() {
        // Nothing happens unless checkLoginType passes. With the default limit of 20, a 21st add
        // is refused once timerCount reaches 20 and the toast shows 20.
        if (DevInfo.checkLoginType(this.handle, this, getBaseContext())) {
            if (timerCount >= maxTimerNum) {
                AlertToast.showAlert(BimarTimerListActivity.this, String.format(getString(R.string.v3_board_max_timer), maxTimerNum));
            } else {
                showAddDialog();
            }
        }
    }

    private void getIntenData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.handle = bundle.getInt("handle", 0);
        }
    }

    private void refreshData() {
        // If the device or its com_udp_info is missing, commTimers, timerCount and maxTimerNum
        // keep their previous values, so the last loaded timers stay on screen.
        dev = MyUtils.getDevByHandle(handle, isPhoneUser);
        if (dev != null && dev.com_udp_info != null) {
            mTimerInfo = this.dev.com_udp_info.comm_timer;
            if ( mTimerInfo != null) {
                commTimers = mTimerInfo.getTimerList();
                // A limit of 0 or less from the device is ignored and the previous limit stays.
                if ( mTimerInfo.max_timer_count >  0 )
                    maxTimerNum = mTimerInfo.max_timer_count;
            }
            if (commTimers != null ) {
                // Sorts in place in CommTimer's natural order, so the adapter shows the timers in
                // that order.
                if ( commTimers != null)
                    Collections.sort(commTimers);
                timerCount = commTimers.size();
            }
        }
    }

    private void refreshDelay() {
        // Removing the pending run first collapses repeated calls into one redraw 2000 ms after
        // the last call.
        handler.removeCallbacks(runnableRef);
        handler.postDelayed(runnableRef, 2000);
    }

    private void refreshTimerList() {
        mAdapter.refresh(commTimers);
        // Exactly one of the list and the empty-state panel is visible, chosen by the adapter's
        // count.
        if ( mAdapter.getCount() > 0 ) {
            mRlNoContent.setVisibility(View.GONE);
            mLvTimer.setVisibility(View.VISIBLE);
        } else {
            mRlNoContent.setVisibility(View.VISIBLE);
            mLvTimer.setVisibility(View.GONE);
        }
    }

    /**
     * 定时器列表
     */
    private class TimerListAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<CommTimer> mTimers;

        /**
         * Keeps a reference to the activity's list rather than a copy; refresh swaps in a new
         * reference and notifies the ListView.
         */
        public TimerListAdapter(Context context, ArrayList<CommTimer> timers) {
            mContext = context;
            mTimers = timers;
        }

        @Override
        public int getCount() {
            return mTimers != null ? mTimers.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mTimers != null ? mTimers.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new holder is made only when there is no view to reuse,
            // otherwise it is taken from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder(mContext);
                convertView = holder.rootView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //set data
            holder.bindView(mTimers.get(position));
            // Listeners are set again on every bind because a recycled row would otherwise act on
            // the timer it showed before.
            holder.setOnClickListener(mTimers.get(position));
            return convertView;
        }

        public void refresh(ArrayList<CommTimer> timers) {
            mTimers = timers;
            notifyDataSetChanged();
        }
    }

    /**
     * 定时器item的 viewHolder
     */
    private class ViewHolder {
        public Context mContext;
        public View rootView;

        public RelativeLayout bar;
        public TextView tvbeginTime;
        public TextView tvBeginOnOff;
        public TextView tvEndTime;
        public TextView tvEndOnOff;
        public TextView tvEndCrossDay;
        public TextView week;
        public CheckBox enable;
        public ImageView imgvListIcon;

        private float periodTextSize = 0;
        private int periodPaddingSize = 0;

        public ViewHolder(Context context) {
            mContext = context;
            // Inflated without a parent, so layout attributes on the item's root element are not
            // applied.
            rootView = LayoutInflater.from(context).inflate(R.layout.list_item_timer, null, false);

            bar = (RelativeLayout) rootView.findViewById(R.id.rl_list_bar);
            tvbeginTime = (TextView) rootView.findViewById(R.id.text_main_title);
            tvBeginOnOff = (TextView) rootView.findViewById(R.id.text_sub_title);
            tvEndTime = (TextView) rootView.findViewById(R.id.text_main_title2);
            tvEndCrossDay = (TextView) rootView.findViewById(R.id.text_sub_title4);
            tvEndOnOff = (TextView) rootView.findViewById(R.id.text_sub_title2);
            week = (TextView) rootView.findViewById(R.id.text_sub_title3);
            enable = (CheckBox) rootView.findViewById(R.id.check_box);
            imgvListIcon = (ImageView) rootView.findViewById(R.id.imgv_timer_icon);
        }

        public float getPeriodTextSize() {
            // 0 means not loaded yet. The dimension comes back in pixels and is turned into sp,
            // the unit setTextSize(float) expects; the value is cached per holder.
            if ( periodTextSize == 0 ) {
                float xmlSize = getResources().getDimension(R.dimen.text_size_period_timer_list);
                periodTextSize = ScreenUtil.px2sp(getApplicationContext(), xmlSize);
            }
            return periodTextSize;
        }

        public int getPeriodPaddingSize() {
            // Same lazy pattern as the text size, but kept in pixels and rounded, because
            // setPadding takes pixels.
            if( periodPaddingSize == 0 ) {
                float xmlSize = getResources().getDimension(R.dimen.period_timer_list_text_pad);
                periodPaddingSize = Math.round(xmlSize);
            }
            return periodPaddingSize;
        }

        public void bindView(CommTimer devTimer) {
            if (devTimer == null)
                return;

            // Colours depend only on enable, so they are set before the type-specific layout.
            setTextColor(devTimer);
            // period timer
            if (3 == devTimer.type) {
                // Period timers (type 3) show both the start and end slots; the end cross-day
                // marker appears only when isCrossDay is true.
                tvBeginOnOff.setVisibility(View.VISIBLE);
                tvbeginTime.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.VISIBLE);
                tvEndOnOff.setVisibility(View.VISIBLE);
                tvbeginTime.setTextSize(getPeriodTextSize());
                tvEndTime.setTextSize(getPeriodTextSize());
                tvbeginTime.setText(devTimer.getTimerDesc(getApplicationContext()));
                tvEndTime.setText(devTimer.getOffTimeDesc(getApplicationContext()));
                tvBeginOnOff.setPadding(0, 0, 0, getPeriodPaddingSize());
                tvEndOnOff.setPadding(0, 0, 0, getPeriodPaddingSize());
                if ( devTimer.isCrossDay() ) {
                    tvEndCrossDay.setVisibility(View.VISIBLE);
                    tvEndCrossDay.setPadding(0, 0, 0, 0);
                } else {
                    tvEndCrossDay.setVisibility(View.GONE);
                }
                tvBeginOnOff.setText(devTimer.getOnDesc(mContext));
            } else if (1 == devTimer.type) {
                // on timer
                tvBeginOnOff.setVisibility(View.VISIBLE);
                // On timers (type 1) use only the start slot.
                tvbeginTime.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.GONE);
                tvEndOnOff.setVisibility(View.GONE);
                tvEndCrossDay.setVisibility(View.GONE);
                tvbeginTime.setTextSize(getPeriodTextSize());
                tvbeginTime.setText(devTimer.getTimerDesc(getApplicationContext()));
                tvBeginOnOff.setText(devTimer.getOnDesc(mContext));
            } else {
                // Any other type, such as off timers (type 2), uses only the end slot, with
                // getTimerDesc written into tvEndTime.
                tvBeginOnOff.setVisibility(View.GONE);
                tvbeginTime.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.VISIBLE);
                tvEndOnOff.setVisibility(View.VISIBLE);
                tvEndCrossDay.setVisibility(View.GONE);
                tvEndTime.setTextSize(getPeriodTextSize());
                tvEndTime.setText(devTimer.getTimerDesc(getApplicationContext()));
            }

            // Set for every type, including on timers where this view is hidden.
            tvEndOnOff.setText(devTimer.getOffDesc(mContext));

            String weekDesc = devTimer.getRepeatDescSunFirst(mContext);
            // No repeat description, null or empty, hides the weekday line.
            if (weekDesc == null || weekDesc.length() == 0) {
                week.setVisibility(View.GONE);
            } else {
                week.setVisibility(View.VISIBLE);
                week.setText(weekDesc);
            }

            this.enable.setChecked(devTimer.enable);
        }

        public void setTextColor(CommTimer devTimer) {
            if (devTimer == null)
                return;

            int col = 0;
            int col_bk = 0;
            // Enabled timers use white text and disabled ones white_50, on every text view of the
            // row.
            if (devTimer.enable) {
                col = getResources().getColor(R.color.white);
                col_bk = getResources().getColor(R.color.white);
            } else {
                col = getResources().getColor(R.color.white_50);
                col_bk = getResources().getColor(R.color.timer_background);
            }
            week.setTextColor(col);
            tvbeginTime.setTextColor(col);
            tvBeginOnOff.setTextColor(col);
            tvEndTime.setTextColor(col);
            tvEndOnOff.setTextColor(col);
            tvEndCrossDay.setTextColor(col);
        }

        public void setOnClickListener(final CommTimer devTimer) {
            // Tapping the row body opens the delete/edit dialog, after checkLoginType passes.
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( DevInfo.checkLoginType(handle, BimarTimerListActivity.this, getBaseContext()) ) {
                        showEditDialog(devTimer);
                    }
                }
            });

            enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DevInfo.checkLoginType(handle, BimarTimerListActivity.this, getBaseContext())) {
                        if (devTimer != null) {
                            // The change is shown at once; if modify returns nonzero the flag,
                            // checkbox and colours are flipped back and a failure toast is shown,
                            // otherwise a delayed redraw is queued.
                            devTimer.enable = enable.isChecked();
                            setTextColor(devTimer);
                            int ret = devTimer.modify(handle, 1);
                            if (ret != 0) {
                                devTimer.enable = !devTimer.enable;
                                enable.setChecked(devTimer.enable);
                                setTextColor(devTimer);
                                AlertToast.showAlert(BimarTimerListActivity.this, getString(R.string.common_fail));
                            } else {
                                // delayRefresh is also set so an event 4 or onResume arriving in
                                // the meantime keeps the delay.
                                delayRefresh = true;
                                refreshDelay();
                            }
                        }
                    }
                }
            });
        }
    }

    private void showEditDialog(final CommTimer devTimer) {
        CustomSlidDialog dialog = new CustomSlidDialog(this);
        dialog.setDialogBackgound(getResources().getDrawable(android.R.color.white));
        dialog.setImageFilterColor(getResources().getColor(R.color.dialog_text_grayer));
        dialog.setItemTextColor(getResources().getColor(R.color.dialog_text_grayer));
        dialog.setCancelable(true);
        // Items are told apart by their text, so the strings here must match the ones compared in
        // onItemClick.
        String[] title = {getString(R.string.common_del_dev), getString(R.string.common_edit)};
        int[] img = {R.drawable.air_plug_list_del_dev, R.drawable.air_plug_list_del_edit};
        dialog.setIconItems(title, img, new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {
            @Override
            public void onItemClick(CustomSlidDialog dialog, String item, int ix) {
                if (devTimer == null) {
                    return;
                }

                if (item.equals(getString(R.string.common_del_dev))) {
                    // A nonzero result from del means failure and only shows a toast; on success
                    // this method does not touch the list.
                    if (devTimer.del(handle, 1) != 0) {
                        AlertToast.showAlert(BimarTimerListActivity.this, getString(R.string.v3_board_del_timer_failed));
                    }
                } else if (item.equals(getString(R.string.common_edit))) {
                    // Editing passes the timer's own type and id to the editor.
                    BimarTimerEditActivity.showThisPage(BimarTimerListActivity.this, handle, devTimer.type, devTimer.id);
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showAddDialog() {
        StripDialog stripDialog = new StripDialog(this);
        String[] timers = {
                getString(R.string.appli_oper_timer_on),
                getString(R.string.appli_oper_timer_off),
                getString(R.string.appli_aper_timer_period)};

        int[] color = {getResources().getColor(R.color.strip_text),
                getResources().getColor(R.color.strip_text),
                getResources().getColor(R.color.strip_text)};
        stripDialog.setItems(timers, color);
        stripDialog.setOnClickListener(new StripDialog.ItemOnClickListener() {
            @Override
            public void onItemClick(StripDialog strip, String item, int witch) {
                strip.dismiss();
                // Defaults to an on timer if the tapped text matches none of the three.
                byte type = 1;
                if (item.equals(getString(R.string.appli_oper_timer_on))) {
                    type = 1;
                } else if (item.equals(getString(R.string.appli_oper_timer_off))) {
                    type = 2;
                } else if (item.equals(getString(R.string.appli_aper_timer_period))) {
                    type = 3;
                }

                // Passes -1 as the id, as the empty-state panels do for new timers.
                BimarTimerEditActivity.showThisPage(BimarTimerListActivity.this, handle, type, (byte) -1);
            }
        });

        stripDialog.show();
    }
}
