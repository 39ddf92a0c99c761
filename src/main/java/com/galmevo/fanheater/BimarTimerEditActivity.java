/*
 * Lets the user edit an existing device timer or create a new one, then sends it back to the
 * device. A timer is an on time, an off time, or an on/off period, with a weekday repeat. onCreate
 * reads the intent extras and loads the device's timer list and limit. It then picks the timer to
 * edit and builds the list rows. Tapping a time row opens an hour/minute wheel dialog, and
 * confirming it writes into the shared mDevTimer and rebuilds the rows. The weekday selector
 * writes its mask straight into mDevTimer. Save enables the timer and calls modify, finishing with
 * result 254 for an edit or 255 for a new timer.
 */
package com.galmevo.fanheater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CommTimer;
import com.ixnezo.clib.CommTimerInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.WeekSelectView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.bimar_heater.R;

import java.util.ArrayList;
import java.util.List;

public class BimarTimerEditActivity extends BaseActivity {

    private DevInfo dev;
    /**
     * Fallback limit, used only while the device reports no positive max_timer_count.
     */
    public static final int MAX_TIMER_COUNT=20;

    /**
     * The one timer object every dialog, weekday listener and save writes to; either an entry from
     * the device list or a fresh CommTimer.
     */
    private CommTimer mDevTimer;
    private CommTimerInfo mTimerInfo;
    private List<ItemData> mDataList;
    private ArrayList<CommTimer> commTimers;
    private TimerEditItemAdapter mAdapter;

    /**
     * Selects the row layout in showDiffStyle: 1 shows one on-time row, 2 one off-time row, 3
     * both; any other value shows only the repeat row.
     */
    private byte type;
    /**
     * A negative id marks a new timer, which makes save check the limit and return 255 instead of
     * 254.
     */
    private byte timerId;

    private int handle;
    private int maxTimerNum=MAX_TIMER_COUNT;
    /**
     * Size of the device's timer list at the last refresh; stays 0 when the device supplies no
     * list.
     */
    private int timerCount=0;

    private ListView mLvTimer;
    private Button mBtSave;

    /**
     * Starts the editor with request code 0; the three extras are read back by getIntenData under
     * the same keys.
     */
    public static void showThisPage(Activity activity, int handle, byte type,byte timerId){

        Intent it=new Intent(activity, BimarTimerEditActivity.class);
        it.putExtra("handle", handle);
        it.putExtra("type", type);
        it.putExtra("timer_id", timerId);
        activity.startActivityForResult(it,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bimar_timer_edit);

        mDataList = new ArrayList<ItemData>();
        // The order matters: handle must be read before refreshData looks up the device,
        // commTimers must be loaded before findTimer searches it, and mDevTimer must exist before
        // showDiffStyle reads its fields.
        getIntenData();
        refreshData();
        findTimer(timerId);
        showDiffStyle();
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        mLvTimer = (ListView) findViewById(R.id.listview);
        mBtSave = (Button) findViewById(R.id.button);
        setOnClickListner(mBtSave);
    }


    /**
     * 重写点击实现方法
     */
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int viewId = v.getId();
        if (R.id.button == viewId) {
            // The check counts every timer the device reports; only a new timer (timerId < 0)
            // adds one.
            if(timerId < 0 && timerCount >=maxTimerNum){
                AlertToast.showAlert(getApplicationContext(), String.format(getString(R.string.v3_board_max_timer), maxTimerNum));
            }else{
                // Enable is forced on, so saving always turns the timer on, even one that was
                // disabled.
                mDevTimer.enable=true;
                int ret = mDevTimer.modify(handle, 1);
                // On a nonzero return the page stays open with the user's edits intact, so saving
                // can be retried.
                if(ret != 0){
                    AlertToast.showAlert(this, getString(R.string.common_fail));
                }else{
                    if(timerId >= 0){
                        setResult(254);
                    }else{
                        setResult(255);
                    }
                    finish();
                }
            }
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        Log.Activity.d("xxxddd bimar event = "+event);
        // Events for other handles are ignored; the same activity may receive callbacks for every
        // device.
        if (obj_handle == handle) {
            switch (event) {
                case 4:
                    // Reloads the device's timer list and limit only; mDevTimer and the rows are
                    // not rebuilt, so an edit in progress is kept.
                    refreshData();
                    checkStatus(event,obj_handle,dev);
                    break;
                case 2002:
                    AlertToast.showAlert(getApplicationContext(), getString(R.string.phone_adddevice_fail));
                    break;
                case 2004:
                    AlertToast.showAlert(getApplicationContext(), getString(R.string.v3_timer_exist_clash));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * When there are no extras, or a key is missing, handle, type and timerId stay or become 0, so
     * a missing timer_id is treated as an edit of id 0.
     */
    private void getIntenData(){
        Bundle b = getIntent().getExtras();
        if(b != null){
            handle = b.getInt("handle", 0);
            type = b.getByte("type", (byte) 0);
            timerId = b.getByte("timer_id", (byte) 0);
        }
    }

    private void refreshData(){

        dev = MyUtils.getDevByHandle(handle,isPhoneUser);
        // The timer info comes from com_udp_info when present, otherwise from eplug. If neither
        // holds a timer info, the earlier list and count are left as they were.
        if(dev!=null &&(dev.com_udp_info!=null || dev.eplug!=null)){
            mTimerInfo =dev.com_udp_info!=null ? dev.com_udp_info.comm_timer : dev.eplug.comm_timer;
            if(mTimerInfo!=null) {
                commTimers = mTimerInfo.getTimerList();
                if(mTimerInfo.max_timer_count>0){
                    maxTimerNum =mTimerInfo.max_timer_count;
                }
            }
            if(commTimers!=null)
                timerCount=commTimers.size();
        }
    }


    /**
     * The first non-null timer whose id equals timerId is edited in place. If there is no match,
     * or no list, a new CommTimer of the page's type is created instead. The byte timerId widens
     * to int, so -1 is compared as -1.
     */
    private void findTimer(int timerId){

        if(commTimers != null){
            for(CommTimer t: commTimers){
                if(t != null && timerId == t.id){
                    mDevTimer = t ;
                    return;
                }
            }
        }
        mDevTimer = new CommTimer(type);
    }


    private void showDiffStyle(){

        // Rebuilds the whole row list from mDevTimer; it is called again after each time dialog so
        // the descriptions show the new values.
        mDataList.clear();

        if(1 == type){
            setTitle(getString(R.string.appli_oper_timer_on));
            mDataList.add(new ItemData(getString(R.string.airplug_on_time), mDevTimer.getTimerDesc(getApplicationContext()), 0, true));
        }else if(2 == type){
            setTitle(getString(R.string.appli_oper_timer_off));
            mDataList.add(new ItemData(getString(R.string.airplug_off_time), mDevTimer.getTimerDesc(getApplicationContext()), 0, true));
        }else if(3 == type){
            setTitle(getString(R.string.appli_aper_timer_period));
            mDataList.add(new ItemData(getString(R.string.airplug_on_time), mDevTimer.getTimerDesc(getApplicationContext()), 0, true));
            mDataList.add(new ItemData(getString(R.string.airplug_off_time), mDevTimer.getOffTimeDesc(getApplicationContext()), 0, true));
        }

        // The repeat row is always last and carries the week mask in its data field; it shows no
        // right icon and opens no dialog.
        mDataList.add(new ItemData(getString(R.string.date_repeate), "", mDevTimer.week, false));

        // A new adapter is created on each rebuild because the adapter copies the list when it is
        // built.
        mAdapter = new TimerEditItemAdapter(this, mDataList);
        mLvTimer.setAdapter(mAdapter);
    }


    /**
     * item 背景选择器drawabel
     *
     * @return Drawable
     */
    @SuppressWarnings("deprecation")
    private Drawable buildBgSeletorDrawable() {
        // StateListDrawable uses the first state set that matches, and the empty set matches any
        // state. So the pressed entry must be added before the normal one.
        StateListDrawable sdDrawable = new StateListDrawable();
        Drawable pressedDrawable = new LineDrawable(getResources().getColor(R.color.deep_gray_line), getResources().getColor(R.color.light_gray));
        sdDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        Drawable normalDrawable = new LineDrawable(getResources().getColor(R.color.deep_gray_line), getResources().getColor(R.color.white));
        sdDrawable.addState(new int[] {}, normalDrawable);
        return sdDrawable;
    }
    /**
     * Fills the whole canvas with bgColor and draws a 2px line across the top and bottom edges.
     * setAlpha and setColorFilter do nothing, and getOpacity returns 0, which is
     * PixelFormat.UNKNOWN.
     */
    private class LineDrawable extends Drawable{

        private int lineColor;
        private int bgColor;

        private Paint mPaint;
        public LineDrawable(int lineColor, int bgColor){

            this.lineColor = lineColor;
            this.bgColor = bgColor;

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(2f);
            mPaint.setColor(this.lineColor);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void draw(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            canvas.drawColor(bgColor);
            canvas.drawLine(0, 0, w, 0, mPaint);
            canvas.drawLine(0, h, w, h, mPaint);
        }

    }
    /**
     * The title decides which time is edited. The on-time title edits the start (hour/min). Any
     * other title edits the off time, which for type 2 is stored in hour/min itself and otherwise
     * comes from getOffHour/getOffMin.
     */
    private void showTimeDialog(final String title){

     final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(this, null);
        wheelDialogAttach.initWheelVisibleItems(5);
        wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
        wheelDialogAttach.wheel1.setCyclic(false);
        wheelDialogAttach.wheel1.setAdapter(getHourAdapter());

        wheelDialogAttach.wheel2.setVisibility(View.VISIBLE);
        wheelDialogAttach.wheel2.setCyclic(false);
        wheelDialogAttach.wheel2.setAdapter(getMinAdapter());

        // Wheel indexes equal hour and minute values because the adapters list 00..23 and 00..59
        // in order.
        if(getString(R.string.airplug_on_time).equals(title)){
            wheelDialogAttach.wheel1.setCurrentItem(mDevTimer.hour);
            wheelDialogAttach.wheel2.setCurrentItem(mDevTimer.min);
        }else{
            if(2 == mDevTimer.type){
                wheelDialogAttach.wheel1.setCurrentItem(mDevTimer.hour);
                wheelDialogAttach.wheel2.setCurrentItem(mDevTimer.min);
            }else{
                wheelDialogAttach.wheel1.setCurrentItem(mDevTimer.getOffHour());
                wheelDialogAttach.wheel2.setCurrentItem(mDevTimer.getOffMin());
            }

        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(getString(R.string.airplug_on_time).equals(title)){
                    if(1 == mDevTimer.type){
                        mDevTimer.hour = (byte) wheelDialogAttach.wheel1.getCurrentItems();
                        mDevTimer.min = (byte) wheelDialogAttach.wheel2.getCurrentItems();
                    }else{
                        // For a period timer, the start moves while the off time stays fixed. The
                        // off time is read before hour and min are overwritten, and the duration
                        // is recomputed as the minutes from start to end.
                        byte startHour = (byte) wheelDialogAttach.wheel1.getCurrentItems();
                        byte startMin = (byte) wheelDialogAttach.wheel2.getCurrentItems();

                        int absStartMin = startHour * 60 + startMin;
                        int absEndMin = mDevTimer.getOffHour() * 60 + mDevTimer.getOffMin();
                        mDevTimer.duration = (short) (absEndMin - absStartMin);

                        // Wraps across midnight. For example, a start of 22:30 (1350) and an off
                        // time of 06:00 (360) give -990, and -990 + 1440 = 450 minutes. Equal
                        // times give a duration of 0.
                        if(mDevTimer.duration < 0){
                            mDevTimer.duration = (short) (mDevTimer.duration + 1440);
                        }

                        mDevTimer.hour = startHour;
                        mDevTimer.min = startMin;
                    }
                }else{
                    if(2 == mDevTimer.type){
                        mDevTimer.hour = (byte) wheelDialogAttach.wheel1.getCurrentItems();
                        mDevTimer.min = (byte) wheelDialogAttach.wheel2.getCurrentItems();
                    }else{
                        // Changing the off time keeps the start and recomputes the duration. For
                        // example, start 08:00 (480) and end 07:30 (450) give -30 + 1440 = 1410
                        // minutes.
                        int endHour = (byte) wheelDialogAttach.wheel1.getCurrentItems();
                        int endMin = (byte) wheelDialogAttach.wheel2.getCurrentItems();

                        int absEndMin = endHour * 60 + endMin;
                        int absStartMin = mDevTimer.hour * 60 + mDevTimer.min;
                        mDevTimer.duration = (short) (absEndMin - absStartMin);

                        if(mDevTimer.duration < 0){
                            mDevTimer.duration = (short) (mDevTimer.duration + 1440);
                        }
                    }
                }

                showDiffStyle();
            }
        };

        showDialog(wheelDialogAttach, listener, title);

    }

    private void showDialog(CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach, View.OnClickListener positiveClickListner, String title){
        UIHelper.showDefualtDialog(this, wheelDialogAttach, positiveClickListner, title);
    }

    /**
     * One list row. data holds the week mask for the repeat row and 0 for time rows; showRightIcon
     * is true only for time rows.
     */
    private class ItemData{

        public String title;
        public String desc;
        public boolean showRightIcon;
        public int data;

        public ItemData(String title, String desc, int data, boolean showRightIcon){
            this.title = title;
            this.desc = desc;
            this.data = data;
            this.showRightIcon = showRightIcon;
        }
    }


    private class TimerEditItemAdapter extends BaseAdapter{

        private Context mContext;
        private List<ItemData> mDataList;

        public TimerEditItemAdapter(Context context, List<ItemData> dataList){
            mContext = context;
            // Copies the caller's list, so showDiffStyle clearing mDataList later does not change
            // the rows of an adapter already set.
            mDataList = new ArrayList<ItemData>();
            mDataList.addAll(dataList);
        }

        @Override
        public int getCount() {
            return mDataList != null? mDataList.size() : 0 ;
        }

        @Override
        public Object getItem(int position) {
            return mDataList != null ? mDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeItemHodler hodler = null;
            // Recycled rows reuse the holder stored in the view tag, so bindView and
            // setOnClickListener must reset everything a previous row set.
            if(convertView != null){
                hodler = (TimeItemHodler) convertView.getTag();
            }else{
                hodler = new TimeItemHodler(mContext, parent);
                convertView = hodler.itemRoot;
                convertView.setTag(hodler);
            }

            hodler.bindView(mDataList.get(position));
            hodler.setOnClickListener(mDataList.get(position));

            return convertView;
        }
    }

    private class TimeItemHodler{

        private Context mContext;
        private View itemRoot;
        private View bar;
        private TextView title;
        private TextView desc;
        private ImageView itemIc;
        private FrameLayout itemExt;

        private int extItemDefHeight;

        public TimeItemHodler(Context context, ViewGroup parent){

            mContext = context;
            itemRoot = LayoutInflater.from(context).inflate(R.layout.liststyle_sigle_list_item_style, parent, false);
            bar = itemRoot.findViewById(R.id.item_content);
            title = (TextView) itemRoot.findViewById(R.id.item_title);
            desc = (TextView) itemRoot.findViewById(R.id.item_desc);
            itemIc = (ImageView) itemRoot.findViewById(R.id.item_right_ic);
            itemExt = (FrameLayout) itemRoot.findViewById(R.id.item_ext_content);

            // dp2px of 0 gives a default extension height of 0, so resetItemExt collapses the
            // extra area of time rows.
            extItemDefHeight = ScreenUtil.dp2px(parent.getContext(), 0);
            desc.setTextColor(main_color);
            bar.setBackgroundDrawable(buildBgSeletorDrawable());

            itemIc.setClickable(false);
            itemIc.setEnabled(false);
        }

        public void addExtraContent(View v){

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemExt.getLayoutParams();
            // If the extension area already has a positive height, its top margin is set to that
            // height and its height to the bar's height before a view is added.
            if(lp.height > 0){					//添加新布局前检测扩展布局大小是否有变化
                lp.topMargin = lp.height;
                lp.height = bar.getLayoutParams().height;
                itemExt.setLayoutParams(lp);
            }
            // The passed view is added only when the container is empty; otherwise the child
            // already there is kept and the new view is dropped.
            if(itemExt.getChildCount() == 0){
                itemExt.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        public void resetItemExt(){

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, extItemDefHeight);
            itemExt.removeAllViews();
            itemExt.setLayoutParams(lp);
        }

        public void bindView(ItemData data){

            title.setText(data.title);
            desc.setText(data.desc);

            if(data.showRightIcon){
                itemIc.setColorFilter(main_color);
            }else{
                itemIc.setImageDrawable(null);
            }

            // The repeat row is recognised by comparing its title with the date_repeate string. It
            // gets a weekday selector seeded with the stored mask; every other row has its
            // extension area cleared.
            if(!TextUtils.isEmpty(data.title) && data.title.equals(getString(R.string.date_repeate))){
                final WeekSelectView wsv = new WeekSelectView(mContext);
                wsv.setWeek(data.data);
                wsv.setStrokeColor(main_color);
                wsv.setWeekChangeListener(new WeekSelectView.WeekSetChangeListener() {

                    @Override
                    public void weekChangeLister(WeekSelectView weekSelectView, int week) {
                        // The mask goes straight into mDevTimer without rebuilding rows; it is
                        // sent to the device only when the user saves.
                        mDevTimer.week = (byte) week;
                    }
                });
                addExtraContent(wsv);
            }else{
                resetItemExt();
            }

        }


        public void setOnClickListener(final ItemData data){

            bar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only time rows open a dialog; the title is passed on, and showTimeDialog
                    // compares it with the on-time string to pick which time to edit.
                    if(data != null && !TextUtils.isEmpty(data.title) && !data.title.equals(getString(R.string.date_repeate))){
                        showTimeDialog(data.title);
                    }
                }
            });
        }
    }

    /**
     * Builds 24 entries, "00" to "23", so item index equals hour; showTimeDialog relies on this
     * when it sets and reads the wheel.
     */
    private StringWheelAdapter getHourAdapter() {

        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            list.add(String.format("%02d", i));
        }

        return new StringWheelAdapter(list, 0);
    }

    /**
     * Builds 60 entries, "00" to "59", so item index equals minute.
     */
    private StringWheelAdapter getMinAdapter() {

        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            list.add(String.format("%02d", i));
        }

        return new StringWheelAdapter(list, 0);
    }



}
