// Stand-in for MPAndroidChart's LineDataSet (the library is not obtainable here): a labelled list
// of entries.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> values;
    private final String label;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return values.get(index);
    }
}
