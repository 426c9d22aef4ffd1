// Stand-in for AChartEngine's chart view GraphicalView: keeps the series it was given (title and the
// values by name); draws nothing.
package org.achartengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;

public class GraphicalView extends View {

    private String title;
    private LinkedHashMap<String, Double> yValues = new LinkedHashMap<String, Double>();

    public GraphicalView(Context context) {
        super(context);
    }

    public GraphicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the series to chart: the column names, the title and one value per name, in order.
     */
    public void setValue(String[] xColumns, String title, LinkedHashMap<String, Double> yValues) {
        this.title = title;
        this.yValues = new LinkedHashMap<String, Double>(yValues);
        invalidate();
    }

    public String getTitle() {
        return title;
    }

    public LinkedHashMap<String, Double> getYValues() {
        return yValues;
    }
}
