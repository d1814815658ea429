// Stand-in for MPAndroidChart's ILineDataSet (the library is not obtainable here): the entries a
// line is drawn through.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
