/*
 * Pulls a device's history from the native library into the local database in index ranges.
 * Pending ranges sit on a stack. The constructor seeds it with ranges missing below the oldest
 * local row and with gaps between local rows, startQueryHistory adds ranges newer than the newest
 * local row, and sendQueryCmd pops one range per query. obtainHisFromSDK saves the items the
 * device info currently holds, sends the next range, and rearms a timer that reruns
 * startQueryHistory after mDelayTimeMs. doControlCmd suspends querying for mDelayControlMs after
 * each control command. The timers and flags are static, so every instance shares them.
 */
package com.galmevo.common;

import android.content.Context;
import android.os.Handler;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CommDevHisItem;
import com.ixnezo.clib.CommDevHistoryInfo;
import com.ixnezo.clib.CommDevHistoryItem;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 设备的历史记录查询，以及获取历史记录等操作
 *
 */
public class DevCommHistoryQueryHelper {
	
	/*************************************加载数据相关*************************************/
	
	public final static int MIN_TIME_STAMP = 946656000;// 2000-1-1
	
	private DevCommDBHisHelper mLocHisHelper = null;
	private long mSn = 0;// 设备sn
	private boolean mIsPhoneUser = false;
	private DevInfo dev = null;
	private int mHandle = 0;
	private long mDelayControlMs = 5000;// 发送控制命令后延迟查询历史的时长
	private long mDelayTimeMs = 10000;// 查询历史延迟时间（毫秒）
	private int maxNum = 10;// 每次发送查询指令的最大的历史记录条数。默认为10
	/**
	 * The top of the stack is queried first; each entry is an inclusive range from startIndex to
	 * endIndex.
	 */
	private Stack<HisQuerySection> stackQuerySections = new Stack<HisQuerySection>();// 需要查询区段
	private Class<?> clazz;

	// 延迟查询历史相关
	private static Handler mDelayHandler = new Handler();
	/**
	 * Static, so a later helper replaces or cancels an earlier one's pending query timer.
	 */
	private static Runnable mDelayEvent = null;
	private static boolean mIsDelayQuery = false;
	// 控制命令/历史记录相互影响

	private static boolean mIsControllerDelay = false;
	private static Runnable mControllerDelayEvent = null;

	/**
	 * 构造方法
	 */
	public DevCommHistoryQueryHelper(Context context, int handle, boolean isPhoneUser, Class<?> clazz) {
		this.mHandle = handle;
		this.mIsPhoneUser = isPhoneUser;
		this.clazz = clazz;
		// Cancels any delayed query left by an earlier instance and clears the control-delay flag;
		// a pending control-delay runnable is not cancelled and still runs.
		handleDelayQueryEvent(false);
		mIsControllerDelay = false;
		dev = MyUtils.getDevByHandle(mHandle, mIsPhoneUser);
		if (dev != null) {
			mSn = dev.sn;
		}
		mLocHisHelper = new DevCommDBHisHelper(context);
		// History here is trimmed by age, using the days value from Config.
		mLocHisHelper.setSaveCheckByTerm(true);
		QueryHisQuerySection();
	}

	private void QueryHisQuerySection() {
		List<CommDevHisItem> histories = getAllHistories();
		int mCurIndex = 0, maxIndex = 0;

		// 取最新的历史作为上限
		CommDevHistoryInfo commDevHisInfo = obtainCommHisInfoFromSDK();
		if(commDevHisInfo != null){
			maxIndex = commDevHisInfo.index_current;
			if (histories != null && histories.size() > 0) {// 本地最旧记录的前一个作为上限
				// take returns rows newest first, so the last element is the oldest local row, and
				// the search stops just below it.
				maxIndex = histories.get(histories.size() - 1).index - 1;
			}
			// 取设备可拥有历史数据的最旧索引
			mCurIndex = commDevHisInfo.index_current - commDevHisInfo.max_count + 1;
			while (mCurIndex <= maxIndex) {
				// 按最大查询步长分割成若干区段
				HisQuerySection hisQuerySection = null;
				hisQuerySection = new HisQuerySection();
				hisQuerySection.startIndex = mCurIndex;
				if (maxIndex >= mCurIndex + maxNum) {
					hisQuerySection.endIndex = mCurIndex + maxNum - 1;
				} else {
					hisQuerySection.endIndex = maxIndex;
				}
				stackQuerySections.push(hisQuerySection);
				mCurIndex += maxNum;
			}
		}
		// 再查询历史缺口部分
		if (histories != null && histories.size() > 1) {
			// Gaps are only looked for when there are at least two local rows.
			int index = histories.size() - 1;
			while (index > 0) {
				// Walks from the oldest row toward newer ones. Local rows 85, 81, 80 give no gap
				// between 80 and 81 and the range 82-84 between 81 and 85. Gap ranges are not
				// split by maxNum and go on top of the stack.
				if (histories.get(index).index + 1 != histories.get(index - 1).index) {
					HisQuerySection hisQuerySection = null;
					hisQuerySection = new HisQuerySection();
					hisQuerySection.startIndex = histories.get(index).index + 1;
					hisQuerySection.endIndex = histories.get(index - 1).index - 1;
					stackQuerySections.add(hisQuerySection);
				}
				index--;
			}
		} else {
			return;
		}
	}

	/**
	 * <p>描述：循环处理延迟查询的事件，每次发送查询之前先调用该方法取消可能存在的事件</p>
	 */
	private void handleDelayQueryEvent(boolean isCountinue) {
		// Only one delay event exists at a time: the old one is cancelled before a new one is
		// posted.
		if (mDelayEvent != null) {
			mDelayHandler.removeCallbacks(mDelayEvent);
			mDelayEvent = null;
			Log.Activity.i("remove delay query event");
		}
		if (isCountinue) {
			mDelayEvent = new Runnable() {
				@Override
				public void run() {
					Log.Activity.w("start handle delay query");
					mIsDelayQuery = true;// 开始延迟查询
					startQueryHistory();
				}
			};
			mDelayHandler.postDelayed(mDelayEvent, mDelayTimeMs);
		}
	}

	/**
	 * 修改默认的查询历史延迟
	 * mDelayTimeMs = delayMs;
	 * @param delayMs 毫秒，delayMs > 0 有效
	 */
	public void setDelayQueryMs( long delayMs) {
		if (delayMs > 0) {
			mDelayTimeMs = delayMs;
		}
	}

	/**
	 * 修改默认控制命令后查询历史延迟
	 * mDelayControlMs = delayMs;
	 * @param delayMs 毫秒，delayMs > 0 有效
	 */
	public void setControlDelayMs(long delayMs){
		if (delayMs > 0) {
			mDelayControlMs = delayMs;
		}
	}

	/**
	 * <p>描述：处理控制命令事件，每次控制设备后调用该方法，在延迟时间内不会去连续查询历史</p>
	 */
	public void doControlCmd() {
		handleControlDelayEvent(true);
	}

	/**
	 * <p>描述：处理控制命令后的延迟查询事件，先取消可能存在的事件</p>
	 */
	private void handleControlDelayEvent(boolean isContinue) {
		if (mControllerDelayEvent != null) {
			mDelayHandler.removeCallbacks(mControllerDelayEvent);
			mControllerDelayEvent = null;
			Log.Activity.i("remove control delay event.");
		}
		if (isContinue) {
			mControllerDelayEvent = new Runnable() {
				@Override
				public void run() {
					Log.Activity.w("start handle control delay query");
					// Clearing the flag before startQueryHistory lets isContinueQueryHistory allow
					// queries again.
					mIsControllerDelay = false;// 只延迟查询一次
					mIsDelayQuery = false;
					startQueryHistory();
				}
			};
			// Cancels the repeating query timer without clearing the stack; queries resume when
			// this runnable fires. Each further command pushes the restart back by
			// mDelayControlMs.
			handleDelayQueryEvent(false);// 每次控制命令后立刻中断延迟查询的定时器（注意：这里只取消了定时器而已）
			mIsControllerDelay = true;
			mDelayHandler.postDelayed(mControllerDelayEvent, mDelayControlMs);
		}
	}

	public DevCommDBHisHelper getLocHisHelper() {
		return mLocHisHelper;
	}

	/**
	 * 从本地数据库中获取该设备所有的历史数据
	 */
	public <T>List<T> getAllHistories() {
		List<T> histories = null;
		if (mLocHisHelper != null) {
			if (clazz != null) {
				Log.Activity.i("wwww -----getAllHistories   start");
				histories = mLocHisHelper.take(clazz, mSn);
				Log.Activity.i("wwww -----getAllHistories   end");
			}
		}
		return histories;
	}
	
	/**
	 * <p>描述：刷新，即把对应的序号都加入到队列中</p>
	 * @param mCurIndex 需要查询的起始序号
	 * @param maxIndex SDK中最新的序号
	 */
	private void RefreshHisQuerySection(int mCurIndex, int maxIndex) {
		HisQuerySection hisQuerySection = null;
		// 取栈顶需要查询的历史区段
		if (stackQuerySections != null && stackQuerySections.size() > 0) {
			hisQuerySection = stackQuerySections.peek();
		}
		// 起始序号落在栈顶区段内或之前，则从该区段的起始序号开始
		if (hisQuerySection != null && mCurIndex <= hisQuerySection.endIndex) {
			mCurIndex = hisQuerySection.startIndex;
			stackQuerySections.pop();// 该区段已经被包括在新的范围内了
		}
		
		while (mCurIndex <= maxIndex) {
			// 根据最大查询步长分割成若干小区段
			hisQuerySection = new HisQuerySection();
			hisQuerySection.startIndex = mCurIndex;
			if (maxIndex >= mCurIndex + maxNum) {
				hisQuerySection.endIndex = mCurIndex + maxNum - 1;
			} else {
				hisQuerySection.endIndex = maxIndex;
			}
			stackQuerySections.push(hisQuerySection);// 当前小区段需要查询
			mCurIndex += maxNum;
		}
	}
	
	/**
	 * <p>描述：启动查询历史</p>
	 * @return 设备没有可用的历史信息时返回false
	 */
	public synchronized boolean startQueryHistory() {
		boolean isStart = true;
		
		int mCurIndex = 0;
		
		CommDevHistoryInfo commDevHisInfo = obtainCommHisInfoFromSDK();
		
		if (commDevHisInfo == null
				|| commDevHisInfo.max_count == 0
				|| mLocHisHelper == null) {// 没有数据
			return false;
		}
			
		// Starts from the newest stored index, or 0 when nothing is stored.
		mCurIndex = mLocHisHelper.getLastIndex(clazz, mSn);
		
		// 记录当前数据库和SDK中历史记录的最新序号，以及最大数量
		Log.Activity.w("newest-summary --> maxCount = " + commDevHisInfo.max_count
				+ " ,cur_index = " + commDevHisInfo.index_current + ",client_index = " + mCurIndex);
		// Example: index_current 100, max_count 50 and no local rows give 0, which is below 50, so
		// the start becomes 50 and ranges from 51 to 100 are queued.
		if (mCurIndex > commDevHisInfo.index_current
				|| mCurIndex < commDevHisInfo.index_current - commDevHisInfo.max_count) {
			// 客户端索引大于设备当前索引，或小于设备可拥有的最旧索引，则重置为最小值
			mCurIndex = commDevHisInfo.index_current - commDevHisInfo.max_count;
			Log.Activity.e("reset client index to min_value:" + mCurIndex);
		}
		
		RefreshHisQuerySection(mCurIndex + 1,commDevHisInfo.index_current);
		
		// 上面是刷新过程，最终就是查询队列满足条件
		if (isContinueQueryHistory()) {
			mIsDelayQuery = false;
			sendQueryCmd();
			Log.Activity.e("send query cmd : " + (mCurIndex+1));
			handleDelayQueryEvent(true);// 这里延迟只不断考虑中断和继续使用
			isStart = true;
		}
		
		return isStart;
	}
	
	/**
	 * <p>描述：发送查询命令给底层，并且会更新查询队列</p>
	 */
	private void sendQueryCmd () {
		HisQuerySection hisQuerySection = null;
		if (stackQuerySections != null && stackQuerySections.size() > 0) {
			hisQuerySection = stackQuerySections.pop();// 取出一次需要查询的值
		}
		if (hisQuerySection != null) {
			// An empty range is popped and dropped without a query.
			if (hisQuerySection.endIndex < hisQuerySection.startIndex) {// 自我保护机制
				return;
			}
			
			// The count is inclusive: the range 91-100 asks for 10 items.
			CLib.ClSaPublicHistoryQuery(mHandle, hisQuerySection.startIndex,
					hisQuerySection.endIndex - hisQuerySection.startIndex + 1);// 按照SDK的算法需要+1
		}
	}
	
	/**
	 * 删除该设备的所有数据
	 */
	public void deleteHistory() {
		if (mLocHisHelper != null) {
			if (clazz != null) {
				mLocHisHelper.deleteDevHis(clazz, mSn);
			}
		}
	}
	
	/**
	 * <p>Description: 从底层获取历史数据放入到数据库中</p>
	 * @return 是否继续发送了查询命令
	 */
	public synchronized boolean obtainHisFromSDK() {
		boolean isObtain = false;

		CommDevHistoryInfo commDevHisInfo = obtainCommHisInfoFromSDK();

		if (commDevHisInfo == null || commDevHisInfo.items == null) {
			return false;// 表示无历史数据
		}
		
		ArrayList<CommDevHisItem> values = new ArrayList<CommDevHisItem>();
		for (CommDevHistoryItem item : commDevHisInfo.items) {
			// Only items whose payload is a CommDevHisItem are kept.
			if (item != null && item.u instanceof CommDevHisItem) {
				values.add((CommDevHisItem) item.u);
			}
		}
		// Skips the save when the info has no items or its own index is already stored for this
		// sn.
		if (isObtainHistory(commDevHisInfo)) {
			mLocHisHelper.save(clazz, values, mSn);
		}
		// 记录当前从SDK得到的数据的数量
		Log.Activity.w("commHis.items.length = " + commDevHisInfo.items.length);
		// 还有待查询的区段则继续发送查询命令
		if (isContinueQueryHistory()) {
			sendQueryCmd();
			handleDelayQueryEvent(true);
			isObtain = true;
		} else {
			// Both branches rearm the delay timer, so history is polled again after mDelayTimeMs
			// even with nothing queued.
			handleDelayQueryEvent(true);// 这里延迟只不断考虑中断和继续使用
		}
		
		return isObtain;
	}
	
	/**
	 * 是否需要把数据保存到数据库，进行了过滤处理
	 */
	private boolean isObtainHistory(CommDevHistoryInfo commDevHisInfo) {
		if (commDevHisInfo == null
				|| commDevHisInfo.items == null
				|| commDevHisInfo.items.length == 0
				|| mLocHisHelper == null
				|| mLocHisHelper.isHaveIndex(clazz, mSn, commDevHisInfo.index)) {
			return false;// 表示无历史数据
		}
		return true;
	}

	/**
	 * <p>描述：从SDK中获取可用的历史</p>
	 * @return 有历史记录则返回数据，否者返回null
	 */
	private CommDevHistoryInfo obtainCommHisInfoFromSDK() {
		// Returns null unless the device is found, logged in and online, and carries history info.
		dev = MyUtils.getDevByHandle(mHandle, mIsPhoneUser);// 每次都取最新的设备信息
		if (dev != null && dev.com_udp_info != null && dev.com_udp_info.dev_history != null) {
			if (!dev.is_login || !dev.is_online) {
				return null;// 设备未登录或不在线
			}
		} else {
			return null;
		}
		
		return dev.com_udp_info.dev_history;
	}

	/**
	 * <p>描述：是否需要继续查询，如果还有数据需要查询，则认为还要继续查询</p>
	 * @return 需要继续查询则返回true，否者返回false
	 */
	private boolean isContinueQueryHistory () {
		if (mIsControllerDelay || stackQuerySections == null
				|| stackQuerySections.size() == 0) {// 当前是控制命令延迟，则不允许查询历史
			return false;
		}
		return true;
	}

	/**
	 * 设置历史查询一次查询的最大条数
	 * @param maxNum 最大的一次查询历史的条数，超出部分将会在之后发送
	 */
	private void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}
}
