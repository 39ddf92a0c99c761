/*
 * Shows seven square day cells in one row and keeps their on/off state as a bit mask in week,
 * where bit i matches child i and itemTexts[i]. onMeasure works out the cell size and gaps from
 * the given width and height, and builds the children the first time it runs. onLayout then places
 * them left to right. setWeek updates the selected state of the cells from a mask, while a tap on
 * a cell flips its bit and passes the new mask to the listener. Colors are read when a cell is
 * built, so color setters only affect cells built by a later initOrResetItems.
 */
package com.ixnezo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.airplug.R;

public class WeekSelectView extends ViewGroup
{
    private WeekSetChangeListener listener;
    /**
     * Share of each cell slot taken up by the visible square; the remaining 20% goes to gaps.
     */
    private static final float ITEM_CONTENT_PERCENT = 0.8f;
    private static final int ITEM_NUM = 7;

    /** 星期默认的描边颜色 */
    private int normalStrokeColor = 0xFFB3B3B3;
    /** 星期选择选中时的背景色 */
    private int strokeColor = 0xFF38B4E8;
    /** 未选择的背景色 */
    private int normalBgColor = 0xFFFEFEFE;
    /** 无法选择时的颜色 */
    private int unableColor = 0xFF909090;
    /** 未选择的文本颜色 */
    private int normalTxtColor = 0xFF808080;

    /**
     * 描边大小
     */
    private int strokeSize;

    /**
     * 文本大小
     */
    private int textSize;

    /**
     * 文本内容 从0,1,2,3,4,5,6代表 周日、一、二、三、四、五、 六
     */
    private String[] itemTexts;

    /**
     * child 测量后的精确大小 正方形
     */
    private int itemExactlySize;
    /**
     * Top edge of every cell, which centres the squares vertically and adds a 10% margin.
     */
    private int itemOffsetHeigth;

    /**
     * Horizontal gap placed before each cell and after the last one, so there are eight gaps for
     * seven cells.
     */
    private int itemOffsetWith;

    /** Set when children were rebuilt and still need a layout pass. */
    private boolean itemsChanged;

    /**
     * 当前的星期设置
     */
    private int week = 0;

    public WeekSelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public WeekSelectView (Context context){
        this (context,null);
    }

    /**
     * strokeSize is 2dp rounded to whole pixels; for example, density 3 gives 6.5, which truncates
     * to 6.
     */
    private void init(Context context, AttributeSet attrs)
    {
        strokeSize = (int) (getResources().getDisplayMetrics().density * 2 + 0.5f);
        strokeColor = getResources().getColor(R.color.main_color);
        try
        {
            // getStringArray throws if the resource is missing, so the catch falls back to English
            // short names in Sunday-first order.
            itemTexts = getResources().getStringArray(R.array.array_week);
        } catch (Exception e)
        {
            itemTexts = new String[] { "Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat" };
        }
    }
    public int getStrokeColor()
    {
        return strokeColor;
    }

    public void setStrokeColor(int strokesColor)
    {
        this.strokeColor = strokesColor;
    }

    public int getNormalBgColor(){
        return this.normalBgColor;
    }
    public void setNormalStrokeColor (int color){
        this.normalStrokeColor = color;
    }
    public void setNormalBgColor (int color){
        this.normalBgColor = color;
    }

    public int getUnableColor()
    {
        return unableColor;
    }

    public void setUnableColor(int unableColor)
    {
        this.unableColor = unableColor;
    }

    public int getNormalTxtColor ()
    {
        return normalTxtColor;
    }

    public void setNormalTxtColor(int normalTxtColor)
    {
        this.normalTxtColor = normalTxtColor;
    }

    /*=====================================================*
     * method to reset and refresh week select list        *
     *=====================================================*/
    public void initOrResetItems()
    {
        removeAllViews();
        // With a text array that is null or not exactly seven long, the view is left empty and no
        // cells appear.
        if (itemTexts == null || itemTexts.length != ITEM_NUM)
            return;
        // The text size depends on itemExactlySize, so this must run after onMeasure has set it;
        // called earlier, the size is 0 and so is the text.
        textSize = itemExactlySize / 3;
        for (int i = 0; i < ITEM_NUM; i++)
        {
            TextView tv = buildTextView(i);
            addView(tv, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // This makes the next onLayout place the new children even if the bounds did not change.
        itemsChanged = true;
        // Reapplies the stored mask so the rebuilt cells show the days selected before the
        // rebuild.
        setWeek(week);
    }

    /*=====================================================*
     * set listtext                                        *
     *=====================================================*/
    public void setItemText(String[] texts)
    {
        // Only stores the array; existing cells keep their text until initOrResetItems rebuilds
        // them.
        this.itemTexts = texts;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        int l = getChildCount();
        for (int i = 0; i < l; i++)
        {
            // Passing enabled down lets each cell's state lists switch to the disabled fill and
            // text colors.
            getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Bit i selects child i, so week = 34 (binary 0100010) selects children 1 and 5. Before the
     * children exist, the mask is only stored and is applied later by initOrResetItems.
     */
    public void setWeek(int week)
    {
        this.week = week;
        if (getChildCount() >= ITEM_NUM)
        {
            int t = 0x1;
            for (int i = 0; i < ITEM_NUM; i++)
            {
                View child = getChildAt(i);
                // Shift binds tighter than &, so this tests (1 << i) & week.
                if ((t << i & week) == 0x0)
                {
                    child.setSelected(false);
                }else {
                    child.setSelected(true);
                }
            }
        }
    }

    public int getWeek()
    {
        return week;
    }

    public void setWeekChangeListener(WeekSetChangeListener listener){
        this.listener = listener;
    }

    /*=====================================================*
     * create child text view                              *
     *=====================================================*/
    private TextView buildTextView(int index)
    {
        TextView textView = new TextView(getContext());
        textView.setText(itemTexts[index]);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundDrawable(buildBgSeletorDrawable());
        textView.setTextColor(buildTextSelectorColorStateList());
        // The id is the cell index, which the click handler turns into this cell's bit.
        textView.setId(index);
        textView.setSingleLine();
        textView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips this cell's bit; for example, id 3 with week 8 clears it to 0, and with
                // week 0 sets it to 8.
                int i = 1 << v.getId();
                if ((week & i) == 0x0) {
                    v.setSelected(true);
                    week |= i;//add
                }else {
                    v.setSelected(false);
                    week &= ~i;//reduce
                }
                if (listener != null) {
                    listener.weekChangeLister(WeekSelectView.this,week);
                }
            }
        });
        return textView;
    }

    /*=====================================================*
     * create background seletor drawable                  *
     *=====================================================*/
    private Drawable buildBgSeletorDrawable()
    {
        // StateListDrawable uses the first matching entry, so the order here matters. Disabled
        // comes first, then selected but not pressed, then pressed, and the empty catch-all goes
        // last.
        StateListDrawable sdDrawable = new StateListDrawable();
        Drawable drawable = buildBackgroundDrawable(normalBgColor,unableColor);
        sdDrawable.addState(new int[] { -android.R.attr.state_enabled }, drawable);
        drawable = buildBackgroundDrawable(strokeColor,strokeColor);
        sdDrawable.addState(new int[] { android.R.attr.state_selected, -android.R.attr.state_pressed }, drawable);
        // Masking the alpha byte with 0x80 gives a pressed cell a half-transparent fill of the
        // accent color.
        drawable = buildBackgroundDrawable(strokeColor & 0x80FFFFFF,strokeColor);
        sdDrawable.addState(new int[] { android.R.attr.state_pressed }, drawable);
        drawable = buildBackgroundDrawable(normalBgColor,normalStrokeColor);
        sdDrawable.addState(new int[] {}, drawable);
        return sdDrawable;
    }
    /*=====================================================*
     * build background drawable                           *
     *=====================================================*/
    private GradientDrawable buildBackgroundDrawable(int backgroundColor, int strokeColor)
    {
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setStroke(strokeSize, strokeColor);
        gDrawable.setColor(backgroundColor);
        return gDrawable;
    }

    /*=====================================================*
     * build text color seletor for text views             *
     *=====================================================*/
    private ColorStateList buildTextSelectorColorStateList()
    {
        // Entries match the state rows below by position. A selected or pressed cell draws its
        // text in normalBgColor on top of the accent-colored fill.
        int[] colors = new int[] { unableColor,normalBgColor, normalBgColor, normalTxtColor };
        int[][] states = new int[][] { new int[] { -android.R.attr.state_enabled }, new int[] { -android.R.attr.state_pressed, android.R.attr.state_selected },
                new int[] { android.R.attr.state_pressed }, new int[] {}, };
        return new ColorStateList(states, colors);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Children are placed when the bounds change or the items were rebuilt.
        if (changed || itemsChanged)
        {
            itemsChanged = false;
            int offsetWidth = itemOffsetWith;
            int offsetHeight = itemOffsetHeigth;
            // Each child's left edge is itemExactlySize * i + itemOffsetWith * (i + 1). With size
            // 64 and gap 31, child 0 sits at 31 and child 6 at 601, ending at 665.
            for (int i = 0, count = getChildCount(); i < count; i++, offsetWidth = itemExactlySize * i + itemOffsetWith * (i + 1))
            {
                View child = getChildAt(i);
                // Every child is forced to an exact square, whatever its own content size would
                // be.
                child.measure(MeasureSpec.makeMeasureSpec(itemExactlySize, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(itemExactlySize, MeasureSpec.EXACTLY));
                child.layout(offsetWidth, offsetHeight, offsetWidth + itemExactlySize, offsetHeight + itemExactlySize);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        int witdh = MeasureSpec.getSize(widthMeasureSpec);
        int heigth = MeasureSpec.getSize(heightMeasureSpec);
        // A zero width or height skips the size calculation and child creation completely.
        if (witdh == 0 || heigth == 0)
        {
            super.setMeasuredDimension(witdh, heigth);
        } else
        {
            // 用于计算ITEMsize
            int itemSizeBaseHeight = 65535;
            // Worked case: width 700 with EXACTLY height 80 gives a base of 100 and itemSize 80.
            // itemExactlySize is then 64, the top offset 8, and the gap (700 - 448) / 8 = 31.
            int itemSizeBaseWidth = witdh / ITEM_NUM;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
            {
                itemSizeBaseHeight = heigth;
            }
            // 获取基于宽高最小的值 作为边长
            int itemSize = Math.min(itemSizeBaseWidth, itemSizeBaseHeight);
            // The base height stays 65535 only when the height mode is not EXACTLY, so min picks
            // the width share and the view becomes that tall. For example, width 700 gives height
            // 100.
            if (itemSizeBaseHeight == 65535)
            {
                // 基于宽度最小边长后，再使用最小边长作为 自身的高
                heigth = itemSize;
            }

            // 在此基础上 , 计算exactlysize
            itemExactlySize = (int) (itemSize * ITEM_CONTENT_PERCENT);
            // 上下 的offset
            itemOffsetHeigth = (int) (itemSize * 0.1f + (heigth - itemSize) / 2);
            itemOffsetWith = (int) ((witdh - itemSize * ITEM_NUM * ITEM_CONTENT_PERCENT) / (ITEM_NUM + 1));
            // Children are created only on the first measure with a non-zero size; later measures
            // just update the geometry fields.
            if (getChildCount() == 0)
                initOrResetItems();
            setMeasuredDimension(witdh, heigth);
        }
    }

    public interface WeekSetChangeListener {
        public void weekChangeLister (WeekSelectView v , int week);
    }
}
