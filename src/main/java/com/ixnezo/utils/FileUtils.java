package com.ixnezo.utils;

import android.content.Context;
import android.os.Environment;

import com.galmevo.airplug.CLibApplication;

import java.io.File;

/**
 * Paths of the app's own files. Relative paths are taken under the app's files directory, which
 * is on external storage when that is mounted and in internal storage otherwise.
 */
public class FileUtils {
    private static final String CLIB_DIR = "clib";
    private final Context context;

    public FileUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Absolute path of the app's files directory.
     */
    public static String dirForAppFile() {
        return appDir(CLibApplication.getAppContext()).getAbsolutePath();
    }

    private static File appDir(Context context) {
        File dir = hasSDCard() ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public String dirForApp() {
        return appDir(context).getAbsolutePath();
    }

    public String getSDPATH() {
        return dirForApp();
    }

    /**
     * path itself when absolute, else path under the app's files directory.
     */
    public String getAbsPath(String path) {
        return new File(path).isAbsolute() ? path : new File(dirForApp(), path).getAbsolutePath();
    }

    /**
     * Deletes the directory and everything in it; a relative path is taken under the app's files
     * directory. True when nothing is left at the path.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.isAbsolute()) {
            dir = new File(dirForAppFile(), path);
        }
        deleteRecursive(dir);
        return !dir.exists();
    }

    public boolean deleteSDdir(String path) {
        return deleteDirectory(getAbsPath(path));
    }

    private static void deleteRecursive(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        f.delete();
    }

    /**
     * Creates (if needed) the library's working directory in internal storage and returns its
     * path.
     */
    public String initClibDir() {
        File dir = new File(context.getFilesDir(), CLIB_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
