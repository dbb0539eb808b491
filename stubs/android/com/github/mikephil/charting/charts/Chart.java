// Stand-in for MPAndroidChart's Chart: a plain view that keeps its data and draws it in one
// colour, with the x-axis label under each x value, or the no-data text when it has no data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.TreeSet;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private String noDataText = "No chart data available.";
    private T data;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Draws the data sets in the given scale. */
    protected abstract void drawData(Canvas canvas, T data, Scale scale);

    /** Whether the y range must include 0 (bars stand on it). */
    protected abstract boolean startsAtZero();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.getEntryCount() == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        TreeSet<Float> xs = new TreeSet<>();
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                xs.add(e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (startsAtZero()) {
            minY = Math.min(minY, 0f);
            maxY = Math.max(maxY, 0f);
        }
        float textSize = paint.getTextSize();
        float margin = textSize * 1.5f;
        // Each x value gets an equal slot; bars sit in the middle of theirs, so keep half a slot
        // free at both ends for them.
        float slot = (getWidth() - 2 * margin) / xs.size();
        float inset = startsAtZero() ? slot / 2f : 0f;
        Scale scale = new Scale(margin + inset, textSize, getWidth() - margin - inset,
                getHeight() - 2 * textSize, xs.first(), xs.last(), slot * 0.6f, minY, maxY);
        drawData(canvas, data, scale);
        paint.setStyle(Paint.Style.FILL);
        for (Float x : xs) {
            String label = xAxis.getValueFormatter().getAxisLabel(x, xAxis);
            canvas.drawText(label != null ? label : "", scale.x(x), getHeight() - textSize / 2f,
                    paint);
        }
    }

    /** Maps data values to pixels in the area left for the data. */
    protected static final class Scale {
        final float left, top, right, bottom;
        final float minX, maxX, minY, maxY;
        final float barWidth;

        Scale(float left, float top, float right, float bottom, float minX, float maxX,
                float barWidth, float minY, float maxY) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.minX = minX;
            this.maxX = maxX;
            this.barWidth = barWidth;
            this.minY = minY;
            this.maxY = maxY;
        }

        /** One x value: at the centre; several: spread from left to right. */
        float x(float value) {
            if (maxX == minX) {
                return (left + right) / 2f;
            }
            return left + (value - minX) / (maxX - minX) * (right - left);
        }

        /** Equal y values all sit in the middle. */
        float y(float value) {
            if (maxY == minY) {
                return (top + bottom) / 2f;
            }
            return bottom - (value - minY) / (maxY - minY) * (bottom - top);
        }
    }
}
