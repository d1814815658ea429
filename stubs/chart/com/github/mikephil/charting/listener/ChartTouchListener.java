// Stand-in for MPAndroidChart's ChartTouchListener (the library is not obtainable here): only the
// gesture type the app's listener names.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE
    }
}
