/*
 * Runs DatabaseHandler's command table through one cycle. Rows go in from JSON and count as not
 * executed. One row is updated with a result, which makes it the executed command, and then it is
 * deleted.
 */
package arpit.com.us_air_compresser2;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The command rows that remote commands rest on: in, executed or not, out. */
@RunWith(RobolectricTestRunner.class)
public class CommandRowsTest {
    private static JSONObject row(String id, String csrid) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"Command_Assigned_By", "Compressor_Serial", "Password_To_initiate_Modbus", "Modbus_Address",
                "Modbus_CommandID", "Command_Register_Address", "Value_to_Write_to_Address", "Extended_command_Value_1",
                "Extended_command_Value_2", "Date_Command_Registered", "complete", "Can_Exec_At_Run"})
            row.put(key, "");
        return row.put("id", id).put("CSRID", csrid).put("Command_Type", "READ").put("Date_Command_Received", JSONObject.NULL)
                .put("Data_Error_Returned_1", JSONObject.NULL).put("Data_Error_Returned_2", JSONObject.NULL);
    }

    @Test
    public void rowsGoInAsNotExecutedMoveOnTheirResultAndGoOut() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addCommand(row("3", ""));
        db.addCommand(row("4", "C4"));
        // Putting null removes the key, so this row has no Can_Exec_At_Run. The counts below show
        // it is never stored: two rows are not executed, and only one row is left after row 3 is
        // deleted.
        db.addCommand(row("5", "C5").put("Can_Exec_At_Run", (Object) null));
        assertEquals(2, db.getNonExecutedCommands().length());
        assertEquals(0, db.getExecutedCommands().length());

        JSONObject result = new JSONObject().put("id", "3").put("Modbus_Address", "10").put("Date_Command_Received", "2026-12-17 10:00:00")
                .put("Data_Error_Returned_1", 750);
        // An update without Modbus_Address and Date_Command_Received changes no row and returns 0,
        // while the fuller result below returns 1.
        assertEquals(0, db.updateCommand(new JSONObject().put("id", "3").put("Data_Error_Returned_1", 750)));
        assertEquals(1, db.updateCommand(result));
        JSONObject executed = db.getExecutedCommand();
        // The executed row reports CSRID "3", its id, even though it went in with an empty CSRID,
        // and the integer 750 comes back as the string "750".
        assertEquals("3", executed.getString("CSRID"));
        assertEquals("750", executed.getString("Data_Error_Returned_1"));
        assertEquals("10", executed.getString("Modbus_Address"));
        assertEquals(1, db.getNonExecutedCommands().length());

        db.deleteCommand(3);
        // Once row 3 is gone, getExecutedCommand gives an empty object, not null.
        assertEquals(0, db.getExecutedCommand().length());
        assertEquals(1, db.getCommandsCount());
    }
}
