/*
 * Implements every OnChartGestureListener callback with an empty body, so a chart given this
 * listener ignores all gesture notifications. A subclass can override just the callbacks it needs.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.history;

import android.view.MotionEvent;

import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class NoOpChartGestureListener implements OnChartGestureListener {
    /**
     * None of these callbacks reads or consumes the MotionEvent or the deltas passed in. Each
     * returns at once.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }
}
