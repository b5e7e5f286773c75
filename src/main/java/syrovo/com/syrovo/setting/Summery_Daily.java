/*
 * Shows one stored log as a per-wheel summary. The rows of log number Log_uid are read from the
 * database and split into four wheel lists by matching each row's index against
 * TPMSInfo.getIndex(0..3). Each wheel's rows are reduced to a minimum and maximum pressure and
 * temperature, and each wheel gets one candle on a pressure chart and one on a temperature chart.
 * doWhileCursorToArray, SortData, setmin_max and setChart form one chain that shares the list
 * fields, the min/max fields and Log_uid. A log is charted only when all four wheels have rows;
 * otherwise the chain walks back to older log numbers. Prev and next move through log numbers, and
 * tapping a wheel panel opens Summery_Daily_Sub with that wheel's rows.
 */
package syrovo.com.syrovo.setting;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.activity.BaseActivity;
import syrovo.com.syrovo.data.DataClass;
import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.database.DbOpenHelper;
import syrovo.com.syrovo.util.LoadingDialog;
import syrovo.com.syrovo.util.TempFormatter;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

import java.util.ArrayList;

public class Summery_Daily extends BaseActivity {
    private final String TAG = "Summery_Daily";
    /**
     * Number of the log currently loaded; the loading chain decrements it while skipping logs it
     * can't chart, so after a failed search it can be negative.
     */
    int Log_uid;
    private String type;
    private Cursor mCursor;
    private SQLiteDatabase sdb;
    private DataClass mDataClass;
    private DbOpenHelper mDbOpenHelper;
    /**
     * Date part of the loaded rows, handed to the sub screen; stays empty until a row has been
     * read.
     */
    private String date = "";
    /**
     * Per-wheel extremes, valid only after setmin_max has run with all four wheel lists non-empty;
     * otherwise they keep the values of the last charted log.
     */
    float FLMaxPres,FLMinPres,FRMaxPres,FRMinPres,RLMaxPres,RLMinPres,RRMaxPres,RRMinPres;
    int FLMaxTemp,FLMinTemp,FRMaxTemp,FRMinTemp,RLMaxTemp,RLMinTemp,RRMaxTemp,RRMinTemp;
    /**
     * All rows of the current log as DataClass objects; cleared at the start of every load, so an
     * empty list means nothing is charted.
     */
    ArrayList list;
    /**
     * Per-wheel rows filled by SortData and passed to the sub screen as parcelable extras.
     */
    ArrayList FLlist;
    ArrayList FRlist;
    ArrayList RLlist;
    ArrayList RRlist;
    /**
     * Extremes over all four wheels, used as the axis range so every pressure chart, and every
     * temperature chart, shares one scale.
     */
    Float pres_max,pres_min;
    int temp_min,temp_max;

    /**
     * Sets no "type" extra, so initview takes the branch with the wheel panels and navigation
     * buttons; FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance in the task.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, Summery_Daily.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.summery_daily);

        // Loaded first so getLog_Num and getIndex below read current values.
        TPMSInfo.loadInfo(getContext());

        dialog = new LoadingDialog(getContext(), R.string.text_loading);

        ((TextView) findViewById(R.id.title)).setText(R.string.summery_daily_title);

        // Starts at the log number reported by TPMSInfo, which is also the highest number next can
        // reach.
        Log_uid = TPMSInfo.getLog_Num();

        type = getIntent().getStringExtra("type");

        // Runs after Log_uid is set because it hides prev when Log_uid is 0 or less.
        initview();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A negative number means no log exists; return is needed because finish does not stop
        // onCreate, and mDbOpenHelper then stays null, which onDestroy checks.
        if (Log_uid < 0) {
            Toast.makeText(getContext(), R.string.text_no_data, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Opened only once a log number exists, and closed in onDestroy.
        mDbOpenHelper = new DbOpenHelper(this);
        mDbOpenHelper.open();

        // Created before the first load because the chain clears and refills these lists rather
        // than creating them.
        list = new ArrayList();
        FLlist = new ArrayList();
        FRlist = new ArrayList();
        RLlist = new ArrayList();
        RRlist = new ArrayList();

        // Each call that charts nothing has stepped Log_uid back, so this loop keeps moving to older
        // logs until one has been charted or none is left.
        while (!doWhileCursorToArray() && Log_uid >= 0) {
            doWhileCursorToArray();
        }
        // An empty list here means no log from the starting number down to 0 had rows for all four
        // wheels.
        if (list.isEmpty()) {
            Toast.makeText(getContext(), R.string.text_no_data, Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Rows are matched against getIndex(0) to getIndex(3) in order; positions 2 and 3 fill RRlist
     * and RLlist, and a row matching none is dropped. The lists are cleared first so rows of an
     * earlier log can't remain.
     */
    private void SortData() {
        FLlist.clear();
        FRlist.clear();
        RLlist.clear();
        RRlist.clear();
        for (int i = 0; i < list.size(); i++) {
            if (((DataClass) list.get(i)).index == TPMSInfo.getIndex(0)) {
                FLlist.add(list.get(i));
            } else if (((DataClass) list.get(i)).index == TPMSInfo.getIndex(1)) {
                FRlist.add(list.get(i));
            } else if (((DataClass) list.get(i)).index == TPMSInfo.getIndex(2)) {
                RRlist.add(list.get(i));
            } else if (((DataClass) list.get(i)).index == TPMSInfo.getIndex(3)) {
                RLlist.add(list.get(i));
            }
        }
        setmin_max();
    }



    /**
     * Loads every row of log number Log_uid into list and returns whether a log was charted. A log
     * with no rows steps Log_uid back by one; a non-empty load sorts the rows per wheel and redraws
     * the charts through SortData(), which steps back through older logs while a wheel is missing.
     */
    private boolean doWhileCursorToArray() {
        // Cleared before loading so a failed load leaves list empty, which every caller tests.
        list.clear();
        boolean flag;
        mCursor = mDbOpenHelper.getNum(Log_uid);
        Log.e(TAG,"COUNT = "+mCursor.getCount());
        // No rows: the cursor is closed here and the search moves one log back.
        if(mCursor.getCount() == 0) {
            mCursor.close();
            Log_uid--;
            flag = false;
        } else {
            while (mCursor.moveToNext()) {
                // Characters 11 to 15 of the time column become the row's time label and
                // characters 0 to 9 its date, so the stored text must be at least 16 characters
                // long or substring throws.
                String time = mCursor.getString(mCursor.getColumnIndex("time")).substring(11, 16);
                date = mCursor.getString(mCursor.getColumnIndex("time")).substring(0, 10);
                ((TextView) findViewById(R.id.date)).setText(date);
                // Each row becomes a DataClass holding its id, time label, wheel index, pressure
                // as text, temperature and warning code.
                mDataClass = new DataClass(mCursor.getInt(mCursor.getColumnIndex("_id")),
                        time,
                        mCursor.getInt(mCursor.getColumnIndex("_index")),
                        mCursor.getString(mCursor.getColumnIndex("pres")),
                        mCursor.getInt(mCursor.getColumnIndex("temp")),
                        mCursor.getInt(mCursor.getColumnIndex("warncode"))

                );

                list.add(mDataClass);
            }
            mCursor.close();
            SortData();
            // SortData may have stepped back and reloaded an older log into this same list, so the
            // result reflects whatever was loaded last: non-empty means some log was charted.
            flag = !list.isEmpty();
        }
        return flag;

    }

    /**
     * Seeds each wheel's min and max with its first row, then scans the rest. Pressure is stored
     * as text and parsed as a float, so a non-numeric value throws NumberFormatException. Example:
     * FL pressures 32.0, 31.5, 33.0 give FLMinPres 31.5 and FLMaxPres 33.0.
     */
    private void setmin_max() {
        if(!FLlist.isEmpty() && !FRlist.isEmpty() && !RLlist.isEmpty() && !RRlist.isEmpty()) {
            FLMinPres = Float.parseFloat((((DataClass) FLlist.get(0)).pres));
            FLMaxPres = Float.parseFloat((((DataClass) FLlist.get(0)).pres));
            FRMinPres = Float.parseFloat((((DataClass) FRlist.get(0)).pres));
            FRMaxPres = Float.parseFloat((((DataClass) FRlist.get(0)).pres));
            RRMinPres = Float.parseFloat((((DataClass) RRlist.get(0)).pres));
            RRMaxPres = Float.parseFloat((((DataClass) RRlist.get(0)).pres));
            RLMinPres = Float.parseFloat((((DataClass) RLlist.get(0)).pres));
            RLMaxPres = Float.parseFloat((((DataClass) RLlist.get(0)).pres));
            FLMinTemp = ((DataClass) FLlist.get(0)).temp;
            FLMaxTemp = ((DataClass) FLlist.get(0)).temp;
            FRMinTemp = ((DataClass) FRlist.get(0)).temp;
            FRMaxTemp = ((DataClass) FRlist.get(0)).temp;
            RRMinTemp = ((DataClass) RRlist.get(0)).temp;
            RRMaxTemp = ((DataClass) RRlist.get(0)).temp;
            RLMinTemp = ((DataClass) RLlist.get(0)).temp;
            RLMaxTemp = ((DataClass) RLlist.get(0)).temp;

            // Each i picks one wheel by its position from TPMSInfo.getIndex; any i matching none
            // of positions 0 to 2 scans RLlist, and scanning it again gives the same result.
            for (int i = 0; i < 4; i++) {
                if (i == TPMSInfo.getIndex(0)) {
                    for (int j = 1; j < FLlist.size(); j++) {
                        FLMinPres = compare_min(FLMinPres, Float.valueOf(((DataClass) FLlist.get(j)).pres));
                        FLMaxPres = compare_max(FLMaxPres, Float.valueOf(((DataClass) FLlist.get(j)).pres));
                        // Temperatures pass through the float helpers and back to int; integers up
                        // to 2^24 in size survive that round trip exactly.
                        FLMinTemp = (int) compare_min((float) FLMinTemp, (float) ((DataClass) FLlist.get(j)).temp);
                        FLMaxTemp = (int) compare_max((float) FLMaxTemp, (float) ((DataClass) FLlist.get(j)).temp);
                    }
                } else if (i == TPMSInfo.getIndex(1)) {
                    for (int j = 1; j < FRlist.size(); j++) {
                        FRMinPres = compare_min(FRMinPres, Float.valueOf(((DataClass) FRlist.get(j)).pres));
                        FRMaxPres = compare_max(FRMaxPres, Float.valueOf(((DataClass) FRlist.get(j)).pres));
                        FRMinTemp = (int) compare_min((float) FRMinTemp, (float) ((DataClass) FRlist.get(j)).temp);
                        FRMaxTemp = (int) compare_max((float) FRMaxTemp, (float) ((DataClass) FRlist.get(j)).temp);
                    }
                } else if (i == TPMSInfo.getIndex(2)) {
                    for (int j = 1; j < RRlist.size(); j++) {
                        RRMinPres = compare_min(RRMinPres, Float.valueOf(((DataClass) RRlist.get(j)).pres));
                        RRMaxPres = compare_max(RRMaxPres, Float.valueOf(((DataClass) RRlist.get(j)).pres));
                        RRMinTemp = (int) compare_min((float) RRMinTemp, (float) ((DataClass) RRlist.get(j)).temp);
                        RRMaxTemp = (int) compare_max((float) RRMaxTemp, (float) ((DataClass) RRlist.get(j)).temp);
                    }
                } else {
                    for (int j = 1; j < RLlist.size(); j++) {
                        RLMinPres = compare_min(RLMinPres, Float.valueOf(((DataClass) RLlist.get(j)).pres));
                        RLMaxPres = compare_max(RLMaxPres, Float.valueOf(((DataClass) RLlist.get(j)).pres));
                        RLMinTemp = (int) compare_min((float) RLMinTemp, (float) ((DataClass) RLlist.get(j)).temp);
                        RLMaxTemp = (int) compare_max((float) RLMaxTemp, (float) ((DataClass) RLlist.get(j)).temp);
                    }

                }
            }
            // Folds the four wheels into one overall range, e.g. wheel minima 31.5, 30.8, 32.0 and
            // 31.0 give pres_min 30.8.
            pres_max = compare_max(FLMaxPres, FRMaxPres);
            pres_min = compare_min(FLMinPres, FRMinPres);
            temp_max =  (int) compare_max((float) FLMaxTemp, (float) FRMaxTemp);
            temp_min = (int) compare_min((float) FLMinTemp, (float) FRMinTemp);

            pres_max = compare_max(pres_max, RRMaxPres);
            pres_min = compare_min(pres_min, RRMinPres);
            temp_max = (int) compare_max((float) temp_max, (float) RRMaxTemp);
            temp_min = (int) compare_min((float) temp_min, (float) RRMinTemp);

            pres_max = compare_max(pres_max, RLMaxPres);
            pres_min = compare_min(pres_min, RLMinPres);
            temp_max = (int) compare_max((float) temp_max, (float) RLMaxTemp);
            temp_min = (int) compare_min((float) temp_min, (float) RLMinTemp);

            // Drawn only after all extremes are set, because DrawGraph reads the overall range for
            // its axes.
            setChart(getResources().getString(R.string.text_pres));
            setChart(getResources().getString(R.string.text_temp));
        } else {
            // A wheel has no rows in this log. If Log_uid is already negative the screen is
            // closed; either way the chain steps one log back and reloads, replacing list and the
            // wheel lists.
            if (Log_uid < 0) {
                Toast.makeText(getContext(), R.string.text_no_data, Toast.LENGTH_SHORT).show();
                finish();
            }
            Log_uid--;
            doWhileCursorToArray();
        }
    }

    /**
     * Returns the smaller value; on a tie either argument gives the same result.
     */
    private float compare_min(Float min, Float aFloat) {
        return min < aFloat ? min : aFloat;
    }
    private float compare_max(Float max, Float aFloat) {
        return max > aFloat ? max : aFloat;
    }


    /**
     * Maps wheel positions 0 to 3 to their chart views in the same getIndex order as SortData,
     * then draws each one. Any position not matching getIndex(0..2) goes to the rear-left chart.
     * Pressure versus temperature is decided by comparing type with R.string.text_pres.
     */
    private void setChart(String type) {
        int chart;
        if (type.equals(getResources().getString(R.string.text_pres))) {
            for (int i = 0; i < 4; i++) {
                if (i == TPMSInfo.getIndex(0)) {
                    chart = R.id.chart_pres_fl;
                } else if (i == TPMSInfo.getIndex(1)) {
                    chart = R.id.chart_pres_fr;
                } else if (i == TPMSInfo.getIndex(2)) {
                    chart = R.id.chart_pres_rr;
                } else {
                    chart = R.id.chart_pres_rl;
                }
                DrawGraph(chart, type, i);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                if (i == TPMSInfo.getIndex(0)) {
                    chart = R.id.chart_temp_fl;
                } else if (i == TPMSInfo.getIndex(1)) {
                    chart = R.id.chart_temp_fr;
                } else if (i == TPMSInfo.getIndex(2)) {
                    chart = R.id.chart_temp_rr;
                } else {
                    chart = R.id.chart_temp_rl;
                }
                DrawGraph(chart, type, i);
            }
        }
    }

    /**
     * Draws a single candle for the wheel at position.
     */
    private void DrawGraph(int chart, String type, int position) {
        // The single x label is the chart type, placed under the one candle at x 0.
        final ArrayList<String> labels = new ArrayList<String>();
        CandleData candleData;
        CandleDataSet candleDataSet;
        CandleStickChart candleChart;
        candleChart = (CandleStickChart) findViewById(chart);

        candleChart.setTouchEnabled(false);

        // Empty so a chart without data shows no text.
        candleChart.setNoDataText("");

        labels.add(type);

        ArrayList<CandleEntry> candleEntries = new ArrayList<>();
        if (type.equals(getResources().getString(R.string.text_pres))) {
            if (position == TPMSInfo.getIndex(0)) {
                // High and open are the maximum, low and close the minimum, so the candle body
                // spans the wheel's whole range, e.g. from 33.0 down to 31.5.
                candleEntries.add(new CandleEntry(0, FLMaxPres, FLMinPres, FLMaxPres, FLMinPres));
            } else if (position == TPMSInfo.getIndex(1)) {
                candleEntries.add(new CandleEntry(0, FRMaxPres, FRMinPres, FRMaxPres, FRMinPres));
            } else if (position == TPMSInfo.getIndex(2)) {
                candleEntries.add(new CandleEntry(0, RRMaxPres, RRMinPres, RRMaxPres, RRMinPres));
            } else {
                candleEntries.add(new CandleEntry(0, RLMaxPres, RLMinPres, RLMaxPres, RLMinPres));
            }
        } else {
            if (position == TPMSInfo.getIndex(0)) {
                candleEntries.add(new CandleEntry(0, FLMaxTemp, FLMinTemp, FLMaxTemp, FLMinTemp));
            } else if (position == TPMSInfo.getIndex(1)) {
                candleEntries.add(new CandleEntry(0, FRMaxTemp, FRMinTemp, FRMaxTemp, FRMinTemp));
            } else if (position == TPMSInfo.getIndex(2)) {
                candleEntries.add(new CandleEntry(0, RRMaxTemp, RRMinTemp, RRMaxTemp, RRMinTemp));
            } else {
                candleEntries.add(new CandleEntry(0, RLMaxTemp, RLMinTemp, RLMaxTemp, RLMinTemp));
            }
        }
        // The data set label is empty; the legend is turned off further down.
        candleDataSet = new CandleDataSet(candleEntries, "");

        final int[] color = {Color.parseColor("#1EBDEC")};

        candleData = new CandleData(labels, candleDataSet);

        candleData.setValueTextColor(Color.parseColor("#858585"));

        candleData.setValueTextSize(8f);
        if(type.equals(getResources().getString(R.string.text_temp))){
            // Only temperature values go through TempFormatter; pressure uses the chart's default
            // formatting.
            candleData.setValueFormatter(new TempFormatter());
        }

        candleDataSet.setColors(color);

        XAxis xAxis = candleChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        if (type.equals(getResources().getString(R.string.text_pres))) {
            candleChart.getAxisLeft().setEnabled(true);
            // Bounds come from the overall range, not from this wheel, with a margin of 2:
            // pres_min 30.8 and pres_max 33.0 give an axis from 28.8 to 35.0.
            candleChart.getAxisLeft().setAxisMinValue(pres_min - 2f);
            candleChart.getAxisLeft().setAxisMaxValue(pres_max + 2f);
            candleChart.getAxisRight().setEnabled(false);
        } else {
            // Temperature uses the right axis with the same margin of 2 around temp_min and
            // temp_max.
            candleChart.getAxisRight().setEnabled(true);
            candleChart.getAxisRight().setAxisMinValue(temp_min - 2);
            candleChart.getAxisRight().setAxisMaxValue(temp_max + 2);
            candleChart.getAxisLeft().setAxisMinValue(temp_min - 2);
            candleChart.getAxisLeft().setAxisMaxValue(temp_max + 2);
            candleChart.getAxisLeft().setEnabled(false);
        }
        candleChart.getAxisLeft().setTextColor(Color.parseColor("#858585"));
        candleChart.getAxisRight().setTextColor(Color.parseColor("#858585"));
        candleChart.getXAxis().setTextColor(Color.parseColor("#858585"));

        candleChart.setDescription("");

        candleChart.setData(candleData);
        // Animates the candle along the y axis over 1500 ms.
        candleChart.animateY(1500);
        candleChart.getLegend().setEnabled(false);
    }
    /**
     * Shared by every clickable view, and it does nothing while list is empty, back included.
     * v.findViewById returns v itself when v's own id matches, so each test checks which view was
     * clicked.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sub screen receives the loaded date, the wheel's position from TPMSInfo.getIndex
            // and that wheel's rows.
            Intent intent = new Intent(Summery_Daily.this,Summery_Daily_Sub.class);
            intent.putExtra("date",date);
            if(!list.isEmpty()) {
                if (v == v.findViewById(R.id.layout1)) {
                    intent.putExtra("location", TPMSInfo.getIndex(0));
                    intent.putParcelableArrayListExtra("log", FLlist);
                    startActivity(intent);
                } else if (v == v.findViewById(R.id.layout2)) {
                    intent.putExtra("location", TPMSInfo.getIndex(1));
                    intent.putParcelableArrayListExtra("log", FRlist);
                    startActivity(intent);
                } else if (v == v.findViewById(R.id.layout3)) {
                    intent.putExtra("location", TPMSInfo.getIndex(2));
                    intent.putParcelableArrayListExtra("log", RRlist);
                    startActivity(intent);
                } else if (v == v.findViewById(R.id.layout4)) {
                    intent.putExtra("location", TPMSInfo.getIndex(3));
                    intent.putParcelableArrayListExtra("log", RLlist);
                    startActivity(intent);
                } else if (v == v.findViewById(R.id.btn_back)) {
                    finish();
                } else if (v == v.findViewById(R.id.prev)) {
                    // Stepping back loads the previous log. If that log is empty, the loader keeps
                    // stepping back to an older one; with none left the log shown stays.
                    int shown = Log_uid;
                    Log_uid--;
                    // The body is empty because each call already moves Log_uid. Example: from log
                    // 4, log 3 with no rows steps to 2, and if log 2 is charted the loop stops
                    // with Log_uid 2.
                    while (!doWhileCursorToArray() && Log_uid >= 0) {
                    }
                    // The failed search cleared the lists and charts' source data, so the log that
                    // was showing is reloaded.
                    if (list.isEmpty()) {
                        Log_uid = shown;
                        doWhileCursorToArray();
                    }
                    // Prev is hidden once log 0 is reached or no older log could be charted, and
                    // next is shown again because a newer log now exists.
                    if (Log_uid <= 0 || Log_uid == shown) {
                        findViewById(R.id.prev).setVisibility(View.INVISIBLE);
                    }
                    findViewById(R.id.next).setVisibility(View.VISIBLE);
                } else if (v == v.findViewById(R.id.next)) {
                    // The loader steps back from a log it can't chart, so each newer log is tried
                    // until one is charted; with none left the log shown stays.
                    int shown = Log_uid;
                    // Example with shown 3 and getLog_Num 5: log 4 has no rows, so the loader
                    // drops Log_uid back to 3 with list empty and the loop goes on; log 5 is
                    // charted, Log_uid becomes 5 and the loop ends. A log missing a wheel can make
                    // the loader chart a log at or below shown, which the Log_uid <= shown test
                    // rejects.
                    for (int n = shown + 1;
                         n <= TPMSInfo.getLog_Num() && (Log_uid <= shown || list.isEmpty()); n++) {
                        Log_uid = n;
                        doWhileCursorToArray();
                    }
                    // Nothing newer was charted, so the shown log is reloaded to bring the charts
                    // and wheel lists back in line with it.
                    if (Log_uid <= shown || list.isEmpty()) {
                        Log_uid = shown;
                        doWhileCursorToArray();
                    }
                    // Next is hidden on reaching the newest log number reported by TPMSInfo, or when
                    // no newer log could be charted.
                    if (Log_uid >= TPMSInfo.getLog_Num() || Log_uid == shown) {
                        findViewById(R.id.next).setVisibility(View.INVISIBLE);
                    }
                    findViewById(R.id.prev).setVisibility(View.VISIBLE);
                } else if (v == v.findViewById(R.id.layout)) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early because no log existed.
        if (mDbOpenHelper != null) {
            mDbOpenHelper.close();
        }
        super.onDestroy();
    }

    private void initview() {
        // In "mornitoring" mode only the whole layout is clickable and it closes the screen; the
        // done control and bottom bar are hidden. Otherwise the panels and navigation buttons are
        // wired, and next starts hidden because the screen opens at the newest log number.
        if("mornitoring".equals(type)){
            findViewById(R.id.title_done).setVisibility(View.INVISIBLE);
            findViewById(R.id.bottom).setVisibility(View.INVISIBLE);
            findViewById(R.id.layout).setOnClickListener(onClickListener);
        } else {
            findViewById(R.id.layout1).setOnClickListener(onClickListener);
            findViewById(R.id.layout2).setOnClickListener(onClickListener);
            findViewById(R.id.layout3).setOnClickListener(onClickListener);
            findViewById(R.id.layout4).setOnClickListener(onClickListener);
            findViewById(R.id.btn_back).setOnClickListener(onClickListener);
            findViewById(R.id.prev).setOnClickListener(onClickListener);
            findViewById(R.id.next).setOnClickListener(onClickListener);
            findViewById(R.id.next).setVisibility(View.INVISIBLE);
        }
        // Log 0 is the lowest number, so prev is hidden when nothing lies below it.
        if (Log_uid <= 0) {
            findViewById(R.id.prev).setVisibility(View.INVISIBLE);
        }
    }
}
