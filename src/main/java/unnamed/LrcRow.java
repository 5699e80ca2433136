/*
 * One timed lyric row with its text, time label, time value and display state. Rows order by time
 * through compareTo, which delegates to compareRowTime.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LrcRow implements Comparable {
    public String RowData;
    public List ShowRows;
    public String TimeText;
    public long CurrentRowTime;
    public int LineIndex = 0;
    public int WordCount = 0;
    public int HighlightIndex = 0;
    public LrcShowMode ShowMode = LrcShowMode.Normal;

    public LrcRow(String rowData, String timeText, long currentRowTime) {
        ShowRows = new ArrayList();
        RowData = rowData;
        TimeText = timeText;
        CurrentRowTime = currentRowTime;
    }

    public int compareRowTime(LrcRow o) {
        // Subtracts the times and casts the result to int: 5000 versus 2000 gives 3000, so the
        // earlier row sorts first. A difference outside the int range wraps when cast, which can
        // flip its sign.
        return (int) (this.CurrentRowTime - o.CurrentRowTime);
    }

    public String getRowData() {
        return RowData;
    }

    public List getShowRows() {
        return ShowRows;
    }

    @Override
    public int compareTo(final Object o) {
        // Casts the argument to LrcRow, so an object of any other type throws ClassCastException.
        return this.compareRowTime((LrcRow) o);
    }

    public Boolean hasRowData() {
        // Returns false both for null and for empty text.
        return !TextUtils.isEmpty(RowData);
    }

    @Override
    public String toString() {
        // Leaves out LineIndex, WordCount and HighlightIndex.
        return "LrcRow{" +
                "RowData='" + RowData + '\'' +
                ", ShowRows=" + ShowRows +
                ", TimeText='" + TimeText + '\'' +
                ", CurrentRowTime=" + CurrentRowTime +
                ", ShowMode=" + ShowMode +
                '}';
    }
}
