/*
 * Opens each settings screen with Host.launch and drives it by clicking its views, reading the
 * next started activity from the Robolectric shadow to see where a click leads. Values come from
 * the AppPreference singleton and are set before a screen opens, because the screens read them as
 * they start. The option test also shows that auto start needs the location permission plus a
 * rerun of Permission's check before the switch takes effect.
 */
package syrovo.com.syrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrovo.com.syrovo.libs.AppPreference;
import syrovo.com.syrovo.preview.Preview;
import syrovo.com.syrovo.setting.*;
import syrovo.com.syrovo.util.Permission;

/** The settings menu and the screens it opens: option, target pressures, units, version, guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static <T extends Activity> T open(Class<T> type) throws Exception {
        return Host.launch(new Intent(Host.app(), type));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent that the click started, or null if it started none; each call takes one
     * start from the queue.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachSettingsRowOpensItsScreen() throws Exception {
        Host.phone();
        Settings settings = open(Settings.class);
        assertEquals(Preview.class.getName(), click(settings, R.id.btn_lookfor).getComponent().getClassName());
        Intent daily = click(settings, R.id.btn_daily);
        assertEquals(Summery_Daily.class.getName(), daily.getComponent().getClassName());
        // The daily summary is opened with the type extra set to setting.
        assertEquals("setting", daily.getStringExtra("type"));
        assertEquals(Version_Info.class.getName(), click(settings, R.id.btn_version).getComponent().getClassName());
        Intent home = click(settings, R.id.btn_homepage);
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        // The homepage row opens a web link through ACTION_VIEW, not an activity of the app.
        assertTrue(home.getData().toString().startsWith("http"));
        assertEquals(Option.class.getName(), click(settings, R.id.btn_option).getComponent().getClassName());
    }

    @Test
    public void optionShowsPressuresInUnitAndAutoStartNeedsLocation() throws Exception {
        Host.phone();
        AppPreference pref = AppPreference.getInstance();
        pref.setInfoPresFront(30);
        pref.setInfoPresRear(32);
        pref.setPresUnit(1);
        pref.setAutoStart(false);
        // CHECK_GPS is a static flag; it is cleared and the permission denied, so the switch
        // starts without location access.
        Permission.CHECK_GPS = false;
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Option option = open(Option.class);
        // 30 × 6.9 = 207 and 32 × 6.9 = 220.8, which is shown rounded as 221.
        assertEquals("207 kPa", text(option, R.id.text_pres));
        assertEquals("221 kPa", text(option, R.id.text_pres2));
        assertFalse(((Switch) option.findViewById(R.id.switch_auto)).isChecked());
        // Without the permission, the click neither sets CHECK_GPS nor turns auto start on.
        option.findViewById(R.id.switch_auto).performClick();
        assertFalse(Permission.CHECK_GPS);
        assertFalse(pref.isAutoStart());

        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Permission.CheckGPSPermission(Host.app()); // the main screen's check at start
        // Auto start turns on only for a newly opened Option, after both the grant and the check.
        Option again = open(Option.class);
        again.findViewById(R.id.switch_auto).performClick();
        assertTrue(pref.isAutoStart());
    }

    @Test
    public void targetPressuresStayInRangeLinkRearAndSave() throws Exception {
        Host.phone();
        AppPreference pref = AppPreference.getInstance();
        pref.setFrontPresInit(30);
        pref.setRearPresInit(30);
        pref.setInfoPresFront(33);
        pref.setInfoPresRear(28);
        Setting_Pres pres = open(Setting_Pres.class);
        for (int i = 0; i < 3; i++) {
            pres.findViewById(R.id.btn_rtpres_minus).performClick();
        }
        // Three presses from 28 stop at 27, where minus is disabled, so the later presses change
        // nothing.
        assertEquals("27", text(pres, R.id.value2));
        assertFalse(pres.findViewById(R.id.btn_rtpres_minus).isEnabled());
        pres.findViewById(R.id.check_Button).performClick();
        // Checking the box hides the rear controls and ties the rear target to the front.
        assertEquals(View.INVISIBLE, pres.findViewById(R.id.rt_pres_layout).getVisibility());
        for (int i = 0; i < 3; i++) {
            pres.findViewById(R.id.btn_ftpres_plus).performClick();
        }
        // From 33 the front stops at 35, where plus is disabled.
        assertEquals("35", text(pres, R.id.value1));
        assertFalse(pres.findViewById(R.id.btn_ftpres_plus).isEnabled());
        pres.findViewById(R.id.btn_ok).performClick();
        assertTrue(pres.isFinishing());
        // While linked, OK saves the front value for both axles and stores the check as 1.
        assertEquals(35, pref.getInfoPresFront());
        assertEquals(35, pref.getInfoPresRear());
        assertEquals(1, pref.isInfoPresChk());
    }

    @Test
    public void chosenUnitsShowOnOption() throws Exception {
        Host.phone();
        AppPreference.getInstance().setInfoPresFront(30);
        Option option = open(Option.class);
        assertEquals("PSI", text(option, R.id.presunit));
        Intent request = click(option, R.id.btn_unit);
        Setting_Unit unit = Host.launch(request);
        // OK cannot be clicked until both units have been picked.
        assertFalse(unit.findViewById(R.id.btn_ok).isClickable());
        unit.findViewById(R.id.presunit2).performClick();
        unit.findViewById(R.id.tempunit2).performClick();
        unit.findViewById(R.id.btn_ok).performClick();
        assertTrue(unit.isFinishing());
        // A cancelled result is delivered, yet Option still shows the new units, so its refresh
        // does not depend on the result code.
        shadowOf(option).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("kPa", text(option, R.id.presunit));
        assertEquals("℉", text(option, R.id.tempunit));
        // 30 psi × 6.9 = 207 kPa.
        assertEquals("207 kPa", text(option, R.id.text_pres));
    }

    @Test
    public void versionWithoutStoreSaysItCannotCheck() throws Exception {
        Host.phone();
        Version_Info info = open(Version_Info.class);
        assertEquals("1.0.0", text(info, R.id.currentversion));
        // With no store version available, the screen says it cannot check and hides the update
        // button.
        assertEquals(info.getString(R.string.text_cant_update), text(info, R.id.versioncheck));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.btn_update).getVisibility());
    }

    @Test
    public void guideBackButtonClosesIt() throws Exception {
        Host.phone();
        Preview guide = open(Preview.class);
        guide.findViewById(R.id.btn_back).performClick();
        assertTrue(guide.isFinishing());
    }
}
