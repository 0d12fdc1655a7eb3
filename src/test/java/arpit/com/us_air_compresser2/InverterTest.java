/*
 * Checks MainActivity against an InverterSimulator for ENC, Powtran and Zonch drives. It covers
 * the settings that pick the paired device and language, the readings polled after connecting, the
 * logout written when the link ends, set-pressure writes, unit switching and the error-table
 * print. Most tests set up the simulator's registers, press connect and wait for polled values
 * before asserting on the screen's text.
 */
package arpit.com.us_air_compresser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import arpit.com.us_air_compresser2.stubs.InverterSimulator;

/** Settings, connect and watch, set pressure, units, DB print. */
public class InverterTest extends AppTestBase {
    /** an ENC drive, firmware 800, running, error 8 */
    private InverterSimulator enc() throws Exception {
        // After the leading argument, the values pair a register with its content. For example,
        // 0x1211 = 12 and 0x1212 = 345 show as serial 12345, 0x1C03 = 750 as pressure 7.5, and
        // 0x0C01 = 800 as PSET 8.
        return inverter(1, 0x1211, 12, 0x1212, 345, 0x0C06, 800, 0x1C01, 456, 0x1C03, 750, 0x1C04, 1234,
                0x1C05, 85, 0x1107, 4850, 0x0C01, 800, 0x1322, 7, 0x1100, 185, 0x1E03, 8, 0x1E02, 8);
    }

    private void connect() throws Exception {
        startMain();
        click(R.id.bt_connect);
        // The wait ends once the error code field shows neither a "?" placeholder nor "--".
        waitFor("the error code", () -> !text(R.id.tv_p_error_code).startsWith("?") && !text(R.id.tv_p_error_code).equals("--"));
    }

    @Test
    public void settingsSaveTheDeviceAndLanguageThatMainActivityReads() throws Exception {
        startCloud("{}");
        // A device is paired but none is chosen yet, so connect only shows the toast. Setting then
        // saves the paired MAC and, at spinner position 0, DE, which the next MainActivity shows
        // as VERBINDUNG.
        AppStart.pairInverter(1);
        startMain();
        click(R.id.bt_connect);
        assertEquals("Please select a paired bluetooth device in settings", ShadowToast.getTextOfLatestToast());

        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertEquals("Settings", setting.getTitle());
        ((Spinner) setting.findViewById(R.id.sp_lang)).setSelection(0);
        setting.findViewById(R.id.btn_save).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(AppStart.INVERTER_MAC, prefs().getString(MainActivity.Bt_mac, ""));
        assertEquals("DE", prefs().getString(MainActivity.Lang, ""));
        startMain();
        assertEquals("VERBINDUNG", text(R.id.bt_connect));
    }

    @Test
    public void watchesAnEncDriveAndLogsOutOnDisconnect() throws Exception {
        startCloud("{}");
        InverterSimulator sim = enc();
        connect();
        assertEquals("Serial : 12345", text(R.id.tv_serial));
        assertEquals("12345", prefs().getString(MainActivity.Serial, ""));
        assertEquals("7.5", text(R.id.tv_pressure));
        assertEquals("85", text(R.id.tv_temprature));
        // 1234 hours are padded to five digits, load 456 is shown in tenths as 45.6 %, and 4850
        // and 185 are shown as 48.5 and 18.5.
        assertEquals("01234 Hours", text(R.id.tv_p_hours));
        assertEquals("45.6 %", text(R.id.tv_p_c_load));
        assertEquals("48.5", text(R.id.tv_p_a_frequency));
        assertEquals("PSET: 8", text(R.id.tv_set_pressure));
        assertEquals("7 Hours", text(R.id.tv_p_l_error));
        assertEquals("18.5", text(R.id.tv_p_c_power));
        assertEquals("8", text(R.id.tv_p_error_code));
        assertEquals("inverter started", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("inverter started", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Disconnect", text(R.id.bt_connect));

        click(R.id.bt_connect);
        assertEquals("CONNECT", text(R.id.bt_connect));
        // Disconnecting is expected to write 0xFFFF to register 0x1B00 of the drive.
        waitFor("the logout", () -> sim.registers.get(0x1B00) == 0xFFFF);
    }

    @Test
    public void watchesAPowtranDrive() throws Exception {
        startCloud("{}");
        inverter(10, 0x3000, 1, 0x7022, 1, 0xFC00, 20, 0xFC01, 315, 0xB003, 200, 0xF607, 1234, 0x7029, 85, 0x1001, 150,
                0x7028, 75, 0x7021, 4850, 0xFC10, 80, 0xC10A, 600, 0x7005, 185, 0x8000, 14);
        connect();
        // Powtran's serial joins 0xFC00 = 20 and 0xFC01 = 315 into 20315, and connecting stores
        // Powtran as the last brand.
        assertEquals("Serial : 20315", text(R.id.tv_serial));
        assertEquals("7.5", text(R.id.tv_pressure));
        assertEquals("85", text(R.id.tv_temprature));
        assertEquals("01234 Hours", text(R.id.tv_p_hours));
        assertEquals("75 %", text(R.id.tv_p_c_load));
        assertEquals("48.5", text(R.id.tv_p_a_frequency));
        assertEquals("PSET: 8", text(R.id.tv_set_pressure));
        assertEquals("10 Hours", text(R.id.tv_p_l_error));
        assertEquals("18.5", text(R.id.tv_p_c_power));
        assertEquals("14", text(R.id.tv_p_error_code));
        assertTrue(ShadowToast.showedToast("Inverter running status: Positive"));
        assertTrue(ShadowToast.showedToast("inverter started"));
        assertEquals(Modbus_rtu_helper.Brand.Powtran.ordinal(), prefs().getInt(MainActivity.LastBrand, -1));
    }

    @Test
    public void watchesAZonchDriveWithoutRatedCurrentOrCheckpointRegisters() throws Exception {
        startCloud("{\"hours\":{\"30007\":{\"error_code\":0,\"service_type\":\"Normal\",\"max_hours\":900}},"
                + "\"parts\":{\"30007\":[{\"hours\":900,\"date\":\"209912\",\"stsnid\":\"S1\",\"qty\":1,\"productname\":\"Oil\",\"spec1\":\"1L\",\"price\":10}]}}");
        InverterSimulator sim = inverter(20, 0x00D8, 30, 0x00D9, 7, 0x0016, 500, 0x000D, 853, 0x0003, 620, 0x0007, 720,
                0x0002, 4500, 0x01F4, 850, 0x0014, 150, 0x001B, 0, 0xC10A, 600, 0x7022, 1);
        connect();
        waitFor("the parts list", () -> activity.serviceItems != null);
        // Waits for more than 40 frames at the simulator, so the readings are checked after the
        // poll has come round again.
        waitFor("another round", () -> sim.frames.size() > 40);
        // Here 30 and 7 become 30007, so the second part is padded to three digits.
        assertEquals("Serial : 30007", text(R.id.tv_serial));
        assertEquals("7.2", text(R.id.tv_pressure));
        assertEquals("85.3", text(R.id.tv_temprature));
        assertEquals("00500 Hours", text(R.id.tv_p_hours));
        // Hours left is the cloud's max_hours minus the hours read, 900 − 500 = 400, so the parts
        // list must have loaded first.
        assertEquals("400", text(R.id.tv_p_hours_left));
        assertEquals("62 %", text(R.id.tv_p_c_load));
        assertEquals("45", text(R.id.tv_p_a_frequency));
        assertEquals("PSET: 8.5", text(R.id.tv_set_pressure));
        assertEquals("15", text(R.id.tv_p_c_power));
        assertEquals("No Errors", text(R.id.tv_p_error_code));
        assertEquals("600 Hours", text(R.id.tv_p_l_error));
        assertTrue(ShadowToast.showedToast("inverter started"));
        assertEquals("Disconnect", text(R.id.bt_connect));
    }

    @Test
    public void aStoppedDrivesConnectionIsNotifiedAndLeavingTheScreenLogsOut() throws Exception {
        startCloud("{}");
        InverterSimulator sim = enc();
        // A 0 in 0x1E02 turns the ENC drive into a stopped one, and its connection notification
        // names the brand.
        sim.registers.put(0x1E02, 0);
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        click(R.id.bt_connect);
        waitFor("the serial", () -> text(R.id.tv_serial).equals("Serial : 12345"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Northwind Pumps Control is connected to ENC inverter",
                shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tearing down the activity without pressing Disconnect must still write the logout.
        main.pause().stop().destroy();
        waitFor("the logout", () -> sim.registers.get(0x1B00) == 0xFFFF);
    }

    @Test
    public void aLostLinkShowsTheRetryText() throws Exception {
        startCloud("{}");
        InverterSimulator sim = enc();
        connect();
        sim.interrupt();
        waitFor("the retry text", () -> text(R.id.bt_connect).equals("Retry(fail to connect)"));
        // Once the link is broken, the button shows the retry text and the pressure falls back to
        // "???".
        assertEquals("???", text(R.id.tv_pressure));
    }

    @Test
    public void setPressureWritesTheRegisterInRangeOnly() throws Exception {
        startCloud("{}");
        InverterSimulator sim = enc();
        connect();
        // An out-of-range value and a non-number both bring up the same range dialog and leave
        // 0x0C01 at 800. After that, 9.5 is written in hundredths as 950.
        for (String value : new String[]{"15", "abc"}) {
            enterPressure(value);
            assertEquals("PSET must be between 7.00 - 12.00 BAR", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        }
        assertEquals(800, (int) sim.registers.get(0x0C01));
        enterPressure("9.5");
        waitFor("the new set pressure", () -> sim.registers.get(0x0C01) == 950);
    }

    private void enterPressure(String value) {
        click(R.id.tv_set_pressure);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the OK button posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unitsSwitchScalesAndReadings() throws Exception {
        startCloud("{}");
        enc();
        startMain();
        assertEquals("BAR", text(R.id.tv_p_unit));
        // Each tap switches a unit, pressure to PSI and temperature to °F, and the scale ends
        // follow. Readings are converted too: 7.5 BAR shows 108 (about 108.8, with the fraction
        // dropped), 8 BAR as 116, and 85 °C as 185.
        click(R.id.tv_p_unit);
        click(R.id.tv_t_unit);
        assertEquals("0", text(R.id.tv_p_min));
        assertEquals("232", text(R.id.tv_p_max));
        assertEquals("104", text(R.id.tv_t_min));
        assertEquals("300", text(R.id.tv_t_max));
        click(R.id.bt_connect);
        waitFor("readings", () -> text(R.id.tv_set_pressure).startsWith("PSET:"));
        waitFor("readings", () -> !text(R.id.tv_temprature).startsWith("?") && !text(R.id.tv_temprature).equals("--"));
        assertEquals("108", text(R.id.tv_pressure));
        assertEquals("185", text(R.id.tv_temprature));
        assertEquals("PSET: 116", text(R.id.tv_set_pressure));
        click(R.id.tv_p_unit);
        click(R.id.tv_t_unit);
        assertEquals("BAR", text(R.id.tv_p_unit));
        assertEquals("16", text(R.id.tv_p_max));
        assertEquals("150", text(R.id.tv_t_max));
    }

    @Test
    public void dbPrintLogsTheErrorTable() throws Exception {
        startCloud("{}");
        startMain();
        // The 17-byte reply is zero except for bytes 3 and 4. Read big-endian, those give 0x1234 =
        // 4660, which the printed row must show.
        byte[] reply = new byte[17];
        reply[3] = 0x12;
        reply[4] = 0x34;
        activity.db.addErrors(reply, reply, reply);
        // Clearing the log first ensures a match can only come from the print button.
        ShadowLog.clear();
        click(R.id.bt_print_db);
        boolean printed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag"))
            printed |= item.type == Log.DEBUG && item.msg.startsWith("1 4660 0 0 0 0 0 4660");
        assertTrue(printed);
    }
}
