/*
 * A ScrollView that leaves every touch event to its children but still lets its own scroll
 * handling see each gesture begin or be cancelled. Whatever reaches its onTouchEvent is claimed.
 */
package com.torrorex.mydiscounter.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {




    public CustomScrollView(Context context) {
        super(context);

    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Never intercepts; down and cancel events are still fed to the scroll handling
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                return false;

            // Move and up fall through to the shared return false, so dragging never makes this
            // view take the gesture from its children.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:

            default: {

            }

        }

        return false;


    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        // Returning true marks each event that reaches this view as consumed here.
        return true;

    }

}
