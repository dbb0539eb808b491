// Stand-in for MPAndroidChart's BarChart: draws each bar entry as a bar standing on zero.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean startsAtZero() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas, BarData data, Scale scale) {
        paint.setStyle(Paint.Style.FILL);
        float half = scale.barWidth / 2f;
        float zero = scale.y(0f);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float x = scale.x(e.getX());
                float y = scale.y(e.getY());
                // Bars use one paint colour and have no value labels; MPAndroidChart colours them
                // from their data set and labels values by default.
                canvas.drawRect(x - half, Math.min(y, zero), x + half, Math.max(y, zero), paint);
            }
        }
    }
}
