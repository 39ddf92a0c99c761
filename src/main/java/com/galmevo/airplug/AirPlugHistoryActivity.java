/*
 * Shows a device's history records as a timeline grouped by day, with a fixed head that shows the
 * day, month, weekday and year of the group at the top of the list. The device handle comes from
 * the launching intent. onResume creates a DevCommHistoryQueryHelper once and starts a query, and
 * CallbackHandler reacts to SDK events by restarting the query or by pulling results and
 * rebuilding the list. refreshHistoryListItemData copies all records into mHistoryList, and
 * addHistoryGroupInfo splits them into the parallel lists groupData and childData, which
 * ListItemAdapter renders. Scrolling stores the first visible flat position, and changeHeadView
 * maps that position back to a group to update the head.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.AirPlugHistoryItem;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Timer;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.galmevo.common.DevCommHistoryQueryHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 智能插座-历史记录页面
 */
public class AirPlugHistoryActivity extends BaseActivity {
    /**
     * child_sdf formats each record's time of day; the two group formats render a group's day and
     * its year-month, the latter with a pattern read from a string resource.
     */
    private SimpleDateFormat child_sdf;
    private SimpleDateFormat group_sdf_d;
    private SimpleDateFormat group_sdf_ym;

    private TextView tvHeadDay;
    private TextView tvHeadMouth;
    private TextView tvHeadWeek;
    private TextView tvHeadYear;
    private ExpandableListView listview;

    /**
     * childData.get(i) holds the records of the group whose first timestamp is groupData.get(i);
     * both lists are rebuilt together and the adapter indexes them by the same group position.
     */
    private List<List<AirPlugHistoryItem>> childData;
    /**
     * Timestamps in seconds, one per day group, each taken from the first kept record of that
     * group.
     */
    private List<Integer> groupData;
    /**
     * Working copy of every record the helper returns, cleared and refilled on each refresh before
     * grouping.
     */
    private List<AirPlugHistoryItem> mHistoryList;

    /**
     * Flat position of the first visible row, counting group rows and child rows alike; onScroll
     * writes it and changeHeadView reads it.
     */
    private int lastVisibleItemPosition = 0;
    private ListItemAdapter listAdapter;
    private ImageView ivToTop;

    // 设备手柄
    private int handle;
    // 设备信息
    protected DevInfo devInfo;
    // 历史记录查询管理器
    public DevCommHistoryQueryHelper devCommHistoryQueryHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handle must be read before any device lookup; without extras it stays 0.
        getExtraData();
        // Date formats and data lists are created here, before any view or callback can read them.
        initResources();
        setContentView(R.layout.page_gatelock_hisrec);
        Layout_content.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rect_wukong_ctrl_top_bg));
        // setDefaultHead writes into the head TextViews assigned in initSubView, so those must
        // already be looked up; it shows the current date until a group date replaces it.
        setDefaultHead();

        // If the user or the device cannot be found for the handle, the page shows an offline
        // alert and closes.
        if (!refreshDevInfo()) {
            AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper is built once per activity instance and kept across resumes, so the records
        // it already holds survive pausing.
        if (devCommHistoryQueryHelper == null) {
            devCommHistoryQueryHelper = new DevCommHistoryQueryHelper(this, handle, isPhoneUser, AirPlugHistoryItem.class);
        }

        // A query starts on every resume, and the list is rebuilt at once from what the helper
        // holds now; it is rebuilt again when the results event reaches CallbackHandler.
        if (refreshDevInfo() && devCommHistoryQueryHelper != null) {
            devCommHistoryQueryHelper.startQueryHistory();// 开始查询历史记录
            refreshHistoryListItemData();// 刷新历史记录列表数据
        }
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        setTitleVisibility(false);

        tvHeadDay = (TextView) subFindViewById(R.id.hr_headtv_day);
        tvHeadMouth = (TextView) subFindViewById(R.id.hr_headtv_mouth);
        tvHeadWeek = (TextView) subFindViewById(R.id.hr_headtv_week);
        tvHeadYear = (TextView) subFindViewById(R.id.hr_headtv_year);
        ivToTop = (ImageView) subFindViewById(R.id.iv_to_top);

        listview = (ExpandableListView) subFindViewById(R.id.hr_list);
        BaseExpandableListAdapter ad;
        listAdapter = new ListItemAdapter();
        ad = listAdapter;
        listview.setAdapter(ad);
        // No group indicator is drawn, because groups are kept expanded and clicks on them are
        // consumed in setListTouchClick.
        listview.setGroupIndicator(null);
        listview.setDivider(null);

        setBtnOnClick();
        setListTouchClick();

        ImageView mImgVEmptyIcon = (ImageView) subFindViewById(R.id.imgv_his_empty_icon);
        // SRC_IN keeps the icon's shape and replaces its colours with the given colour.
        mImgVEmptyIcon.setColorFilter(getResources().getColor(R.color.white_10), PorterDuff.Mode.SRC_IN);
    }

    // 设置默认头
    private void setDefaultHead(){
        // Current time in whole seconds, the same unit that changeHeadView passes to Timer.getTime
        // from groupData.
        int time = (int) (System.currentTimeMillis() / 1000L);
        String day = Timer.getTime(time, "dd");
        String mouth = Timer.getTime(time, "MM");
        String year = Timer.getTime(time, "yyyy" + getString(R.string.rf_ds_year_none));
        String week = Timer.getTime(time, "E");
        tvHeadDay.setText(day);
        tvHeadMouth.setText(mouth);
        tvHeadYear.setText(year);
        tvHeadWeek.setText(week);
    }

    // 刷新devInfo
    private boolean refreshDevInfo() {
        UserInfo user;
        // Phone users look up the user and the device directly by handle; other users go through
        // UserManager and take that user's master device.
        if (isPhoneUser) {
            user = CLib.UserLookup(handle);
            devInfo = CLib.DevLookup(handle);
        } else {
            user = UserManager.sharedUserManager().findUserByHandle(handle);
            if(user != null){
                devInfo = user.getMasterDeviceInfo();
            }
        }
        // Both lookups must succeed. When the user is not found in the second branch, devInfo
        // keeps whatever value it held before, but the method still returns false.
        if (null == devInfo || user == null) {
            return false;
        }
        return true;
    }

    // 设置按钮监听器
    private void setBtnOnClick() {
        ivToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first row and shows the first group's date at once, without waiting
                // for a scroll event.
                listview.setSelection(0);
                changeHeadView(0);
                // Hidden with INVISIBLE here, while the scroll listener hides it with GONE.
                ivToTop.setVisibility(View.INVISIBLE);
            }
        });
    }

    // 获取参数
    private void getExtraData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            handle = bundle.getInt("handle");
        }
    }

    // 初始化资源
    private void initResources() {
        child_sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        group_sdf_d = new SimpleDateFormat("dd", Locale.getDefault());
        group_sdf_ym = new SimpleDateFormat(getString(R.string.rf_ds_year_month), Locale.getDefault());
        mHistoryList = new ArrayList<AirPlugHistoryItem>();
        groupData = new ArrayList<Integer>();
        childData = new ArrayList<List<AirPlugHistoryItem>>();
    }

    // 刷新列表
    private void refreshHistoryListItemData(){
        // All three lists are cleared first, so repeated result events rebuild the list instead of
        // appending duplicates.
        mHistoryList.clear();
        groupData.clear();
        childData.clear();
        List<AirPlugHistoryItem> temp = null;
        if (devCommHistoryQueryHelper != null) {
            // 从查询管理器获取全部历史记录
            temp = devCommHistoryQueryHelper.getAllHistories();
        }
        if (null != temp) {
            mHistoryList.addAll(temp);
        }

        addHistoryGroupInfo();
        if (null != listAdapter) {
            listAdapter.notifyDataSetChanged();

            // Every group is expanded after the notify, because group clicks are consumed and
            // child rows only show in expanded groups.
            for (int i = 0; !groupData.isEmpty() && i < groupData.size(); i++) {
                listview.expandGroup(i);
            }
        }

        // Re-syncs the head with the stored scroll position, since group boundaries may have moved
        // after regrouping.
        changeHeadView(lastVisibleItemPosition);
    }

    // 按日期将历史记录分组
    private void addHistoryGroupInfo(){
        // An empty day_bak marks that no kept record has been seen yet, so the first kept record
        // opens the first group.
        String day_bak = "";
        // The group in progress is only stored after the loop. With no kept records, childData
        // therefore ends with one empty list while groupData stays empty, and getGroupCount reads
        // groupData, so no group is shown.
        List<AirPlugHistoryItem> item = new ArrayList<AirPlugHistoryItem>();
        for (AirPlugHistoryItem history : mHistoryList) {
            // Records with timestamp 0 or failing getVaildData are left out of every group.
            if (0 != history.timestamp && history.getVaildData()) {
                // Example: kept records on days A, A, B, A in that order give three groups [A, A],
                // [B], [A], and groupData holds the first timestamp of each.
                String day = getDateType(history.timestamp);

                if (day_bak.equals("")) {
                    day_bak = day;
                    // 添加第一组的时间戳
                    groupData.add(history.timestamp);
                }

                // The full date is compared, but only against the previous kept record.
                // List order therefore decides grouping.
                if (day_bak.equals(day)) {
                    // 添加数据
                    item.add(history);
                } else {
                    // 添加新组的时间戳
                    groupData.add(history.timestamp);
                    // 添加子数据到adapter数据
                    childData.add(item);
                    // 重新创建
                    item = new ArrayList<AirPlugHistoryItem>();
                    item.add(history);
                    // Later records now compare against the day of the group just opened.
                    day_bak = day;
                }
            }
        }

        // 添加最后的子数据
        childData.add(item);
    }


    // 获取时间戳对应的日期(天)
    private String getDateType(int timeStamp){
        String desc = null;

        // Every negative timestamp maps to "00", so such records share one group.
        if(timeStamp < 0){
            desc = "00";
            return desc;
        }

        // The full yyyyMMdd key keeps the same day of month in different months or years apart.
        desc = Timer.getTime(timeStamp, "yyyyMMdd");

        return desc;
    }

    // 列表点击事件
    private void setListTouchClick() {

        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so ExpandableListView never collapses a
                // group.
                return true;
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // When scrolling stops, the to-top button appears once any row past the
                        // first is visible. The second check then hides it if the top row is
                        // visible, and because it runs last, hiding wins.
                        if (listview.getLastVisiblePosition() > 0) {
                            ivToTop.setVisibility(View.VISIBLE);
                        }

                        if (listview.getFirstVisiblePosition() == 0) {
                            ivToTop.setVisibility(View.GONE);
                        }

                        // The head only updates once scrolling stops, using the position onScroll
                        // stored last.
                        changeHeadView(lastVisibleItemPosition);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItemPosition = firstVisibleItem;// 表示列表中的第一项在所有项中的位置。
            }
        });
    }

    // 根据列表位置更新头部日期
    private void changeHeadView(int firstVisibleItem) {
        int g_id = 0;
        if (groupData.size() != 0) {
            // temp_size is the flat position of the last child of group i, with group 0's own row
            // at position 0. Example: child counts 3 and 2 give row 0 as header, rows 1-3 as
            // children, row 4 as header and rows 5-6 as children. temp_size starts at 3; position
            // 4 is greater, so it becomes 3 + 2 + 1 = 6 and the walk stops at group 1, while
            // position 3 stops at group 0.
            int temp_size = childData.get(0).size();
            for (int i = 0; i < groupData.size(); i++) {
                // The i + 1 bound stops the walk at the last group, so any later position maps to
                // it.
                if (firstVisibleItem > temp_size && i + 1 < childData.size()) {
                    temp_size += childData.get(i + 1).size() + 1;
                } else {
                    g_id = i;
                    break;
                }
            }
            // Uses the group's first timestamp with the same patterns as setDefaultHead; with no
            // groups, the head keeps its previous text.
            String day = Timer.getTime(groupData.get(g_id), "dd");
            String mouth = Timer.getTime(groupData.get(g_id), "MM");
            String year = Timer.getTime(groupData.get(g_id),
                    "yyyy" + getString(R.string.rf_ds_year_none));
            String week = Timer.getTime(groupData.get(g_id), "E");
            tvHeadDay.setText(day);
            tvHeadMouth.setText(mouth);
            tvHeadYear.setText(year);
            tvHeadWeek.setText(week);
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int taskSeq) {
        // BaseActivity handles the event before the cases below.
        super.CallbackHandler(event, obj_handle, taskSeq);
        Log.Activity.e("---xxxddd event = " + event + " ,handel = " + obj_handle + " ,error no = " + taskSeq);
        switch (event) {
            // Device status events go to checkStatus together with the current devInfo.
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
                checkStatus(event, obj_handle, devInfo);
                break;
            case 1241:
                if (devCommHistoryQueryHelper != null) {
                    // This event restarts the history query without touching the list.
                    devCommHistoryQueryHelper.startQueryHistory();
                }
                break;
            case 1242:
                if (devCommHistoryQueryHelper != null) {
                    // Results are first pulled into the helper, so refreshHistoryListItemData then
                    // reads them through getAllHistories.
                    devCommHistoryQueryHelper.obtainHisFromSDK();
                    refreshHistoryListItemData();
                }
                break;
            case 1298:
                // Only a failure toast is shown; the list stays as it was.
                AlertToast.showAlert(this, getString(R.string.common_fail));
                break;
            default:
                break;
        }
    }

    // 按记录类型选择边框颜色
    protected int getItemUiData(AirPlugHistoryItem history) {
        // Packed colour ints used as the border colour in buildRectangleDrawable. Types without a
        // case keep this starting value, which equals the one for types 20 and 21.
        int drawColor = -8461176;
        switch (history.type) {
            case 11:
                drawColor = -256;
                break;
            case 12:
                drawColor = -9941015;
                break;
            case 13:
                drawColor = -11403428;
                break;
            case 14:
                drawColor = -12434433;
                break;
            case 15:
                drawColor = -3646;
                break;
            case 16:
                drawColor = -1;
                break;
            case 17:
                drawColor = -102684;
                break;
            case 18:
                drawColor = -14094849;
                break;
            case 19:
                drawColor = -16694828;
                break;
            case 20:
            case 21:
                drawColor = -8461176;
                break;

            default:
                break;
        }
        return drawColor;
    }

    protected String getItemTime(int timestamp) {
        // Multiplying by 1000L widens to long before the product is formed, so a value near
        // 2,000,000,000 seconds becomes about 2,000,000,000,000 ms without int overflow.
        Date date = new Date(Long.valueOf(timestamp * 1000L));
        return child_sdf.format(date);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 1 dp at density 1.5 gives 1.5 +
        // 0.5 = 2 px, and at density 2.75 gives 3.25, truncated to 3.
        return (int) (dpValue * scale + 0.5f);
    }

    // 绘图对象
    private Drawable buildRectangleDrawable(int color) {
        // The fill is fully transparent, so only the rounded 1 dp border in the record's colour is
        // visible.
        GradientDrawable gDrawable = new GradientDrawable();
        // 形状
        gDrawable.setShape(GradientDrawable.RECTANGLE);
        // 圆角 , 下面的单位是dp
        gDrawable.setCornerRadius(MyUtils.dip2px(getApplicationContext(), 15.0F));
        // 边框
        gDrawable.setStroke(dip2px(getApplicationContext(), 1.0F), color);
        // 颜色
        gDrawable.setColor(Color.parseColor("#00000000"));
        return gDrawable;
    }

    // 适配器
    public class ListItemAdapter extends BaseExpandableListAdapter {

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // The empty-state view is looked up on each notify and toggled by group count, so it
            // shows whenever no record passed the grouping filter.
            View noContentView = findViewById(R.id.lil_no_history);
            if (null == noContentView) {
                Log.Activity.e("page_gatelock_hisrec.xml can not find view id=lil_no_history");
                return;
            }
            if (getGroupCount() == 0) {
                noContentView.setVisibility(View.VISIBLE);
            } else {
                noContentView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getGroupCount() {
            return groupData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            OperGroupItemHodler hodler;
            if (convertView != null) {
                // Recycled rows carry their holder in the tag, so child views are looked up only
                // once per inflated row.
                hodler = (OperGroupItemHodler) convertView.getTag();
            } else {
                hodler = new OperGroupItemHodler(parent);
                convertView = hodler.view;
                convertView.setTag(hodler);
            }

            // 显示数据
            if (groupPosition == 0) {
                // The first group's date row is hidden; its date appears only in the page head.
                // Both branches set visibility because a recycled row may come from the other
                // case.
                hodler.liview.setVisibility(View.GONE);
            } else {
                hodler.liview.setVisibility(View.VISIBLE);
                // Same widening to long milliseconds as in getItemTime.
                Date date = new Date(Long.valueOf(groupData.get(groupPosition) * 1000L));
                String day = group_sdf_d.format(date);
                String year_mouth = group_sdf_ym.format(date);
                hodler.tvdItemDay.setText(day);
                hodler.tvdItemYm.setText(year_mouth);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            OperChildItemHodler hodler;
            if (convertView != null) {
                hodler = (OperChildItemHodler) convertView.getTag();
            } else {
                hodler = new OperChildItemHodler(parent);
                convertView = hodler.view;
                convertView.setTag(hodler);
            }

            // 处理竖线显示,最后一个记录不显示底部竖线
            if (1 == groupData.size() && !childData.isEmpty() && childData.get(0).size() == 1) {
                // 只有一组且只有一条数据
                hodler.iconTop.setVisibility(View.INVISIBLE);
                // A lone record gets neither line. This case is checked first because that record
                // is also the first record and would otherwise keep its bottom line.
                hodler.iconBottom.setVisibility(View.INVISIBLE);
            } else if (groupPosition == 0 && childPosition == 0) {
                // 第一条记录不显示头部线
                hodler.iconTop.setVisibility(View.INVISIBLE);
                // The first record of the first group shows only its bottom line.
                hodler.iconBottom.setVisibility(View.VISIBLE);
            } else if (groupPosition == groupData.size() - 1 && !childData.isEmpty() && childPosition == childData.get(groupPosition).size() - 1) {
                // 最后一条记录不显示底部线
                hodler.iconTop.setVisibility(View.VISIBLE);
                // The last record of the last group shows only its top line.
                hodler.iconBottom.setVisibility(View.INVISIBLE);
            } else {
                // 默认都显示,就是中间的竖线
                hodler.iconTop.setVisibility(View.VISIBLE);
                hodler.iconBottom.setVisibility(View.VISIBLE);
            }

            AirPlugHistoryItem item = childData.get(groupPosition).get(childPosition);
            // 数据无效时不显示
            if (item != null && item.getVaildData()) {
                // Every shown field is set on each bind, since the row may be recycled from
                // another record.
                hodler.itemBar.setVisibility(View.VISIBLE);
                hodler.rlbg.setBackgroundDrawable(buildRectangleDrawable(getItemUiData(item)));

                // 开关状态
                if (item.onoff) {
                    hodler.tvItemTitle.setText(getString(R.string.guard_title_on));
                } else {
                    hodler.tvItemTitle.setText(getString(R.string.guard_title_off));
                }

                hodler.tvItemDes.setText(item.buildAlarmStatusDesc(AirPlugHistoryActivity.this));
                // Time of day from child_sdf, followed by the record's type message.
                hodler.tvItemTime.setText(getItemTime(item.timestamp) + " " + item.getDevCommTypeMsg(AirPlugHistoryActivity.this));

            } else {
                // A record that is null or fails getVaildData keeps its row in the list, but the
                // bar is hidden.
                hodler.itemBar.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    // 子成员holder
    private class OperChildItemHodler {
        private View view;
        private View itemBar;
        private View iconTop;
        private View iconBottom;
        private View rlbg;
        private TextView tvItemTitle;
        private TextView tvItemDes;
        private TextView tvItemTime;

        public OperChildItemHodler(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated with the parent for layout params but not attached; the list attaches the
            // returned view itself.
            view = inflater.inflate(R.layout.liststyle_gatelock_record_item_child, parent, false);

            itemBar = subFindViewById(R.id.hr_item_bar, view);
            iconTop = subFindViewById(R.id.hr_item_topline, view);
            iconBottom = subFindViewById(R.id.hr_item_bottomline, view);
            rlbg = subFindViewById(R.id.hr_title_rl, view);
            tvItemTitle = (TextView) subFindViewById(R.id.hr_item_title, view);
            tvItemDes = (TextView) subFindViewById(R.id.hr_item_dsp, view);
            tvItemTime = (TextView) subFindViewById(R.id.hr_item_time, view);
        }
    }

    // 组成员holder
    private class OperGroupItemHodler {
        private View view;
        private View liview;
        private TextView tvdItemDay;// 天
        private TextView tvdItemYm;// 年月

        public OperGroupItemHodler(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.liststyle_gatelock_record_item_group, parent, false);
            // The same holder pattern as the child rows, with lookups inside the inflated group
            // row.
            liview = subFindViewById(R.id.hr_ditem_li, view);
            tvdItemDay = (TextView) subFindViewById(R.id.hr_ditem_day, view);
            tvdItemYm = (TextView) subFindViewById(R.id.hr_ditem_ym, view);
        }
    }
}
