/*
 * Tests the daily summary screens and the reading log behind them. Readings come either through a
 * connected service fed by the pipe or straight from DbOpenHelper.insertColumn. The test then sets
 * the current log number and launches Summery_Daily. The charts' entries are read through
 * reflection and compared as low..high candles per tyre. Tests also check stepping between logs
 * with prev and next, opening one tyre's history in Summery_Daily_Sub, the no-data case and the
 * row order of getNum.
 */
package syrovo.com.syrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.database.DbOpenHelper;
import syrovo.com.syrovo.setting.Settings;
import syrovo.com.syrovo.setting.Summery_Daily;
import syrovo.com.syrovo.setting.Summery_Daily_Sub;

/** The daily summary of stored readings, and the reading log it is built from. */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {

    @After
    public void tearDown() {
        // Stops the service's reader thread that connectReceiver left blocked on the pipe.
        Host.stopAppThreads();
    }

    /** The entries the app handed to a chart view. */
    private static List<? extends Entry> entries(Activity screen, int chart) throws Exception {
        // The chart keeps what the app handed it in a private field named data, so it is read
        // through reflection.
        Field data = Chart.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((ChartData<?>) data.get(screen.findViewById(chart))).getDataSet().getEntries();
    }

    private static int rows(DbOpenHelper db, int log) {
        // Try-with-resources closes the cursor, which getNum leaves to the caller.
        try (Cursor c = db.getNum(log)) {
            return c.getCount();
        }
    }

    /** The candle's low..high of a Summery_Daily chart. */
    private static String candle(Activity screen, int chart) throws Exception {
        CandleEntry e = (CandleEntry) entries(screen, chart).get(0);
        // Floats print with one decimal, so a candle from 30 to 32 reads "30.0..32.0".
        return e.getLow() + ".." + e.getHigh();
    }

    /** Stores one reading for each of the first tyres in log number log. */
    private static void log(DbOpenHelper db, int log, int tyres, String pres) {
        for (int i = 0; i < tyres; i++) {
            // The day digit is log + 1, so each log gets its own day; this only works while log
            // stays under 9.
            db.insertColumn(log, "2024-05-0" + (log + 1) + " 09:00:00", i, pres, 20, 0);
        }
    }

    @Test
    public void storedReadingsChartPerTyreAndOpenTyreLog() throws Exception {
        Host.phone();
        PipedOutputStream link = Host.connectReceiver();
        // Tyres 0 to 3 once each, then tyre 0 again, so the first tyre has pressures 32 and 30 and
        // temperatures 25 and 27.
        for (String line : new String[]{"0,1,32,25,0,0", "1,2,33,26,0,0", "2,3,34,28,0,0", "3,4,35,29,0,0",
                "0,1,30,27,0,0"}) {
            Host.send(link, line);
        }
        DbOpenHelper db = new DbOpenHelper(Host.app()).open();
        // The connection's first accepted line moved the log number to 0, and all five lines are
        // stored under it.
        Host.await(() -> TPMSInfo.getLog_Num() == 0 && rows(db, 0) == 5);
        for (int i = 0; i < 4; i++) {
            db.insertColumn(1, "2024-05-02 09:00:00", i, "28", 20, 0);
        }
        // Log 1 is all at 28 and becomes the current log, so the screen opens on it.
        TPMSInfo.setLog_Num(Host.app(), 1);

        Activity daily = Host.launch(new Intent(Host.app(), Summery_Daily.class).putExtra("type", "setting"));
        assertEquals("28.0..28.0", candle(daily, R.id.chart_pres_fl));
        daily.findViewById(R.id.prev).performClick();
        // Stepping back to log 0, the first tyre's two readings give the range 30..32, while the
        // other charts show single readings: index 1 on front right, 2 on rear right, 3 on rear
        // left.
        assertEquals("30.0..32.0", candle(daily, R.id.chart_pres_fl));
        assertEquals("33.0..33.0", candle(daily, R.id.chart_pres_fr));
        assertEquals("34.0..34.0", candle(daily, R.id.chart_pres_rr));
        assertEquals("35.0..35.0", candle(daily, R.id.chart_pres_rl));
        assertEquals("25.0..27.0", candle(daily, R.id.chart_temp_fl));
        daily.findViewById(R.id.next).performClick();
        assertEquals("28.0..28.0", candle(daily, R.id.chart_pres_fl));
        // Back on log 0, so the first tyre's history there has two readings.
        daily.findViewById(R.id.prev).performClick();

        daily.findViewById(R.id.layout1).performClick();
        Intent sent = shadowOf(daily).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        // The intent goes through a Parcel as the system would deliver it, so an extra that cannot
        // be written fails here.
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity sub = Host.launch(Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        assertTrue(sub instanceof Summery_Daily_Sub);
        assertEquals("FRONT LEFT", ((TextView) sub.findViewById(R.id.title)).getText().toString());
        List<? extends Entry> pres = entries(sub, R.id.preschart);
        List<? extends Entry> temp = entries(sub, R.id.tempchart);
        // The first tyre's readings from log 0, in stored order: 32 then 30, with the second
        // temperature 27.
        assertEquals(2, pres.size());
        assertEquals(32f, pres.get(0).getVal(), 0);
        assertEquals(30f, pres.get(1).getVal(), 0);
        assertEquals(27f, temp.get(1).getVal(), 0);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void noLogShowsNoDataAndCloses() throws Exception {
        // no log number yet, and log numbers whose rows are all gone
        for (int logNum : new int[]{-1, 2}) {
            Host.phone();
            TPMSInfo.setLog_Num(Host.app(), logNum);
            Thread test = Thread.currentThread();
            Thread watchdog = new Thread(() -> {
                try {
                    Thread.sleep(20000);
                    // Launch does not return if onCreate keeps looping, so after 20 seconds the
                    // test thread is stopped instead.
                    test.stop(); // onCreate looping for ever: fail instead of hanging
                } catch (InterruptedException done) {
                }
            });
            watchdog.start();
            Activity daily = Host.launch(new Intent(Host.app(), Summery_Daily.class).putExtra("type", "setting"));
            // Launch returned, so the watchdog is cancelled.
            watchdog.interrupt();
            assertTrue(daily.isFinishing());
            // Both cases end with the screen closing itself after the no-data toast.
            assertEquals(daily.getString(R.string.text_no_data), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void logsWithoutEveryTyreAreSteppedOverBothWays() throws Exception {
        Host.phone();
        DbOpenHelper db = new DbOpenHelper(Host.app()).open();
        log(db, 0, 4, "30");
        log(db, 2, 4, "32");
        log(db, 4, 1, "34"); // logs 1 and 3 have no rows
        TPMSInfo.setLog_Num(Host.app(), 4);
        Activity daily = Host.launch(new Intent(Host.app(), Summery_Daily.class).putExtra("type", "setting"));
        // Log 4 has only one tyre, so the screen opens on log 2.
        assertEquals("32.0..32.0", candle(daily, R.id.chart_pres_fl));
        daily.findViewById(R.id.prev).performClick();
        // Prev steps over the empty log 1 to log 0.
        assertEquals("30.0..30.0", candle(daily, R.id.chart_pres_fl));
        daily.findViewById(R.id.next).performClick();
        // Next steps over log 1 again and stops at log 2 rather than moving on to log 4.
        assertEquals("32.0..32.0", candle(daily, R.id.chart_pres_fl));
        daily.findViewById(R.id.layout1).performClick();
        assertEquals(Summery_Daily_Sub.class.getName(),
                shadowOf(daily).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchersWithoutExtrasOpenTheirScreens() throws Exception {
        Host.phone();
        log(new DbOpenHelper(Host.app()).open(), 0, 4, "30");
        TPMSInfo.setLog_Num(Host.app(), 0);
        Activity settings = Host.launch(new Intent(Host.app(), Settings.class));
        // The static launchers put no extras on the intent, and both screens must still open.
        Summery_Daily.startActivity(settings);
        Activity daily = Host.launch(shadowOf(settings).getNextStartedActivity());
        assertEquals("30.0..30.0", candle(daily, R.id.chart_pres_fl));
        Summery_Daily_Sub.startActivity(daily);
        Activity sub = Host.launch(shadowOf(daily).getNextStartedActivity());
        // Without extras, the sub screen shows an empty pressure chart.
        assertTrue(entries(sub, R.id.preschart).isEmpty());
    }

    @Test
    public void logNumberGivesItsRowsInStoredOrder() throws Exception {
        Host.phone();
        DbOpenHelper db = new DbOpenHelper(Host.app()).open();
        // Log 1's rows are mixed with other logs and carry times in falling order, so getNum(1) is
        // expected to give 31, 32, 33 by id, not by time.
        db.insertColumn(1, "2024-05-02 09:30:00", 0, "31", 20, 0);
        db.insertColumn(0, "2024-05-01 08:00:00", 0, "99", 20, 0);
        db.insertColumn(1, "2024-05-02 09:20:00", 1, "32", 20, 0);
        db.insertColumn(2, "2024-05-03 07:00:00", 0, "98", 20, 0);
        db.insertColumn(1, "2024-05-02 09:10:00", 2, "33", 20, 0);
        StringBuilder rows = new StringBuilder();
        long last = -1;
        try (Cursor c = db.getNum(1)) {
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndex("_id"));
                // Ids rise strictly along the cursor.
                assertTrue(id > last);
                last = id;
                rows.append(c.getString(c.getColumnIndex("pres"))).append(' ');
            }
        }
        assertEquals("31 32 33 ", rows.toString());
    }
}
