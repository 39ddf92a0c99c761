/*
 * Builds and shows a CustomSlidDialog holding up to three scroll wheels, and reports what the user
 * picks to an OnCustomWheelDialogListener. Callers get CustomWheelItem objects from buildWheelItem
 * and pass them to a showCustomWheelDialog overload; every such overload ends in the
 * seven-argument one. That method inflates a CustomWheelViewDialogAttach and fills each valid
 * item's wheel through initCustomWheelView. showCustomCustomWheelDialog then wires the OK,
 * optional center and cancel buttons to the listener and shows the dialog. The attach object is
 * shared by the dialog and the listener: onScrollFinish receives it, so a listener can call its
 * notifyDataChanged methods to change any wheel while the dialog is open.
 */
package com.ixnezo.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.CustomWheelView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 自定义view显示工具类
 */
public class CustomWheelViewHelper {

    /**
     * Sentinel meaning no slot was chosen. It lies outside 0..2, so checkValid rejects it, and
     * showCustomWheelDialog replaces it with the item's position in the list.
     */
    public final static int WHEEL_INDEX_NONE = 255;
    /**
     * Slot indices 0, 1 and 2 map to wheel1, wheel2 and wheel3 in every lookup switch of
     * CustomWheelViewDialogAttach.
     */
    public final static int WHEEL_INDEX_ONE = 0;
    public final static int WHEEL_INDEX_TWO = 1;
    public final static int WHEEL_INDEX_THREE = 2;
    /**
     * Exclusive upper bound used by wheelIndex() and checkValid, so the only accepted slots are 0,
     * 1 and 2.
     */
    public final static int WHEEL_INDEX_MAX = 3;

    public enum WheelDialogStyle {
        NONE,
        BLACK,
        WHITE
    }

    /**
     * Shorthand with the WHITE style and no description line.
     */
    public static void showDefaultCustomWheelDialog(final BaseActivity activity, String title, CustomWheelViewDialogAttach wheelDialogAttach, final OnCustomWheelDialogListener listener) {
        showDefaultCustomWheelDialog(activity, title, wheelDialogAttach, WheelDialogStyle.WHITE, listener);
    }

    /**
     * Takes an attach whose wheels are already filled, wraps it in a dialog, adds buttons and
     * listeners, and shows it. The title is always coloured main_blue.
     */
    public static void showCustomCustomWheelDialog(final BaseActivity activity, String title, String wheelDesp, String centerText, final CustomWheelViewDialogAttach wheelDialogAttach, final WheelDialogStyle wheelDialogStyle, final OnCustomWheelDialogListener listener) {
        final CustomSlidDialog customSlidDialog = CustomSlidDialog.customWheelDialog(activity, wheelDialogAttach);
        customSlidDialog.setTitle(title);
        customSlidDialog.setTitleTextColor(activity.getResources().getColor(R.color.main_blue));

        initCustomWheelStyle(activity, customSlidDialog, wheelDialogAttach, wheelDialogStyle);
        // A null or empty description hides the line with GONE, so it takes no space; per-wheel
        // descriptions use INVISIBLE instead.
        if (!TextUtils.isEmpty(wheelDesp)) {
            wheelDialogAttach.wheelDesp.setVisibility(View.VISIBLE);
            wheelDialogAttach.wheelDesp.setText(wheelDesp);
        } else {
            wheelDialogAttach.wheelDesp.setVisibility(View.GONE);
        }
        // OK dismisses first and then reports the content of all three wheels in slot order,
        // including wheels no item filled. The listener should therefore read only the positions
        // it configured.
        customSlidDialog.setPositiveButton(activity.getString(R.string.common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customSlidDialog.dismiss();
                if (listener != null) {
                    listener.onSure(
                            wheelDialogAttach.wheel1.getContentValue(),
                            wheelDialogAttach.wheel2.getContentValue(),
                            wheelDialogAttach.wheel3.getContentValue());
                }
            }
        });
        // A center button exists only for non-empty text, and every default overload passes null.
        // Its click does not dismiss, so the listener gets the dialog to close or change it
        // itself.
        if (!TextUtils.isEmpty(centerText)) {
            customSlidDialog.setNeutralButton(centerText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCenter(customSlidDialog);
                    }
                }
            });
        }
        customSlidDialog.setNegativeButtonTextColor(activity.getResources().getColor(R.color.black_40));
        // Cancel dismisses and then calls onCancel.
        customSlidDialog.setNegativeButton(activity.getString(R.string.common_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customSlidDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Runs for every way the dialog closes, so onDismiss can follow onSure or onCancel as well
        // as outside closes.
        customSlidDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }

        });
        // Called after all buttons and listeners are set but before show, so the listener can
        // override the colours and buttons configured above.
        if (listener != null) {
            listener.initDialogStyle(customSlidDialog);
        }
        customSlidDialog.show();
    }

    /**
     * Adds no description and passes on to the next overload.
     */
    public static void showDefaultCustomWheelDialog(final BaseActivity activity, String title, CustomWheelViewDialogAttach wheelDialogAttach, WheelDialogStyle wheelDialogStyle, final OnCustomWheelDialogListener listener) {
        showDefaultCustomWheelDialog(activity, title, null, wheelDialogAttach, wheelDialogStyle, listener);
    }

    public static void showDefaultCustomWheelDialog(final BaseActivity activity, String title, String wheelDesp, CustomWheelViewDialogAttach wheelDialogAttach, WheelDialogStyle wheelDialogStyle, final OnCustomWheelDialogListener listener) {
        // Adds no center button, so the dialog has only OK and Cancel.
        showCustomCustomWheelDialog(activity, title, wheelDesp, null, wheelDialogAttach, wheelDialogStyle, listener);
    }

    /**
     * 初始化自定义滚轮根据样式
     */
    private static void initCustomWheelStyle(final BaseActivity activity, CustomSlidDialog customSlidDialog, final CustomWheelViewDialogAttach wheelDialogAttach, WheelDialogStyle wheelDialogStyle) {
        switch (wheelDialogStyle) {
            case BLACK:
            case WHITE:
            case NONE:
            default: {
                break;
            }
        }
    }

    /**
     * Shorthand with no description and the WHITE style.
     */
    public static void showCustomWheelDialog(BaseActivity activity, String title, List<CustomWheelItem> wheelItems, final OnCustomWheelDialogListener listener) {
        showCustomWheelDialog(activity, title, null, wheelItems, listener);
    }

    public static void showCustomWheelDialog(BaseActivity activity, String title, String wheelDesp, List<CustomWheelItem> wheelItems, final OnCustomWheelDialogListener listener) {
        showCustomWheelDialog(activity, title, wheelDesp, wheelItems, WheelDialogStyle.WHITE, listener);
    }

    public static void showCustomWheelDialog(BaseActivity activity, String title, List<CustomWheelItem> wheelItems, WheelDialogStyle wheelDialogStyle, final OnCustomWheelDialogListener listener) {
        showCustomWheelDialog(activity, title, null, wheelItems, wheelDialogStyle, listener);
    }

    public static void showCustomWheelDialog(BaseActivity activity, String title, String wheelDesp, List<CustomWheelItem> wheelItems, WheelDialogStyle wheelDialogStyle, final OnCustomWheelDialogListener listener) {
        // A null or empty list returns silently: no dialog is shown and no listener method runs.
        if (wheelItems == null || wheelItems.isEmpty()) return;
        showCustomWheelDialog(activity, title, wheelDesp, null, wheelItems, wheelDialogStyle, listener);
    }

    /**
     * Main builder. Each call makes a fresh attach, so wheel state never carries over between
     * dialogs.
     */
    public static void showCustomWheelDialog(BaseActivity activity, String title, String wheelDesp, String centerText, List<CustomWheelItem> wheelItems, WheelDialogStyle wheelDialogStyle, final OnCustomWheelDialogListener listener) {
        if (wheelItems == null || wheelItems.isEmpty()) return;
        // The null container means the inflated layout is not attached anywhere yet; the dialog
        // takes its views from the attach.
        CustomWheelViewDialogAttach wheelDialogAttach = new CustomWheelViewDialogAttach(activity, null);
        // Five rows are visible per wheel; the container height comes from a dimension resource,
        // not from this count.
        wheelDialogAttach.initWheelVisibleItems(5);
        wheelDialogAttach.setBackgroundColor(activity.getResources().getColor(R.color.white));
        for (int index = 0; index < wheelItems.size(); index ++ ) {
            CustomWheelItem customWheelItem = wheelItems.get(index);
            // Items without an explicit slot take their list position. For example, [A, B] with no
            // indices puts A on wheel1 and B on wheel2. This writes into the caller's item, so
            // reusing it keeps that slot. A fourth unindexed item gets 3 and fails checkValid. Two
            // items on the same slot configure the same wheel, and the later one wins.
            if (customWheelItem.wheelIndex == WHEEL_INDEX_NONE) {
                customWheelItem.wheelIndex = index;
            }
            // Invalid items are skipped, so their containers keep whatever visibility the layout
            // gives them.
            if (customWheelItem.checkValid()) {
                initCustomWheelView(wheelDialogAttach, customWheelItem, listener);
            }
        }

        showCustomCustomWheelDialog(activity, title, wheelDesp, centerText, wheelDialogAttach, wheelDialogStyle, listener);
    }

    /**
     * Fills one wheel from an item: shows its container, applies the weight, data, selection,
     * description, label and colours, and hooks both scroll listeners. The caller has already
     * passed checkValid, so dataSource is non-null and non-empty.
     */
    private static void initCustomWheelView(final CustomWheelViewDialogAttach wheelDialogAttach, final CustomWheelItem wheelItem, final OnCustomWheelDialogListener listener) {
        final int dataSourceSize = wheelItem.dataSource.size();
        final CustomWheelView wheelView = wheelDialogAttach.getWheelViewByIndex(wheelItem.wheelIndex);
        // Guards against slot values outside 0..2; nothing is changed in that case.
        if (wheelView == null) return;
        LinearLayout wheelContainerView = wheelDialogAttach.getWheelContainerViewByIndex(wheelItem.wheelIndex);
        if (wheelContainerView == null) return;
        wheelContainerView.setVisibility(View.VISIBLE);
        // The weight is applied only when positive; the default 1.0 gives equal shares. The cast
        // requires the container's parent to be a LinearLayout.
        if (wheelItem.wheelWeight > 0) {
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wheelContainerView.getLayoutParams();
            layoutParams.weight = wheelItem.wheelWeight;
            wheelContainerView.setLayoutParams(layoutParams);
        }

        // 动态数组
        wheelView.setDisplayedValues(wheelItem.dataSource.toArray(new String[dataSourceSize]));
        // Positions run from 0 to size-1. For example, 12 entries give positions 0..11.
        wheelView.setMaxValue(dataSourceSize - 1);
        // Non-empty currentShowValue text wins and selects by content. Otherwise the wheel goes to
        // currentIndexValue, which defaults to 0, the first entry.
        if(TextUtils.isEmpty(wheelItem.currentShowValue)){
            wheelView.setValue(wheelItem.currentIndexValue);
        } else{
            wheelView.setContentValue(wheelItem.currentShowValue);
        }

        // An empty description makes the view INVISIBLE, which keeps its space in the layout,
        // unlike GONE.
        TextView wheelDespView = wheelDialogAttach.getWheelDespViewByIndex(wheelItem.wheelIndex);
        if (wheelDespView != null) {
            if (TextUtils.isEmpty(wheelItem.wheelDesc)) {
                wheelDespView.setVisibility(View.INVISIBLE);
            } else {
                wheelDespView.setVisibility(View.VISIBLE);
                wheelDespView.setText(wheelItem.wheelDesc);
            }
        }

        wheelView.setItemLabel(wheelItem.label);
        wheelView.setVisibility(View.VISIBLE);

        // Colours are always applied; the item defaults are black text, gray lines and black
        // label.
        wheelView.setNormalLineColor(wheelItem.lineColor);
        wheelView.setNormalTextColor(wheelItem.textColor);
        wheelView.setNormalLabelColor(wheelItem.labelColor);

        // A textSize of 0, the default, keeps the 22dp size set by initWheelVisibleItems.
        if (wheelItem.textSize > 0) {
            wheelView.setNormalTextSize(wheelItem.textSize);
        }
        wheelView.setMiddSignEnable(true);

        // When scrolling stops, the listener gets the attach, the slot, the selected text and its
        // position. This lets it refill another wheel, for instance through notifyDataChanged.
        wheelView.setOnValueChangeFinishListener(new CustomWheelView.OnValueChangeFinishListener() {
            @Override
            public void onValueChange(CustomWheelView picker, int newVal) {
                if(listener != null){
                    listener.onScrollFinish(wheelDialogAttach, wheelItem.wheelIndex, wheelView.getContentValue(newVal), newVal);
                }
            }
        });

        // Fires on value changes with the old and new text. It passes the wheel view itself rather
        // than its slot index.
        wheelView.setOnValueChangedListener(new CustomWheelView.OnValueChangeListener() {

            @Override
            public void onValueChange(CustomWheelView picker, int oldVal, int newVal) {
                if (listener != null){
                    listener.onScrolling(wheelView, wheelView.getContentValue(oldVal), wheelView.getContentValue(newVal));
                }
            }
        });
    }

    /**
     * Fluent description of one wheel. The fields are public, so setting wheelIndex directly skips
     * the range check in wheelIndex().
     */
    public static class CustomWheelItem {
        public List<String> dataSource;
        public String currentShowValue;
        public int currentIndexValue;
        public String label;
        public int textSize;
        public int textColor = Color.BLACK;
        public int lineColor = Color.GRAY;
        public int labelColor = Color.BLACK;
        public String wheelDesc;
        public int wheelIndex = WHEEL_INDEX_NONE;
        public float wheelWeight = 1.0f;

        /**
         * Copies the list, so later edits to the caller's list do not reach the wheel. A null
         * argument keeps the previous value, which starts as null and leaves the item invalid.
         */
        public CustomWheelItem addDataSource(List<String> dataSources) {
            if (dataSources != null) {
                this.dataSource = new ArrayList<>(dataSources.size());
                this.dataSource.addAll(dataSources);
            }
            return this;
        }

        public CustomWheelItem label(String label) {
            this.label = label;
            return this;
        }

        /**
         * Selects by displayed text; it takes precedence over the int overload whenever non-empty.
         */
        public CustomWheelItem currentValue(String currentValue) {
            this.currentShowValue = currentValue;
            return this;
        }

        /**
         * Selects by position in dataSource; used only when no text value is set.
         */
        public CustomWheelItem currentValue(int currentValue) {
            this.currentIndexValue = currentValue;
            return this;
        }

        /**
         * Zero or negative means the wheel keeps its default size.
         */
        public CustomWheelItem textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public CustomWheelItem textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public CustomWheelItem lineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        public CustomWheelItem labelColor(int labelColor) {
            this.labelColor = labelColor;
            return this;
        }

        /**
         * Applied to the container only when greater than 0.
         */
        public CustomWheelItem wheelWeight(float wheelWeight) {
            this.wheelWeight = wheelWeight;
            return this;
        }

        /**
         * Out-of-range values are ignored silently. wheelIndex(3), for example, leaves the
         * previous slot, which is 255 by default and is then replaced by list position.
         */
        public CustomWheelItem wheelIndex(int wheelIndex) {
            if (wheelIndex >= WHEEL_INDEX_ONE && wheelIndex < WHEEL_INDEX_MAX) {
                this.wheelIndex = wheelIndex;
            }
            return this;
        }

        public CustomWheelItem wheelDesc(@NonNull String wheelDesc) {
            this.wheelDesc = wheelDesc;
            return this;
        }

        /**
         * Requires non-empty data and a slot from 0 to 2. An item still at WHEEL_INDEX_NONE fails,
         * so it must be checked after slot assignment.
         */
        public boolean checkValid() {
            return dataSource != null && !dataSource.isEmpty() && wheelIndex >= WHEEL_INDEX_ONE && wheelIndex < WHEEL_INDEX_MAX;
        }
    }

    /**
     * Holds references to the views of one inflated dialog_custom_wheel_style layout. It is
     * created per dialog and shared with the listener for live updates.
     */
    public static class CustomWheelViewDialogAttach {
        public View rootView;
        public CustomWheelView wheel1;
        public CustomWheelView wheel2;
        public CustomWheelView wheel3;

        public LinearLayout containerView;

        public LinearLayout llWheel1;
        public LinearLayout llWheel2;
        public LinearLayout llWheel3;

        public TextView wheel1Desp;
        public TextView wheel2Desp;
        public TextView wheel3Desp;
        public TextView centerView;
        public TextView wheelDesp;

        /**
         * Set by initWheelVisibleItems; it stays 0 until that runs.
         */
        public int wheelGroupHeight;

        public CustomWheelViewDialogAttach(Context context, ViewGroup container) {
            LayoutInflater inflater = LayoutInflater.from(context);
            this.rootView = inflater.inflate(R.layout.dialog_custom_wheel_style, container);

            this.containerView = (LinearLayout) rootView.findViewById(R.id.lil_wheel_container);

            this.llWheel1 = (LinearLayout) rootView.findViewById(R.id.ll_wheel1);
            this.llWheel2 = (LinearLayout) rootView.findViewById(R.id.ll_wheel2);
            this.llWheel3 = (LinearLayout) rootView.findViewById(R.id.ll_wheel3);

            this.wheel1 = (CustomWheelView) rootView.findViewById(R.id.dialog_wheel1);
            this.wheel2 = (CustomWheelView) rootView.findViewById(R.id.dialog_wheel2);
            this.wheel3 = (CustomWheelView) rootView.findViewById(R.id.dialog_wheel3);

            this.wheel1Desp = (TextView) rootView.findViewById(R.id.dialog_wheel1_desp);
            this.wheel2Desp = (TextView) rootView.findViewById(R.id.dialog_wheel2_desp);
            this.wheel3Desp = (TextView) rootView.findViewById(R.id.dialog_wheel3_desp);
            this.centerView = (TextView) rootView.findViewById(R.id.dialog_center_txt);
            this.wheelDesp = (TextView) rootView.findViewById(R.id.wheel_desp);
        }

        /**
         * Any value outside 0..2, including WHEEL_INDEX_NONE, returns null, and every caller here
         * treats null as do nothing.
         */
        public CustomWheelView getWheelViewByIndex(int index) {
            switch (index) {
                case WHEEL_INDEX_ONE:
                    return this.wheel1;
                case WHEEL_INDEX_TWO:
                    return this.wheel2;
                case WHEEL_INDEX_THREE:
                    return this.wheel3;
                default:
                    return null;
            }
        }

        public TextView getWheelDespViewByIndex(int index) {
            switch (index) {
                case WHEEL_INDEX_ONE:
                    return this.wheel1Desp;
                case WHEEL_INDEX_TWO:
                    return this.wheel2Desp;
                case WHEEL_INDEX_THREE:
                    return this.wheel3Desp;
                default:
                    return null;
            }
        }

        public LinearLayout getWheelContainerViewByIndex(int index) {
            switch (index) {
                case WHEEL_INDEX_ONE:
                    return this.llWheel1;
                case WHEEL_INDEX_TWO:
                    return this.llWheel2;
                case WHEEL_INDEX_THREE:
                    return this.llWheel3;
                default:
                    return null;
            }
        }

        /**
         * 获取指定index的wheel数值，即选择的索引
         * @param index 滚轮索引
         * @return 滚轮当前选中的索引
         */
        public int getWheelValue(int index) {
            // Out-of-range slots return 0, the same as the first position of a valid wheel.
            switch (index) {
                case WHEEL_INDEX_ONE:
                    return this.wheel1.getValue();
                case WHEEL_INDEX_TWO:
                    return this.wheel2.getValue();
                case WHEEL_INDEX_THREE:
                    return this.wheel3.getValue();
                default:
                    return 0;
            }
        }

        /**
         * 获取当前滚轮显示值，非当前索引值
         * @param index 滚轮索引
         * @return 滚轮当前显示的值
         */
        public String getWheelContentValue(int index) {
            // Out-of-range slots return an empty string rather than null.
            switch (index) {
                case WHEEL_INDEX_ONE:
                    return this.wheel1.getContentValue();
                case WHEEL_INDEX_TWO:
                    return this.wheel2.getContentValue();
                case WHEEL_INDEX_THREE:
                    return this.wheel3.getContentValue();
                default:
                    return "";
            }
        }

        /**
         * 更新某个滚轮显示数据，通过索引
         * @param index 滚轮索引
         * @param showIndex 滚轮当前显示值的索引
         */
        public void notifyDataChanged(int index, int showIndex) {
            // Changes only the selection, not the data; an unknown slot is a no-op.
            CustomWheelView wheelView = getWheelViewByIndex(index);
            if (wheelView != null) {
                wheelView.setValue(showIndex);
            }
        }

        /**
         * 更新某个滚轮展示数据，通过内容
         * @param index 滚轮索引
         * @param showContent 滚轮内容
         */
        public void notifyDataChanged(int index, String showContent) {
            // Selects by displayed text on the given slot; an unknown slot is a no-op.
            CustomWheelView wheelView = getWheelViewByIndex(index);
            if (wheelView != null) {
                wheelView.setContentValue(showContent);
            }
        }

        /**
         * 更新某个滚轮数据，同时设置当前索引值
         * @param index      滚轮索引
         * @param dataSource 显示数据源
         * @param showIndex  当前显示索引
         */
        public void notifyDataChanged(int index, List<String> dataSource, int showIndex) {
            CustomWheelView wheelView = getWheelViewByIndex(index);
            // Null or empty data leaves the wheel untouched.
            if (wheelView != null && !MyUtils.isEmpty(dataSource)) {
                int dataSourceSize = dataSource.size();

                // The new range and values are set before the position, and the redraw comes last.
                wheelView.setMaxValue(dataSourceSize - 1);
                wheelView.setDisplayedValues(dataSource.toArray(new String[dataSourceSize]));
                wheelView.setValue(showIndex);

                wheelView.resetAndReDrawView();
            }
        }

        /**
         * 更新某个滚轮的数据，同时设置当前索引值
         * @param index 滚轮索引
         * @param wheelItem 滚轮item对象
         */
        public void notifyDataChanged(int index, CustomWheelItem wheelItem) {
            // A null item does nothing. Otherwise the item's slot is overwritten with this index
            // when it is in range.
            CustomWheelView wheelView = getWheelViewByIndex(index);
            if(wheelItem != null){
                wheelItem.wheelIndex(index);
                // Unlike initCustomWheelView, this path applies neither textSize nor wheelWeight
                // and does not change container visibility.
                if (wheelView != null && wheelItem.checkValid()) {
                    int dataSourceSize = wheelItem.dataSource.size();
                    wheelView.setMaxValue(dataSourceSize - 1);
                    wheelView.setItemLabel(wheelItem.label);

                    wheelView.setNormalLabelColor(wheelItem.labelColor);
                    wheelView.setNormalLineColor(wheelItem.lineColor);
                    wheelView.setNormalTextColor(wheelItem.textColor);

                    wheelView.setDisplayedValues(wheelItem.dataSource.toArray(new String[dataSourceSize]));

                    if(TextUtils.isEmpty(wheelItem.currentShowValue)){
                        // A negative index re-applies the wheel's current position, so -1 means
                        // keep the present selection. Text in currentShowValue still takes
                        // precedence.
                        if(wheelItem.currentIndexValue >= 0){
                            wheelView.setValue(wheelItem.currentIndexValue);
                        } else{
                            wheelView.setValue(wheelView.getValue());
                        }
                    } else{
                        wheelView.setContentValue(wheelItem.currentShowValue);
                    }

                    TextView wheelDespView = getWheelDespViewByIndex(index);
                    if (wheelDespView != null) {
                        if (TextUtils.isEmpty(wheelItem.wheelDesc)) {
                            wheelDespView.setVisibility(View.INVISIBLE);
                        } else {
                            wheelDespView.setVisibility(View.VISIBLE);
                            wheelDespView.setText(wheelItem.wheelDesc);
                        }
                    }
                    wheelView.resetAndReDrawView();
                }
            }
        }

        /**
         * Colours the whole wheel row through the shared container, not each wheel.
         */
        public void setBackgroundColor(int backgroundColor) {
            this.containerView.setBackgroundColor(backgroundColor);
        }

        /**
         * 初始化滚轮区域，根据控件显示的item数进行配置
         * @param visibleCount item个数，建议3/5个item
         */
        public void initWheelVisibleItems(int visibleCount) {
            // The row height comes from a dimension resource and does not depend on visibleCount.
            wheelGroupHeight = wheel1.getResources().getDimensionPixelSize(R.dimen.wheel_dialog_container_height);

            ViewGroup.LayoutParams lp = containerView.getLayoutParams();
            lp.height = wheelGroupHeight;
            containerView.setLayoutParams(lp);

            // Text size is 22dp in pixels and each row is 1.5 times that. If dp2px gives 66 px,
            // the row height is (int)(1.5f * 66) = 99.
            int textSize = ScreenUtil.dp2px(wheel1.getContext(), 22f);

            // All three wheels get the same setup so they line up, whether or not an item later
            // fills them.
            wheel1.setWheelStyle(true);
            wheel1.setWrapSelectorWheel(false);
            wheel1.setEnableItemOffset(true);
            wheel1.setWheelItemCount(visibleCount);
            wheel1.setNormalTextSize(textSize);
            wheel1.setItemHeight((int) (1.5f * textSize));

            wheel2.setWheelStyle(true);
            wheel2.setWrapSelectorWheel(false);
            wheel2.setEnableItemOffset(true);
            wheel2.setWheelItemCount(visibleCount);
            wheel2.setNormalTextSize(textSize);
            wheel2.setItemHeight((int) (1.5f * textSize));

            wheel3.setWheelStyle(true);
            wheel3.setWrapSelectorWheel(false);
            wheel3.setEnableItemOffset(true);
            wheel3.setWheelItemCount(visibleCount);
            wheel3.setNormalTextSize(textSize);
            wheel3.setItemHeight((int)(1.5f * textSize));
        }
    }

    /**
     * Call order: initDialogStyle once before show; onScrolling and onScrollFinish while the user
     * scrolls; onCenter on each center click; then onSure or onCancel for the button that closed
     * the dialog; and onDismiss on close.
     */
    public interface OnCustomWheelDialogListener {
        void initDialogStyle(CustomSlidDialog customSlidDialog);

        void onScrolling(CustomWheelView wheel, String oldValue, String newValue);

        void onScrollFinish(CustomWheelViewDialogAttach wheelDialogAttach, int wheelIndex, String selectValue, int position);

        void onCenter(CustomSlidDialog customSlidDialog);

        void onCancel();

        /**
         * Always receives three values, in the order wheel1, wheel2, wheel3.
         */
        void onSure(String... values);

        void onDismiss();
    }


    /**
     * Logs each callback except onSure, which it leaves abstract, so subclasses must handle the
     * result.
     */
    public static abstract class OnCustomWheelDialogDefaultListener implements OnCustomWheelDialogListener {

        @Override
        public void initDialogStyle(CustomSlidDialog customSlidDialog) {
            Log.Activity.i("the custom wheel view init now.");
        }

        @Override
        public void onScrolling(CustomWheelView wheel, String oldValue, String newValue) {
            Log.Activity.i("the custom wheel view is scrolling, from " + oldValue + " to " + newValue);
        }

        @Override
        public void onScrollFinish(CustomWheelViewDialogAttach wheelDialogAttach, int wheelIndex, String selectValue, int position) {
            Log.Activity.i("the custom wheel view is scrolled finish, wheelIndex : " + wheelIndex + " ,value : " + selectValue + " ,valueIndex : " + position);
        }

        @Override
        public void onCenter(CustomSlidDialog customSlidDialog) {
            Log.Activity.i("the custom wheel view center is clicked by user.");
        }

        @Override
        public void onCancel() {
            Log.Activity.i("the custom wheel view is canceled by user.");
        }

        @Override
        public void onDismiss() {
            Log.Activity.i("the custom wheel view is dismiss by user.");
        }
    }

    /**
     * Returns a new item with defaults: slot WHEEL_INDEX_NONE, weight 1.0, black text, gray lines
     * and no data, so it stays invalid until addDataSource gets a non-empty list.
     */
    public static CustomWheelItem buildWheelItem() {
        return new CustomWheelItem();
    }
}
