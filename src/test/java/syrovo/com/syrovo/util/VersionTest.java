/*
 * Compares store and installed version strings through Version.checkversion by setting its two
 * version fields directly.
 */
package syrovo.com.syrovo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Version.checkversion: how the store version compares with the installed one. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    private static int check(String store, String installed) {
        // A fresh Version for each call, so one check leaves no state behind for the next.
        Version version = new Version();
        version.newVersion = store;
        version.currentVersion = installed;
        return version.checkversion();
    }

    @Test
    public void storeVersionAgainstInstalled() {
        Version v = new Version();
        // A higher minor part gives UPDATE and a higher patch only CAN_UPDATE; equal or older is
        // NOUPDATE, and a missing store version gives CANT_CHECK.
        assertEquals(v.UPDATE, check("1.3.0", "1.2.3"));
        assertEquals(v.CAN_UPDATE, check("1.2.5", "1.2.3"));
        assertEquals(v.NOUPDATE, check("1.2.3", "1.2.3"));
        assertEquals(v.NOUPDATE, check("1.2.2", "1.2.3"));
        // minor parts are numbers: 1.10 comes after 1.9
        assertEquals(v.UPDATE, check("1.10.0", "1.9.0"));
        assertEquals(v.NOUPDATE, check("1.9.0", "1.10.0"));
        assertEquals(v.CANT_CHECK, check(null, "1.2.3"));
    }
}
