package com.velreria.xcurrency.plus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Differs from ListView only in claiming every touch event for itself. All constructors lead to the
 * three-argument one with defStyle 0.
 */
public class SectionListView extends ListView {


    public SectionListView(Context context) {
        this(context, null);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // always intercept, so child views never receive touch events
        return  true;
    }
}
