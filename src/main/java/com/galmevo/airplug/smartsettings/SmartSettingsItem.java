package com.galmevo.airplug.smartsettings;

import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;

import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能插座可以的设置项
 *
 */
public class SmartSettingsItem<T> {
	// 私有化对象构造, 使用构建者进行对象创建
	private SmartSettingsItem() {}
	
	/**
	 * 设置项类型
	 */
	public enum SettingsItemType {
		/**
		 * 只能单选列表项，左侧描述 右侧开关
		 */
		SINGLE_CHOICE,
		/**
		 * 默认右侧带描述更多类型
		 */
		DEFAULT_MORE,
		/**
		 * 默认不带右侧
		 */
		DEFAULT_NONE,
		/**
		 *	可以展开列表项主项（右侧为展开箭头）
		 */
		EXTENSIBLE_MAIN,
		/**
		 *	可以展开列表项主项（右侧带描述的展开箭头）
		 */
		EXTENSIBLE_MAIN_EXTRA,
		/**
		 *	可展开列表项子项，左侧名称 右侧开关列表
		 */
		EXTENSIBLE_ITEM,
		/**
		 *	可展开列表项子项带描述，左侧名称描述 右侧开关列表
		 */
		EXTENSIBLE_ITEM_EXTRA,
		/**
		 * 用于智能插座报警声音音量调节条目
		 */
		ALARM_VOICE,
		/**
		 * 默认类型，动画
		 */
		DEFAULT_ANIMA,
		/**
		 * 默认类型，等级控制
		 */
		DEFAULT_LEVEL,
		/**
		 * 默认类型，单一勾选
		 */
		DEFAULT_CHECK,
		/**
		 * PRO系列单选框
		 */
		SINGLE_CHOICE_PRO,
		/**
		 * 步进式控制
		 */
		SEEKBAR_SECTION,
		/**
		 * 带EditText
		 */
		SINGLE_EDITTEXT,
	}

	/**
	 * 选择监听事件棵
	 */
	public interface OnSelectedListener<T>{
		void onSelected(View v, T t, T t2);
	}

	/**
	 * Items keep DEFAULT_MORE unless a builder replaces it; every static builder sets its own
	 * type.
	 */
	public SettingsItemType mItemType = SettingsItemType.DEFAULT_MORE;
	public String mTitleDescLeft = null;
	public String mTitleDescRight = null;

	public String mContentMain = null;
	public String mContentDesc = null;
	/**
	 * Several builders reuse this for other right-side text as well: the extra text of extensible
	 * items, the alarm progress, the seek bar title and the EditText content.
	 */
	public String mSelectDesc = null;

	public boolean mSelectStat = false;
	/**
	 * Stays null unless an extensible main-item builder received a non-empty list. An empty or
	 * null list never produces an empty list here.
	 */
	public List<SmartSettingsItem> mChildItems = null;
	public OnSelectedListener<T> mItemListener = null;
	/**
	 * setTitleMsg fills this with an OnSelectedListener<Void>, so its arguments carry no data.
	 */
	public OnSelectedListener<?> mTitleRightClickListenr = null;
	public TextWatcher mTextWatcher = null;

	public boolean mShowTopEmpty = false;
	public boolean mFirstItem = false;
	public boolean mLastItem = false;

	/**
	 * What this holds depends on mItemType. It is a Boolean for the extensible types, a boxed
	 * drawable id for DEFAULT_ANIMA and DEFAULT_LEVEL, a boxed maximum for ALARM_VOICE, a boxed
	 * total for SEEKBAR_SECTION, and the "more" listener for SINGLE_CHOICE_PRO. Readers must cast
	 * according to the type.
	 */
	public Object mExtraObj = null;
	public Animation mExtraAnimation = null;
	/**
	 * Holds the level value for DEFAULT_LEVEL, the image id for DEFAULT_CHECK and the current
	 * progress for SEEKBAR_SECTION.
	 */
	public int mExtraValue = 0;

	// 颜色样式设置，默认色为当前项正常色值
	public int mColorItemBg = R.color.white;
	public int mColorItemBgPress = R.color.light_blue ;
	public int mColorContentMain = R.color.black_85;
	public int mColorContentDesc = R.color.black_60;
	public int mColorTitleLeft = R.color.black_60;
	public int mColorTitleRight = R.color.black_60;
	public int mColorSelectDesc = R.color.black_60;
	public int mColorLine = R.color.black_10;

	public boolean mIsLargeItem = false;
	/**
	 * 设置Item项的颜色, 默认色值为: white, light_blue, black_85, black_60, black_60, black_60, black_60, black_10
	 * @param colorItemBg 项的背景色
	 * @param colorItemBgPre 项的点击后背景色
	 * @param colorContentMain 内容项主色
	 * @param colorContentDesc 内容项副色
	 * @param colorTitleLeft 左侧标题色
	 * @param colorTitleRight 右侧标题色
	 * @param colorSelectDesc 底部内容描述色
	 * @param colorLine 分隔线颜色值
	 */
	public void setColorItem(int colorItemBg, int colorItemBgPre, int colorContentMain, int colorContentDesc, int colorTitleLeft, int colorTitleRight, int colorSelectDesc, int colorLine) {
		// A zero argument leaves that colour unchanged, so callers can override only some colours
		// and pass 0 for the rest. A resource id of 0 can therefore never be stored here.
		if (colorItemBg != 0) {
			this.mColorItemBg = colorItemBg;
		}
		if (colorItemBgPre != 0) {
			this.mColorItemBgPress = colorItemBgPre;
		}
		if (colorContentMain != 0) {
			this.mColorContentMain = colorContentMain;
		}
		if (colorContentDesc != 0) {
			this.mColorContentDesc = colorContentDesc;
		}
		if (colorTitleLeft != 0) {
			this.mColorTitleLeft = colorTitleLeft;
		}
		if (colorTitleRight != 0) {
			this.mColorTitleRight = colorTitleRight;
		}
		if (colorSelectDesc != 0) {
			this.mColorSelectDesc = colorSelectDesc;
		}
		if (colorLine != 0) {
			this.mColorLine = colorLine;
		}
	}

	/**
	 * 设置项左右两侧的小标题
	 * @param titleLeft 左侧标题
	 * @param titleRight 右侧标题
	 * @param isFirstItem 是否为第一项
	 * @param isLastItem 是否为最后一项
	 * @param titleRightListener 右侧标题点击监听器
	 */
	public void setTitleMsg(String titleLeft, String titleRight, boolean isFirstItem, boolean isLastItem, OnSelectedListener<Void> titleRightListener) {
		this.mTitleDescLeft = titleLeft;
		this.mTitleDescRight = titleRight;
		this.mFirstItem = isFirstItem;
		this.mLastItem = isLastItem;
		// The right title listener is stored as given; null means the right title has no click
		// action.
		this.mTitleRightClickListenr = titleRightListener;
	}

	/**
	 * 设置额外的对象
	 * @param extraObj
	 * 		当为EXTENSIBLE_MAIN类型时，额外对象true为展开，false不展开, 默认为false
	 */
	public void setExtraObject(Object extraObj) {
		mExtraObj = extraObj;
	}

	/**
	 * 设置动画
	 * @param extraAnimation
	 */
	public void setAnimation(Animation extraAnimation) {
		mExtraAnimation = extraAnimation;
	}

	/**
	 * 设置是否为最后一项
	 * @param isLast
	 */
	public void setLastItem(boolean isLast) {
		mLastItem = isLast;
	}

	/**
	 * 设置是否为第一项
	 * @param isFirst
	 */
	public void setFirtItem(boolean isFirst) {
		mFirstItem = isFirst;
	}

	/**
	 * 是否展示顶部空白，默认不展示
	 * @param isShow
	 */
	public void setShowTopEmpty(boolean isShow) {
		mShowTopEmpty = isShow;
	}

	/**
	 * 是否是大条目（这边只改变字体大小，字体颜色不改变）
	 */
	public void setLargeItem(boolean isLargeItem) {
		mIsLargeItem = isLargeItem;
	}

	/**
	 * 构建单选项
	 * @param contentMain 主项描述
	 * @param contentDesc 子项描述
	 * @param selectStat 状态
	 * @param switchListener 选择监听器
	 * @return 单选项
	 */
	public static SmartSettingsItem<Boolean> buildSingleChoiceItem( String contentMain, String contentDesc, boolean selectStat, OnSelectedListener<Boolean> switchListener) {
		SmartSettingsItem<Boolean> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.SINGLE_CHOICE;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectStat = selectStat;
		result.mItemListener = switchListener;
		return result;
	}

	/**
	 * 构建右侧描述建筑器类型
	 * @param contentMain
	 * @param contentDesc
	 * @param selectDesc
	 * @param clickListner
	 * @return
	 */
	public static SmartSettingsItem<String> buildRightMoreItem(String contentMain, String contentDesc,
															   String selectDesc, OnSelectedListener<String> clickListner) {
		SmartSettingsItem<String> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.DEFAULT_MORE;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectDesc = selectDesc;
		result.mItemListener = clickListner;
		return result;
	}

	/**
	 * 构建右侧动画类型
	 * @param contentMain
	 * @param contentDesc
	 * @param selectDesc
	 * @param resId 图片资源id
	 * @param clickListner
	 * @return
	 */
	public static SmartSettingsItem<String> buildRightAnimationItem(String contentMain, String contentDesc,
															   String selectDesc, int resId, Animation animation, OnSelectedListener<String> clickListner) {
		SmartSettingsItem<String> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.DEFAULT_ANIMA;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectDesc = selectDesc;
		// With resId of 0 or below, mExtraObj stays null, so readers must handle the case where no
		// image is present.
		if (resId > 0) {
			result.mExtraObj = resId;
		}
		result.mExtraAnimation = animation;
		result.mItemListener = clickListner;
		return result;
	}

	/**
	 * 构建右侧拖动条类型
	 * @param contentMain
	 * @param contentDesc
	 * @param selectDesc
	 * @param resId 图片资源id
	 * @param clickListner
	 * @return
	 */
	public static SmartSettingsItem<String> buildRightLevelItem(String contentMain, String contentDesc,
																 String selectDesc, int resId, int value, OnSelectedListener<String> clickListner) {
		SmartSettingsItem<String> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.DEFAULT_LEVEL;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectDesc = selectDesc;
		// Same rule as the animation item: a non-positive resId leaves mExtraObj null.
		if (resId > 0) {
			result.mExtraObj = resId;
		}
		result.mExtraValue = value;
		result.mItemListener = clickListner;
		return result;
	}

	/**
	 * 构建右侧无箭头类型
	 * @param contentMain
	 * @param contentDesc
	 * @param selectDesc
	 * @param clickListner
	 * @return
	 */
	public static SmartSettingsItem<String> buildRightNoneItem(String contentMain, String contentDesc,
															   String selectDesc, OnSelectedListener<String> clickListner) {
		SmartSettingsItem<String> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.DEFAULT_NONE;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mItemListener = clickListner;
		result.mSelectDesc = selectDesc;
		return result;
	}

	/**
	 * 可展开项了项构建器
	 * @param contentMain 主项描述
	 * @param contentDesc 子项描述
	 * @param isExtensible 展开状态值
	 * @param childItems 子项列表
	 * @param mainListener 展开是监听器
	 * @return
	 */
	public static SmartSettingsItem<String> buildExtensibleItem( String contentMain, String contentDesc, String contentExtra, boolean isExtensible,
																 List<SmartSettingsItem> childItems,
																 OnSelectedListener<String> mainListener) {
		SmartSettingsItem<String> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.EXTENSIBLE_MAIN;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectDesc = contentExtra;
		// For this item mSelectStat means the expanded state, not a selection.
		result.mSelectStat = isExtensible;
		// Only children of type EXTENSIBLE_ITEM are kept, in their original order. Items of any
		// other type are silently dropped. The list is new, but it holds the same child objects
		// the caller passed.
		if (null != childItems && !childItems.isEmpty()) {
			result.mChildItems = new ArrayList<>(childItems.size());
			for (SmartSettingsItem child : childItems) {
				// buildExtensibleChild and buildExtensibleSwitchChild produce this type.
				// buildExtensibleChildExtra children would be dropped here.
				if (child.mItemType == SettingsItemType.EXTENSIBLE_ITEM) {
					result.mChildItems.add(child);
				}
			}
		}
		result.mItemListener = mainListener;
		// Per setExtraObject, false means the main item starts collapsed. The separate expand
		// value passed in goes to mSelectStat.
		result.mExtraObj = false;
		return result;
	}

	/**
	 * 构建可以展开带描述的Item
	 * @param contentMain 主项描述
	 * @param contentDesc 子项描述
	 * @param isExtensible 展开状态值
	 * @param childItems 子项列表
	 * @param mainListener 展开是监听器
	 * @return
	 */
	public static SmartSettingsItem<String> buildExtensibleItemExtra(
			String contentMain, String contentDesc, String contentExtra,
			boolean isExtensible, List<SmartSettingsItem> childItems,
			OnSelectedListener<String> mainListener) {
		SmartSettingsItem<String> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.EXTENSIBLE_MAIN_EXTRA;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectDesc = contentExtra;
		result.mSelectStat = isExtensible;
		if (childItems != null && !childItems.isEmpty()) {
			result.mChildItems = new ArrayList<>(childItems.size());
			for (SmartSettingsItem child : childItems) {
				// This filter is stricter than the one in buildExtensibleItem: only
				// EXTENSIBLE_ITEM_EXTRA children, as built by buildExtensibleChildExtra, are kept.
				if (child.mItemType == SettingsItemType.EXTENSIBLE_ITEM_EXTRA) {
					result.mChildItems.add(child);
				}
			}
		}
		result.mItemListener = mainListener;
		result.mExtraObj = false;
		return result;
	}

	/**
	 * 构建可展开项带开关主项，点击行为为开关点击
	 * @param contentMain 主项描述
	 * @param contentDesc 子项描述
	 * @param switchStat 展开状态值
	 * @param childItems 子项列表
	 * @param switchListener 开关监听器
	 * @return
	 */
	public static SmartSettingsItem<Boolean> buildExtensibleSwitchItem( String contentMain, String contentDesc, boolean switchStat, List<SmartSettingsItem> childItems, OnSelectedListener<Boolean> switchListener) {
		SmartSettingsItem<Boolean> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.EXTENSIBLE_MAIN;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectStat = switchStat;
		if (null != childItems && !childItems.isEmpty()) {
			result.mChildItems = new ArrayList<>(childItems.size());
			for (SmartSettingsItem child : childItems) {
				if (child.mItemType == SettingsItemType.EXTENSIBLE_ITEM) {
					result.mChildItems.add(child);
				}
			}
		}
		result.mItemListener = switchListener;
		// Unlike buildExtensibleItem, this builder sets mExtraObj to true while using the same
		// EXTENSIBLE_MAIN type. Here mSelectStat carries the switch state.
		result.mExtraObj = true;
		return result;
	}

	/**
	 * 构建可展开项中的开关项，点击行为为开关点击
	 * @param contentMain 主项描述
	 * @param contentDesc 子项描述
	 * @param contentSelect 选择项描述
	 * @param switchListener 开关监听器
	 * @return
	 */
	public static SmartSettingsItem<String> buildExtensibleSwitchChild( String contentMain, String contentDesc,String contentSelect,
																		OnSelectedListener<String> switchListener) {
		SmartSettingsItem<String> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.EXTENSIBLE_ITEM;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectDesc = contentSelect;
		result.mItemListener = switchListener;
		// buildExtensibleSwitchChild sets true and buildExtensibleChild sets false under the same
		// EXTENSIBLE_ITEM type, so this flag is what tells the two children apart.
		result.mExtraObj = true;
		return result;
	}

	/**
	 * 构建可展开项中的简单项，点击无反应
	 * @param contentMain 主项描述
	 * @param contentDesc 子项描述
	 * @param selectStat 选择状态
	 * @return
	 */
	public static SmartSettingsItem<Void> buildExtensibleChild( String contentMain, String contentDesc, boolean selectStat) {
		SmartSettingsItem<Void> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.EXTENSIBLE_ITEM;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectStat = selectStat;
		result.mExtraObj = false;
		return result;
	}

	/**
	 * 构建可展开项中的带描述项，点击事件为跳转
	 * @param contentMain 主项描述
	 * @param contentDesc 子项描述
	 * @param contentExtra 选中对象
	 * @param selectStat 选择状态
	 * @param clickListner 选中监听器
	 * @return
	 */
	public static SmartSettingsItem<String> buildExtensibleChildExtra(
			String contentMain, String contentDesc, String contentExtra,
			boolean selectStat, OnSelectedListener<String> clickListner) {
		SmartSettingsItem<String> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.EXTENSIBLE_ITEM_EXTRA;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectDesc = contentExtra;
		result.mSelectStat = selectStat;
		result.mItemListener = clickListner;
		return result;
	}
	
	/**
	 * 构建报警声音设置项
	 * @param contentMain 主项描述
	 * @param progress 进度
	 * @return
	 */
	public static SmartSettingsItem<Integer> buildAlarmVoiceItem(String contentMain, int progress, int maxValue, OnSelectedListener<Integer> listener) {
		SmartSettingsItem<Integer> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.ALARM_VOICE;
		result.mContentMain = contentMain;
		// Progress is kept as text, so readers must parse it back. For example, a progress of 7 is
		// stored as "7", and the maximum is boxed into mExtraObj as an Integer.
		result.mSelectDesc = String.valueOf(progress);
		result.mExtraObj = maxValue;
		result.mItemListener = listener;
		return result;
	}

	/**
	 * 构建右侧描述带勾选框的建筑器类型
	 * @param contentMain 主项描述
	 * @param contentDesc 子项描述
	 * @param selectDesc 选择项描述
	 * @param imgId 图片资源id
	 * @param visible 控件可见状态
	 * @param clickListner 点击监听器
	 * @return
	 */
	public static SmartSettingsItem<String> buildRightCheckItem(String contentMain, String contentDesc,
																String selectDesc, int imgId, boolean visible,
																OnSelectedListener<String> clickListner) {
		SmartSettingsItem<String> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.DEFAULT_CHECK;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectDesc = selectDesc;
		result.mSelectStat = visible;
		// The image id goes to mExtraValue here, not to mExtraObj as in the animation and level
		// builders. The visible flag is reused as mSelectStat.
		result.mExtraValue = imgId;
		result.mItemListener = clickListner;
		return result;
	}

	/**
	 * 构建PRO系列单选控件
	 * @param contentMain 主项描述
	 * @param contentDesc 次级描述
	 * @param selectStat 选择状态
	 * @param descRight 右侧描述
	 * @param moreListener 点击监听器
	 * @param checkListener 勾选监听器
	 * @return
	 */
	public static SmartSettingsItem<Boolean> buildProSingleChoiceItem(String contentMain, String contentDesc, boolean selectStat, String descRight, OnSelectedListener<String> moreListener, OnSelectedListener<Boolean> checkListener) {
		SmartSettingsItem<Boolean> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.SINGLE_CHOICE_PRO;
		result.mContentMain = contentMain;
		result.mContentDesc = contentDesc;
		result.mSelectStat = selectStat;
		result.mSelectDesc = descRight;
		// The "more" listener is kept in the untyped mExtraObj, and the check listener goes to
		// mItemListener. Readers must cast mExtraObj back to OnSelectedListener<String>.
		result.mExtraObj = moreListener;
		result.mItemListener = checkListener;
		return result;
	}

	/**
	 * 构建步进式拖动条
	 * @param contentMain 主项描述
	 * @param title 左侧小标题
	 * @param progress 当前进度
	 * @param sumProgress 总显示进度
	 * @param isSpecialPos 是否使用特殊位置
	 * @param listener 拖动监听器
	 * @return
	 */
	public static SmartSettingsItem<Integer> buildSeekBarSectionItem(String contentMain, String title, int progress, int sumProgress, boolean isSpecialPos, OnSelectedListener<Integer> listener) {
		SmartSettingsItem<Integer> result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.SEEKBAR_SECTION;
		result.mContentMain = contentMain;
		result.mSelectDesc = title;
		// The current step goes to mExtraValue, the total is boxed into mExtraObj, and
		// isSpecialPos reuses mSelectStat.
		result.mExtraValue = progress;
		result.mExtraObj = sumProgress;
		result.mSelectStat = isSpecialPos;
		result.mItemListener = listener;
		return result;
	}

	/**
	 * 右侧带EditText
	 * @param contentMain
	 * @param selectDesc
	 * @param textWatcher
	 * @return
	 */
	public static SmartSettingsItem buildRightEditTextItem(String contentMain, String selectDesc, TextWatcher textWatcher) {
		// This is a raw-typed item with no mItemListener. Edits are reported only through the
		// TextWatcher.
		SmartSettingsItem result = new SmartSettingsItem<>();
		result.mItemType = SettingsItemType.SINGLE_EDITTEXT;
		result.mContentMain = contentMain;
		result.mSelectDesc = selectDesc;
		result.mTextWatcher = textWatcher;
		return result;
	}
}
