/*
 * A ViewPager whose touch entry points catch IllegalArgumentException from the support ViewPager.
 * On that exception each prints the stack trace and reports the event as not handled, so the bad
 * event is dropped instead of crashing the app.
 */
package com.bit.tech.tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixedC extends android.support.v4.view.ViewPager {
    public ViewPagerFixedC(Context context) {
        super(context);
    }

    public ViewPagerFixedC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled;
        try {
            handled = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            handled = false;
        }
        return handled;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled;
        try {
            handled = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            handled = false;
        }
        return handled;
    }
}
