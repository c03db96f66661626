/* Stand-in for MPAndroidChart's PieChart, which is not served here: it keeps its data and draws
 * each entry as a slice in the data set's colours, around a hole of the hole colour. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private Description description;
    private float holeRadius = 50f;
    private int holeColor = 0xFFFFFFFF;
    private boolean usePercentValues;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /**
     * Only stored in this stub, which draws no values or labels, unlike MPAndroidChart's PieChart,
     * which shows its values as percentages when this is set.
     */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float total = 0;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            total += dataSet.getEntryForIndex(i).getValue();
        }
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF(0, 0, size, size);
        float start = -90f;
        for (int i = 0; total > 0 && i < dataSet.getEntryCount(); i++) {
            float sweep = 360f * dataSet.getEntryForIndex(i).getValue() / total;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        paint.setColor(holeColor);
        canvas.drawCircle(size / 2, size / 2, size / 2 * holeRadius / 100f, paint);
    }
}
