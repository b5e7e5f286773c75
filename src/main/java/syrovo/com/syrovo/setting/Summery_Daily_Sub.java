/*
 * Shows one tyre position's log as two line charts, pressure and temperature, under a title naming
 * the position and the date passed in. onCreate reads the "location" index, the "log" list and the
 * "date" string from the launching intent and loads TPMSInfo. It then labels the screen and draws
 * both charts from the same list. Each draw method plots entry i at x index i with that entry's
 * time as label i, and pads the left Y axis one unit beyond the smallest and largest value. The
 * back button closes the screen.
 */
package syrovo.com.syrovo.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.activity.BaseActivity;
import syrovo.com.syrovo.data.DataClass;
import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.util.PresFormatter;
import syrovo.com.syrovo.util.TempFormatter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class Summery_Daily_Sub extends BaseActivity {
    /**
     * View.findViewById returns v itself when v carries that id, so the comparison matches only
     * the back button.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == v.findViewById(R.id.btn_back)) {
                finish();
            }
        }
    };
    /**
     * Raw list from the "log" extra; both draw methods cast each element to DataClass.
     */
    ArrayList list;
    /**
     * Position index from the "location" extra, 0 when absent; matched against TPMSInfo.getIndex
     * to pick the title.
     */
    private int mIndex;
    private String date;
    /**
     * Temperature axis bounds, recomputed by each DrawTempGraph call; they stay 0 when the log is
     * empty, giving an axis from -1 to 1.
     */
    private int mintemp, maxtemp;
    private Float minpres = 0f, maxpres = 0f;

    /**
     * This launcher sends no "location" or "date" extras and an empty log, so the charts open
     * empty.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, Summery_Daily_Sub.class);
        // CLEAR_TOP closes any activities above an existing instance of this screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putParcelableArrayListExtra("log", new ArrayList<DataClass>());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summery_daily_sub);
        Intent intent = getIntent();
        mIndex = intent.getIntExtra("location", 0);
        list = intent.getParcelableArrayListExtra("log");
        date = intent.getStringExtra("date");
        // Loaded before initview, which compares mIndex against TPMSInfo.getIndex(0) to
        // getIndex(2).
        TPMSInfo.loadInfo(getContext());
        initview();
        // The "log" extra must be present, because both draw methods call list.size().
        DrawPresGraph(list);
        DrawTempGraph(list);
    }

    private void initview() {
        // An index matching slot 0 is front left, 1 front right, 2 rear right; any other value is
        // shown as rear left.
        if (mIndex == TPMSInfo.getIndex(0))
            ((TextView) findViewById(R.id.title)).setText("FRONT LEFT");
        else if (mIndex == TPMSInfo.getIndex(1))
            ((TextView) findViewById(R.id.title)).setText("FRONT RIGHT");
        else if (mIndex == TPMSInfo.getIndex(2))
            ((TextView) findViewById(R.id.title)).setText("REAR RIGHT");
        else
            ((TextView) findViewById(R.id.title)).setText("REAR LEFT");

        ((TextView) findViewById(R.id.date)).setText(date);
        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
    }

    private void DrawPresGraph(ArrayList list)
    {
        LineChart presChart = (LineChart) findViewById(R.id.preschart); // 그래프 객체 생성
        presChart.setNoDataText("");
        ArrayList<Entry> presentries = new ArrayList<>(); // Y(압력) 축 생성
        for (int i = 0; i < list.size(); i++) {
            // The pres field is a string parsed here, so a non-numeric value throws
            // NumberFormatException. The second Entry argument is the x index, which pairs entry i
            // with label i.
            presentries.add(new Entry(Float.parseFloat(((DataClass)list.get(i)).pres), i));
            if (i == 0)
            {
                // The first entry seeds both bounds. With an empty list they stay 0, so the axis
                // runs from -1 to 1.
                minpres = presentries.get(i).getVal();
                maxpres = presentries.get(i).getVal();
            }
            else {
                if (minpres > presentries.get(i).getVal())
                    minpres = presentries.get(i).getVal();
                if (maxpres < presentries.get(i).getVal())
                    maxpres = presentries.get(i).getVal();
            }
        }

        ArrayList<String> labels = new ArrayList<>(); // X(시간) 축 생성
        // Built in the same order as the entries, so label i is the time of log entry i.
        for (int i = 0; i < list.size(); i++) {
            labels.add(((DataClass) list.get(i)).time);
        }

        LineDataSet dataset = new LineDataSet(presentries, getString(R.string.text_pres)); // 그래프 기본 환경설정
        dataset.setValueTextColor(Color.WHITE);
        dataset.setValueTextSize(8f);
        dataset.setValueFormatter(new PresFormatter());
        LineData presdata = new LineData(labels, dataset);

        XAxis xpresAxis = presChart.getXAxis();
        xpresAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xpresAxis.setDrawGridLines(false);

        YAxis leftpresAxis = presChart.getAxisLeft();
        leftpresAxis.setLabelCount(7, false);
        leftpresAxis.setDrawGridLines(true);
        leftpresAxis.setDrawAxisLine(false);
        // Pads one unit on each side: pressures 30.5 and 32.0 give an axis from 29.5 to 33.0.
        leftpresAxis.setAxisMinValue(minpres - 1f);
        leftpresAxis.setAxisMaxValue(maxpres + 1f);

        YAxis rightpresAxis = presChart.getAxisRight();
        // Only the left axis shows values.
        rightpresAxis.setEnabled(false);

        presChart.getAxisLeft().setTextColor(Color.parseColor("#858585"));
        presChart.getXAxis().setTextColor(Color.parseColor("#858585"));
        presChart.getLegend().setEnabled(false);
        presChart.setDescription("");
        presChart.setData(presdata);
        // Draws the line in from left to right over 1500 ms.
        presChart.animateX(1500);
    }

    private void DrawTempGraph(ArrayList list)
    {
        LineChart tempChart = (LineChart) findViewById(R.id.tempchart); // 그래프 객체 생성
        ArrayList<Entry> tempentries = new ArrayList<>(); // Y(온도) 축 생성
        for (int i = 0; i < list.size(); i++) {
            tempentries.add(new Entry(((DataClass)list.get(i)).temp, i));
            if (i == 0)
            {
                // getVal() is a float and the cast drops the fraction toward zero, so 25.7 becomes
                // 25 and -3.5 becomes -3. Each bound moves by less than one, so the one-unit
                // padding below still encloses every point.
                mintemp = (int) tempentries.get(i).getVal();
                maxtemp = (int) tempentries.get(i).getVal();
            }
            else {
                if (mintemp > tempentries.get(i).getVal())
                    mintemp = (int) tempentries.get(i).getVal();
                if (maxtemp < tempentries.get(i).getVal())
                    maxtemp = (int) tempentries.get(i).getVal();
            }
        }
        ArrayList<String> labels = new ArrayList<>(); // X(시간) 축 생성
        for (int i = 0; i < list.size(); i++) {
            labels.add(((DataClass)list.get(i)).time);
        }

        LineDataSet dataset = new LineDataSet(tempentries, getString(R.string.text_temp)); // 그래프 기본 환경설정
        dataset.setValueTextColor(Color.WHITE);
        dataset.setValueTextSize(8f);
        dataset.setValueFormatter(new TempFormatter());
        LineData tempdata = new LineData(labels, dataset);

        XAxis xtempAxis = tempChart.getXAxis();
        xtempAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xtempAxis.setDrawGridLines(false);

        YAxis lefttempAxis = tempChart.getAxisLeft(); // 왼쪽 줄 그래프 설정
        lefttempAxis.setLabelCount(7, false);
        lefttempAxis.setDrawGridLines(true);
        lefttempAxis.setDrawAxisLine(false);
        // Example: temperatures 25.7 and 31.2 give bounds 25 and 31, so the axis runs from 24 to
        // 32.
        lefttempAxis.setAxisMinValue(mintemp - 1);
        lefttempAxis.setAxisMaxValue(maxtemp + 1);

        YAxis righttempAxis = tempChart.getAxisRight();
        righttempAxis.setEnabled(false);

        tempChart.getAxisLeft().setTextColor(Color.parseColor("#858585"));
        tempChart.getXAxis().setTextColor(Color.parseColor("#858585"));
        tempChart.getLegend().setEnabled(false); // 범례 없애는 것
        tempChart.setDescription(""); // 앞 설명 없애는 것
        tempChart.setData(tempdata);
        tempChart.animateX(1500); // 애니메이션 설정
    }
}
