/*
 * Debounces repeated operations per integer key and schedules three callbacks. doFirst runs at
 * once on the first operation of a burst. doLast runs once after a burst of two or more operations
 * has been quiet for mDelayMs. doRefresh runs once no operation happens for mRefreshDelayMs, or
 * once every counted command has reported a result. onHappened feeds operations in and doCmdResult
 * feeds command replies; both work on the shared click, parameter and pending-command maps plus
 * isWaitRefresh.
 */
package com.galmevo.common;

import android.os.Handler;
import android.os.Message;

import com.ixnezo.utils.Log;

import java.util.HashMap;

/**
 * <P>标题：CommCmdHandler</p>
 * <P>描述：控制命令记录</p>
 */
public abstract class CommCmdHandler {

    /**
     * Built with the Looper of the thread that creates this object, so every delayed message and
     * refreshRunnable runs there. A message's what is the operation key, and it is delivered
     * mDelayMs after the latest operation.
     */
    private Handler mHandler = new Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String key = String.valueOf(msg.what);

            // 取出点击次数，没有记录时为-1
            int clickTime = mClickMap.get(key) == null ? -1 : mClickMap.get(key);

            Log.Activity.d("===Recv Message -- key = " + key + " ,clickTime = " + clickTime);

            // 点击超过一次时才调用doLast
            if (clickTime > 1) {
                Log.Activity.i("===Prepare to invoke doLast method===");
                isWaitRefresh = true;
                doLast(msg.what, mClickParamsMap.get(key));
                isNeedUpdateFromSdk = true;// 需要从SDK更新状态
                doCmdCount(msg.what);// 进入计数状态

                if (mRefreshDelayMs > 0) {// 0表示不采用延迟刷新机制 
                    // 规定时间内未再操作，则刷新页面
                    mHandler.removeCallbacks(refreshRunnable);
                    mHandler.postDelayed(refreshRunnable, mRefreshDelayMs);
                    Log.Activity.d("===Start  the time ,mRefreshDelayMs = " + mRefreshDelayMs);
                }
            }

            // 重置点击次数
            mClickMap.put(String.valueOf(msg.what), 0);
            return true;
        }
    });

    private int mDelayMs = 600;// 延迟发送命令
    private int mRefreshDelayMs = 5000;// 延迟刷新页面
    private int mSlaveHandle = -1;
    private boolean isNeedUpdateFromSdk = false;// 是否需要从SDK更新状态
    private HashMap<String, Integer> mClickMap = new HashMap<String, Integer>();
    /**
     * Number of commands sent per key that still await doCmdResult; reaching 0 triggers an
     * immediate refresh.
     */
    private HashMap<String, Integer> mCmdSendCountMap = new HashMap<String, Integer>();
    private HashMap<String, Object> mClickParamsMap = new HashMap<String, Object>();// 记录每个标记对应的参数
    private boolean isWiFiModel = false;// 是WIFI专用还是部分共用，默认是共用
    /**
     * True from a doFirst or doLast until the next refreshRunnable run. While it is set and a
     * refresh delay is in use, doCmdRefresh does nothing.
     */
    private boolean isWaitRefresh = false;// 记录等待刷新的状态

    /**
     * 点击时第一时间调用，即T0操作
     * @param what
     * @param obj
     */
    public abstract void doFirst(int what, Object obj);

    /**
     * 给调用方行刷新前做的最后操作，即T1操作
     * @param what
     * @param obj
     */
    public abstract void doLast(int what, Object obj);

    /**
     * 界面刷新，即T2操作
     */
    public abstract void doRefresh();
    
    /**
     * <p>描述：输出从设备的更新状态</p> 
     */
	private void checkAndUpdateSlaveInfo() {
        Log.Activity.i("====needUpdateSDK:" + isNeedUpdateFromSdk + ",handle:" + mSlaveHandle + "====");
	}

    /**
     * 对命令控制计数
     * @param what 用于计数，WIFI模式下统一按Integer.MIN_VALUE计数（只当WIFI是一个用户对待）
     */
    private void doCmdCount(int what) {
        if (isWiFiModel) {
            // In WiFi mode all keys share one counter, and doCmdResult maps to the same key, so a
            // result for any key decrements that one count.
            what = Integer.MIN_VALUE;// 转换为一个指定值，避免多个地方用到导致混乱
        }

        Integer mCurCount = mCmdSendCountMap.get(String.valueOf(what));
        mCurCount = mCurCount == null ? 0 : mCurCount;
        mCurCount += 1;
        mCmdSendCountMap.put(String.valueOf(what), mCurCount);
    }

    /*-*****************************************************************************************-*/
    /*-****************************************以下方法给外部调用*********************************-*/
    /*-*****************************************************************************************-*/

    /**
     * 记录一次操作，回调函数doFirst和doLast会携带obj参数;
     * 一般不需要用到该参数，请传null
     * @param what 指定一个标记
     * @param obj 附带的参数
     */
    public void onHappened(int what, Object obj) {
        // 点击次数加1，没有记录时按0计
        Integer mCurTime = mClickMap.get(String.valueOf(what));
        mCurTime = mCurTime == null ? 0 : mCurTime;
        mClickMap.put(String.valueOf(what), mCurTime + 1);
        mClickParamsMap.put(String.valueOf(what), obj);// 记录参数
        Log.Activity.d("===Cmd Happened：key = " + what + " ,Count = " + (mCurTime + 1));

        // First operation of a burst: act at once and start both timers.
        if (mClickMap.get(String.valueOf(what)) == 1) {
            Log.Activity.i("===Prepare to invoke doFirst method===");
            isWaitRefresh = true;// 开始计数状态
            doFirst(what, obj);// 立马调用T0操作
            isNeedUpdateFromSdk = true;// 需要从SDK更新状态
            doCmdCount(what);// 进入计数状态

            // 延时一段时间发生消息，此时回调函数一般是发送控制命令
            mHandler.removeMessages(what);
            Message msg = mHandler.obtainMessage(what, obj);
            mHandler.sendMessageDelayed(msg, mDelayMs);

            if (mRefreshDelayMs > 0) {// 0表示不采用延迟刷新机制
                // 规定时间内未再操作，则刷新页面
                mHandler.removeCallbacks(refreshRunnable);
                mHandler.postDelayed(refreshRunnable, mRefreshDelayMs);
                Log.Activity.d("===Start  the time ,mRefreshDelayMs = " + mRefreshDelayMs);
            }
        } else {
            // Further operations cancel the pending refresh, so no refresh happens while
            // operations keep coming; the timer is restarted when doLast runs.
            if (mRefreshDelayMs > 0) {// 连续操作时不马上刷新页面
                mHandler.removeCallbacks(refreshRunnable);
            }

            // 2~n次操作时只不断发送消息
            mHandler.removeMessages(what);
            // Replacing the pending message restarts the mDelayMs window from this operation, so
            // the message fires only after a pause.
            Message msg = mHandler.obtainMessage(what, obj);
            mHandler.sendMessageDelayed(msg, mDelayMs);
            Log.Activity.d("===Delay to send Cmd ,mDelayMs = " + mDelayMs);
        }
    }

    /**
     * 发送结果回调中需要调用
     * @param what 用于计数，WIFI模式下统一按Integer.MIN_VALUE计数（只当WIFI是一个用户对待）；
     */
    public void doCmdResult(int what) {
        if (isWiFiModel) {
            what = Integer.MIN_VALUE;// 转换为一个指定值，避免多个地方用到导致混乱
        }

        Integer mCurCount = mCmdSendCountMap.get(String.valueOf(what));
        // A key that was never counted is ignored. Example: doFirst and doLast give a count of 2;
        // the first result leaves 1, and the second reaches 0 and posts refreshRunnable without
        // waiting for mRefreshDelayMs. A value below 0 is stored as 0.
        if (mCurCount != null) {
            mCurCount -= 1;
            if (mCurCount == 0) {
                mHandler.post(refreshRunnable);
            } else if (mCurCount < 0) {// 出现负数，则还原为0
                mCurCount = 0;
            }
            mCmdSendCountMap.put(String.valueOf(what), mCurCount);
            Log.Activity.d("===Recv Cmd Result ,key = " + what + " ,curCount = " + mCurCount);
        }
    }
    
    /**
     * <p>描述：请求刷新，不处于等待刷新状态或不采用延迟刷新时立即刷新</p>
     */
    public void doCmdRefresh() {
        Log.Activity.d("===Current Waiting State = " + isWaitRefresh);

        isNeedUpdateFromSdk = false;// 不需要从SDK更新

        // 需要及时刷新或当前不是处于计数状态，此时才调用刷新方法
        if (mRefreshDelayMs == 0 || !isWaitRefresh) {
            doRefreshNow();
        }
    }

    /**
     * 设置发送控制命令的延迟时间
     * @param delayMs 大于0才有效
     */
    public void setCmdDelayMs(int delayMs) {
        if (delayMs > 0) {
            mDelayMs = delayMs;
        }
    }
    
    /**
     * <p>描述：设置延迟刷新时间</p>
     * @param delayMs 毫秒
     */
	public void setRefreshDelayMs(int delayMs) {
	    // 0 is accepted and turns off timed refresh. Only doCmdResult reaching zero, doRefreshNow
	    // or doCmdRefresh then cause a refresh, and doCmdRefresh refreshes at once.
	    if (delayMs >= 0) {
	        mRefreshDelayMs = delayMs;
        }
    }

    /**
     * 设置是WiFi还是部分共用，默认是共用
     * @param isWiFi
     */
    public void setWiFiModel(boolean isWiFi) {
        isWiFiModel = isWiFi;
    }

    /**
     * <p>描述：立即刷新界面</p>
     */
    public void doRefreshNow() {
        // Cancelling first stops a pending timed refresh from running a second time after this
        // one.
        mHandler.removeCallbacks(refreshRunnable);
        mHandler.post(refreshRunnable);
        Log.Activity.d("===Invoke doRefresh at now===");
    }
    
    /**
     * <p>描述：设置从设备的句柄</p> 
     * @param slaveHandle 从设备句柄
     */
    public void setSlaveHandle(int slaveHandle) {
    	mSlaveHandle = slaveHandle;
	}
    
    /**
     * <p>描述：延时并且刷新</p>
     */
    private Runnable refreshRunnable = new Runnable() { 
        @Override
        public void run() {
        	Log.Activity.i("======Prepare to doReresh Method======");
        	
        	checkAndUpdateSlaveInfo();
            doRefresh();
            // Cleared after doRefresh so that doCmdRefresh refreshes immediately again until the
            // next doFirst or doLast.
            isWaitRefresh = false;// 发出了刷新命令，表示当前抵达结束状态
        } 
    };
}
