package com.ixnezo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevStateInfo;

import java.io.File;
import java.io.IOException;

/**
 * The firmware upgrade of one device, run by the phone: when the library reports a newer
 * version (ClGetDevStateInfo can_update), download() fetches the image from the URL the library
 * gives (ClDevUpgradeUrl) and hands the file to the library (ClDevUpgradeImage), which flashes
 * the device and reports the percentage with event 39.
 * <p>
 * Status: -1 nothing to do, 0 available, 1 downloading, 2 downloaded, 3 upgrading, 6 done.
 */
public class PhoneHandleDevUpgrade {
    public static final int STATUS_NONE = -1;
    public static final int STATUS_AVAILABLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_UPGRADING = 3;
    public static final int STATUS_DONE = 6;
    /** Event of the library that carries the upgrade percentage in err_no. */
    public static final int EVENT_UPGRADE_PROCESS = 39;
    /** what of the message sent to the callback handler when the upgrade cannot go on. */
    public static final int MSG_FAILED = -1;
    private static final String UPGRADE_DIR = "upgrade";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DevInfo dev;
    private volatile int status = STATUS_NONE;
    private volatile int downProcess = 0;
    private int process = 0;
    private Handler callbackHandler;

    public PhoneHandleDevUpgrade(Context context, DevInfo dev) {
        this.context = context.getApplicationContext();
        refreshUpInfo(dev);
    }

    public int getCurrentStatus() {
        return status;
    }

    /** Download percentage while downloading. */
    public int getDownProcess() {
        return downProcess;
    }

    /** Flash percentage while upgrading. */
    public int getProcess() {
        return process;
    }

    /** Receives MSG_FAILED when the download or the hand-over fails. */
    public void setDownLoadCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    /**
     * Takes the newest snapshot of the device and re-reads whether an upgrade is offered; only
     * the idle states (none / available) change here.
     */
    public void refreshUpInfo(DevInfo dev) {
        this.dev = dev;
        if (status != STATUS_NONE && status != STATUS_AVAILABLE) {
            return;
        }
        DevStateInfo st = dev.is_online ? CLib.ClGetDevStateInfo(dev.handle) : null;
        boolean canUpdate = st != null && (st.can_update || st.stm_can_update);
        status = canUpdate ? STATUS_AVAILABLE : STATUS_NONE;
    }

    /**
     * Event 39 for this device: the flash percentage; 100 or more means done.
     */
    public void filterEvent(int event, int obj_handle, int err_no, String vendor_id) {
        if (event != EVENT_UPGRADE_PROCESS || dev == null || obj_handle != dev.handle) {
            return;
        }
        if (err_no >= 100) {
            process = 100;
            status = STATUS_DONE;
        } else {
            process = Math.max(err_no, 0);
            status = STATUS_UPGRADING;
        }
    }

    /** Back to idle after a finished upgrade; the next refresh tells whether another is offered. */
    public void resetStatus() {
        status = STATUS_NONE;
        process = 0;
        downProcess = 0;
    }

    /**
     * Starts the upgrade when one is available: downloads the image on a worker thread, then
     * hands it to the library on the main thread.
     */
    public void download() {
        if (status != STATUS_AVAILABLE) {
            return;
        }
        final int handle = dev.handle;
        final String url = CLib.ClDevUpgradeUrl(handle);
        if (url == null || url.length() == 0) {
            fail();
            return;
        }
        status = STATUS_DOWNLOADING;
        downProcess = 0;
        final File file = new File(new File(context.getFilesDir(), UPGRADE_DIR),
                MyUtils.FormatSn(dev.sn) + ".bin");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    file.getParentFile().mkdirs();
                    DownloadFile.saveUrlToFile(url, file, new DownloadFile.ProgressListener() {
                        @Override
                        public void onProgress(int percent) {
                            downProcess = percent;
                        }
                    });
                    ok = true;
                } catch (IOException e) {
                    Log.File.e("upgrade image download failed: " + e);
                    ok = false;
                }
                final boolean downloaded = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            startUpgrade(handle, file);
                        } else {
                            fail();
                        }
                    }
                });
            }
        }).start();
    }

    private void startUpgrade(int handle, File file) {
        downProcess = 100;
        status = STATUS_DOWNLOADED;
        if (CLib.ClDevUpgradeImage(handle, file.getAbsolutePath()) != 0) {
            fail();
            return;
        }
        process = 0;
        status = STATUS_UPGRADING;
    }

    private void fail() {
        status = STATUS_AVAILABLE;
        downProcess = 0;
        if (callbackHandler != null) {
            callbackHandler.sendEmptyMessage(MSG_FAILED);
        }
    }
}
