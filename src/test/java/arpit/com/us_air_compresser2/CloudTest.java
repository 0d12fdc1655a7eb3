/*
 * Runs the app against the local cloud server and the simulated inverter. It checks the version
 * dialog, remote Modbus commands, the upload of stored error rows, service hours, the next-service
 * parts order and location reports. Most tests build a store with startCloud, pair an ENC drive
 * through enc() and start MainActivity. They then either connect with the button or feed handler
 * messages directly. Each step waits on the server's recorded calls and posted results or on the
 * local database's counts.
 */
package arpit.com.us_air_compresser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import arpit.com.us_air_compresser2.stubs.InverterSimulator;

/** Version check, remote commands, error upload, service hours, parts, location. */
public class CloudTest extends AppTestBase {
    /**
     * One command row as the cloud stores it; the format arguments are the id, the compressor
     * serial, the command type, the register address in hex and the value to write.
     */
    private static final String COMMAND = "{\"id\":\"%s\",\"CSRID\":\"\",\"Command_Assigned_By\":\"svc\",\"Compressor_Serial\":\"%s\","
            + "\"Password_To_initiate_Modbus\":\"\",\"Modbus_Address\":\"1\",\"Modbus_CommandID\":\"1\",\"Command_Type\":\"%s\","
            + "\"Command_Register_Address\":\"%s\",\"Value_to_Write_to_Address\":\"%s\",\"Extended_command_Value_1\":\"\","
            + "\"Extended_command_Value_2\":\"\",\"Date_Command_Registered\":\"2026-12-01 10:00:00\",\"Date_Command_Received\":null,"
            + "\"Data_Error_Returned_1\":null,\"Data_Error_Returned_2\":null,\"complete\":\"0\",\"Can_Exec_At_Run\":\"1\"}";
    /**
     * Service data for serial 12345, with the service type as the argument, and two parts whose
     * price times quantity give a subtotal of 20 * 1 + 40 * 2 = 100.
     */
    private static final String HOURS = "\"hours\":{\"12345\":{\"error_code\":0,\"service_type\":\"%s\",\"max_hours\":4000}},"
            + "\"parts\":{\"12345\":[{\"hours\":4000,\"date\":\"209905\",\"stsnid\":\"S1\",\"qty\":1,\"productname\":\"Oil filter\",\"spec1\":\"OF-10\",\"price\":20},"
            + "{\"hours\":4000,\"date\":\"209905\",\"stsnid\":\"S2\",\"qty\":2,\"productname\":\"Air filter\",\"spec1\":\"AF-20\",\"price\":40}]}";
    /** the drive's serial reply: 12 * 1000 + 345 */
    private static final byte[] SERIAL = frame(1, 3, 6, 0, 12, 1, 89, 0, 0);

    /** an ENC drive with serial 12345, firmware 800, stopped */
    private InverterSimulator enc() throws Exception {
        // Register-value pairs for drive address 1; 0x1211 and 0x1212 hold the two halves of the
        // serial that make 12345.
        return inverter(1, 0x1211, 12, 0x1212, 345, 0x0C06, 800, 0x1C03, 750, 0x1C04, 1234, 0x0C01, 800, 0x0C0D, 3000, 0x0F01, 300);
    }

    private AlertDialog versionDialog(int serverVersion, int allowOld) throws Exception {
        startCloud("{\"app_version\":{\"version_code\":" + serverVersion + ",\"allow_old\":" + allowOld + "}}");
        startMain();
        // The dialog appears only after the version request has been answered, so the test waits
        // for the server to record the request and then settles.
        waitFor("the version check", () -> cloud.calls.contains("getAppVersion"));
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionThatMustBeTakenClosesTheAppOnCancel() throws Exception {
        // Server version 2 is newer than the app's own version, which sameVersionShowsNoDialog
        // shows to be 1; allow_old 0 means the old app may not stay, so Cancel closes it.
        AlertDialog dialog = versionDialog(2, 0);
        assertEquals("New App release available", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionWithOldAllowedKeepsTheAppOnCancel() throws Exception {
        // allow_old 1 lets the user cancel and keep using the app.
        AlertDialog dialog = versionDialog(2, 1);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        assertNull(versionDialog(1, 0));
    }

    @Test
    public void remoteCommandsAreFetchedRunOnTheDrivePostedAndDeleted() throws Exception {
        // Two commands target serial 12345, the drive's, and one targets 99999, so only the first
        // two should reach the local database.
        startCloud("{\"commands\":[" + String.format(COMMAND, "7", "12345", "READ", "1C03", "0") + ","
                + String.format(COMMAND, "8", "12345", "WRITE", "0C01", "900") + ","
                + String.format(COMMAND, "9", "99999", "READ", "1C03", "0") + "]}");
        InverterSimulator sim = enc();
        startMain();
        click(R.id.bt_connect);
        waitFor("the serial's commands", () -> activity.db.getNonExecutedCommands().length() == 2);
        // Executing queues the READ of 0x1C03 and the WRITE of 900 to 0x0C01; the pending count
        // shows 2 right after the message, before the drive answers.
        send(activity.fetch_exe_update, "execute", null);
        assertEquals("2", text(R.id.tv_non_exe));
        waitFor("both results", () -> activity.db.getExecutedCommands().length() == 2);
        assertEquals(900, (int) sim.registers.get(0x0C01));

        send(activity.fetch_exe_update, "update", null);
        waitFor("the confirmations", () -> activity.db.getCommandsCount() == 0);
        assertEquals("0", text(R.id.tv_non_updated));
        assertEquals(2, cloud.results.size());
        // Results may arrive in either order, so they are matched by id.
        JSONObject read = cloud.results.get(0).getString("id").equals("7") ? cloud.results.get(0) : cloud.results.get(1);
        JSONObject write = cloud.results.get(0) == read ? cloud.results.get(1) : cloud.results.get(0);
        // 750 is the value enc() put in register 0x1C03, read back by command 7; CSRID carries the
        // command's id.
        assertEquals(750, read.getInt("Data_Error_Returned_1"));
        assertEquals("7", read.getString("CSRID"));
        assertEquals(900, write.getInt("Data_Error_Returned_1"));
        assertEquals("1", write.getString("Modbus_Address"));
        // Commands 7 and 8 were deleted after their results were posted, so only the 99999 command
        // is left in the store.
        assertEquals(1, cloud.store.getJSONArray("commands").length());
    }

    @Test
    public void commandsThatFailOnTheLinkAreStoredAsErrors() throws Exception {
        startCloud("{\"commands\":[" + String.format(COMMAND, "7", "12345", "READ", "1C03", "0") + ","
                + String.format(COMMAND, "8", "12345", "WRITE", "0C01", "900") + "]}");
        enc();
        startMain();
        click(R.id.bt_connect);
        waitFor("the serial's commands", () -> activity.db.getNonExecutedCommands().length() == 2);
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("connectThread");
        field.setAccessible(true);
        MainActivity.ConnectThread link = (MainActivity.ConnectThread) field.get(activity);
        link.cancel(); // the link's thread ends and leaves the queue to the test
        // With the thread ended, the requests that execute queues stay in write_q, where the test
        // can answer them itself.
        waitFor("the link's end", () -> !link.isAlive());
        send(activity.fetch_exe_update, "execute", null);
        for (Modbus_rtu_request request : link.write_q) // as the link's thread answers a failed send
            send(request.response_handler, "connect_fail", null);
        // Both commands count as executed even though the drive never answered; the failure is
        // stored as the text ERROR.
        assertEquals(2, activity.db.getExecutedCommands().length());
        assertEquals("ERROR", activity.db.getExecutedCommands().getJSONObject(1).getString("Data_Error_Returned_1"));
    }

    private void addErrorRows(int rows) {
        for (int i = 1; i <= rows; i++) {
            // A zeroed 17-byte reply whose byte 4 holds the row number, so each upload can be told
            // apart by its A00 value.
            byte[] reply = new byte[17];
            reply[4] = (byte) i;
            activity.db.addErrors(reply, reply, reply);
        }
    }

    @Test
    public void storedErrorRowsAreUploadedOneByOneAndDeleted() throws Exception {
        startCloud("{}");
        prefs().edit().putString(MainActivity.Serial, "12345").commit();
        startMain();
        addErrorRows(3);
        send(activity.fetch_exe_update, "update_errors", null);
        // The assertions below expect the uploads in row order, with row i giving A00 = i.
        waitFor("the uploads", () -> activity.db.getErrors().length() == 0);
        assertEquals(3, cloud.errors.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("12345", cloud.errors.get(i).getString("serial"));
            assertEquals(String.valueOf(i + 1), cloud.errors.get(i).getString("A00"));
        }
    }

    @Test
    public void errorUploadStopsAtItsLimit() throws Exception {
        startCloud("{}");
        startMain();
        addErrorRows(3);
        // A limit of 2 uploads two of the three rows and leaves one in the database; settle gives
        // a third upload time to show up if it were sent.
        activity.update_all_errors(2);
        waitFor("two uploads", () -> cloud.errors.size() == 2);
        settle();
        assertEquals(1, activity.db.getErrors().length());
        assertEquals(2, cloud.errors.size());
    }

    @Test
    public void serviceHoursMoveTheCheckpointOfAStoppedDriveAndWarnWhileItRuns() throws Exception {
        startCloud("{" + String.format(HOURS, "Normal") + "}");
        InverterSimulator sim = enc();
        startMain();
        click(R.id.bt_connect);
        // With the drive stopped, the app writes a new service checkpoint, 4200, to register
        // 0x0C0D.
        waitFor("the checkpoint", () -> sim.registers.get(0x0C0D) == 4200);
        waitFor("the hours left", () -> text(R.id.tv_p_hours_left).equals("2766"));
        assertEquals(Color.GREEN, ((TextView) activity.findViewById(R.id.tv_p_hours_left)).getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_alert).getVisibility());

        // Setting 0x1E02 to 8 makes the app see the drive as running: it then shows the alert and
        // leaves the checkpoint at 100.
        sim.registers.put(0x1E02, 8);
        sim.registers.put(0x0C0D, 100);
        waitFor("the alert", () -> activity.findViewById(R.id.tv_alert).getVisibility() == View.VISIBLE);
        assertTrue(text(R.id.tv_alert).startsWith("The compressor is running"));
        assertEquals(100, (int) sim.registers.get(0x0C0D));
    }

    @Test
    public void overdueServiceIsShown() throws Exception {
        startCloud("{" + String.format(HOURS, "Service over Due") + "}");
        startMain();
        // Feeds the serial reply straight to the handler, with no drive paired, so the hours
        // request goes out for serial 12345.
        send(activity.handler2, "data_serial", SERIAL);
        waitFor("the hours allowed", () -> cloud.calls.contains("getHoursAllowed"));
        settle();
        // Hours reply from address 10 with one register, 0x04D2, which is 1234; with the service
        // type "Service over Due", the label shows that text in red instead of the hours left.
        send(activity.handler, "data_powtran_hours", frame(10, 3, 2, 4, 210));
        assertEquals("Service over Due", text(R.id.tv_p_hours_left));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.tv_p_hours_left)).getCurrentTextColor());
    }

    @Test
    public void nextServicePartsAreListedWithTotalsThatFollowTheQuantities() throws Exception {
        startCloud("{" + String.format(HOURS, "Normal") + "}");
        startMain();
        send(activity.handler2, "data_serial", SERIAL);
        waitFor("the parts", () -> activity.findViewById(R.id.order_frame).getVisibility() == View.VISIBLE);
        assertEquals("Next Service List\nService due 4000 hours or May/2099", text(R.id.svc_parts_table_title));
        TableLayout table = activity.findViewById(R.id.order_table);
        assertEquals(2, table.getChildCount());
        assertEquals("Oil filter OF-10", ((TextView) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getText().toString());
        // Shipping is 8.5% of the subtotal in both checks: 8.50 on 100 and 13.60 on 160.
        assertEquals("Sub total: $100.00", text(R.id.tv_subtotal));
        assertEquals("Shipping: $8.50", text(R.id.tv_shipping));
        assertEquals("Total: $108.50", text(R.id.tv_total));

        // Each quantity cell holds a minus button, the quantity field and a plus button, as
        // children 0, 1 and 2.
        ViewGroup oilQty = (ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(1);
        ViewGroup airQty = (ViewGroup) ((ViewGroup) table.getChildAt(1)).getChildAt(1);
        // Oil goes from 1 to 2: 20 * 2 + 40 * 2 = 120.
        oilQty.getChildAt(2).performClick();
        assertEquals("Sub total: $120.00", text(R.id.tv_subtotal));
        ((EditText) airQty.getChildAt(1)).setText("3");
        // Typing 3 for air is picked up without a button press: 20 * 2 + 40 * 3 = 160.
        assertEquals("Sub total: $160.00", text(R.id.tv_subtotal));
        assertEquals("Shipping: $13.60", text(R.id.tv_shipping));
        assertEquals("Total: $173.60", text(R.id.tv_total));
        // The first minus brings oil back to 1, giving 140; the second changes nothing, since the
        // quantity does not go below 1 and the minus button is disabled there.
        oilQty.getChildAt(0).performClick();
        oilQty.getChildAt(0).performClick();
        assertEquals("Sub total: $140.00", text(R.id.tv_subtotal));
        assertFalse(oilQty.getChildAt(0).isEnabled());
    }

    @Test
    public void theLocationGoesToTheCloudWithTheSerial() throws Exception {
        startCloud("{}");
        startMain();
        send(activity.handler2, "data_serial", SERIAL);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.88);
        here.setLongitude(-87.63);
        // The serial is fed first so the location report can carry it; the server records the
        // values as strings.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        waitFor("the location", () -> !cloud.locations.isEmpty());
        assertEquals("12345", cloud.locations.get(0).get("serial"));
        assertEquals("41.88", cloud.locations.get(0).get("latitude"));
        assertEquals("-87.63", cloud.locations.get(0).get("longitude"));
    }
}
