package com.ixnezo.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p/>
 * Example of showing a 30 second countdown in a text field:
 * <p/>
 * 
 * <pre class="prettyprint">
 * new CountDownTimer(30000, 1000) {
 * <p/>
 *     public void onTick(long millisUntilFinished) {
 *         mTextField.setText(&quot;seconds remaining: &quot; + millisUntilFinished / 1000);
 *     }
 * <p/>
 *     public void onFinish() {
 *         mTextField.setText(&quot;done!&quot;);
 *     }
 *  }.start();
 * </pre>
 * 
 * In the default mode the calls to {@link #onTick(long)} are synchronized to
 * this object so that one call to {@link #onTick(long)} won't ever occur before
 * the previous callback is complete. This is only relevant when the
 * implementation of {@link #onTick(long)} takes an amount of time to execute
 * that is significant compared to the countdown interval.
 */
public abstract class CountDownTimer {

    /**
     * The only message type, so cancel and start(long) can drop every pending step at once.
     */
    private static final int MSG = 1;
    /**
     * Total countdown duration in millis.
     */
    private final long mMillisInFuture;

    /**
     * Milliseconds remaining in fixed-interval mode, reduced by one interval per handled step.
     */
    private long mCountDownIntervalCount;
    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    private boolean mCancelled = false;

    private boolean mRunUiThread = false;

    private boolean mPause = false;

    /**
     * @param millisInFuture The number of millis in the future from the call to
     *                       {@link #start()} until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * @param millisInFuture The number of millis in the future from the call to
     *                       {@link #start()} until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param isRunInUiThread Whether to count down by fixed intervals, with
     *            pause support, instead of by elapsed real time.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval, boolean isRunInUiThread) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mRunUiThread = isRunInUiThread;
        mCountDownIntervalCount = millisInFuture;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // The flag also stops an onTick already in progress from rescheduling.
        mHandler.removeMessages(MSG);
        mCancelled = true;
    }

    /**
     * Pauses or resumes the countdown in the fixed-interval mode.
     */
    public final void pause(boolean pause) {
        // Only read in fixed-interval mode. While paused, the handler re-polls every interval
        // without counting down.
        mPause = pause;
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
        // A zero or negative duration calls onFinish at once, on the caller's thread, without
        // posting.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            if (mRunUiThread) {
                mPause = false;
                mCountDownIntervalCount = mMillisInFuture;
            }
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            // The first step runs immediately. In fixed-interval mode, 3000/1000 gives ticks of
            // 2000, 1000 and 0, then onFinish.
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
            mCancelled = false;
        }
        return this;
    }

    /**
     * Removes any pending step before posting, so a restart leaves one chain running.
     * mMillisInFuture is left unchanged.
     */
    public synchronized final void start(long millisInFuture) {
        if (mRunUiThread) {
            mPause = false;
            mCountDownIntervalCount = millisInFuture;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        mCancelled = false;
        mHandler.removeMessages(MSG);
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }

    public int getRemainTime() {
        // In fixed-interval mode this gives whole seconds already counted, e.g. (30000 - 29000) /
        // 1000 = 1.
        return (int) (((mMillisInFuture - mCountDownIntervalCount) / 1000));
    }

    /**
     * Callback fired on regular interval.
     * 
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Messages are handled on the thread that constructs the timer, which must have a Looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (mRunUiThread == true) {
                // A paused, uncancelled timer reposts without decrementing, so time does not pass
                // while paused.
                if (mPause && !mCancelled) {
                    sendMessageDelayed(obtainMessage(MSG), mCountdownInterval);
                    return;
                }

                mCountDownIntervalCount = mCountDownIntervalCount - mCountdownInterval;

                // The check is < 0 rather than <= 0, so a tick with 0 is delivered before
                // onFinish.
                if (mCountDownIntervalCount < 0) {
                    mCancelled = true;
                    onFinish();
                } else {
                    onTick(mCountDownIntervalCount);
                    if (!mCancelled) {
                        sendMessageDelayed(obtainMessage(MSG), mCountdownInterval);
                    }
                }
            } else {

                // Shares the lock with start so the stop time cannot change during this step.
                synchronized (CountDownTimer.this) {
                    final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < mCountdownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        final long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);
                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                        // special case: user's onTick took more than interval to
                        // complete, skip to the next interval
                        while (delay < 0)
                            delay += mCountdownInterval;
                        // Skips rescheduling when onTick called cancel.
                        if (!mCancelled) {
                            sendMessageDelayed(obtainMessage(MSG), delay);
                        }
                    }
                }
            }

        }
    };

}
