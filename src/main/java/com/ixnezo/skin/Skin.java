package com.ixnezo.skin;

/**
 * A colour skin of the app. Config holds the current one and the list; this app has a single
 * style (see AppStyleManager), so no skin carries data yet.
 */
public class Skin {
}
