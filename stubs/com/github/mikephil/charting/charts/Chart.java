// Stand-in for MPAndroidChart's Chart: the shared View part of the charts (axes, labels, no-data text).
// Subclasses draw the entries; the legend flag is only stored; animateX/animateY just redraw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.util.List;
import java.util.Locale;

public abstract class Chart<D extends ChartData<?>> extends View {
    private static final float TEXT_SIZE_DP = 10f;

    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The plot area and its scale, worked out at the start of each onDraw. */
    protected final RectF content = new RectF();
    private float yMin;
    private float yMax;
    private int xCount;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    /**
     * Empty here, so no description is drawn until one is set; the library's chart starts with the
     * text "Description" drawn at the bottom right.
     */
    private String description = "";
    private boolean touchEnabled = true;
    protected D data;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setDescription(String text) {
        description = text;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    /** Draws the data set's entries inside content, using xPx/yPx and drawValue. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = TEXT_SIZE_DP * density;
        float pad = 4 * density;
        paint.setTextSize(text);
        DataSet<?> set = data == null ? null : data.getDataSet();
        if (set == null || set.getEntries().isEmpty()) {
            if (noDataText != null && !noDataText.isEmpty()) {
                paint(Color.GRAY, Paint.Style.FILL, 0).setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, (getHeight() + text) / 2f, paint);
            }
            return;
        }
        float leftW = axisLeft.isEnabled() ? labelWidth(axisLeft, set) + pad : 0;
        float rightW = axisRight.isEnabled() ? labelWidth(axisRight, set) + pad : 0;
        content.set(getPaddingLeft() + leftW + pad, getPaddingTop() + text + pad,
                getWidth() - getPaddingRight() - rightW - pad, getHeight() - getPaddingBottom() - 2 * text - pad);
        YAxis main = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        float[] range = range(main, set);
        yMin = range[0];
        yMax = range[1];
        xCount = Math.max(1, data.getXCount());

        drawYAxis(canvas, axisLeft, set, content.left - pad, Paint.Align.RIGHT, content.left);
        drawYAxis(canvas, axisRight, set, content.right + pad, Paint.Align.LEFT, content.right);
        drawXAxis(canvas, pad);
        float bottomLine = getHeight() - getPaddingBottom() - pad;
        if (description != null && !description.isEmpty()) {
            paint(Color.GRAY, Paint.Style.FILL, 0).setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, content.right, bottomLine, paint);
        }
        drawData(canvas);
    }

    /** The axis's min and max, each taken from the data when not set, never an empty range. */
    private static float[] range(YAxis axis, DataSet<?> set) {
        // MPAndroidChart pads a range taken from the data by 10% at the top and bottom by default.
        // This stub uses the data's min and max as they are, so the highest and lowest entries sit
        // on the plot edges.
        float min = Float.isNaN(axis.getAxisMinValue()) ? set.getYMin() : axis.getAxisMinValue();
        float max = Float.isNaN(axis.getAxisMaxValue()) ? set.getYMax() : axis.getAxisMaxValue();
        if (max <= min) {
            return new float[] {min - 1, min + 1};
        }
        return new float[] {min, max};
    }

    /**
     * Labels always have one decimal and are spread evenly, for example 0.0, 2.0, 4.0, 6.0, 8.0,
     * 10.0 for a range of 0..10 with 6 labels. MPAndroidChart instead picks rounded steps and
     * chooses the decimals from the step size.
     */
    private static String axisLabel(float[] range, int i, int count) {
        return String.format(Locale.US, "%.1f", range[0] + (range[1] - range[0]) * i / (count - 1));
    }

    private float labelWidth(YAxis axis, DataSet<?> set) {
        float[] range = range(axis, set);
        int count = Math.max(2, axis.getLabelCount());
        float width = 0;
        for (int i = 0; i < count; i++) {
            width = Math.max(width, paint.measureText(axisLabel(range, i, count)));
        }
        return width;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, DataSet<?> set, float textX, Paint.Align align, float lineX) {
        if (!axis.isEnabled()) {
            return;
        }
        float[] range = range(axis, set);
        int count = Math.max(2, axis.getLabelCount());
        for (int i = 0; i < count; i++) {
            float y = content.bottom - content.height() * i / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, paint(Color.LTGRAY, Paint.Style.STROKE, 0));
            }
            paint(axis.getTextColor(), Paint.Style.FILL, 0).setTextAlign(align);
            canvas.drawText(axisLabel(range, i, count), textX, y + paint.getTextSize() / 3, paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(lineX, content.top, lineX, content.bottom, paint(axis.getTextColor(), Paint.Style.STROKE, 0));
        }
    }

    private void drawXAxis(Canvas canvas, float pad) {
        List<String> labels = data.getXVals();
        float widest = 0;
        for (String label : labels) {
            widest = Math.max(widest, label == null ? 0 : paint.measureText(label));
        }
        // Skip labels so that they do not overlap.
        int step = Math.max(1, (int) Math.ceil((widest + pad) / (content.width() / xCount)));
        for (int i = 0; i < xCount; i++) {
            float x = xPx(i);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, paint(Color.LTGRAY, Paint.Style.STROKE, 0));
            }
            if (i % step == 0 && i < labels.size() && labels.get(i) != null) {
                paint(xAxis.getTextColor(), Paint.Style.FILL, 0).setTextAlign(Paint.Align.CENTER);
                canvas.drawText(labels.get(i), x, content.bottom + paint.getTextSize() + pad / 2, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom,
                    paint(xAxis.getTextColor(), Paint.Style.STROKE, 0));
        }
    }

    /** Sets up the shared paint for a shape and returns it. */
    protected Paint paint(int color, Paint.Style style, float strokeWidth) {
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    /** Width of one x slot. */
    protected float slotWidth() {
        return content.width() / xCount;
    }

    /** Centre of the slot of x index i. */
    protected float xPx(int i) {
        return content.left + (i + 0.5f) * slotWidth();
    }

    protected float yPx(float value) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    /** Value text height in pixels for the set. */
    protected float valueTextPx(DataSet<?> set) {
        return set.getValueTextSize() * density;
    }

    /** Draws the value's label centred on x with its baseline at y. */
    protected void drawValue(Canvas canvas, DataSet<?> set, float value, float x, float y) {
        valuePaint.setTextSize(valueTextPx(set));
        valuePaint.setColor(set.getValueTextColor());
        canvas.drawText(set.formatValue(value), x, y, valuePaint);
    }
}
