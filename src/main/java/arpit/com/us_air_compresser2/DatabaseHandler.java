/*
 * Stores compressor commands and error-register readings in a local SQLite database with two
 * tables, commands and errors. Command rows arrive as JSON through addCommand.
 * getNonExecutedCommands returns the rows whose Data_Error_Returned_1 holds the literal text
 * "null". updateCommand can overwrite that column, which moves the row into the set that
 * getExecutedCommand and getExecutedCommands return. addErrors decodes three raw 17-byte responses
 * into eighteen 16-bit values stamped with Chicago local time, and getErrors hands them back as
 * JSON.
 */
package arpit.com.us_air_compresser2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLiteOpenHelper opens the database lazily, so onCreate or onUpgrade runs inside the first
 * getWritableDatabase or getReadableDatabase call made by any method below.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop and recreate both tables on the next open, which
     * discards every stored command and error row.
     */
    private static final int DATABASE_VERSION = 52;
    private static final String DATABASE_NAME = "bora_usair";
    private static final String TABLE_COMMANDS = "commands";
    private static final String KEY_ID = "id";
    private static final String KEY_CSRID = "CSRID";
    private static final String KEY_COMMAND_ASSIGNED_BY = "Command_Assigned_By";
    private static final String KEY_COMPRESSOR_SERIAL = "Compressor_Serial";
    private static final String KEY_MODBUS_PASSWORD = "Password_To_initiate_Modbus";
    private static final String KEY_MODBUS_ADDRESS = "Modbus_Address";
    private static final String KEY_MODBUS_COMMAND_ID = "Modbus_Command_ID";
    private static final String KEY_COMMAND_TYPE = "Command_Type";
    private static final String KEY_COMMAND_REGISTER_ADDRESS = "Command_Register_Address";
    private static final String KEY_VALUE_TO_WRITE = "Value_to_Write_to_Address";
    private static final String KEY_EXTENDED_VALUE_1 = "Extended_command_Value_1";
    private static final String KEY_EXTENDED_VALUE_2 = "Extended_command_Value_2";
    private static final String KEY_DATE_REGISTERED = "Date_Command_Registered";
    private static final String KEY_DATE_RECEIVED = "Date_Command_Received";
    private static final String KEY_DATA_ERROR_RETURNED_1 = "Data_Error_Returned_1";
    private static final String KEY_DATA_ERROR_RETURNED_2 = "Data_Error_Returned_2";
    private static final String KEY_COMPLETE = "complete";
    private static final String KEY_CAN_EXEC_AT_RUN = "Can_Exec_At_Run";

    /**
     * JSON key names used to read incoming command objects and to build outgoing ones. Every one
     * equals its column name except Modbus_CommandID, which the table stores as Modbus_Command_ID.
     */
    private static final String KEY_ID_S = "id";
    private static final String KEY_CSRID_S = "CSRID";
    private static final String KEY_COMMAND_ASSIGNED_BY_S = "Command_Assigned_By";
    private static final String KEY_COMPRESSOR_SERIAL_S = "Compressor_Serial";
    private static final String KEY_MODBUS_PASSWORD_S = "Password_To_initiate_Modbus";
    private static final String KEY_MODBUS_ADDRESS_S = "Modbus_Address";
    private static final String KEY_MODBUS_COMMAND_ID_S = "Modbus_CommandID";
    private static final String KEY_COMMAND_TYPE_S = "Command_Type";
    private static final String KEY_COMMAND_REGISTER_ADDRESS_S = "Command_Register_Address";
    private static final String KEY_VALUE_TO_WRITE_S = "Value_to_Write_to_Address";
    private static final String KEY_EXTENDED_VALUE_1_S = "Extended_command_Value_1";
    private static final String KEY_EXTENDED_VALUE_2_S = "Extended_command_Value_2";
    private static final String KEY_DATE_REGISTERED_S = "Date_Command_Registered";
    private static final String KEY_DATE_RECEIVED_S = "Date_Command_Received";
    private static final String KEY_DATA_ERROR_RETURNED_1_S = "Data_Error_Returned_1";
    private static final String KEY_DATA_ERROR_RETURNED_2_S = "Data_Error_Returned_2";
    private static final String KEY_COMPLETE_S = "complete";
    private static final String KEY_CAN_EXEC_AT_RUN_S = "Can_Exec_At_Run";

    // error table
    private static final String TABLE_ERRORS = "errors";
    /**
     * Error table layout: the id, eighteen value columns A00 to A11 filled by addErrors in this
     * order, and a date column holding getDateTime text.
     */
    private static final String KEY_ERROR_ID = "id";
    private static final String KEY_E0 = "A00";
    private static final String KEY_E1 = "A01";
    private static final String KEY_E2 = "A02";
    private static final String KEY_E3 = "A03";
    private static final String KEY_E4 = "A04";
    private static final String KEY_E5 = "A05";
    private static final String KEY_E6 = "A06";
    private static final String KEY_E7 = "A07";
    private static final String KEY_E8 = "A08";
    private static final String KEY_E9 = "A09";
    private static final String KEY_E10 = "A0A";
    private static final String KEY_E11 = "A0B";
    private static final String KEY_E12 = "A0C";
    private static final String KEY_E13 = "A0D";
    private static final String KEY_E14 = "A0E";
    private static final String KEY_E15 = "A0F";
    private static final String KEY_E16 = "A10";
    private static final String KEY_E17 = "A11";
    private static final String KEY_E_date = "date";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Date_Command_Received gets CURRENT_TIMESTAMP only when an insert leaves it out;
        // addCommand always supplies it.
        String CREATE_COMMAND_TABLE = "CREATE TABLE " + TABLE_COMMANDS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CSRID + " TEXT,"
                + KEY_COMMAND_ASSIGNED_BY + " TEXT," + KEY_COMPRESSOR_SERIAL + " TEXT," + KEY_MODBUS_PASSWORD + " TEXT," + KEY_MODBUS_ADDRESS + " TEXT,"
                + KEY_MODBUS_COMMAND_ID + " TEXT," + KEY_COMMAND_TYPE + " TEXT," + KEY_COMMAND_REGISTER_ADDRESS + " TEXT," + KEY_VALUE_TO_WRITE + " TEXT,"
                + KEY_EXTENDED_VALUE_1 + " TEXT," + KEY_EXTENDED_VALUE_2 + " TEXT," + KEY_DATE_REGISTERED + " TEXT,"
                + KEY_DATE_RECEIVED + " DATETIME DEFAULT CURRENT_TIMESTAMP,"
                + KEY_DATA_ERROR_RETURNED_1 + " TEXT," + KEY_DATA_ERROR_RETURNED_2 + " TEXT," + KEY_COMPLETE + " TEXT,"
                + KEY_CAN_EXEC_AT_RUN + " TEXT" + ")";
        db.execSQL(CREATE_COMMAND_TABLE);
        // The A columns have TEXT affinity, so the ints that addErrors puts are stored as their
        // decimal text.
        String CREATE_ERROR_TABLE = "CREATE TABLE " + TABLE_ERRORS + "("
                + KEY_ERROR_ID + " INTEGER PRIMARY KEY,"
                + KEY_E0 + " TEXT,"
                + KEY_E1 + " TEXT,"
                + KEY_E2 + " TEXT,"
                + KEY_E3 + " TEXT,"
                + KEY_E4 + " TEXT,"
                + KEY_E5 + " TEXT,"
                + KEY_E6 + " TEXT,"
                + KEY_E7 + " TEXT,"
                + KEY_E8 + " TEXT,"
                + KEY_E9 + " TEXT,"
                + KEY_E10 + " TEXT,"
                + KEY_E11 + " TEXT,"
                + KEY_E12 + " TEXT,"
                + KEY_E13 + " TEXT,"
                + KEY_E14 + " TEXT,"
                + KEY_E15 + " TEXT,"
                + KEY_E16 + " TEXT,"
                + KEY_E17 + " TEXT,"
                + KEY_E_date + " TEXT"
                + ")";
        db.execSQL(CREATE_ERROR_TABLE);

    }

    /**
     * Rebuilds instead of migrating, so data is not carried across version changes whatever the
     * old and new numbers are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMANDS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ERRORS);

        // Create tables again
        onCreate(db);
    }

    /**
     * Copies all eighteen JSON fields into one row. If any key is absent, getString throws and the
     * catch skips the insert entirely, so no partial row is written.
     */
    void addCommand(JSONObject cmd_json) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        try {
            // getString turns a JSON null into the text "null", which is how a command sent with
            // no result lands in the pending state that getNonExecutedCommands matches.
            values.put(KEY_ID, cmd_json.getString(KEY_ID_S));
            values.put(KEY_CSRID, cmd_json.getString(KEY_CSRID_S));
            values.put(KEY_COMMAND_ASSIGNED_BY, cmd_json.getString(KEY_COMMAND_ASSIGNED_BY_S));
            values.put(KEY_COMPRESSOR_SERIAL, cmd_json.getString(KEY_COMPRESSOR_SERIAL_S));
            values.put(KEY_MODBUS_PASSWORD, cmd_json.getString(KEY_MODBUS_PASSWORD_S));
            values.put(KEY_MODBUS_ADDRESS, cmd_json.getString(KEY_MODBUS_ADDRESS_S));
            values.put(KEY_MODBUS_COMMAND_ID, cmd_json.getString(KEY_MODBUS_COMMAND_ID_S));
            values.put(KEY_COMMAND_TYPE, cmd_json.getString(KEY_COMMAND_TYPE_S));
            values.put(KEY_COMMAND_REGISTER_ADDRESS, cmd_json.getString(KEY_COMMAND_REGISTER_ADDRESS_S));
            values.put(KEY_VALUE_TO_WRITE, cmd_json.getString(KEY_VALUE_TO_WRITE_S));
            values.put(KEY_EXTENDED_VALUE_1, cmd_json.getString(KEY_EXTENDED_VALUE_1_S));
            values.put(KEY_EXTENDED_VALUE_2, cmd_json.getString(KEY_EXTENDED_VALUE_2_S));
            values.put(KEY_DATE_REGISTERED, cmd_json.getString(KEY_DATE_REGISTERED_S));
            values.put(KEY_DATE_RECEIVED, cmd_json.getString(KEY_DATE_RECEIVED_S));
            values.put(KEY_DATA_ERROR_RETURNED_1, cmd_json.getString(KEY_DATA_ERROR_RETURNED_1_S));
            values.put(KEY_DATA_ERROR_RETURNED_2, cmd_json.getString(KEY_DATA_ERROR_RETURNED_2_S));
            values.put(KEY_COMPLETE, cmd_json.getString(KEY_COMPLETE_S));
            values.put(KEY_CAN_EXEC_AT_RUN, cmd_json.getString(KEY_CAN_EXEC_AT_RUN_S));

            // Inserting Row
            db.insertWithOnConflict(TABLE_COMMANDS, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        }catch (JSONException e){
            // A JSON failure is only logged; callers get no signal that the command was dropped.
            Log.d("tag", "unable to write database");
            e.printStackTrace();
        }
        // Reached on both the success and failure paths, so the connection opened above is closed
        // either way.
        db.close(); // Closing database connection
    }

    /**
     * Returns only the first row that has a result, in whatever order SQLite yields without ORDER
     * BY. If no row matches, it returns an empty JSONObject.
     */
    public JSONObject getExecutedCommand(){
        SQLiteDatabase db = this.getReadableDatabase();

        JSONObject cmd=new JSONObject();
        // Selects rows whose Data_Error_Returned_1 is not the text "null". A row where that column
        // is SQL NULL matches neither this query nor the pending query, because a comparison with
        // NULL is never true.
        Cursor cursor =db.query(TABLE_COMMANDS,new String[] { KEY_ID, KEY_DATE_RECEIVED, KEY_DATA_ERROR_RETURNED_1, KEY_DATA_ERROR_RETURNED_2, KEY_CSRID, KEY_MODBUS_ADDRESS }, KEY_DATA_ERROR_RETURNED_1+"!=?", new String[] {"null"},null,null,null,null);
        if (cursor != null && cursor.moveToFirst()) {
            Log.d("tag", "count : " + cursor.getCount() + "  col : " + cursor.getColumnCount());
            Log.d("tag", "row fetch from db : " + cursor.getString(0));
            // {"id":"KIDxxxxxxxxxxxxxxxx",
            //"Date_Command_Received":"2016-06-03 21:07:12",
            //"Data_Error_Returned_1":1234,
            //"Data_Error_Returned_2":1234}
            try {
                // Column indexes follow the projection order above: 0 id, 1 received date, 2 and 3
                // the two result columns, 4 CSRID, 5 Modbus address.
                cmd.put(KEY_ID_S, cursor.getString(0));
                cmd.put(KEY_DATE_RECEIVED_S, cursor.getString(1));
                cmd.put(KEY_DATA_ERROR_RETURNED_1_S, cursor.getString(2));
                cmd.put(KEY_DATA_ERROR_RETURNED_2_S, cursor.getString(3));
                // fall back to the row id when no CSRID is stored
                if(cursor.getString(4) == null || cursor.getString(4).equals("null") || cursor.getString(4).equals(""))
                    cmd.put(KEY_CSRID_S, cursor.getString(0));
                else
                    cmd.put(KEY_CSRID_S, cursor.getString(4));
                // A JSONException partway through leaves cmd with only the keys put before it, and
                // that partial object is still returned.
                cmd.put(KEY_MODBUS_ADDRESS_S, cursor.getString(5));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Log.d("tag","cursor null");
        }
        if (cursor != null)
            cursor.close();
        return cmd;
    }

    /**
     * Same filter and field mapping as getExecutedCommand, but over every matching row. It returns
     * an empty array when there is none.
     */
    public JSONArray getExecutedCommands(){
        SQLiteDatabase db = this.getReadableDatabase();
        JSONArray commands=new JSONArray();

        JSONObject cmd;
        Cursor cursor =db.query(TABLE_COMMANDS,new String[] { KEY_ID, KEY_DATE_RECEIVED, KEY_DATA_ERROR_RETURNED_1, KEY_DATA_ERROR_RETURNED_2, KEY_CSRID, KEY_MODBUS_ADDRESS }, KEY_DATA_ERROR_RETURNED_1+"!=?", new String[] {"null"},null,null,null,null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    cmd = new JSONObject();
                    cmd.put(KEY_ID_S, cursor.getString(0));
                    cmd.put(KEY_DATE_RECEIVED_S, cursor.getString(1));
                    cmd.put(KEY_DATA_ERROR_RETURNED_1_S, cursor.getString(2));
                    cmd.put(KEY_DATA_ERROR_RETURNED_2_S, cursor.getString(3));
                    // For example, a row with id 7 and CSRID "null" is reported with CSRID "7", so
                    // the CSRID key always carries some identifier.
                    if (cursor.getString(4) == null || cursor.getString(4).equals("null") || cursor.getString(4).equals(""))
                        cmd.put(KEY_CSRID_S, cursor.getString(0));
                    else
                        cmd.put(KEY_CSRID_S, cursor.getString(4));
                    cmd.put(KEY_MODBUS_ADDRESS_S, cursor.getString(5));
                    // The catch wraps each row, so a row that fails is skipped and the loop
                    // continues with the next one.
                    commands.put(cmd);
                } catch ( Exception e) {
                    e.printStackTrace();
                }
            }while (cursor.moveToNext());
        }else{
            Log.d("tag","cursor null");
        }
        if (cursor != null)
            cursor.close();
        return commands;
    }

    // fetch all command whose Data_Error_Returned_1 is null
    public JSONArray getNonExecutedCommands(){
        SQLiteDatabase db = this.getReadableDatabase();
        JSONArray commands=new JSONArray();

        JSONObject cmd;
        Cursor cursor =db.query(TABLE_COMMANDS,new String[] { KEY_ID, KEY_DATE_RECEIVED, KEY_DATA_ERROR_RETURNED_1, KEY_DATA_ERROR_RETURNED_2, KEY_COMMAND_TYPE, KEY_COMMAND_REGISTER_ADDRESS, KEY_VALUE_TO_WRITE, KEY_CAN_EXEC_AT_RUN }, KEY_DATA_ERROR_RETURNED_1+"=?", new String[] {"null"},null,null,null,null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    cmd = new JSONObject();
                    cmd.put(KEY_ID_S, cursor.getString(0));
                    cmd.put(KEY_DATE_RECEIVED_S, cursor.getString(1));
                    cmd.put(KEY_DATA_ERROR_RETURNED_1_S, cursor.getString(2));
                    cmd.put(KEY_DATA_ERROR_RETURNED_2_S, cursor.getString(3));
                    // Indexes 4 to 7 follow the projection order: Command_Type,
                    // Command_Register_Address, Value_to_Write_to_Address, Can_Exec_At_Run.
                    cmd.put(KEY_COMMAND_TYPE_S, cursor.getString(4));
                    cmd.put(KEY_COMMAND_REGISTER_ADDRESS_S, cursor.getString(5));
                    cmd.put(KEY_VALUE_TO_WRITE_S, cursor.getString(6));
                    cmd.put(KEY_CAN_EXEC_AT_RUN_S, cursor.getString(7));
                    commands.put(cmd);
                } catch ( Exception e) {
                    e.printStackTrace();
                }
            }while (cursor.moveToNext());
        }else{
            Log.d("tag","cursor null");
        }
        if (cursor != null)
            cursor.close();
        return commands;
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has the given id or when any
     * required key is absent. Writing a result other than "null" into Data_Error_Returned_1 moves
     * the row from the pending set into the executed set.
     */
    public int updateCommand(JSONObject command) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        try {
            // {"id":"KIDxxxxxxxxxxxxxxxx",
            //"Date_Command_Received":"2016-06-03 21:07:12",
            //"Data_Error_Returned_1":"1234",
            //"Data_Error_Returned_2":"1234"}
            // if value is null error is thrown
            values.put(KEY_MODBUS_ADDRESS_S, command.getString(KEY_MODBUS_ADDRESS_S));
            Log.d("tag","Put command Modbus_Address value " + command.getString(KEY_MODBUS_ADDRESS_S));
            // The _S constants for these three keys equal the column names, so they serve as
            // column keys in ContentValues here.
            values.put(KEY_DATE_RECEIVED_S, command.getString(KEY_DATE_RECEIVED_S));
            values.put(KEY_DATA_ERROR_RETURNED_1_S, command.getString(KEY_DATA_ERROR_RETURNED_1_S));
            Log.d("tag", values.toString());
            // updating row
            return db.update(TABLE_COMMANDS, values, KEY_ID + " = ?",
                    new String[] { command.getString(KEY_ID_S)});
        }catch (JSONException e){
            e.printStackTrace();
            return 0;
        }
    }

    // delete a command items
    public void deleteCommand(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_COMMANDS, KEY_ID + " = ?",
                new String[] { String.valueOf(id) });
        db.close();
    }

    // delete all commands items
    public void deleteAllCommands() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_COMMANDS, null,null);
        db.close();
    }

    /**
     * Counts by fetching every row and asking the cursor for its size. On an empty table the count
     * is 0.
     */
    public int getCommandsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_COMMANDS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }


    // store the three error register responses as one row
    void addErrors(byte[] e_0_5, byte[] e_6_11, byte[] e_12_17) {
        // A null or wrongly sized array stops the method before the database is opened, so no
        // partial row is ever inserted.
        if(e_0_5 == null || e_6_11 == null || e_12_17 == null || e_0_5.length!=17 || e_6_11.length!=17 || e_12_17.length!=17) {
            Log.d("tag", "add error some data null");
            return;
        }

        Log.d("tag","add error L0"+e_0_5.length +"L1" +e_6_11.length+"L2"+e_12_17.length);
        // Arrays print with Object.toString, so this logs type and identity hashes, not the byte
        // contents.
        Log.d("tag","add error : e_0_5"+e_0_5.toString()+"e_6_11"+e_6_11.toString()+"e_12_17"+e_12_17.toString());

        int val;

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The masks strip sign extension from Java's signed bytes. For example, bytes 0x12 and
        // 0x34 give 0x1234 = 4660. Bytes 0xFF and 0x80 give (-1<<8)&0xFF00 = 0xFF00 plus 0x80,
        // which is 65408, so every value falls in 0 to 65535.
        val = (((e_0_5[3]<<8)&0xFF00) | (e_0_5[4]&0xFF)); // combine two bytes into a 16 bit value
        values.put(KEY_E0, val);

        val = (((e_0_5[5]<<8)&0xFF00) | (e_0_5[6]&0xFF));
        values.put(KEY_E1, val);

        val = (((e_0_5[7]<<8)&0xFF00) | (e_0_5[8]&0xFF));
        values.put(KEY_E2, val);

        val = (((e_0_5[9]<<8)&0xFF00) | (e_0_5[10]&0xFF));
        values.put(KEY_E3, val);

        val = (((e_0_5[11]<<8)&0xFF00) | (e_0_5[12]&0xFF));
        values.put(KEY_E4, val);

        val = (((e_0_5[13]<<8)&0xFF00) | (e_0_5[14]&0xFF));
        values.put(KEY_E5, val);

        val = (((e_6_11[3]<<8)&0xFF00) | (e_6_11[4]&0xFF));
        values.put(KEY_E6, val);

        val = (((e_6_11[5]<<8)&0xFF00) | (e_6_11[6]&0xFF));
        values.put(KEY_E7, val);

        val = (((e_6_11[7]<<8)&0xFF00) | (e_6_11[8]&0xFF));
        values.put(KEY_E8, val);

        val = (((e_6_11[9]<<8)&0xFF00) | (e_6_11[10]&0xFF));
        values.put(KEY_E9, val);

        val = (((e_6_11[11]<<8)&0xFF00) | (e_6_11[12]&0xFF));
        values.put(KEY_E10, val);

        val = (((e_6_11[13]<<8)&0xFF00) | (e_6_11[14]&0xFF));
        values.put(KEY_E11, val);

        val = (((e_12_17[3]<<8)&0xFF00) | (e_12_17[4]&0xFF));
        values.put(KEY_E12, val);

        val = (((e_12_17[5]<<8)&0xFF00) | (e_12_17[6]&0xFF));
        values.put(KEY_E13, val);

        val = (((e_12_17[7]<<8)&0xFF00) | (e_12_17[8]&0xFF));
        values.put(KEY_E14, val);

        val = (((e_12_17[9]<<8)&0xFF00) | (e_12_17[10]&0xFF));
        values.put(KEY_E15, val);

        val = (((e_12_17[11]<<8)&0xFF00) | (e_12_17[12]&0xFF));
        values.put(KEY_E16, val);

        val = (((e_12_17[13]<<8)&0xFF00) | (e_12_17[14]&0xFF));
        values.put(KEY_E17, val);

        // The timestamp is produced when the row is built, not taken from the device data.
        values.put(KEY_E_date, getDateTime());

        // Inserting Row
        db.insert(TABLE_ERRORS, null, values);
        db.close(); // Closing database connection
    }


    // fetch all errors
    public JSONArray getErrors(){

        SQLiteDatabase db = this.getReadableDatabase();

        JSONArray errors=new JSONArray();

        JSONObject e_obj;

        // generate query
        Cursor cursor =db.query(TABLE_ERRORS,new String[] {KEY_ERROR_ID,
                KEY_E0 ,
                KEY_E1 , KEY_E2 , KEY_E3 , KEY_E4 , KEY_E5 , KEY_E6 , KEY_E7 ,
                KEY_E8 , KEY_E9 , KEY_E10 , KEY_E11 , KEY_E12 , KEY_E13 , KEY_E14 ,
                KEY_E15 , KEY_E16 , KEY_E17 ,KEY_E_date },null, null,null,null,null,null);// null represent no conditions

        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    e_obj = new JSONObject();

                    // Indexes follow the projection: 0 id, 1 to 18 A00 to A11, 19 date.
                    e_obj.put("id", cursor.getString(0));
                    e_obj.put(KEY_E0, cursor.getString(1));
                    e_obj.put(KEY_E1, cursor.getString(2));
                    e_obj.put(KEY_E2, cursor.getString(3));
                    e_obj.put(KEY_E3, cursor.getString(4));
                    e_obj.put(KEY_E4, cursor.getString(5));
                    e_obj.put(KEY_E5, cursor.getString(6));

                    e_obj.put(KEY_E6, cursor.getString(7));
                    e_obj.put(KEY_E7, cursor.getString(8));
                    e_obj.put(KEY_E8, cursor.getString(9));
                    e_obj.put(KEY_E9, cursor.getString(10));
                    e_obj.put(KEY_E10, cursor.getString(11));
                    e_obj.put(KEY_E11, cursor.getString(12));

                    e_obj.put(KEY_E12, cursor.getString(13));
                    e_obj.put(KEY_E13, cursor.getString(14));
                    e_obj.put(KEY_E14, cursor.getString(15));
                    e_obj.put(KEY_E15, cursor.getString(16));
                    e_obj.put(KEY_E16, cursor.getString(17));
                    e_obj.put(KEY_E17, cursor.getString(18));

                    e_obj.put(KEY_E_date, cursor.getString(19));

                    // Each row is wrapped in its own try, so a failure drops only that row from
                    // the result.
                    errors.put(e_obj);
                } catch ( Exception e) {
                    e.printStackTrace();
                }
            }while (cursor.moveToNext());
        }else{
            Log.d("tag","cursor null");
        }
        if (cursor != null)
            cursor.close();
        return errors;
    }

    // delete a error item
    public void deleteError(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ERRORS, KEY_ERROR_ID + " = ?",
                new String[] { String.valueOf(id) });
        db.close();
    }

    // delete all items
    public void deleteAllErrors() {
        // Empties the error table without dropping it.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ERRORS, null,null);
        db.close();
    }
    /**
     * Logs every error row for debugging. It prints columns 0 to 15 and 19, so the id, A00 to A0E
     * and the date appear, but A0F, A10 and A11 do not.
     */
    public void print_db() {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ERRORS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("tag","database data");

        // log every row
        if(cursor.moveToFirst()){
            do{
                Log.d("tag",cursor.getString(0)+" "+cursor.getString(1)+" "+cursor.getString(2)+" "
                        +cursor.getString(3)+" "+cursor.getString(4)+" "+cursor.getString(5) + " "+
                        cursor.getString(6)+" "+cursor.getString(7)+" "+cursor.getString(8)+" "
                        +cursor.getString(9)+" "+cursor.getString(10)+" "+cursor.getString(11) + " "+
                        cursor.getString(12)+" "+cursor.getString(13)+" "+cursor.getString(14)+" "
                        +cursor.getString(15)+" "+cursor.getString(19));

            }while(cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Logs every command row for debugging. It prints columns 0 to 16 of the table's 18, so
     * Can_Exec_At_Run is left out.
     */
    public void print_cmd_table() {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_COMMANDS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("tag","command table data");

        // log every row
        if(cursor.moveToFirst()){
            do{
                Log.d("tag",cursor.getString(0)+" "+cursor.getString(1)+" "+cursor.getString(2) + " "
                        +cursor.getString(3)+" "+cursor.getString(4)+" "+cursor.getString(5) + " "+
                        cursor.getString(6)+" "+cursor.getString(7)+" "+cursor.getString(8)+" "
                        +cursor.getString(9)+" "+cursor.getString(10)+" "+cursor.getString(11) + " "+
                        cursor.getString(12)+" "+cursor.getString(13)+" "+cursor.getString(14)+" "
                        +cursor.getString(15)+" "+cursor.getString(16));

            }while(cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Formats the current instant as yyyy-MM-dd HH:mm:ss in the America/Chicago zone, whatever the
     * device zone is. The digits and separators follow the default locale.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        return dateFormat.format(new Date());
    }
}
