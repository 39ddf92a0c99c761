package com.ixnezo.skin;

import android.content.ContentResolver;
import android.content.Context;

public class Resource {

    /**
     * The android.resource:// URI of one of the app's resources, e.g.
     * android.resource://com.example/2130837504.
     */
    public static String getResourceUri(Context context, int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
    }
}
