/*
 * Reads the installed version name and the version shown on the app's store listing page, then
 * classifies whether an update is available. The Context constructor runs a second, empty Version
 * as an AsyncTask and waits on get() for the result of its doInBackground. So it returns only
 * after the page has been fetched and parsed. checkversion then compares the two dotted names part
 * by part and maps the outcome to one of four status values.
 */
package syrovo.com.syrovo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public  class Version extends AsyncTask<Void, Void, String> {
    /**
     * Status values are instance fields, so callers compare against the fields of a Version
     * object.
     */
    public int UPDATE = 0;
    public int NOUPDATE = 1;
    public int CAN_UPDATE = 2;
    public int CANT_CHECK = 3;

    int versionchk;
    String newVersion, currentVersion;

    public Version() {}

    public Version(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersion = pi.versionName;
            // get() waits for the fetch. A null result, an interrupt or a failure here leaves
            // newVersion null, and checkversion then reports CANT_CHECK.
            newVersion = new Version().execute().get();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=syrovo.com.syrovo").get();
            // Among elements with class "content", the one whose itemprop is "softwareVersion"
            // holds the listing's version text. If several match, the last one wins; if none does,
            // the result is null.
            Elements contents = doc.select(".content");
            for (Element v : contents) {
                if (v.attr("itemprop").equals("softwareVersion")) {
                    this.newVersion = v.text();
                }
            }
            return this.newVersion;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A connection or fetch failure returns null.
        return null;
    }

    /**
     * Compares major, then minor, then the third part, each as an int. Example: 1.2.5 against 1.2.3
     * gives CAN_UPDATE.
     */
    public int checkversion() {
        if (newVersion != null) {
            String[] newversion = newVersion.split("\\."); // version 이름을 . 기준으로 끈어서 저장(ex. 1, 0, 0)
            String[] currentversion = currentVersion.split("\\.");// 위와 동일

            // Minor parts are compared only when the major parts are equal, so 1.10 comes after 1.9.
            // Versions with fewer than three dot-separated parts throw
            // ArrayIndexOutOfBoundsException.
            int newver = Integer.parseInt(newversion[0]);
            int curver = Integer.parseInt(currentversion[0]);
            // When the major parts differ they decide alone: 2.0.0 against 1.9.9 gives UPDATE, and
            // 1.9.9 against 2.0.0 gives NOUPDATE.
            if (newver == curver) {
                newver = Integer.parseInt(newversion[1]);
                curver = Integer.parseInt(currentversion[1]);
            }
                        //new version > current version
            if (newver > curver)
                versionchk = UPDATE;
            else {
                // The third part counts only when major.minor are the same.
                if (newver == curver && Integer.parseInt(newversion[2]) > Integer.parseInt(currentversion[2]))
                    versionchk = CAN_UPDATE;
                else
                    versionchk = NOUPDATE;
            }
        }
        else {
            versionchk = CANT_CHECK;
        }
        return versionchk;
    }
}
