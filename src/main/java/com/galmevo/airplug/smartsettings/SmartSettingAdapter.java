/*
 * Turns a list of SmartSettingsItem entries into settings rows, configuring each row's texts,
 * dividers, right-side icon or checkbox and click handlers by its item type. Expandable groups are
 * handled by modifyDataSource, which rebuilds mDataSource so that a main item's child items follow
 * it only while the main item's mSelectStat is true. Because this rebuild runs in the constructor
 * and again on every notifyDataSetChanged, click handlers expand or collapse a group by flipping
 * mSelectStat, notifying, and then scrolling. A child click searches upward for its owning main
 * item, writes the chosen text into it and collapses it.
 */
package com.galmevo.airplug.smartsettings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.utils.screen.ScreenUtil;
import com.galmevo.airplug.R;
import com.galmevo.airplug.smartsettings.SmartSettingsItem.OnSelectedListener;
import com.galmevo.airplug.smartsettings.SmartSettingsItem.SettingsItemType;
import com.galmevo.common.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are rebuilt from mDataSource on each getView, so list positions always refer to the
 * flattened list, not the caller's original ordering.
 */
public class SmartSettingAdapter extends BaseListAdapter<SmartSettingsItem> {
	

	
	public SmartSettingAdapter(Context context, List<SmartSettingsItem> dataSource) {
		super(context, dataSource);
		
		// Flattening here makes getCount and every position already reflect the expanded groups
		// before the first row is drawn; modifyDataSource rewrites mDataSource in place.
		modifyDataSource();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a freshly inflated layout are made on every call and convertView is not
		// used, so each row starts from the layout's defaults and no listener, watcher or margin
		// carries over from another row.
		SmartSettingHolder holder = new SmartSettingHolder();
		
		View view = View.inflate(mContext, R.layout.item_list_smart_settings, null);
		holder.initView(view);
		
		final SmartSettingsItem item = mDataSource.get(position);

		holder.mTopEmpty.setVisibility(item.mShowTopEmpty ? View.VISIBLE : View.GONE);

		// The first row of a group gets a full-width top divider, while later rows inset it by
		// 16dp.
		if (item.mFirstItem) {
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) holder.mLineTop.getLayoutParams();
			ll.leftMargin = ScreenUtil.dp2px(mContext, 0);
			holder.mLineTop.setLayoutParams(ll);
		} else {
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) holder.mLineTop.getLayoutParams();
			ll.leftMargin = ScreenUtil.dp2px(mContext, 16);
			holder.mLineTop.setLayoutParams(ll);
		}

		holder.mLineTop.setBackgroundColor(getColor(item.mColorLine));

		// Only the last row of a group draws a bottom divider; the extensible branches below may
		// hide or show it again.
		if (item.mLastItem) {
			holder.mLineBotton.setVisibility(View.VISIBLE);
			holder.mLineBotton.setBackgroundColor(getColor(item.mColorLine));
		} else {
			holder.mLineBotton.setVisibility(View.GONE);
		}

		// The title strip is shown when either side has text, and the left text is trimmed. Only
		// the right title's checkContent result is used, so a click listener is attached only when
		// that text is actually visible.
		if (TextUtils.isEmpty(item.mTitleDescLeft) && TextUtils.isEmpty(item.mTitleDescRight)) {
			holder.mLlTitleContent.setVisibility(View.GONE);
		} else {
			holder.mLlTitleContent.setVisibility(View.VISIBLE);
			checkContent(TextUtils.isEmpty(item.mTitleDescLeft) ? null : item.mTitleDescLeft.trim(),
					holder.mTxtTitleLeft, item.mColorTitleLeft);
			if (checkContent(item.mTitleDescRight, holder.mTxtTitleRight, item.mColorTitleRight)) {
				if (null != item.mTitleRightClickListenr) {
					holder.mTxtTitleRight.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							item.mTitleRightClickListenr.onSelected(holder.mTxtTitleRight, null, null);
						}
					});
				}
			}

		}

		if (item.mIsLargeItem) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mTxtContentMain.getLayoutParams();
			// setMargins takes raw pixels, so these 15 and 5 values are not converted from dp like
			// the other margins in this method.
			layoutParams.setMargins(0, 15, 0, 5);
			holder.mTxtContentMain.setLayoutParams(layoutParams);

			LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.mTxtContentDesc.getLayoutParams();
			layoutParams1.setMargins(0, 0, 0, 15);
			holder.mTxtContentDesc.setLayoutParams(layoutParams1);
		}


		// The content block starts with no left indent; the selectable child branches later move
		// it to 28dp.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.mLlContentView.getLayoutParams();
		rl.leftMargin = ScreenUtil.dp2px(mContext, 0);
		holder.mLlContentView.setLayoutParams(rl);

		checkContent(item.mContentMain, holder.mTxtContentMain, item.mColorContentMain);
		checkContent(item.mContentDesc, holder.mTxtContentDesc, item.mColorContentDesc);
		checkContent(item.mSelectDesc, holder.mTxtSelectDesc, item.mColorSelectDesc);

		switch (item.mItemType) {
		case DEFAULT_LEVEL:
			holder.mLlRootView.setVisibility(View.VISIBLE);
			holder.mChbSelect.setVisibility(View.GONE);

			holder.mImgVRightIcon.setVisibility(View.VISIBLE);
			// An Integer in mExtraObj is used as the drawable resource for the right icon.
			// Otherwise the default arrow is shown, tinted with SRC_IN.
			if (null != item.mExtraObj && item.mExtraObj instanceof Integer) {
				holder.mImgVRightIcon.setImageResource(((Integer) item.mExtraObj).intValue());
			} else {
				// 默认图片
				holder.mImgVRightIcon.setImageResource(R.drawable.ic_right_next);
				holder.mImgVRightIcon.setColorFilter(mContext.getResources().getColor(R.color.black_15), PorterDuff.Mode.SRC_IN);
			}

			// A non-negative mExtraValue is passed to setImageLevel, which picks the matching
			// entry when the icon is a level-list drawable.
			if (item.mExtraValue >= 0) {
				holder.mImgVRightIcon.setImageLevel(item.mExtraValue);
			}

			if (null != item.mItemListener) {
				holder.mLlRootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						item.mItemListener.onSelected(holder.mLlRootView, item.mContentMain, item.mSelectDesc);
					}
				});
			}

			// The background switches between two drawable resources depending on the pressed
			// state; see getItemSelector.
			holder.mRlContentView.setBackgroundDrawable(getItemSelector(item.mColorItemBg, item.mColorItemBgPress));

			break;
		// Both types render as an inline edit field prefilled with mSelectDesc. The watcher is
		// added after setText, so the initial fill does not reach it.
		case SEEKBAR_SECTION:
		case SINGLE_EDITTEXT:
			holder.mLlRootView.setVisibility(View.VISIBLE);
			holder.mChbSelect.setVisibility(View.GONE);
			holder.mImgVRightIcon.setVisibility(View.GONE);
			holder.mTxtSelectDesc.setVisibility(View.GONE);

			holder.mEtRight.setVisibility(View.VISIBLE);
			holder.mEtRight.setText(item.mSelectDesc);

			holder.mEtRight.addTextChangedListener(item.mTextWatcher);
			
			break;
		case DEFAULT_MORE:
			holder.mLlRootView.setVisibility(View.VISIBLE);
			holder.mChbSelect.setVisibility(View.GONE);

			holder.mImgVRightIcon.setVisibility(View.VISIBLE);
			holder.mImgVRightIcon.setImageResource(R.drawable.ic_right_next);
			holder.mImgVRightIcon.setColorFilter(mContext.getResources().getColor(R.color.black_15), PorterDuff.Mode.SRC_IN);
			
			holder.mRlContentView.setBackgroundDrawable(getItemSelector(item.mColorItemBg, item.mColorItemBgPress));

			if (null != item.mItemListener) {
				holder.mLlRootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						item.mItemListener.onSelected(holder.mLlRootView, item.mContentMain, item.mSelectDesc);
					}
				});
			}
			
			break;

		case DEFAULT_NONE:
			holder.mLlRootView.setVisibility(View.VISIBLE);
			holder.mChbSelect.setVisibility(View.GONE);

			holder.mImgVRightIcon.setVisibility(View.GONE);
			
			holder.mRlContentView.setBackgroundDrawable(getItemSelector(item.mColorItemBg, item.mColorItemBgPress));

			if (null != item.mItemListener) {
				holder.mLlRootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						item.mItemListener.onSelected(holder.mLlRootView, item.mContentMain, item.mSelectDesc);
					}
				});
			}
			
			break;
		case DEFAULT_CHECK:
			holder.mLlRootView.setVisibility(View.VISIBLE);
			holder.mChbSelect.setVisibility(View.GONE);

			// INVISIBLE rather than GONE keeps the icon's space, so selected and unselected rows
			// line up.
			holder.mImgVRightIcon.setVisibility(item.mSelectStat ? View.VISIBLE : View.INVISIBLE);
			
			// Unlike the other branches, the drawable resource comes from mExtraValue here, and
			// only when it is greater than zero.
			if (item.mExtraValue > 0) {
				holder.mImgVRightIcon.setImageResource(item.mExtraValue);
			} else {
				// 默认图片
				holder.mImgVRightIcon.setImageResource(R.drawable.ic_right_next);
				holder.mImgVRightIcon.setColorFilter(mContext.getResources().getColor(R.color.black_15), PorterDuff.Mode.SRC_IN);
			}

			if (null != item.mItemListener) {
				holder.mLlRootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						item.mItemListener.onSelected(holder.mLlRootView, item.mContentMain, item.mSelectDesc);
					}
				});
			}

			holder.mRlContentView.setBackgroundDrawable(getItemSelector(item.mColorItemBg, item.mColorItemBgPress));

			break;
		case DEFAULT_ANIMA:
			holder.mLlRootView.setVisibility(View.VISIBLE);
			holder.mChbSelect.setVisibility(View.GONE);

			holder.mImgVRightIcon.setVisibility(View.VISIBLE);
			
			if (null != item.mExtraObj && item.mExtraObj instanceof Integer) {
				holder.mImgVRightIcon.setImageResource(((Integer) item.mExtraObj).intValue());
			} else {
				// 默认图片
				holder.mImgVRightIcon.setImageResource(R.drawable.ic_right_next);
				holder.mImgVRightIcon.setColorFilter(mContext.getResources().getColor(R.color.black_15), PorterDuff.Mode.SRC_IN);
			}

			if (null != item.mExtraAnimation) {
				holder.mImgVRightIcon.startAnimation(item.mExtraAnimation);
			}

			if (null != item.mItemListener) {
				holder.mLlRootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						item.mItemListener.onSelected(holder.mLlRootView, item.mContentMain, item.mSelectDesc);
					}
				});
			}
			
			holder.mRlContentView.setBackgroundDrawable(getItemSelector(item.mColorItemBg, item.mColorItemBgPress));

			break;
		case SINGLE_CHOICE:
			// 单选条目
			holder.mLlRootView.setVisibility(View.VISIBLE);
			holder.mImgVRightIcon.setVisibility(View.GONE);

			holder.mChbSelect.setVisibility(View.VISIBLE);
			// The state is set before the listener is attached, so restoring the checkbox does not
			// fire a callback. After that, a user toggle reports the previous and new state as !b
			// and b.
			holder.mChbSelect.setChecked(item.mSelectStat);
			
			holder.mRlContentView.setBackgroundColor(getColor(item.mColorItemBg));

			if (null != item.mItemListener) {
				holder.mChbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						item.mItemListener.onSelected(holder.mChbSelect, !b, b);
					}
				});
			}

			break;
		case SINGLE_CHOICE_PRO:
			// 单选条目
			holder.mLlRootView.setVisibility(View.VISIBLE);
			holder.mImgVRightIcon.setVisibility(View.GONE);

			holder.mChbSelect.setVisibility(View.VISIBLE);
			holder.mChbSelect.setChecked(item.mSelectStat);
			
			holder.mRlContentView.setBackgroundDrawable(getItemSelector(item.mColorItemBg, item.mColorItemBgPress));

			// A row click and a checkbox toggle go to different listeners. The row click uses the
			// OnSelectedListener stored in mExtraObj, and the toggle uses mItemListener.
			if (null != item.mExtraObj && item.mExtraObj instanceof OnSelectedListener) {
				holder.mLlRootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						OnSelectedListener l = (OnSelectedListener) item.mExtraObj;
						l.onSelected(holder.mLlRootView, item.mContentMain, item.mSelectDesc);
					}
				});
			}
			
			if (null != item.mItemListener) {
				holder.mChbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						item.mItemListener.onSelected(holder.mChbSelect, !b, b);
					}
				});
			}

			break;
		case EXTENSIBLE_MAIN:
		case EXTENSIBLE_MAIN_EXTRA:
			holder.mLlRootView.setVisibility(View.VISIBLE);
			holder.mRlContentView.setBackgroundColor(getColor(item.mColorItemBg));

			boolean isSwitchMain = false;
			// A Boolean true in mExtraObj makes the main item a switch whose checkbox expands the
			// group. Otherwise the whole row acts as an expand arrow.
			if (null != item.mExtraObj && item.mExtraObj instanceof Boolean) {
				isSwitchMain = ((Boolean) item.mExtraObj).booleanValue();
			}

			// 开关视图
			if (isSwitchMain) {
				holder.mImgVRightIcon.setVisibility(View.GONE);
				holder.mChbSelect.setVisibility(View.VISIBLE);

				if (item.mSelectStat) {
					holder.mChbSelect.setChecked(true);
					// While expanded, the bottom divider is hidden because the child rows follow
					// directly.
					holder.mLineBotton.setVisibility(View.GONE);
				} else {
					holder.mChbSelect.setChecked(false);
				}

				holder.mChbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						if (null != item.mItemListener) {
							item.mItemListener.onSelected(holder.mChbSelect, !b, b);
						}

						// The state is stored on the item before notifying, because
						// notifyDataSetChanged reflattens from mSelectStat. The main row keeps its
						// index because only rows after it change, so scrolling to position brings
						// it back into view.
						item.mSelectStat = b;
						notifyDataSetChanged();
						scrollToPos(position);
					}
				});
			} else {
				holder.mChbSelect.setVisibility(View.GONE);
				holder.mImgVRightIcon.setVisibility(View.VISIBLE);

				// 指示图 图片
				holder.mImgVRightIcon.setImageResource(R.drawable.ic_extensible);
				if (item.mSelectStat) {
					holder.mImgVRightIcon.setColorFilter(mContext.getResources().getColor(R.color.main_color));
					holder.mLineBotton.setVisibility(View.GONE);
				} else {
					holder.mImgVRightIcon.setColorFilter(mContext.getResources().getColor(R.color.black_15), PorterDuff.Mode.SRC_IN);
				}

				holder.mLlRootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						item.mSelectStat = !item.mSelectStat;
						if (null != item.mItemListener) {
							// The new expanded state is passed as the string "true" or "false" in
							// place of a selection text.
							item.mItemListener.onSelected(holder.mLlRootView, null, String.valueOf(item.mSelectStat));
						}

						notifyDataSetChanged();
						scrollToPos(position);
					}
				});
			}

			break;
		case EXTENSIBLE_ITEM:
			// 扩展父 子单选条目
			holder.mLlRootView.setVisibility(View.VISIBLE);
			holder.mChbSelect.setVisibility(View.GONE);

			holder.mRlContentView.setBackgroundDrawable(getItemSelector(item.mColorItemBg, item.mColorItemBgPress));

			// A Boolean true in mExtraObj makes this child a plain navigation row with an arrow.
			// Otherwise it is a selectable option marked by ic_extensible_selected.
			boolean isSwitchChild = false;
			if (null != item.mExtraObj && item.mExtraObj instanceof Boolean) {
				isSwitchChild = ((Boolean) item.mExtraObj).booleanValue();
			}

			// 跳转视图
			if (isSwitchChild) {
				holder.mImgVRightIcon.setVisibility(View.VISIBLE);

				// 默认图片
				holder.mImgVRightIcon.setImageResource(R.drawable.ic_right_next);
				holder.mImgVRightIcon.setColorFilter(mContext.getResources().getColor(R.color.black_15), PorterDuff.Mode.SRC_IN);

				if (null != item.mItemListener) {
					holder.mLlRootView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							item.mItemListener.onSelected(holder.mLlRootView, item.mContentMain, item.mSelectDesc);
						}
					});
				}
			} else {
				if(item.mSelectStat) {
					holder.mImgVRightIcon.setVisibility(View.VISIBLE);
					holder.mImgVRightIcon.setImageResource(R.drawable.ic_extensible_selected);
				} else {
					holder.mImgVRightIcon.setVisibility(View.INVISIBLE);
				}
				
				RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) holder.mLlContentView.getLayoutParams();
				rl1.leftMargin = ScreenUtil.dp2px(mContext, 28);
				holder.mLlContentView.setLayoutParams(rl1);

				// 如果上一个view是扩展 则需要设置缩进
				if (mDataSource.get(position - 1).mItemType == SettingsItemType.EXTENSIBLE_ITEM) {
					LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) holder.mLineTop.getLayoutParams();
					ll.leftMargin = ScreenUtil.dp2px(mContext, 44);
					holder.mLineTop.setLayoutParams(ll);
				}
				
				holder.mLlRootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int posP;
						// 向上查找
						for (posP = position - 1; posP >= 0; posP--) {
							SmartSettingsItem itemMain = mDataSource.get(posP);
							if (itemMain.mItemType == SettingsItemType.EXTENSIBLE_MAIN) {
								if (null != itemMain.mItemListener) {
									itemMain.mItemListener.onSelected(holder.mLlRootView, itemMain.mSelectDesc,
											item.mContentMain);
								}

								itemMain.mSelectDesc = item.mContentMain;
								itemMain.mSelectStat = false;
								break;
							}
						}
						
						notifyDataSetChanged();
						scrollToPos(posP);
					}
				});
			}

			// A bottom divider closes the group when this child is the last row overall, or when
			// the next row starts a new group (mFirstItem) and is not another child of this type.
			if (position + 1 == getCount() || (position + 1 < getCount() && mDataSource.get(position + 1).mFirstItem
					&& mDataSource.get(position + 1).mItemType != SettingsItemType.EXTENSIBLE_ITEM)) {
				holder.mLineBotton.setVisibility(View.VISIBLE);
				holder.mLineBotton.setBackgroundColor(getColor(item.mColorLine));
			}

			break;
		// Children of the EXTRA variant keep their own mSelectStat, because modifyDataSource adds
		// them without checkSelectedItem.
		case EXTENSIBLE_ITEM_EXTRA:
			holder.mLlRootView.setVisibility(View.VISIBLE);
			holder.mChbSelect.setVisibility(View.GONE);

			holder.mRlContentView.setBackgroundDrawable(getItemSelector(item.mColorItemBg, item.mColorItemBgPress));

			if (item.mSelectStat) {
				holder.mImgVRightIcon.setVisibility(View.VISIBLE);
				holder.mImgVRightIcon.setImageResource(R.drawable.ic_extensible_selected);
			} else {
				holder.mImgVRightIcon.setVisibility(View.INVISIBLE);
			}
			

			RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) holder.mLlContentView.getLayoutParams();
			rl1.leftMargin = ScreenUtil.dp2px(mContext, 28);
			holder.mLlContentView.setLayoutParams(rl1);

			// 如果上一个view是扩展 则需要设置缩进
			if (mDataSource.get(position - 1).mItemType == SettingsItemType.EXTENSIBLE_ITEM_EXTRA) {
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) holder.mLineTop.getLayoutParams();
				ll.leftMargin = ScreenUtil.dp2px(mContext, 44);
				holder.mLineTop.setLayoutParams(ll);
			}

			holder.mLlRootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With no listener of its own, the child updates its EXTENSIBLE_MAIN_EXTRA
					// owner. It copies the child's mSelectDesc, not mContentMain, and then
					// collapses the group. A child that has its own listener only reports the
					// click and leaves the group unchanged.
					if (null == item.mItemListener) {
						int posP;
						// 向上查找
						for (posP = position - 1; posP >= 0; posP--) {
							SmartSettingsItem itemMain = mDataSource.get(posP);
							if (itemMain.mItemType == SettingsItemType.EXTENSIBLE_MAIN_EXTRA) {
								if (null != itemMain.mItemListener) {
									itemMain.mItemListener.onSelected(holder.mLlRootView, item.mSelectDesc,
											item.mContentMain);
								}

								itemMain.mSelectDesc = item.mSelectDesc;
								itemMain.mSelectStat = false;
								break;
							}
						}
						
						notifyDataSetChanged();
						scrollToPos(posP);

					} else {
						item.mItemListener.onSelected(holder.mLlRootView, item.mContentMain, item.mSelectDesc);
					}
				}
			});

			if (position + 1 == getCount() || (position + 1 < getCount() && mDataSource.get(position + 1).mFirstItem
					&& mDataSource.get(position + 1).mItemType != SettingsItemType.EXTENSIBLE_ITEM_EXTRA)) {
				holder.mLineBotton.setVisibility(View.VISIBLE);
				holder.mLineBotton.setBackgroundColor(getColor(item.mColorLine));
			}

			break;

		default:
			break;
		}

		return view;
	}

	/**
	 * The pressed entry must be added first: StateListDrawable uses the first matching state set,
	 * and the empty set matches every state. Both arguments are drawable resource IDs.
	 */
	private StateListDrawable getItemSelector(int normalId, int pressId) {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = mContext.getResources().getDrawable(normalId);
		Drawable press = mContext.getResources().getDrawable(pressId);
		bg.addState(new int[] { android.R.attr.state_pressed }, press);
		bg.addState(new int[] {}, normal);

		return bg;
	}

	/**
	 * mListView is read from the base class. The method does nothing when it is absent or pos is
	 * outside 0..getCount()-1, for example the -1 left by a failed upward search.
	 */
	private void scrollToPos(int pos) {
		if (mListView == null)
			return;

		if (pos >= 0 && pos < getCount()) {
			mListView.smoothScrollToPosition(pos);
		}

	}

	private int getColor(int colorId) {
		return mContext.getResources().getColor(colorId);
	}

	/**
	 * Reflattening before the base notification means any caller, not only this adapter's click
	 * handlers, sees groups expanded or collapsed according to the current mSelectStat values.
	 */
	@Override
	public void notifyDataSetChanged() {
		modifyDataSource();
		super.notifyDataSetChanged();
	}

	/**
	 * Example: [A main (selected, children c1 and c2), B] becomes [A, c1, c2, B]. After A
	 * collapses and notifyDataSetChanged runs, c1 and c2 are skipped as child types and the list
	 * becomes [A, B]. Child rows are rebuilt only from mChildItems, never kept from the previous
	 * list.
	 */
	private void modifyDataSource() {
		List<SmartSettingsItem> tempList = new ArrayList<SmartSettingsItem>();

		for (SmartSettingsItem item : mDataSource) {
			if (item.mItemType == SettingsItemType.EXTENSIBLE_MAIN) {
				if (item.mSelectStat) {
					tempList.add(item);
					tempList.addAll(checkSelectedItem(item.mSelectDesc, item.mChildItems));
				} else {
					tempList.add(item);
				}
			} else if (item.mItemType == SettingsItemType.EXTENSIBLE_MAIN_EXTRA) {
				if (item.mSelectStat) {
					tempList.add(item);
					tempList.addAll(item.mChildItems);
				} else {
					tempList.add(item);
				}
			} else if (item.mItemType == SettingsItemType.EXTENSIBLE_ITEM
					|| item.mItemType == SettingsItemType.EXTENSIBLE_ITEM_EXTRA) {
				continue;
			} else {
				tempList.add(item);
			}
		}

		mDataSource.clear();
		mDataSource.addAll(tempList);
	}

	/**
	 * Each child's mSelectStat is set so that exactly the children whose mContentMain equals the
	 * main item's mSelectDesc are marked. For example, with mSelectDesc "Auto" and children "Auto"
	 * and "Off", only "Auto" is marked. An empty selectStr leaves every child unmarked. The
	 * children are returned in the same order.
	 */
	private List<SmartSettingsItem> checkSelectedItem(String selectStr, List<SmartSettingsItem> list) {

		List<SmartSettingsItem> tempList = new ArrayList<SmartSettingsItem>(list.size());

		for (SmartSettingsItem item : list) {
			if (!TextUtils.isEmpty(selectStr) && selectStr.equals(item.mContentMain)) {
				item.mSelectStat = true;
			} else {
				item.mSelectStat = false;
			}

			tempList.add(item);
		}

		return tempList;
	}
	
	/**
	 * Hides the view for empty text; otherwise shows the text in the given color resource. The
	 * return value tells the caller whether the view is visible.
	 */
	private boolean checkContent(String content, TextView txtView, int colorId) {
		boolean hasContent = false;
		if (TextUtils.isEmpty(content)) {
			txtView.setVisibility(View.GONE);
		} else {
			txtView.setVisibility(View.VISIBLE);
			txtView.setText(content);
			txtView.setTextColor(getColor(colorId));

			hasContent = true;
		}

		return hasContent;
	}

	/**
	 * 设置选项界面holder
	 */
	class SmartSettingHolder {
		// root layout
		public LinearLayout mLlRootView = null;
		public View mTopEmpty = null;
		public RelativeLayout mRlContentView = null;
		public LinearLayout mLlContentView = null;

		public TextView mTxtTitleLeft = null;
		public TextView mTxtTitleRight = null;
		public LinearLayout mLlTitleContent = null;

		public View mLineTop = null;
		public TextView mTxtContentMain = null;
		public TextView mTxtContentDesc = null;
		public TextView mTxtSelectDesc = null;

		public CheckBox mChbSelect = null;
		public ImageView mImgVRightIcon = null;
		
		public EditText mEtRight = null;

		public View mLineBotton = null;

		/**
		 * Looks up every row view by ID in the inflated layout, and must run before getView
		 * touches any field.
		 */
		public void initView(View root) {
			mLlRootView = (LinearLayout) root.findViewById(R.id.ll_item_root);
			mTopEmpty = root.findViewById(R.id.v_item_top_empty);
			mRlContentView = (RelativeLayout) root.findViewById(R.id.rl_item_content);
			mLlContentView = (LinearLayout) root.findViewById(R.id.ll_item_content);
			mLlTitleContent = (LinearLayout) root.findViewById(R.id.ll_item_title_content);
			mTxtTitleLeft = (TextView) root.findViewById(R.id.txt_item_title_left);
			mTxtTitleRight = (TextView) root.findViewById(R.id.txt_item_title_right);

			mLineTop = root.findViewById(R.id.line_item_top);
			// The top divider starts visible, so getView only adjusts its margin and color.
			mLineTop.setVisibility(View.VISIBLE);
			mTxtContentMain = (TextView) root.findViewById(R.id.txt_item_content);
			mTxtContentDesc = (TextView) root.findViewById(R.id.txt_item_content_desc);
			mTxtSelectDesc = (TextView) root.findViewById(R.id.txt_item_selected_desc);

			mChbSelect = (CheckBox) root.findViewById(R.id.chb_item_selected);
			mImgVRightIcon = (ImageView) root.findViewById(R.id.imgV_item_icon);
			
			mEtRight = (EditText) root.findViewById(R.id.edt_item_desc);
			
			mLineBotton = root.findViewById(R.id.line_item_bottom);
		}
	}
}
