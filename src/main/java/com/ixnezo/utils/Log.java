package com.ixnezo.utils;

/**
 * Logging by area: Log.Activity.d("..."), Log.CLib.e("..."). Each area writes to android.util.Log
 * under its own tag, so one area can be filtered in logcat.
 */
public class Log {

    public static final Tag Activity = new Tag("Activity");
    public static final Tag Annotation = new Tag("Annotation");
    public static final Tag CLib = new Tag("CLib");
    public static final Tag CLibService = new Tag("CLibService");
    public static final Tag File = new Tag("File");

    public static class Tag {
        private final String tag;

        Tag(String tag) {
            this.tag = tag;
        }

        public void d(String msg) {
            android.util.Log.d(tag, msg);
        }

        public void i(String msg) {
            android.util.Log.i(tag, msg);
        }

        public void w(String msg) {
            android.util.Log.w(tag, msg);
        }

        public void e(String msg) {
            android.util.Log.e(tag, msg);
        }
    }
}
