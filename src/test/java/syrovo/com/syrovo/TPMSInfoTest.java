/*
 * Calls TPMSInfo.setData directly with message strings and reads the stored values back through
 * its static getters. setData returns the tyre index it stored, or -1 when it rejects a message,
 * and a rejected message leaves earlier data in place. The targets are 35 front and 30 rear, and
 * these fix the warning levels checked below.
 */
package syrovo.com.syrovo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.libs.AppPreference;

/**
 * The rules of TPMSInfo.setData: which messages are taken, how pressure is read, the warning levels.
 */
@RunWith(RobolectricTestRunner.class)
public class TPMSInfoTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.phone();
        app = Host.app();
        AppPreference.getInstance().setInfoPresFront(35);
        AppPreference.getInstance().setInfoPresRear(30);
    }

    @Test
    public void setDataTakesOnlyWellFormedReadings() {
        // Rejected: five fields, index 4 or -1, zero pressure and temperature, and a sensor id
        // that is not a number.
        assertEquals(-1, TPMSInfo.setData(app, "0,255,32,25,0"));
        assertEquals(-1, TPMSInfo.setData(app, "4,255,32,25,0,0"));
        assertEquals(-1, TPMSInfo.setData(app, "-1,255,32,25,0,0"));
        assertEquals(-1, TPMSInfo.setData(app, "2,255,0,0,0,0"));
        assertEquals(-1, TPMSInfo.setData(app, "2,x,32,25,0,0"));

        // An accepted message returns its index; id 255 is stored in hex as ff.
        assertEquals(3, TPMSInfo.setData(app, "3,255,32,25,0,0"));
        assertEquals("32", TPMSInfo.getPresData(3));
        assertEquals("25", TPMSInfo.getTempData(3));
        assertEquals("ff", TPMSInfo.getSenorid(3));
    }

    @Test
    public void sevenAndEightFieldMessagesScalePressureByTheirCode() {
        // code 20 = 0x14 = 0001 0100: raw pressure times 0.5
        assertEquals(1, TPMSInfo.setData(app, "1,16,64,20,0,0,20"));
        assertEquals("32.0", TPMSInfo.getPresData(1));
        // 17 = 0x11 = 0001 0001, so 100 × 0.4 = 40.0; the eighth field does not change the result.
        assertEquals(2, TPMSInfo.setData(app, "2,16,100,21,0,0,17,9"));
        assertEquals("40.0", TPMSInfo.getPresData(2));
        // 0x24 = 0010 0100 lacks the 0001 prefix; 0x18 = 0001 1000 is no known scale
        assertEquals(-1, TPMSInfo.setData(app, "1,16,64,20,0,0,36"));
        assertEquals(-1, TPMSInfo.setData(app, "1,16,64,20,0,0,24"));
        // an empty reading scales to 0.0 and is dropped as well
        assertEquals(-1, TPMSInfo.setData(app, "1,16,0,0,0,0,20"));
        // The rejected messages left tyre 1's earlier 32.0 in place.
        assertEquals("32.0", TPMSInfo.getPresData(1));
    }

    @Test
    public void warningLevelsFollowTheAxlePresetAndTemperature() {
        // Front target 35: 90 % is 31.5 and 80 % is 28, so 31.4 is caution and 27.9 a warning; at
        // 66 ° high temperature takes precedence over the low pressure warning.
        TPMSInfo.setData(app, "0,1,31.6,30,0,0");
        assertEquals(TPMSInfo.NORMAL, TPMSInfo.getIs_warnning(0));
        TPMSInfo.setData(app, "0,1,31.4,30,0,0");
        assertEquals(TPMSInfo.LOW_PRES_CAUTION, TPMSInfo.getIs_warnning(0));
        TPMSInfo.setData(app, "0,1,27.9,30,0,0");
        assertEquals(TPMSInfo.LOW_PRES_WARN, TPMSInfo.getIs_warnning(0));
        TPMSInfo.setData(app, "0,1,27.9,66,0,0");
        assertEquals(TPMSInfo.HIGH_TEMP, TPMSInfo.getIs_warnning(0));
        // the rear preset is 30: 26.9 is under 90 % of it, not under 80 %
        TPMSInfo.setData(app, "3,1,26.9,30,0,0");
        assertEquals(TPMSInfo.LOW_PRES_CAUTION, TPMSInfo.getIs_warnning(3));
    }
}
