/*
 * Builds state-aware backgrounds and text colours in code from the single colour resource
 * main_color, which getStyleRGBColor reads afresh on each call. Each setter turns that colour into
 * GradientDrawable shapes through shape, darkens it through darker for pressed buttons, and
 * combines the states in a StateListDrawable whose entries are matched in the order they are
 * added. Corner radii and stroke widths are given in dp and converted with the screen density on
 * every call.
 */
package com.ixnezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.galmevo.airplug.R;

/**
 * Paints controls in the app's style colour (R.color.main_color), so pages need no per-style
 * drawables.
 */
public class AppStyleManager {
    /**
     * A negated attribute in a state set means that state must be absent, so STATE_DISABLED
     * matches any view that is not enabled; the empty STATE_NORMAL matches every state and so has
     * to be added last.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    private static final int[] STATE_NORMAL = {};
    /**
     * Converted to pixels by multiplying by the display density, e.g. 4 dp at density 2.0 gives an
     * 8 px corner radius.
     */
    private static final float CORNER_DP = 4f;

    /**
     * The style chosen in the settings (Config.getAppStyle). This app has a single style colour,
     * so every type paints with main_color.
     */
    private static int baseThemeType = 0;

    public static void setBaseThemeType(int type) {
        baseThemeType = type;
    }

    public static int getStyleRGBColor(Context ctx) {
        return ctx.getResources().getColor(R.color.main_color);
    }

    /**
     * The start page fills the screen, without title or status bar. It looks the same in every
     * language.
     */
    public static void setStartPageStyle(Activity activity, String language) {
        // requestWindowFeature has to run before the activity's setContentView, or Android throws,
        // so this must be called early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setProgressBarStyle(Context ctx, ProgressBar pb) {
        int color = getStyleRGBColor(ctx);
        // SRC_ATOP keeps each drawable's own alpha shape and replaces its colour; either drawable
        // may be absent, so each is checked.
        if (pb.getIndeterminateDrawable() != null) {
            pb.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        if (pb.getProgressDrawable() != null) {
            pb.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Filled buttons in the style colour, darker while pressed and grey while disabled, with
     * white text.
     */
    public static void setBtnClickSelectorStyle(Context ctx, Button... buttons) {
        int color = getStyleRGBColor(ctx);
        float r = CORNER_DP * ctx.getResources().getDisplayMetrics().density;
        for (Button btn : buttons) {
            if (btn == null) {
                continue;
            }
            StateListDrawable bg = new StateListDrawable();
            // Disabled is added first so a disabled button stays grey even while pressed, since
            // the first matching entry wins.
            bg.addState(STATE_DISABLED, shape(Color.LTGRAY, 0, 0, r));
            bg.addState(STATE_PRESSED, shape(darker(color), 0, 0, r));
            bg.addState(STATE_NORMAL, shape(color, 0, 0, r));
            btn.setBackgroundDrawable(bg);
            btn.setTextColor(Color.WHITE);
        }
    }

    /**
     * Outlined button: style-colour border and text, filled with the colour while pressed.
     */
    public static void setBtnClickSelectorStyleV2(Context ctx, Button btn) {
        int color = getStyleRGBColor(ctx);
        float density = ctx.getResources().getDisplayMetrics().density;
        // At least one pixel: density 0.75 rounds to 1 and density 1.5 rounds to 2.
        int stroke = Math.max(1, Math.round(density));
        float r = CORNER_DP * density;
        StateListDrawable bg = new StateListDrawable();
        bg.addState(STATE_DISABLED, shape(Color.TRANSPARENT, Color.LTGRAY, stroke, r));
        bg.addState(STATE_PRESSED, shape(color, color, stroke, r));
        bg.addState(STATE_NORMAL, shape(Color.TRANSPARENT, color, stroke, r));
        btn.setBackgroundDrawable(bg);
        // Same order as the background, so disabled text stays grey even when pressed.
        btn.setTextColor(new ColorStateList(new int[][]{STATE_DISABLED, STATE_PRESSED, STATE_NORMAL},
                new int[]{Color.LTGRAY, Color.WHITE, color}));
    }

    /**
     * Edit boxes with a thin style-colour border.
     */
    public static void setEditTextStyle(Context ctx, EditText... edits) {
        int color = getStyleRGBColor(ctx);
        float density = ctx.getResources().getDisplayMetrics().density;
        for (EditText edit : edits) {
            if (edit == null) {
                continue;
            }
            edit.setBackgroundDrawable(shape(Color.TRANSPARENT, color,
                    Math.max(1, Math.round(density)), CORNER_DP * density));
        }
    }

    /**
     * List rows: transparent, tinted with the style colour while pressed.
     */
    public static void setListItemClickSelectorStyle(Context ctx, View item) {
        int color = getStyleRGBColor(ctx);
        StateListDrawable bg = new StateListDrawable();
        // Keeps the colour's RGB and replaces its alpha with 0x33, about 20% opacity, e.g.
        // 0xFF2196F3 becomes 0x332196F3; radius 0 gives square corners.
        bg.addState(STATE_PRESSED, shape((color & 0x00ffffff) | 0x33000000, 0, 0, 0));
        bg.addState(STATE_NORMAL, shape(Color.TRANSPARENT, 0, 0, 0));
        item.setBackgroundDrawable(bg);
    }

    private static Drawable shape(int fill, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        // A width of 0 means no border at all, which the filled buttons and list rows use.
        if (strokeWidth > 0) {
            d.setStroke(strokeWidth, strokeColor);
        }
        d.setCornerRadius(radius);
        return d;
    }

    private static int darker(int color) {
        // Each colour channel is scaled to 4/5 with integer division and alpha is kept, e.g. red
        // 255 becomes 204 and 200 becomes 160.
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5,
                Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
    }
}
