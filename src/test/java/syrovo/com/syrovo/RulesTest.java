/*
 * Checks the conversions in Convert as plain JUnit without Android: binary padding, pressure
 * scaling by type code, and unit factors.
 */
package syrovo.com.syrovo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import syrovo.com.syrovo.data.Convert;

/** Unit conversions and the receiver's pressure decoding in data/Convert. */
public class RulesTest {

    @Test
    public void hexToBinPadsToEightDigitsAndCalcPresScalesByTypeCode() {
        assertEquals("00010101", Convert.hexToBin("15"));
        assertEquals("00000000", Convert.hexToBin("0"));
        // Each pair is the low four bits of the code and 1000 times that code's factor, e.g. 0001
        // → 0.4 → 400.0. Code 1000 has no factor and gives -1.0, as does any code whose high bits
        // are not 0001.
        String[][] codes = {{"0001", "400.0"}, {"0010", "200.0"}, {"0011", "248.3"}, {"0100", "500.0"},
                {"0101", "200.0"}, {"0110", "145.0"}, {"0111", "198.8"}, {"1011", "108.3"},
                {"1000", "-1.0"}};
        for (String[] code : codes) {
            assertEquals(code[0], code[1], Convert.calcPres("0001" + code[0], "1000"));
        }
        assertEquals("-1.0", Convert.calcPres("00100100", "1000"));
    }

    @Test
    public void unitConversions() {
        // 30 psi × 6.9 = 207 kPa and 30 psi × 0.07 = 2.1 bar; 25 °C × 9/5 + 32 = 77 °F.
        assertEquals(207.0, Convert.PSItoKPa(30), 1e-9);
        assertEquals(2.1, Convert.PSItoBAR(30), 1e-9);
        assertEquals(77.0, Convert.CelsiustoFahren("25"), 1e-9);
    }
}
