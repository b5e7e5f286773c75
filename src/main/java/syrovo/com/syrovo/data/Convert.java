/*
 * Static helpers that convert pressure and temperature units and decode the raw pressure field of
 * a sensor message. TPMSInfo.setData chains hexToBin and calcPres to turn a type byte and a raw
 * count into a pressure string.
 */
package syrovo.com.syrovo.data;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Convert units
 */

public class Convert
{
    /**
     * Uses rounded factors, so 30 PSI gives 207.0 kPa; PSItoBAR gives about 2.1 bar for the same
     * input.
     */
    public static double PSItoKPa(float pres)
    {
        return pres * 6.9;
    }

    public static double PSItoBAR(float pres) { return pres * 0.07; }

    public static double CelsiustoFahren(String temp)
    {
        double celsius = Double.parseDouble(temp);
        return 1.8 * celsius + 32;
    }

    /**
     * The binary digits are read back as a decimal int to zero-pad them, so hex "1" becomes
     * "00000001". More than ten binary digits exceed the int range and make parseInt throw.
     */
    public static String hexToBin(String hex)
    {
        int bin = Integer.parseInt(new BigInteger(hex, 16).toString(2));
        return String.format(Locale.US, "%08d", bin);
    }


    /**
     * Reads only the first eight characters of bin, so bin must have at least eight. The upper
     * four bits must be "0001"; the lower four pick a scale factor. For example, bin "00010001"
     * with pres "120" gives 120 * 0.4 = "48.0". Any other combination returns "-1.0".
     */
    public static String calcPres(String bin, String pres)
    {
        char[] cdata = new char[4], ctype = new char[4];

        for(int i = 0 ; i < 4 ; i++)
        {
            cdata[i] = bin.charAt(i);
        }

        for(int i = 4 ; i< 8 ; i++ )
        {
            ctype[i-4] = bin.charAt(i);
        }

        String data, type;

        data = new String(cdata);
        type = new String(ctype);

        float temppres = Integer.parseInt(pres);

        if(data.equals("0001"))
        {
            // scale the raw value by the factor for its type code
            switch (type)
            {
                case "0001":
                    temppres *= 0.4;
                    break;
                case "0010":
                    temppres *= 0.2;
                    break;
                case "0011":
                    temppres *= 0.2483;
                    break;
                case "0100":
                    temppres *= 0.5;
                    break;
                case "0101":
                    temppres *= 0.2;
                    break;
                case "0110":
                    temppres *= 0.145;
                    break;
                case "0111":
                    temppres *= 0.1988;
                    break;
                case "1011":
                    temppres *= 0.1083;
                    break;

                default:
                    temppres = -1;
                    break;

            }
        }
        else
        {
            temppres = -1;
        }

        return String.format(Locale.US, "%.1f", temppres);
    }

}
