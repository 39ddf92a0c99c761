package com.ixnezo.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads files on a worker thread into a directory of the app's files.
 */
public class DownloadFile {
    /** what of the message that reports the end of startDownloadFiles. */
    public static final int MSG_DOWNLOAD_DONE = 255;
    public static final String KEY_SUCCESS = "DownloadFile.download_successfully";
    public static final String KEY_IMGS = "DownloadFile.imgs";
    private static final int TIMEOUT_MS = 15000;

    interface ProgressListener {
        void onProgress(int percent);
    }

    private final FileUtils fileUtils;
    private volatile int stopGeneration = 0;

    public DownloadFile(Context context) {
        fileUtils = new FileUtils(context);
    }

    /**
     * Downloads urls[i] to dir/fileNames[i] (dir relative to the app's files) one after the
     * other, then sends handler a MSG_DOWNLOAD_DONE message whose data holds KEY_SUCCESS (all
     * files saved) and KEY_IMGS (their absolute paths). Nothing is sent after stopTask.
     */
    public void startDownloadFiles(final String[] urls, final String[] fileNames, final String dir,
                                   final Handler handler) {
        final int gen = stopGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(fileUtils.getAbsPath(dir));
                folder.mkdirs();
                String[] paths = new String[urls.length];
                boolean ok = true;
                for (int i = 0; i < urls.length && ok && gen == stopGeneration; i++) {
                    File file = new File(folder, fileNames[i]);
                    paths[i] = file.getAbsolutePath();
                    try {
                        saveUrlToFile(urls[i], file, null);
                    } catch (IOException e) {
                        Log.File.e("download " + urls[i] + " failed: " + e);
                        ok = false;
                    }
                }
                if (gen != stopGeneration) {
                    return;
                }
                Bundle data = new Bundle();
                data.putBoolean(KEY_SUCCESS, ok);
                data.putStringArray(KEY_IMGS, paths);
                Message msg = handler.obtainMessage(MSG_DOWNLOAD_DONE);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void stopTask() {
        stopGeneration++;
    }

    /**
     * Copies what url names (http, https or file) into file, reporting whole percents when the
     * size is known. A partly written file is removed on failure.
     */
    static void saveUrlToFile(String url, File file, ProgressListener listener) throws IOException {
        URLConnection conn = new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        if (conn instanceof HttpURLConnection
                && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + ((HttpURLConnection) conn).getResponseCode());
        }
        long total = conn.getContentLength();
        InputStream in = conn.getInputStream();
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        boolean done = false;
        try {
            byte[] buf = new byte[8192];
            long count = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                count += n;
                if (listener != null && total > 0) {
                    int percent = (int) (count * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            done = true;
        } finally {
            in.close();
            out.close();
            if (!done) {
                file.delete();
            }
        }
    }
}
