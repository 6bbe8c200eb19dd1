/*
 * Adds a global layout listener to the activity's decor view and compares the window's visible
 * height with a stored baseline. The first layout only records that baseline. After that, a drop
 * of more than 200 pixels reports keyBoardShow and a rise reports keyBoardHide, each with the size
 * of the change. Each setListener call registers another listener on the decor view.
 */
package com.selbelia.afc.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from changes of the visible height of the
 * window's decor view.
 */
public class SoftKeyBoardListener {
    // A smaller change of the visible height is a bar or a resize, not the keyboard.
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // A baseline of 0 means no layout has been seen yet.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // With a baseline of 1800 and a visible height of 1000, the change is 800 and
                // keyBoardShow(800) fires; returning to 1800 gives -800 and keyBoardHide(800).
                int change = rootViewVisibleHeight - visibleHeight;
                if (listener == null || Math.abs(change) <= MIN_KEYBOARD_HEIGHT) {
                    return;
                }
                if (change > 0) {
                    listener.keyBoardShow(change);
                } else {
                    listener.keyBoardHide(-change);
                }
                // The baseline moves only after a report. Smaller changes add up, so two 150-pixel
                // drops together pass the 200-pixel limit.
                rootViewVisibleHeight = visibleHeight;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        // The listener is set right after construction on the same thread, before any layout
        // callback can run.
        new SoftKeyBoardListener(activity).listener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
