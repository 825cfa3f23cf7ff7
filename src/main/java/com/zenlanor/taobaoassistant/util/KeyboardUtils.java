/*
 * Soft-keyboard helpers that work through an activity's window: one measures how much of the
 * window is covered, the other asks the input method to close.
 */
package com.zenlanor.taobaoassistant.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * True when the visible part of the window is more than a quarter shorter than the root view,
     * which only the soft keyboard does (status and navigation bars are much smaller).
     */
    public static boolean isSoftInputVisible(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        // For example, with a root of 2000 px and a visible frame of 1200 px, 800 > 500, so the
        // keyboard counts as visible; a 1900 px frame leaves 100 and does not.
        return root.getHeight() - frame.height() > root.getHeight() / 4;
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's token is used instead; hideSoftInputFromWindow
        // needs only the window token.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
