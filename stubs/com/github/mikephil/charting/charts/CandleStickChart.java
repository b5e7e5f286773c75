// Stand-in for MPAndroidChart's CandleStickChart: per entry a thin line low..high, a filled body
// between open and close, the high labelled above and the low below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

import java.util.List;

public class CandleStickChart extends Chart<CandleData> {
    public CandleStickChart(Context context) {
        super(context);
    }

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        CandleDataSet set = data.getDataSet();
        List<CandleEntry> entries = set.getEntries();
        // The body is 70% of a slot wide, capped at 20dp; MPAndroidChart's default bar space of
        // 0.1 leaves the body 80% of the slot, with no cap.
        float half = Math.min(slotWidth() * 0.35f, 20 * density);
        float gap = 2 * density;
        for (int i = 0; i < entries.size(); i++) {
            CandleEntry e = entries.get(i);
            float x = xPx(e.getXIndex());
            float high = yPx(e.getHigh());
            float low = yPx(e.getLow());
            float top = yPx(Math.max(e.getOpen(), e.getClose()));
            float bottom = Math.max(yPx(Math.min(e.getOpen(), e.getClose())), top + density);
            canvas.drawLine(x, high, x, low, paint(set.getColor(i), Paint.Style.STROKE, density));
            canvas.drawRect(x - half, top, x + half, bottom, paint(set.getColor(i), Paint.Style.FILL, 0));
            drawValue(canvas, set, e.getHigh(), x, Math.min(high, top) - gap);
            if (e.getLow() != e.getHigh()) {
                drawValue(canvas, set, e.getLow(), x, Math.max(low, bottom) + gap + valueTextPx(set));
            }
        }
    }
}
