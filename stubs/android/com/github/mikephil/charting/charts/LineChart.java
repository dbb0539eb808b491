// Stand-in for MPAndroidChart's LineChart: draws each line data set as a polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each line data set as one stroked path joining its entries in list order, with positions
 * mapped through the scale.
 */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean startsAtZero() {
        return false;
    }

    @Override
    protected void drawData(Canvas canvas, LineData data, Scale scale) {
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            Path path = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (j == 0) {
                    path.moveTo(scale.x(e.getX()), scale.y(e.getY()));
                } else {
                    path.lineTo(scale.x(e.getX()), scale.y(e.getY()));
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
