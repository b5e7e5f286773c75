// Stand-in for MPAndroidChart's LineChart: a line through the entries, a dot and a value label at each.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0) {
                path.moveTo(xPx(e.getXIndex()), yPx(e.getVal()));
            } else {
                path.lineTo(xPx(e.getXIndex()), yPx(e.getVal()));
            }
        }
        canvas.drawPath(path, paint(set.getColor(0), Paint.Style.STROKE, 2 * density));
        float radius = 3 * density;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = xPx(e.getXIndex());
            float y = yPx(e.getVal());
            canvas.drawCircle(x, y, radius, paint(set.getColor(i), Paint.Style.FILL, 0));
            drawValue(canvas, set, e.getVal(), x, y - radius - 2 * density);
        }
    }
}
