/*
 * Builds a tab screen in which each tab hosts a child activity launched by Intent. Subclasses
 * supply parallel arrays of activity classes, label string ids and icon resources. onCreate runs
 * initPageResData, getExtraData and setContentView, then initOrRefreshData; only if that returns
 * true does it call initPages and initOrRefreshUi, otherwise the activity finishes. initPages
 * fills holders and mTabStrings in the same order as the tabs, and every tab switch goes through
 * onTabChangeListener to tabChanged, which recolors each tab's icon and title. The label text is
 * also the tab tag, so helpers that take a tag match it against the displayed title.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnezo.utils.screen.ScreenUtil;

import java.util.List;

/**
 * 提供一个简单的 TabHost 框架
 */
public abstract class BaseSimpleTabActivity extends BaseTabActivity
{
    /**
     * Index of the selected tab; it starts at 0, so initPages opens the first tab unless a
     * subclass sets it before then.
     */
    protected int mCurrentTabPosition;
    /**
     * Label text of the selected tab, kept in step with mCurrentTabPosition.
     */
    protected String mCurrentTab;
    /**
     * Read from the launching intent's "handle" extra; 0 when absent.
     */
    protected int handle;
    /**
     * One bundle whose entries are copied into every child tab intent; it also carries
     * ShowTitle=false.
     */
    protected Bundle extra;
    /**
     * One holder per tab, in the same order as getChildPages; null until initPages runs, which the
     * helper setters check for.
     */
    protected TabwidgetHolder[] holders;
    protected int imgPadding;
    /**
     * String ids from getChildPageDesc, used to turn positions into tab tags.
     */
    private int[] mTabStrings;

    /** TabItem 的图标是否采用 setColorFilter(...) 的方式来更换前、后选择状态 */
    protected boolean mIsIconFilter = true;

    /**
     * Color for the selected tab's icon filter and title in tabChanged; the default comes from
     * initPageResData.
     */
    protected int mTabSelectColor;
    protected int mTabNormalColor;

    /**
     * Forwards to tabChanged, so subclasses change switching behavior by overriding that method.
     */
    protected TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            tabChanged(tabId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resource data comes first so colors and padding are ready before the holders are built.
        initPageResData();
        getExtraData();

        setContentView(R.layout.viewpager);
        setTitleVisibility(true);

        // A false result ends the activity before any tab is created.
        if (!initOrRefreshData())
        {
            finish();
        }
        else
        {
            initPages();
            initOrRefreshUi();
        }
    }

    /**
     * 页面资源初始化，在{@link #initOrRefreshUi}之前被执行。
     */
    protected void initPageResData()
    {
        // 2 dp converted to pixels, applied on all four sides of every tab icon.
        imgPadding = ScreenUtil.dp2px(this, 2);
        mTabSelectColor = main_color;
        mTabNormalColor = main_gray_color;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can still run after onCreate called finish, so the title is only refreshed when
        // the activity is staying.
        if (!isFinishing())
        {
            refreshTitle();
        }
    }

    protected final void initPages() {
        Class[] clazzs = getChildPages();
        int[][] icons = getChildPageIcons();
        int[] desc = getChildPageDesc();

        // Kept for setCurrentTab(int) and tabChanged, which map positions back to label ids.
        mTabStrings = desc;

        LayoutInflater inflater = LayoutInflater.from(this);

        holders = new TabwidgetHolder[clazzs.length];

        // setup must precede addTab; clearAllTabs removes tabs from an earlier run so repeated
        // calls do not stack duplicates.
        tabHost.setup();
        tabHost.clearAllTabs();

        for (int i = 0; i < clazzs.length; i++) {
            Intent intent =  new Intent(this, clazzs[i]);
                // Called before putExtras so any per-tab change to extra lands in this tab's
                // intent; putExtras copies the bundle entries, so later changes do not reach
                // intents already built.
                setExtraData(desc[i]);
            intent.putExtras(extra);
            View ti = inflater.inflate(R.layout.tabwidget, null);
            TabwidgetHolder th= new TabwidgetHolder();
            th.initHolderView(ti);
            th.tabItemTitle.setText(getString(desc[i]));
            // Each tab needs one icon, used in both states, or two, normal then selected; a null,
            // empty or longer array aborts setup.
            if(icons[i] == null || icons[i].length == 0 || 2 < icons[i].length)  throw new RuntimeException("ERROR: icons not right.");

            th.icon = icons[i];
            holders[i] = th;

            // The label text becomes the tab tag, which is how tabChanged and
            // setCurrentTab(String) find tabs, so labels should differ.
            tabHost.addTab(tabHost.newTabSpec(getString(desc[i]))
                    .setIndicator(ti)
                    .setContent(intent));
        }

        tabHost.setOnTabChangedListener(onTabChangeListener);
        setCurrentTab(mCurrentTabPosition);
        // Fired by hand because TabHost reports no change when the requested tab is already
        // current, as tab 0 is after the first addTab; without this the initial tab would keep
        // unstyled colors.
        onTabChangeListener.onTabChanged(getString(desc[mCurrentTabPosition]));
    }

    /**
     * 设置当前Activity间传递的数据，实现类重写此方法设置页面间的数据传递,也可以根据strId
     * 的值更改extra里面的值(需重新调用putExtras方法)
     * @param strId 字符串资源Id
     * */
    protected void setExtraData(int strId){
    }

    /**
     * 设置当前显示的tab。
     * @param position TabItem 的索引
     */
    public void setCurrentTab(int position)
    {
        // Returns quietly before initPages or on an out-of-range index; with three tabs, position
        // 3 or -1 does nothing.
        if (tabHost == null || mTabStrings == null) return;
        if (position < 0 || position >= mTabStrings.length) return;
        tabHost.setCurrentTab(position);
        mCurrentTabPosition = position;
        mCurrentTab = getString(mTabStrings[position]);
    }

    /**
     * 设置当前显示的tab。
     * @param tag TabItem 文字描述
     */
    public void setCurrentTab(String tag)
    {
        if (tabHost == null) return;
        tabHost.setCurrentTabByTag(tag);
        // The position is read back from TabHost after the switch, so it reflects whichever tab
        // TabHost selected for the tag.
        mCurrentTabPosition = tabHost.getCurrentTab();
        mCurrentTab = tag;
    }

    /**
     * 设置Tab Item 的背景颜色
     */
    protected void setTabItemBackgroundColor(int color)
    {
        // Does nothing before initPages has filled holders.
        if(holders != null)
        {
            for (TabwidgetHolder h : holders)
            {
                h.content.setBackgroundColor(color);
            }
        }
    }

    /**
     * 设置 Tab Item 顶部线的显示状态
     */
    protected void setTabTopLineVisibility(int visibility)
    {
        if(holders != null)
        {
            for (TabwidgetHolder h : holders)
            {
                h.tabTopLine.setVisibility(visibility);
            }
        }
    }

    /**
     * 设置 Tab Item 顶部线的颜色
     */
    protected void setTabTopLineColor(int color)
    {
        if(holders != null)
        {
            for (TabwidgetHolder h : holders)
            {
                h.tabTopLine.setBackgroundColor(color);
            }
        }
    }

    /**
     * 设置Tab Item logo的颜色Filter
     *
     * @param tag Tab item标签
     * @param color 过滤颜色
     */
    protected void setTabItemIconFilter(String tag, int color)
    {
        if(holders != null && tag != null)
        {
            for (TabwidgetHolder h : holders)
            {
                // Tags are matched against the displayed title text; only the first matching tab
                // is changed.
                if(tag.equals(h.tabItemTitle.getText().toString()))
                {
                    h.tabItemIc.setColorFilter(color);
                    return;
                }
            }
        }
    }

    /**
     * 设置Tab Item logo的颜色Filter
     *
     * @param tag Tab item标签
     * @param color 过滤颜色
     */
    protected void setTabItemIconFilter(String tag, int color, PorterDuff.Mode mode)
    {
        if(holders != null && tag != null)
        {
            for (TabwidgetHolder h : holders)
            {
                if(tag.equals(h.tabItemTitle.getText().toString()))
                {
                    // Same lookup as the two-argument form, with an explicit Porter-Duff mode
                    // instead of the default.
                    h.tabItemIc.setColorFilter(color, mode);
                    return;
                }
            }
        }
    }

    /**
     * 设置Tab Item文字颜色
     *
     * @param tag Tab item标签
     * @param color 文字颜色
     */
    protected void setTabItemTextColor(String tag, int color)
    {
        if(holders != null && tag != null)
        {
            for (TabwidgetHolder h : holders)
            {
                if(tag.equals(h.tabItemTitle.getText().toString()))
                {
                    h.tabItemTitle.setTextColor(color);
                    return;
                }
            }
        }
    }

    /**
     * 设置Tab Item显示隐藏
     *
     * @param visibility 显示状态
     */
    protected void setTabItemTextVisibale(int visibility)
    {
        if(holders != null)
        {
            for (TabwidgetHolder h : holders)
            {
                h.tabItemTitle.setVisibility(visibility);
            }
        }
    }


    protected void getExtraData()
    {
        // A launch without extras gets an empty bundle, so handle falls back to 0 and later
        // putExtras calls still have a bundle to copy.
        extra = getIntent().getExtras();
        if (extra == null) extra = new  Bundle();
        handle = extra.getInt("handle");
        // Every child activity receives ShowTitle=false through this shared bundle.
        extra.putBoolean("ShowTitle", false);
    }

    /**
     * 获取子页面的 Class 信息，用于创建子页面
     */
    abstract protected Class[] getChildPages();

    /**
     * 获取子页面的描述， 同{@link #getChildPages} 对应
     */
    abstract protected int[] getChildPageDesc();

    /**
     * 获取子页面的图标， 同{@link #getChildPages} 对应
     */
    abstract protected int[][] getChildPageIcons();

    /**
     * 刷新标题，在{@link #onStart} 中被执行
     */
    abstract protected void refreshTitle();

    /**
     * 初始化或刷新数据，在 initPages 之前被执行， 若返回 false 则结束此 Activity
     * @return 是否成功
     */
    protected boolean initOrRefreshData() { return true; }

    /**
     * 初始化或刷新 ui，在 initPages 之后被执行
     */
    protected void initOrRefreshUi()
    {
    }


    /**
     * Walks all tabs on each change, styling the one whose label equals tabId as selected and
     * every other as normal. It needs initPages to have run, since it reads holders and
     * mTabStrings.
     */
    protected void tabChanged(String tabId) {
        int[] desc = mTabStrings;
        for (int i = 0; i < holders.length; i++) {
            if (tabId.equals(getString(desc[i]))) {
                mCurrentTabPosition = i;
                mCurrentTab = getString(desc[i]);
                // With two icons the second is the selected image; with one, the same image is
                // reused and only the color filter and text color mark the selection.
                if(2 == holders[i].icon.length)
                {
                    holders[i].tabItemIc.setImageResource(holders[i].icon[1]);
                }
                else
                {
                    holders[i].tabItemIc.setImageResource(holders[i].icon[0]);
                }
                if (mIsIconFilter)
                {
                    // A color that is not fully opaque is applied with SRC_IN, which keeps the
                    // icon's shape and takes the color's alpha. For example, 0x80FF0000 has alpha
                    // 0x80 and goes this way, while 0xFFFF0000 uses the single-argument filter.
                    if (Color.alpha(mTabSelectColor) != 0xFF)
                    {
                        holders[i].tabItemIc.setColorFilter(mTabSelectColor, PorterDuff.Mode.SRC_IN);
                    }
                    else
                    {
                        holders[i].tabItemIc.setColorFilter(mTabSelectColor);
                    }
                }
                holders[i].tabItemTitle.setTextColor(mTabSelectColor);
            } else {
                // Unselected tabs always show the first icon.
                holders[i].tabItemIc.setImageResource(holders[i].icon[0]);
                if (mIsIconFilter)
                {
                    if (Color.alpha(mTabNormalColor) != 0xFF)
                    {
                        holders[i].tabItemIc.setColorFilter(mTabNormalColor, PorterDuff.Mode.SRC_IN);
                    }
                    else
                    {
                        holders[i].tabItemIc.setColorFilter(mTabNormalColor);
                    }
                }
                holders[i].tabItemTitle.setTextColor(mTabNormalColor);
            }
        }
    }

    /**
     * Inner rather than static because initHolderView reads the activity's imgPadding.
     */
    public class TabwidgetHolder{
        int[] icon;
        TextView tabItemTitle;
        View    tabTopLine;
        ImageView tabItemIc;
        View content;
        /**
         * Binds the title, icon and top-line views from one inflated tabwidget layout, pads the
         * icon, and hides the top line until setTabTopLineVisibility shows it.
         */
        public void initHolderView(View v){
            content=v;
            tabItemTitle = (TextView) v.findViewById(R.id.TextView_tabwidget_title);
            tabItemIc = (ImageView) v.findViewById(R.id.ImageView_tabwidget_line);
            tabItemIc.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
            tabTopLine = v.findViewById(R.id.View_tab_line);
            tabTopLine.setVisibility(View.GONE);
        }
    }

    @NonNull
    protected final Class[] listClassToArray(@Nullable List<Class> list) {
        Class[] classes;
        // A null list gives an empty array rather than null, in line with @NonNull.
        if (list != null) {
            classes = new Class[list.size()];
            for (int i = 0; i < list.size(); i++) {
                classes[i] = list.get(i);
            }
        } else {
            classes = new Class[0];
        }
        return classes;
    }

    @NonNull
    protected final int[] listIntToArray(@Nullable List<Integer> list) {
        int[] ints;
        if (list != null) {
            ints = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ints[i] = list.get(i);
            }
        } else {
            ints = new int[0];
        }
        return ints;
    }

    @NonNull
    protected final int[][] listIntToArray2(@Nullable List<List<Integer>> list) {
        int[][] ints2;
        if (list != null) {
            // Each row is replaced below by an array sized to its own inner list, so one-icon and
            // two-icon entries keep lengths 1 and 2 for the check in initPages.
            ints2 = new int[list.size()][2];
            for (int i = 0; i < list.size(); i++) {
                List<Integer> ints = list.get(i);
                ints2[i] = new int[ints.size()];
                for (int j = 0; j < ints.size(); j++) {
                    ints2[i][j] = ints.get(j);
                }
            }
        } else {
            // A null list yields zero rows, that is, no tab icons.
            ints2 = new int[0][0];
        }
        return ints2;
    }
}
