package arpit.com.us_air_compresser2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.pawelkleczkowski.customgauge.CustomGauge;

public class MainActivity extends AppCompatActivity{

    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Logo image; its click listener fires a VIEW intent built from a URL string.
     */
    ImageView img_logo;
    /**
     * PDF viewer inside lyt_err_msg; loadErrorExplain loads the downloaded explanation file for
     * the current inverter error code into it.
     */
    PDFView pdfv_err_msg;
    /**
     * Live reading views. The gui_* state methods overwrite all nine reading fields with a
     * placeholder that shows the link state: "--" connected but no data yet, "?" connecting, "??"
     * disconnected, "???" connection failed; the handlers then replace them with decoded values.
     */
    TextView tv_serial ,tv_p_min,tv_p_max ,tv_t_min ,tv_t_max ,tv_p_unit , tv_t_unit , tv_set_pressure , tv_pressure ,tv_temprature
            ,tv_p_hours,tv_p_hours_left,tv_p_c_load,tv_p_a_frequency,tv_p_c_power,tv_p_l_error,tv_p_error_code, tv_message_area, tv_err_title;
    /**
     * Container for the error title and PDF; loadErrorExplain shows it for a nonzero error code
     * and hides it (GONE) when the code returns to 0.
     */
    private LinearLayout lyt_err_msg;
    /**
     * Service-parts order table. It stays INVISIBLE until get_service_parts_list parses at least
     * one row; its order button opens OrderActivity and its price listener recomputes the
     * subtotal, shipping and total texts.
     */
    OrderFrame orderFrame;
    /**
     * tv_non_exe and tv_non_updated show the command counters set by update_cmd_status; subtotal,
     * shipping and total are set both by the parts list parser and the order frame's price
     * listener; tv_alert carries the service-hour update warning.
     */
    TextView tv_non_exe,tv_non_updated ,tv_shipping, tv_subtotal,tv_total,tv_alert;
    /**
     * bt_connect doubles as a status line: background steps temporarily replace its text
     * ("Updating...", "Checking updates..." and so on) and then restore the text they saved.
     */
    Button bt_connect,btn_order,bt_print_db;
    /**
     * sel_p_unit and sel_t_unit cache the P_unit and T_unit preferences and are reread after each
     * toggle; every pressure and temperature display branch tests them. serial is the inverter
     * serial from preferences or from Modbus and stays null until one is known.
     */
    String sel_p_unit,sel_t_unit,serial;
    /**
     * Ordinal of Modbus_rtu_helper.Brand saved after each login reply and restored in onCreate, so
     * brand-specific frames are chosen correctly before the first login of a session.
     */
    private int lastBrand = 0;
    /**
     * Message history for tv_message_area; change_temp_gui_color inserts at index 0 on every
     * temperature reading and refresh_message_area shows only index 0.
     */
    ArrayList<String> message_area_list = new ArrayList<>();
    /**
     * Gauges take raw integers: pressure in hundredths of a bar (the decoders multiply tenths by
     * 10) and temperature in degrees Celsius, clamped to 41 for readings of 40 or less.
     */
    private CustomGauge gauge_pressure,gauge_temprature;
    /**
     * Name of the private SharedPreferences file that onCreate opens; the constants below are the
     * keys read and written in it.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String Lang = "lang";
    /**
     * Key holding the Bluetooth MAC of the chosen device; the connect button refuses to connect
     * while it is empty.
     */
    public static final String Bt_mac = "bt_mac";
    /**
     * Key under which update_serial persists the serial read from the inverter, so onCreate can
     * start the server cycle before any Bluetooth connection.
     */
    public static final String Serial = "serial";
    public static final String Password = "password";
    /**
     * P_unit toggles between "bar" and one other value; T_unit toggles between "for" and one other
     * value. Only the listeners on tv_p_unit and tv_t_unit write them.
     */
    public static final String P_unit = "p_unit";
    public static final String T_unit = "t_unit";
    /**
     * Key for the drive-brand ordinal; written only when a data_login reply arrives.
     */
    public static final String LastBrand = "LastBrand";
    public static final String Last_Error_Code = "last_error_code";

    // Shipping fee as a share of the parts subtotal
    static final double ShippingFeesPercentage = 0.085;

    /**
     * Opened once in onCreate with MODE_PRIVATE; all preference reads and commits in this class go
     * through this instance.
     */
    SharedPreferences sharedpreferences;

    /**
     * Server endpoints. fetch appends the serial directly to command_json_url, update and
     * update_error append a URL-encoded data parameter, and the remaining requests add their
     * values either to the query string or as form fields from getParams.
     */
    String command_json_url = "https://api.example/api/v1/RestController.php?k=YOUR_API_KEY&mod=customaction&op=getCompressorWithNoErrorDataBySerial";
    String command_update_url = "https://api.example/api/v1/RestController.php?k=YOUR_API_KEY&mod=customaction&op=setCompressorCommandStatusWithModbus";
    String error_insert_url = "https://api.example/api/v1/RestController.php?k=YOUR_API_KEY&mod=customaction&op=setCompressorCommandExecutionError";
    String inverter_location_url = "https://api.example/api/v1/RestController.php?k=YOUR_API_KEY&mod=customaction&op=setInverterLocation&serial_num=&lat=&long=";
    String app_version_url = "https://api.example/api/v1/RestController.php?k=YOUR_API_KEY&mod=customaction&op=getAppVersion";
    String hours_allowed_url = "https://api.example/api/v1/RestController.php?k=YOUR_API_KEY&mod=customaction&op=getHoursAllowed";
    String service_part_url = "https://api.example/api/v1/RestController.php?k=YOUR_API_KEY&mod=customaction&op=getServiceParts";

    /**
     * Error code last handed to loadErrorExplain; equal codes return early so the PDF is not
     * downloaded again on every one-second poll. It starts at 0, so a first reading of 0 does
     * nothing.
     */
    private int lastErrorCode;
    String tag = "tag";
    /**
     * True only between gui_connected and the next gui_disconnected, gui_connecting or
     * gui_connect_fail call; the set-pressure dialog and the execute step of the server cycle both
     * require it.
     */
    boolean bt_state = false;
    /**
     * ENC only: set from bit 0x08 of the status register's low byte in data_running_status. While
     * true, the poll loop skips the service-hour write and execute_all holds back restricted
     * commands.
     */
    boolean inverter_running_status = false;
    /**
     * Powtran/Zonch sleep register state; a change in either direction shows a toast once.
     */
    boolean inverter_sleep_status = false;
    /**
     * Set when the ENC login reply echoes modbus_password back in bytes 4 and 5.
     */
    boolean modbus_login_status = false;
    /**
     * ENC firmware version, defaulting to 500 for other brands. Above 700 the pressure registers
     * are in hundredths of a bar; otherwise in tenths, with units given by firmware_p_unit. The
     * decoder, the set-pressure write and pressure_devident all branch on this.
     */
    int firmware_ver=500;
    /**
     * Year and month of the next service, parsed from the last row of the parts list. They stay 0
     * until that list arrives, which makes the poll loop's service date fall in the distant past
     * and so blocks the service-hour write.
     */
    private int ServiceYear,ServiceMonth;
    /**
     * Checkpoint hours read on every poll; the service-hour write runs only while this is below
     * max_hours_allowed.
     */
    private int check_point_hour;
    /**
     * Powtran rated current and frequency, read once after connecting. A rated_current of 0 makes
     * the current decoder fall back to dividing the raw value by 10.
     */
    private int rated_current;
    private int rated_frequency;
    /**
     * Compressor power in whole units after the poll loop divides the raw register by 10; above 23
     * the service-hour write is based on max_hours_allowed instead of check_point_hour.
     */
    private int compressor_kw;
    /**
     * Unit registers read from ENC firmware at or below version 700. A value of 1 makes the
     * decoders treat the reading as Fahrenheit or psi and convert; 0 leaves it as Celsius or bar.
     */
    int firmware_t_unit = 0;
    int firmware_p_unit = 0;
    /**
     * Divisor applied to the set-pressure register: 100 when firmware_ver is above 700, else 10.
     */
    int pressure_devident=10 ;
    /**
     * 0 means the server has not answered yet, -1 means the server reported the service overdue,
     * and any other value is the hour limit used for hours-left and the service-hour write.
     */
    int max_hours_allowed =0;

    /**
     * Overwritten by every row of a fetch response, so it holds the CSRID of the last row
     * received.
     */
    String csrid;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Last set pressure, already converted to the display unit; the set-pressure dialog prefills
     * its input from it.
     */
    float set_pressure_global ;

    /**
     * One instance per connect attempt, null before the first; execute and the set-pressure dialog
     * queue writes through it, so they must only run after a connection.
     */
    private ConnectThread connectThread;
    /**
     * Created once in onCreate and started either there, when a serial is stored, or by
     * update_serial when the first serial is read.
     */
    private FetchExecuteUpdateThread fetchExecuteUpdateThread;
    /**
     * Local store for server commands and inverter error records; created in onCreate before the
     * fetch thread is started, because every message that thread posts uses it.
     */
    DatabaseHandler db ;
    BluetoothDevice bt_device;
    /**
     * Set by fetch_password; when nonzero, ConnectThread logs in before the setup reads and logs
     * out after the poll loop ends.
     */
    int modbus_password;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private String BTN_CONN_TXT_BEFORE_UP;
    int inverter_running_direction;// 1-positive 2-reverse 3-stopped 

    /**
     * Null until the first parts list parses; the order button returns without action while it is
     * null.
     */
    ArrayList<NextServiceItem> serviceItems = null;
    /**
     * Reloads the language tables and the current language through Multilang, then sets the
     * section headings from string keys; other screen text is set where each view is filled.
     */
    public void ReloadUI(){
        Multilang.FetchLanguages();
        Multilang.ReloadLanguage(this,Multilang.CurLangName);

        TextView tv_hours_left_heading = findViewById(R.id.textView2);
        TextView tv_frequency_heading = findViewById(R.id.textView4);
        TextView tv_hours_heading = findViewById(R.id.textView5);
        TextView tv_power_heading = findViewById(R.id.textView7);
        TextView tv_last_error_heading = findViewById(R.id.textView9);
        TextView tv_error_code_heading = findViewById(R.id.textView10);
        TextView tv_load_heading = findViewById(R.id.tv_p_c_load_heading);
        tv_hours_left_heading.setText(Multilang.GetString("STR_HOURS_LEFT_TO_SERVICE"));
        tv_frequency_heading.setText(Multilang.GetString("STR_AVERAGE_FREQUENCY"));
        tv_hours_heading.setText(Multilang.GetString("STR_HOURS"));
        tv_power_heading.setText(Multilang.GetString("STR_CURRENT_POWER_CONSUMPTION"));
        tv_last_error_heading.setText(Multilang.GetString("STR_LAST_ERROR_HAPPENED"));
        tv_error_code_heading.setText(Multilang.GetString("STR_ERROR_CODE"));
        tv_load_heading.setText(Multilang.GetString("STR_CURRENT_LOAD"));
    }
    /**
     * Setup order matters: the layout and views first, then locale and saved preferences (serial,
     * units, brand) before init_gui, then the Bluetooth check, which ends the activity on hardware
     * without Bluetooth, then listeners, the database and the server cycle thread. The version
     * check is started first because it is only an asynchronous request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Fires the app-version request; its answer may open a dialog that ends the activity.
        check_app_version_code();

        
        gauge_pressure = findViewById(R.id.gauge_pressure);
        gauge_temprature = findViewById(R.id.gauge_temprature);
        tv_serial = findViewById(R.id.tv_serial);
        tv_p_min= findViewById(R.id.tv_p_min);
        tv_p_max=findViewById(R.id.tv_p_max);
        tv_t_min=findViewById(R.id.tv_t_min);
        tv_t_max=findViewById(R.id.tv_t_max);
        tv_p_unit=findViewById(R.id.tv_p_unit);
        tv_t_unit=findViewById(R.id.tv_t_unit);
        tv_set_pressure=findViewById(R.id.tv_set_pressure);
        tv_pressure=findViewById(R.id.tv_pressure);
        tv_temprature =findViewById(R.id.tv_temprature);
        tv_p_hours=findViewById(R.id.tv_p_hours);
        tv_p_hours_left=findViewById(R.id.tv_p_hours_left);
        tv_p_c_load=findViewById(R.id.tv_p_c_load);
        tv_p_a_frequency=findViewById(R.id.tv_p_a_frequency);
        tv_p_c_power=findViewById(R.id.tv_p_c_power);
        tv_p_l_error=findViewById(R.id.tv_p_l_error);
        tv_p_error_code=findViewById(R.id.tv_p_error_code);
        tv_message_area = findViewById(R.id.tv_message_area);
        tv_err_title = findViewById(R.id.tv_err_title);
        pdfv_err_msg= findViewById(R.id.pdfv_err_msg);
        tv_non_exe = findViewById(R.id.tv_non_exe);
        tv_non_updated=findViewById(R.id.tv_non_updated);
        tv_shipping= findViewById(R.id.tv_shipping);
        tv_subtotal= findViewById(R.id.tv_subtotal);
        tv_total= findViewById(R.id.tv_total);
        tv_alert= findViewById(R.id.tv_alert);

        // Seeds index 0 so refresh_message_area has an entry before the first temperature reading
        // arrives.
        message_area_list.add(0,"");
        img_logo= findViewById(R.id.img_logo);


        bt_connect=findViewById(R.id.bt_connect);
        orderFrame=findViewById(R.id.order_frame);

        lyt_err_msg=findViewById(R.id.lyt_err_msg);
        bt_print_db=findViewById(R.id.bt_print_db);

        // On API 24 and above the configuration holds a LocaleList and the first entry is the
        // preferred one; older releases expose a single deprecated locale field.
        Locale config_locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            LocaleList lli = getResources().getConfiguration().getLocales();
            config_locale = lli.get(0);
        }
        else{
            config_locale = getResources().getConfiguration().locale;
        }
        // Shows the package versionName as the action bar subtitle.
        getSupportActionBar().setSubtitle("Version: "+getVersionName ( this ));

        // Builds a key such as "EN_US" from language en and country US to match Multilang's
        // language names.
        String cur_lang = config_locale.getLanguage()+"_"+config_locale.getCountry();
        cur_lang = cur_lang.toUpperCase();
        // A locale with no matching language table is not used as the default.
        if(!Multilang.ContainsLanguage(cur_lang))
            cur_lang = "";


        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        serial = sharedpreferences.getString(Serial, null);
        // A language saved under Lang takes priority over the one detected from the device locale.
        Multilang.CurLangName = sharedpreferences.getString(Lang, cur_lang);
        ReloadUI();
        tv_serial.setText(Multilang.GetString("STR_SERIAL"));
        // The heading text is set first so the label still shows when no serial has been stored.
        if(serial != null && !serial.equals("")){
            tv_serial.setText(Multilang.GetString("STR_SERIAL") + serial);
        }

        // Units default to "bar" for pressure; these cached values must be set before init_gui,
        // which reads them.
        sel_p_unit = sharedpreferences.getString(P_unit,"bar");
        sel_t_unit = sharedpreferences.getString(T_unit,"");
        // Restores the brand saved at the last login so frames and decoders use the right brand
        // immediately; with nothing saved it falls back to Brand.Unknown.
        lastBrand = sharedpreferences.getInt(LastBrand, Modbus_rtu_helper.Brand.Unknown.ordinal());
        Modbus_rtu_helper.DriveBrand = Modbus_rtu_helper.Brand.fromInt(lastBrand);
        Log.d("lastbrand",Modbus_rtu_helper.DriveBrand.name());
        init_gui();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the activity finishes, and the return skips all listener and
        // thread setup below.
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            Log.d(tag,"bt Hardware not found");
            finish();
            return;
        }
        Log.d(tag,"bt Hardware found");
        // BT is not on, request that it be enabled.
        if (!mBluetoothAdapter.isEnabled()) {
            // Request code 1 ties this to onActivityResult, which finishes the activity if the
            // user declines to turn Bluetooth on.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }

        
        // Starts in the disconnected state so bt_state is false and the readings show "??".
        gui_disconnected();

        // Opens whatever the url string holds in a browser intent.
        img_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
       
        
        // A single button both connects and disconnects, chosen by bt_state.
        bt_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Log.d("btn","clicked btn");

                //MODBUS
                if(!bt_state)
                {
                    // The MAC comes from preferences, so a device must have been picked elsewhere
                    // first.
                    String BT_MAC = sharedpreferences.getString(Bt_mac,"");
                    if(!BT_MAC.equals(""))
                    {
                        bt_device = mBluetoothAdapter.getRemoteDevice(BT_MAC);

                        gui_connecting();
                        // The default request carries handler; ConnectThread posts connected and
                        // connect_fail to it and, for ENC, the 15-byte status block. The 1000 is
                        // passed to the device wrapper.
                        connectThread = new ConnectThread(bt_device, new Modbus_rtu_request(Modbus_rtu_helper.GetDefaultCmd(), handler), 1000);
                        connectThread.start();
                    }
                    else{
                        Toast.makeText(MainActivity.this,Multilang.GetString("STR_PLS_SELECT_BT"),Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // cancel only clears the loop flag; the thread finishes its current poll pass,
                    // logs out and disconnects afterwards while the UI already shows disconnected.
                    connectThread.cancel();
                    gui_disconnected();

                }

            }
        });
        // Toggles the pressure unit between "bar" and the other stored value; commit writes
        // synchronously so the rereads below see the new value.
        tv_p_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = sharedpreferences.edit();
                if(sharedpreferences.getString(P_unit, "bar").equals("")){
                    editor.putString(P_unit,"bar");
                    editor.commit();
                }
                else{
                    editor.putString(P_unit,"");
                    editor.commit();
                }


                sel_p_unit = sharedpreferences.getString(P_unit, "bar");
                sel_t_unit = sharedpreferences.getString(T_unit, "");
                // Readings show "--" until the next poll is decoded in the new unit.
                tv_pressure.setText("--");
                tv_set_pressure.setText("PSET --");
                // Recomputes the gauge min and max labels for the new unit.
                init_gui();
            }
        });

        // Toggles the temperature unit between "for" (Fahrenheit display) and the other stored
        // value.
        tv_t_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                if(sharedpreferences.getString(T_unit, "").equals("for")){
                    editor.putString(T_unit,"");
                    editor.commit();
                }
                else{
                    editor.putString(T_unit,"for");
                    editor.commit();

                }

                sel_p_unit = sharedpreferences.getString(P_unit, "bar");
                sel_t_unit = sharedpreferences.getString(T_unit, "");
                tv_temprature.setText("--");
                init_gui();
            }
        });
        // The set-pressure dialog queues a Modbus write on connectThread, so it opens only while
        // connected.
        tv_set_pressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bt_state)
                    input_dialog_set_pressure();
            }
        });
        bt_print_db.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print_db();
            }
        });

        // Clears Volley's cache so server responses are not served from earlier runs.
        AppSingleton.getInstance(this).getRequestQueue().getCache().clear();
        db = new DatabaseHandler(this);

        // The password has to be set before any ConnectThread runs, because run tests it to decide
        // on login and logout.
        fetch_password();
        // Without a stored serial the thread is not started here; update_serial starts it once the
        // inverter reports one.
        fetchExecuteUpdateThread = new FetchExecuteUpdateThread();
        if(serial!= null && !serial.equals("")) {
            fetchExecuteUpdateThread.start();
        }

        if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            // Requests external storage write permission under request code 200.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},200);
        }
        //Order frame
        orderFrame.setOrderButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to order before the parts list has been parsed.
                if(serviceItems == null)
                    return;
                Intent intent = new Intent(MainActivity.this,OrderActivity.class);
                OrderDetails details = orderFrame.getOrderDetails();
                // The order carries the serial known at click time.
                details.setSerialNumber(serial);
                intent.putExtra("OrderDetails", details);
                startActivityForResult(intent,0);
            }
        });
        // Called when quantities change in the order frame; shipping is the 8.5 % share of the new
        // total, e.g. 200.00 gives 17.00 shipping and 217.00 total.
        orderFrame.setOnPriceChangeListener(new OrderRow.OnPriceChangeListener() {
            @Override
            public void OnPriceChanged(float qty, float totalAmount) {
                float shipping = (float) (totalAmount * ShippingFeesPercentage);
                tv_subtotal.setText(String.format(Multilang.GetString("STR_SUBTOTAL"),totalAmount));
                tv_shipping.setText(String.format(Multilang.GetString("STR_SHIPPING"),shipping));
                tv_total.setText(String.format(Multilang.GetString("STR_TOTAL"),totalAmount + shipping));
            }
        });
        // Hidden until get_service_parts_list reports at least one item.
        orderFrame.setVisibility(View.INVISIBLE);

        orderFrame.setColumnHeader(0,Multilang.GetString("STR_SERVICE_PART"));
        orderFrame.setColumnHeader(1,Multilang.GetString("STR_QUANTITY"));
        orderFrame.setColumnHeader(2,Multilang.GetString("STR_PRICE"));
        orderFrame.setColumnHeader(3,Multilang.GetString("STR_TOTAL_PRICE"));
    }

    /**
     * Posts a basic notification always under id 1, so each new notification replaces the previous
     * one.
     */
    private void sendNotification(String title,String msg) {
        Log.d("notify",title);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1,
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logo1)
                        .setContentTitle(title)
                        .setContentText(msg).build()
        );
    }

    /**
     * Menu titles come from the current language table, not from the menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        menu.findItem(R.id.action_settings).setTitle(Multilang.GetString("STR_SETTINGS"));
        menu.findItem(R.id.action_download_man).setTitle(Multilang.GetString("STR_DOWNLOAD_MAN"));
        menu.findItem(R.id.action_err_explain).setTitle(Multilang.GetString("STR_ERR_EXPLAIN"));

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Both cancels only clear loop flags; each thread stops at its next loop check. connectThread
     * is null if no connection was ever started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        fetchExecuteUpdateThread.cancel();
        if (connectThread != null)
            connectThread.cancel();
    }

    /**
     * Opens the manual, error explanation and settings screens under request codes 3, 4 and 2.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_download_man:
                startActivityForResult(new Intent(this, ManualActivity.class),3);
                break;
            case R.id.action_err_explain:
                startActivityForResult(new Intent(this, ErrorExplainActivity.class),4);
                break;
            case R.id.action_settings:
                startActivityForResult(new Intent(this, Setting.class),2);
                break;
        }

        return true;
    }
    /**
     * Only request code 1, the Bluetooth enable prompt, is acted on: declining it finishes the
     * activity because nothing on this screen works without Bluetooth.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1)
        {
            if (resultCode==RESULT_CANCELED)
            {
                finish();
            }
        }
    }

    /**
     * Returns the package versionName, or an empty string if the package lookup fails.
     */
    public String getVersionName(Context context){
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String versionName;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }
    /**
     * Shows the explanation for an inverter error code: it hides the panel for 0, otherwise
     * downloads a per-brand, per-language PDF from the server into the viewer and sets the title
     * from ErrorMessage. Called on every error-code poll, so the early return on an unchanged code
     * keeps it from refetching.
     */
    private void loadErrorExplain(int error,Modbus_rtu_helper.Brand brand){
        if(this.lastErrorCode == error)
            return;
        // Stored before the zero check, so a later nonzero code after 0 is loaded again.
        this.lastErrorCode = error;
        if(error == 0){
            tv_err_title.setText("");
            lyt_err_msg.setVisibility(View.GONE);
            return;
        }
        // For brand Powtran, error 12 and the current language code L this gives
        // Error_POWTRAN_12_L.pdf.
        String errorString = String.format("Error_%s_%d_%s.pdf",brand.name().toUpperCase(),error,Multilang.getCurLang());
        ContextWrapper cw = new ContextWrapper(MainActivity.this);
        String destinationFilePath = cw.getExternalCacheDir().getPath()+"/"+errorString;
        Log.d("errdesc","Loading file: "+errorString);
        // Only the finish callback acts: it loads the downloaded file into the PDF view.
        ServerFileManager fm = new ServerFileManager(new ServerFileManager.GetFileListener() {
            @Override
            public void OnFetchInfoStart() {

            }

            @Override
            public void OnInfoReady(String fileName, String fileType, long fileSize) {

            }

            @Override
            public void ProgressReport(long destinationFileSize) {

            }

            @Override
            public void OnGetFileFinished(File destinationFile) {
                pdfv_err_msg.fromFile(destinationFile).load();
            }
        });
        // The remote path is the same name under the Error_Files folder.
        fm.getFile(MainActivity.this,"Error_Files/"+errorString);
        String pattern = "";
        // For Powtran the lookup key is built as Err plus two digits, so code 5 becomes Err05.
        switch (Modbus_rtu_helper.DriveBrand){
            case Powtran:
                pattern = "Err%02d";
                break;
            case ENC:
                break;
            case Zonch:
                break;
        }
        // The title is shown from the ErrorMessage entry while the PDF may still be downloading.
        ErrorMessage message = ErrorMessage.GetMessage(String.format(pattern, error));
        tv_err_title.setText(""+message.Title);
        lyt_err_msg.setVisibility(View.VISIBLE);
    }

    /**
     * Asks SmartLocation for location updates and stops them after the first one, so each call
     * sends at most one location; update_serial calls it on every serial reading.
     */
    private void getLocation() {
        SmartLocation.with(this).location()
                .start(new OnLocationUpdatedListener() {

                    @Override
                    public void onLocationUpdated(Location loc) {
                        Log.d("location",loc.toString());
                        // send_location posts nothing while no serial is known.
                        send_location(loc);
                        SmartLocation.with(MainActivity.this).location().stop();


                    }
                });

    }


    /**
     * Builds a GoogleApiClient. Uses {@code #addApi} to request the LocationServices API.
     */
    private synchronized void buildGoogleApiClient() {
        // The first call builds a client with auto-management tied to this activity and connects;
        // later calls disconnect and reconnect it. onConnected requests location permission or, if
        // it is granted, goes on to getLastLocation.
        if(mGoogleApiClient == null) {
            Log.d("tag api client", "api client null creating new");
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            Log.w(tag, "Exception while connecting to Google Play services: " +
                                    connectionResult.getErrorMessage());
                            showSnackbar("Exception while connecting to Google Play services");
                        }
                    })
                    .addConnectionCallbacks(
                            new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(@Nullable Bundle bundle) {
                                    Log.d("tag api client", "api client on connect");
                                    Log.d("tag api client", "api check permissions");
                                    if (!checkPermissions()) {
                                        Log.d("tag api client", "no permission so ask");
                                        requestPermissions();

                                    } else {
                                        Log.d("tag api client", "permission was so getlast location");
                                        getLastLocation();
                                    }
                                }

                                @Override
                                public void onConnectionSuspended(int i) {
                                    Log.w(tag, "Connection suspended: Error code: " + i);
                                    showSnackbar("Connection suspended");
                                }
                            })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            Log.w(tag, "Exception while connecting to Google Play services: " +
                                    connectionResult.getErrorMessage());
                            showSnackbar("Exception while connecting to Google Play services");
                        }
                    })
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        }
        else{
            Log.d("tag api client", "api client already there so connect");
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    /**
     * Gets the most recent location currently available and sends it to the server,
     * which may be null when a location is not available.
     * <p>
     * Note: this method should be called after location permission has been granted.
     */
    private Location getLastLocation() {

        // With a last known location it is posted and the client disconnected; with none,
        // enableLoc checks which providers are on and may open the location settings.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            Log.d(tag,"location found "+mLastLocation.getLatitude()+" "+ mLastLocation.getLongitude());
            send_location(mLastLocation);
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
        else{
            enableLoc();

        }
        return mLastLocation;
    }

    /**
     * Requests high-accuracy updates every 10 s (at most every 2 s); it returns without a request
     * when neither fine nor coarse permission is granted. The first non-null location is posted
     * and the client disconnected.
     */
    private void getUpdatedLocation() {


        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(2000);
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,
                new LocationListener(){
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            Log.d(tag,"location found "+location.getLatitude()+" "+ location.getLongitude());
                            send_location(location);
                            if (mGoogleApiClient.isConnected()) {
                                mGoogleApiClient.disconnect();
                            }
                        }
                        else{
                            Toast.makeText(MainActivity.this,"unable to get location",Toast.LENGTH_SHORT).show();

                        }
                    }
                });


    }
    /**
     * Shows a {@link Snackbar}.
     *
     * @param mainTextStringId The id for the string resource for the Snackbar text.
     * @param actionStringId   The text of the action item.
     * @param listener         The listener associated with the Snackbar action.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        // Indefinite snackbar over the content view with one action button; used for the
        // permission rationale and the settings shortcut.
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Long snackbar on the main container; does nothing when that view is not in the layout.
     */
    private void showSnackbar(final String text) {
        View container = findViewById(R.id.main_activity_container);
        if (container != null) {
            Snackbar.make(container, text, Snackbar.LENGTH_LONG).show();
        }
    }
    /**
     * Return the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        // Checks only the fine location permission.
        int permissionState1 = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState1 == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermissions() {
        // True when the user has denied before without choosing not to be asked again.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(tag, "Displaying permission rationale to provide additional context.");
            // The rationale snackbar's OK action asks for fine location.
            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });
        } else {
            Log.i(tag, "Requesting permission");
            // Without a rationale this branch asks for coarse location.
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }
    /**
     * Handles only REQUEST_PERMISSIONS_REQUEST_CODE: an empty result means the dialog was
     * interrupted, a grant fetches the last location, and a denial offers a snackbar that opens
     * this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.i(tag, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(tag, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Permission granted.
                getLastLocation();
            } else {
                // Permission denied: offer a shortcut to the app settings screen.
                showSnackbar(R.string.permission_denied_explanation,
                        R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "arpit.com.us_air_compresser2", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }
    }
    /**
     * Picks the GPS provider if enabled, else the network provider; if neither is enabled it opens
     * the location settings screen. The chosen provider is only logged. Requires a connected
     * client.
     */
    private void enableLoc()
    {
        Log.d("tag enableloc", "enableLoc called");
        if(mGoogleApiClient.isConnected()) {
            List<String> providers = ((LocationManager)getSystemService(LOCATION_SERVICE)).getProviders(true);
            String loc;
            if(providers.contains(LocationManager.GPS_PROVIDER))
            {
                loc = LocationManager.GPS_PROVIDER;
            }
            else if(providers.contains(LocationManager.NETWORK_PROVIDER))
            {
                loc = LocationManager.NETWORK_PROVIDER;
            }
            else
            {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                loc = "";
            }
            Log.d("enaloc",loc);

        }
        else
        {
            Log.d("tag enableloc", "google api client is not connected ");
        }
    }
    /**
     * Wraps setText in runOnUiThread so ConnectThread can change view text from its background
     * thread.
     */
    private void setText(final TextView text,final String value)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text.setText(value);
            }
        });
    }
    private void setText(final Button button,final String value)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setText(value);
            }
        });
    }


    /**
     * Sets the gauge scale labels from the selected units: 0 to 16 bar, or the same range
     * converted to psi (16 bar gives 232.06, shown as 232); 40 to 150 °C, or 104 to 300 in
     * Fahrenheit mode. The "##" pattern drops decimals.
     */
    private void init_gui()
    {
        float p_max_val,p_min_val,t_max_val,t_min_val;
        if(sel_p_unit.equals(""))
        {
            p_max_val = bar_2_psi(16);
            p_min_val = bar_2_psi(0);
            tv_p_unit.setText("");
        }
        else
        {
            p_max_val = 16;
            p_min_val = 0;
            tv_p_unit.setText("BAR");
        }
        if(sel_t_unit.equals("for"))
        {
            t_max_val = 300;
            t_min_val = 104;
            tv_t_unit.setText("");
        }
        else
        {
            tv_t_unit.setText("");
            t_max_val = 150;
            t_min_val = 40;

        }
        tv_p_min.setText(new DecimalFormat("##").format(p_min_val) + "");
        tv_p_max.setText(new DecimalFormat("##").format(p_max_val) + "");
        tv_t_min.setText(new DecimalFormat("##").format(t_min_val) + "");
        tv_t_max.setText(new DecimalFormat("##").format(t_max_val) + "");
    }

    /**
     * 1 bar is 14.5037738 psi, so 7 bar gives about 101.53 psi.
     */
    float bar_2_psi(float bar)
    {
        return (float)(bar*(14.5037738));
    }

    /**
     * Inverse of bar_2_psi: 150 psi gives about 10.34 bar.
     */
    float psi_2_bar(float psi)
    {
        return (float)(psi/14.5037738);
    }

    /**
     * Celsius to Fahrenheit: 40 gives 104 and 100 gives 212.
     */
    float cen_2_for(float cen)
    {
        return (float)(cen*1.8+32);
    }
    /**
     * Fahrenheit to Celsius: 212 gives 100.
     */
    float for_2_cen(float fah)
    {
        return (float)((fah-32)/1.8);
    }

    /**
     * Asks for a new set pressure in the display unit, checks it in bar, scales it for the
     * firmware and queues a single-register write on connectThread. Psi input takes whole numbers
     * only; bar input allows decimals.
     */
    void input_dialog_set_pressure()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

// Set up the input
        final EditText input = new EditText(this);
        if(sel_p_unit.equals(""))
        {
            builder.setTitle(Multilang.GetString("STR_SET_PRESURE_PSI"));
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The psi prefill is truncated to a whole number because that input accepts no decimal
            // point.
            input.setText(((int) set_pressure_global) + "");
        }
        else {
            builder.setTitle(Multilang.GetString("STR_SET_PRESURE_BAR"));
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


            input.setText(new DecimalFormat("##.##").format(set_pressure_global));
        }

        builder.setView(input);

// Set up the buttons
        builder.setPositiveButton(Multilang.GetString("STR_OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Any parse failure, including an empty field, is caught below and reopens the
                    // range alert.
                    float pressure = Float.parseFloat(input.getText().toString());
                    if(sel_p_unit.equals(""))
                    {
                        // Converting psi to bar first means the range check below is always in
                        // bar.
                        pressure = psi_2_bar(pressure);
                    }
                    // Accepted range is 7 to 12 bar inclusive: 150 psi is about 10.34 bar and
                    // passes, while 200 psi is about 13.79 bar and is rejected.
                    if(pressure > 12 || pressure < 7)
                    {
                        dialog_set_pressure_wrong_alert();
                    }
                    else {
                        // Firmware above 700 takes hundredths of a bar, others tenths: 8.5 bar
                        // becomes 850 or 85.
                        int n_pressure = (int) (pressure*(firmware_ver>700?100:10));

                        tv_set_pressure.setText("PSET --");

                        // Big-endian split: 850 is 0x0352, giving high byte 0x03 and low byte
                        // 0x52.
                        byte reg_data_high = (byte)((n_pressure >>8)&0xff);
                        byte reg_data_low = (byte)((n_pressure >>0)&0xff);
                        // Modbus frame without CRC: unit id 0x01, function 0x06 (write single
                        // register), register 0x0C01, then the value.
                        byte[] data = {0x01,0x06,0x0C,0x01,reg_data_high,reg_data_low};

                        switch (Modbus_rtu_helper.DriveBrand)
                        {
                            case Powtran:
                                // Powtran drives answer on unit id 0x0A and take the set pressure
                                // at register 0xFC10; other brands keep the default frame.
                                data = new byte[]{0x0A,0x06,(byte)0xFC,0x10,reg_data_high,reg_data_low};
                                break;
                        }

                        // The reply is only logged; the displayed PSET, reset to "PSET --" above,
                        // is refreshed by the next poll of the set-pressure register.
                        Modbus_rtu_request modbus_rtu_request = new Modbus_rtu_request(data, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                Log.d(tag,"msg from set handler:"+msg);
                            }
                        });
                        // Sent on ConnectThread's next poll pass, when it drains the write queue
                        // for ENC, Powtran or Zonch.
                        connectThread.add_request(modbus_rtu_request);

                    }

                }
                catch (Exception e)
                {
                    // Also reached by any other exception while building or queuing the write.
                    dialog_set_pressure_wrong_alert();
                }
            }
        });
        builder.setNegativeButton(Multilang.GetString("STR_CANCEL"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Shows the accepted range for the current unit; OK reopens the input dialog, so the user can
     * retry until valid or cancelled.
     */
    void dialog_set_pressure_wrong_alert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(sel_p_unit.equals("")?Multilang.GetString("STR_PSET_RANGE_PSI") :Multilang.GetString("STR_PSET_RANGE_BAR")  );



        builder.setPositiveButton(Multilang.GetString("STR_OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                input_dialog_set_pressure();
            }
        });
        builder.setNegativeButton(Multilang.GetString("STR_CANCEL"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Marks the link as up and shows "--" until the first decoded readings arrive.
     */
    private void gui_connected()
    {
        bt_state = true;
        bt_connect.setEnabled(true);
        bt_connect.setText(Multilang.GetString("STR_DISCONNECT"));

        tv_pressure.setText ("--");
        tv_temprature.setText("--");
        tv_p_hours    .setText("--");
        tv_p_hours_left.setText("--");
        tv_p_c_load  .setText("--");
        tv_p_a_frequency.setText("--");
        tv_p_c_power  .setText("--");
        tv_p_l_error .setText("--");
        tv_p_error_code.setText("--");
    }

    /**
     * Resets gauges to their rest values (pressure 0, temperature 41) and shows "??" in every
     * reading.
     */
    private void gui_disconnected()
    {
        gauge_pressure.setValue(0);
        gauge_temprature.setValue(41);
        bt_state = false;
        bt_connect.setEnabled(true);
        bt_connect.setText(Multilang.GetString("STR_CONNECT"));

        tv_pressure.setText ("??");
        tv_temprature.setText("??");
        tv_p_hours    .setText("??");
        tv_p_hours_left.setText("??");
        tv_p_c_load  .setText("??");
        tv_p_a_frequency.setText("??");
        tv_p_c_power  .setText("??");
        tv_p_l_error .setText("??");
        tv_p_error_code.setText("??");

    }

    /**
     * Disables the button while ConnectThread connects, so a second tap cannot start another
     * thread.
     */
    private void gui_connecting()
    {
        gauge_pressure.setValue(0);
        gauge_temprature.setValue(41);
        bt_state = false;
        bt_connect.setEnabled(false);
        bt_connect.setText(Multilang.GetString("STR_BT_CONNECTING"));

        tv_pressure.setText ("?");
        tv_temprature.setText("?");
        tv_p_hours    .setText("?");
        tv_p_hours_left.setText("?");
        tv_p_c_load  .setText("?");
        tv_p_a_frequency.setText("?");
        tv_p_c_power  .setText("?");
        tv_p_l_error .setText("?");
        tv_p_error_code.setText("?");

    }

    /**
     * Keeps the last gauge values but shows "???" and offers the button for a retry.
     */
    private void gui_connect_fail()
    {
        bt_state = false;
        bt_connect.setEnabled(true);
        bt_connect.setText(Multilang.GetString("STR_RETRY_FAIL_TO_CONNECT"));
        tv_pressure.setText ("???");
        tv_temprature.setText("???");
        tv_p_hours    .setText("???");
        tv_p_hours_left.setText("???");
        tv_p_c_load  .setText("???");
        tv_p_a_frequency.setText("???");
        tv_p_c_power  .setText("???");
        tv_p_l_error .setText("???");
        tv_p_error_code.setText("???");
    }

    /**
     * Colours the temperature: below 90 green, 90 to 100 yellow, above 100 red with a warning line
     * in the message area. Callers pass Celsius values before any display conversion.
     */
    private void change_temp_gui_color(int tep)
    {
        if(tep < 90)
        {
            tv_temprature.setTextColor(Color.GREEN);
            // Each reading pushes a new entry at the front, so refresh_message_area always shows
            // the state from the latest reading.
            message_area_list.add(0,"");
            tv_message_area.setTextColor(Color.BLACK);
        }
        else if(tep >= 90 && tep <= 100)
        {
            tv_temprature.setTextColor(Color.YELLOW);
            message_area_list.add(0,"");
            tv_message_area.setTextColor(Color.BLACK);
        }
        else if(tep > 100)
        {
            tv_temprature.setTextColor(Color.RED);
            message_area_list.add(0,"Temperature Exceeds Permissible Limits");
            tv_message_area.setTextColor(Color.RED);
        }
        refresh_message_area();

    }

    /**
     * Load above 80 % turns red; the value passed is the raw register divided by 10.
     */
    private void change_current_load_gui_color(float cur)
    {
        if(cur>80)
        {
            tv_p_c_load.setTextColor(Color.RED);
        }
        else
        {
            tv_p_c_load.setTextColor(Color.GREEN);
        }
    }

    /**
     * Derives hours left from max_hours_allowed: 0 leaves the view alone while the server has not
     * answered, -1 shows the overdue text, otherwise limit minus run hours is shown green above
     * 100, red below 0 and yellow between, e.g. 4000 - 3950 = 50 is yellow.
     */
    private void change_hours_left_gui_color(int _hours)
    {
        if(max_hours_allowed == 0) // fetch is not done
        {}
        else if (max_hours_allowed == -1) // Hours over due case
        {
            tv_p_hours_left.setTextColor(Color.RED);
            tv_p_hours_left.setText("Service over Due");
        }
        else
        {
            int hours_left = max_hours_allowed - _hours;
            tv_p_hours_left.setText(""+hours_left);
            if(hours_left>100)
            {
                tv_p_hours_left.setTextColor(Color.GREEN);
            }
            else if(hours_left < 0)
            {
                tv_p_hours_left.setTextColor(Color.RED);
            }
            else
            {
                tv_p_hours_left.setTextColor(Color.YELLOW);
            }
        }

    }
    /**
     * Shows only the newest entry of the message list.
     */
    private void refresh_message_area()
    {
        tv_message_area.setText(message_area_list.get(0));
    }

    /**
     * Owns the Bluetooth Modbus link for one connection. run connects, logs in, reads serial and
     * brand-specific setup registers, then loops once a second reading status, hours, power and
     * errors, writes service hours when due, and drains write_q. The main thread adds requests to
     * write_q while this thread drains it, hence the concurrent queue. thread_alive is checked
     * once per loop pass and is cleared by cancel or by any connection error.
     */
    public class ConnectThread extends Thread {

        /**
         * All sends go through this device one at a time, so queued writes and polls never overlap
         * on the link.
         */
        Modbus_bt_device modbus_device;
        /**
         * Request sent every ENC poll pass when nothing is queued; its handler also receives the
         * connected and initial connect_fail messages.
         */
        Modbus_rtu_request default_modbus_rtu_request;
        boolean thread_alive = true;
        Queue<Modbus_rtu_request> write_q = new ConcurrentLinkedQueue<Modbus_rtu_request>();
        /**
         * -1 means no error code has been read yet; the error-recording condition in the poll loop
         * depends on this starting value.
         */
        int last_inverter_error_code = -1 , current_inverter_error_code = -1;




        /**
         * Only stores the device wrapper and default request; the connection is opened in run.
         */
        public ConnectThread(BluetoothDevice device, Modbus_rtu_request modbus_req_default,int gap) {
            modbus_device = new Modbus_bt_device(device,gap);
            default_modbus_rtu_request = modbus_req_default;
            Log.d(tag,"default req.data len" +default_modbus_rtu_request.data.length);
        }

        /**
         * Used by update_cmd_status to pick the Connect or Disconnect label.
         */
        public boolean isConnected(){
            return modbus_device.isDeviceConnected();
        }
        /**
         * Setup reads run once in order (login, serial, Powtran rated values, ENC firmware and
         * units), then the poll loop; logout and disconnect follow whatever ended it, including a
         * failed connect.
         */
        public void run() {
            Modbus_rtu_result result;
            // The message and Bundle are obtained from the default handler before connecting so
            // the same objects report either connected or connect_fail.
            Message msg = default_modbus_rtu_request.response_handler.obtainMessage();
            Bundle b = new Bundle();
            Log.d(tag,"connect thread run");

            // On failure the else branch reports connect_fail and the code goes straight to logout
            // and disconnect.
            if (modbus_device.connect()) {
                b.putString("msg", "connected");
                msg.setData(b);
                default_modbus_rtu_request.response_handler.sendMessage(msg);

                //Login to inverter modbus
                if(modbus_password != 0) {

                    // The login reply goes to handler2 as data_login, which checks the echoed
                    // password and saves the brand.
                    result = Modbus_rtu_helper.Login(modbus_device, handler2);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        // A connection error stops the poll loop, but the remaining setup reads
                        // below still run.
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                        Modbus_bt_device.print_byets(result.data);
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "data_login");
                        b.putByteArray("data", result.data);
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    }
                }
                //Login to end here

                //Fetch Serial number start from here
                result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetSerialCmd(), handler2));
                Log.d(tag, "result.error:" + result.error);
                // A good serial reply triggers update_serial and the max-hours request on the main
                // thread.
                if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                    this.thread_alive = false;
                    Log.d(tag, "connection error");
                    b = new Bundle();
                    msg = handler2.obtainMessage();
                    b.putString("msg", "connect_fail");
                    msg.setData(b);
                    handler2.sendMessage(msg);
                } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                    Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                    Modbus_bt_device.print_byets(result.data);
                    b = new Bundle();
                    msg = handler2.obtainMessage();
                    b.putString("msg", "data_serial");
                    b.putByteArray("data", result.data);
                    msg.setData(b);
                    handler2.sendMessage(msg);
                }
                //Fetch Serial number end Here

                // Powtran Fetch current and frequency rated values
                if((Modbus_rtu_helper.Brand.Powtran == Modbus_rtu_helper.DriveBrand)){
                    // Powtran Rated current values fetch start here
                    result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetRatedCurCmd(), handler2));
                    // Powtran only: rated current and frequency are stored straight into the
                    // activity's fields from this thread.
                    Log.d(tag, "result.error:" + result.error);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                        Modbus_bt_device.print_byets(result.data);
                        // Both bytes are masked, so the value stays in 0..65535: bytes 0x00 and
                        // 0x96 give 150.
                        rated_current = ((result.data[3]&0xFF)<<8) | ((result.data[4]&0xFF) << 0);
                        Log.d("rated_current", "run: " + rated_current);
                    }
                    // Powtran Rated Current values fetch end here

                    // Powtran Rated frequency values fetch start here
                    result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetRatedFreqCmd(), handler2));
                    Log.d(tag, "result.error:" + result.error);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                        Modbus_bt_device.print_byets(result.data);
                        rated_frequency = ((result.data[3]&0xFF)<<8) | ((result.data[4]&0xFF) << 0);
                        Log.d("rated_frequency", "run: " + rated_frequency);
                    }
                    // Powtran Rated frequency values fetch end here
                }



                //Fetch Firmware version start from here
                if((Modbus_rtu_helper.Brand.ENC == Modbus_rtu_helper.DriveBrand)){
                    // ENC only: the firmware version picks the pressure scale and whether the unit
                    // registers exist.
                    result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetFwverCmd(), handler2));
                    Log.d(tag, "result.error:" + result.error);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                        Modbus_bt_device.print_byets(result.data);
                        firmware_ver = ((result.data[3]<<8)) | ((result.data[4]&0xFF) << 0);
                        // Above 700 the pressure registers are in hundredths, so the set-pressure
                        // divisor is 100.
                        if(firmware_ver>700){
                            pressure_devident=100;
                            Log.d(tag,"OLD firmware ver : "+firmware_ver);
                        }
                        else{
                            pressure_devident=10;
                            Log.d(tag,"NEW firmware ver : "+firmware_ver);
                            Log.d(tag,"reading p & t unit regs");
                            // Firmware at or below 700 reports its units; the reply carries two
                            // registers.
                            result = modbus_device.send(new Modbus_rtu_request(new byte[]{}, handler2));
                            Log.d(tag, "result.error:" + result.error);
                            if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                this.thread_alive = false;
                                Log.d(tag, "connection error");
                                b = new Bundle();
                                msg = handler2.obtainMessage();
                                b.putString("msg", "connect_fail");
                                msg.setData(b);
                                handler2.sendMessage(msg);
                            } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                                Log.d(tag,"new firmware pressure and temp unit reg");
                                Modbus_bt_device.print_byets(result.data);

                                // Bytes 3-4 hold the temperature unit and bytes 5-6 the pressure
                                // unit, each 0 or 1 as the decoders read them.
                                firmware_t_unit = ((result.data[3]<<8)) | ((result.data[4] & 0xFF));

                                firmware_p_unit = ((result.data[5]<<8)) | ((result.data[6] & 0xFF));

                                Log.d(tag,"firmware_t_unit : "+firmware_t_unit+"   firmware_p_unit : "+firmware_p_unit);
                            }
                            Log.d(tag,"------------------------------------");
                        }




                    }
                }
                //Fetch Firmware version end here


                //Waiting for data to be fetch
                if(max_hours_allowed == 0)
                {
                    // Waits once for 5 s when max_hours_allowed is still 0, giving the max-hours
                    // request fired by the serial reply time to answer; it does not wait again if
                    // the answer is still missing.
                    try {
                        Thread.sleep(5000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // One pass per second: status, checkpoint hours and power, the service-hour
                // decision, brand-specific reads or queued writes, then frequency, set pressure,
                // last error, power output and error code for every brand.
                while (thread_alive) {
                    // The status reply goes to handler2 as data_running_status, which updates
                    // inverter_running_status or inverter_running_direction used below.
                    result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetStatusCmd(),handler2));
                    Log.d(tag, "result.error:" + result.error);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                        Modbus_bt_device.print_byets(result.data);
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "data_running_status");
                        b.putByteArray("data", result.data);
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    }

                    // Fetch Compressor checkpoint hours here
                    result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetCPHoursCmd(),handler2));
                    // The result of this read is used only by the service-hour decision below.
                    Log.d(tag, "result.error:" + result.error);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                        Modbus_bt_device.print_byets(result.data);
                        // The high byte is not masked here, so a high byte of 0x80 or above makes
                        // the value negative.
                        check_point_hour = ((result.data[3]<<8)) | ((result.data[4]&0xFF) << 0);
                        Log.d(tag,"Checkpoint hour: "+check_point_hour);
                    }
                    // Fetch Compressor checkpoint end here


                    // Get KW current of compressor start here
                    result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetKwCmd(),handler2));
                    // The power register is read every pass to choose the service-hour base.
                    Log.d(tag, "result.error:" + result.error);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                        Modbus_bt_device.print_byets(result.data);
                        compressor_kw = ((result.data[3]<<8)) | ((result.data[4]&0xFF) << 0);
                        // Integer division: raw 255 gives 25, raw 239 gives 23.
                        compressor_kw = compressor_kw/10;
                        Log.d(tag,"Compressor kw: "+compressor_kw);
                    }
                    // Get KW current of compressor end here





                        // Update the service checkpoint hours when the next service date is still ahead
                        Calendar calendar = Calendar.getInstance();
                        // Compares against the first day of the service month, built from values
                        // the parts list set.
                        Date today_date = calendar.getTime();
                        // The deprecated Date constructor takes years since 1900 and a 0-based
                        // month, so ServiceYear Y and ServiceMonth M give day 1 of month M in year
                        // Y.
                        Date service_date_date = new Date(ServiceYear - 1900,ServiceMonth - 1,01);
                        Log.d("cphours","check_point_hour: "+check_point_hour);
                        Log.d("cphours","max_hours_allowed:"+max_hours_allowed);
                        Log.d("cphours","compressor_kw: "+compressor_kw);
                        Log.d("cphours",""+service_date_date+" today: "+today_date);
                        // Writes only while checkpoint hours are below the limit, the service
                        // month is still ahead, and the brand has a set-checkpoint command. With
                        // max_hours_allowed at 0 or -1 the first test fails for any non-negative
                        // reading.
                        if(check_point_hour < max_hours_allowed && service_date_date.after(today_date) && Modbus_rtu_helper.SetCPHoursCmd() != null)
                        {
                            Log.d("cphours","Trying to update...");

                                // ENC while running or Powtran in any direction other than 3
                                // (stopped) sends inverter_running instead of writing; Zonch has
                                // no running check here.
                                if((Modbus_rtu_helper.Brand.ENC == Modbus_rtu_helper.DriveBrand) && inverter_running_status)
                                {
                                    b = new Bundle();
                                    msg = handler2.obtainMessage();
                                    b.putString("msg", "inverter_running");
                                    msg.setData(b);
                                    handler2.sendMessage(msg);
                                }

                            else  if((Modbus_rtu_helper.Brand.Powtran == Modbus_rtu_helper.DriveBrand) && (inverter_running_direction != 3))
                            {
                                // handler2 shows the alert asking the user to stop the compressor;
                                // the write is retried on the next pass.
                                b = new Bundle();
                                msg = handler2.obtainMessage();
                                b.putString("msg", "inverter_running");
                                msg.setData(b);
                                handler2.sendMessage(msg);
                            }
                            else
                            {
                                // Base is max_hours_allowed for power above 23 and the current
                                // checkpoint otherwise, plus 200: limit 4000, checkpoint 3500 and
                                // power 15 give 3700, sent as 0x0E 0x74.
                                int set_value = 0;
                                if(compressor_kw > 23) {
                                     set_value = max_hours_allowed;
                                }
                                else{
                                    set_value= check_point_hour;
                                }
                                set_value = set_value + 200;
                                // Bytes 4 and 5 of the returned frame are the register value and
                                // are overwritten with the new hours.
                                byte[] data = Modbus_rtu_helper.SetCPHoursCmd();
                                byte reg_data_high = (byte)((set_value >>8)&0xff);
                                byte reg_data_low = (byte)((set_value >>0)&0xff);
                                data[4] = reg_data_high;
                                data[5] = reg_data_low;
                                // Success sends svc_time_reset, which hides the alert.
                                result = modbus_device.send(new Modbus_rtu_request(data,handler2));
                                Log.d(tag, "result.error:" + result.error);
                                if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                    this.thread_alive = false;
                                    Log.d(tag, "connection error");
                                    b = new Bundle();
                                    msg = handler2.obtainMessage();
                                    b.putString("msg", "connect_fail");
                                    msg.setData(b);
                                    handler2.sendMessage(msg);
                                } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                    Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                                    Modbus_bt_device.print_byets(result.data);
                                    b = new Bundle();
                                    msg = handler2.obtainMessage();
                                    b.putString("msg", "svc_time_reset");
                                    msg.setData(b);
                                    handler2.sendMessage(msg);
                                }
                            }


                        }

                    // ENC: an empty queue means the default status block is read and posted as
                    // data; otherwise every queued write is sent in place of it on this pass.
                    if((Modbus_rtu_helper.Brand.ENC == Modbus_rtu_helper.DriveBrand))
                    {
                        if (write_q.isEmpty()) {
                            // Its 15-byte reply is decoded by handler into load, pressure, hours
                            // and temperature.
                            result = modbus_device.send(default_modbus_rtu_request);
                            Log.d(tag, "result.error:" + result.error);
                            if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                this.thread_alive = false;
                                Log.d(tag, "connection error");
                                b = new Bundle();
                                msg = default_modbus_rtu_request.response_handler.obtainMessage();
                                b.putString("msg", "connect_fail");
                                msg.setData(b);
                                default_modbus_rtu_request.response_handler.sendMessage(msg);
                            } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                                Modbus_bt_device.print_byets(result.data);
                                b = new Bundle();
                                msg = default_modbus_rtu_request.response_handler.obtainMessage();
                                b.putString("msg", "data");
                                b.putByteArray("data", result.data);
                                msg.setData(b);
                                default_modbus_rtu_request.response_handler.sendMessage(msg);
                            }
                        } else {

                            // The button text is saved and put back after the queue is empty,
                            // through the UI-thread setText helper.
                            String BTNTXT = bt_connect.getText().toString();
                            setText(bt_connect, "Updating...");
                            while (!write_q.isEmpty()) {
                                //case something that needs to be written to inverter
                                Modbus_rtu_request cur_req = write_q.remove();
                                result = modbus_device.send(cur_req);
                                Log.d(tag, "result.error:" + result.error);
                                if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                    this.thread_alive = false;
                                    Log.d(tag, "connection error");
                                    b = new Bundle();
                                    msg = cur_req.response_handler.obtainMessage();
                                    b.putString("msg", "connect_fail");
                                    msg.setData(b);
                                    cur_req.response_handler.sendMessage(msg);
                                } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                    Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                                    Modbus_bt_device.print_byets(result.data);
                                    b = new Bundle();
                                    msg = cur_req.response_handler.obtainMessage();
                                    b.putString("msg", "data");
                                    b.putByteArray("data", result.data);
                                    msg.setData(b);
                                    cur_req.response_handler.sendMessage(msg);
                                }
                            }
                            setText(bt_connect, BTNTXT);
                        }
                    }
                    else if((Modbus_rtu_helper.Brand.Powtran == Modbus_rtu_helper.DriveBrand) || (Modbus_rtu_helper.Brand.Zonch == Modbus_rtu_helper.DriveBrand)) {
                        if (!write_q.isEmpty()) {
                            //case something that needs to be written to inverter
                            String BTNTXT = bt_connect.getText().toString();
                            // Powtran/Zonch: queued writes are sent instead of the live reads on
                            // this pass, and each reply goes back to its own handler tagged
                            // data_frequency.
                            setText(bt_connect, "Updating...");
                            while (!write_q.isEmpty()) {
                                Modbus_rtu_request cur_req = write_q.remove();
                                result = modbus_device.send(cur_req);
                                Log.d(tag, "result.error:" + result.error);
                                if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                    this.thread_alive = false;
                                    Log.d(tag, "connection error");
                                    b = new Bundle();
                                    msg = cur_req.response_handler.obtainMessage();
                                    b.putString("msg", "connect_fail");
                                    msg.setData(b);
                                    cur_req.response_handler.sendMessage(msg);
                                } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                    Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                                    Modbus_bt_device.print_byets(result.data);
                                    b = new Bundle();
                                    msg = cur_req.response_handler.obtainMessage();
                                    b.putString("msg", "data_frequency");
                                    b.putByteArray("data", result.data);
                                    msg.setData(b);
                                    cur_req.response_handler.sendMessage(msg);
                                }
                            }
                            setText(bt_connect, BTNTXT);
                        } else {
                            // With nothing queued, hours, temperature, current and pressure are
                            // read one register at a time and decoded by handler.
                            result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetHoursCmd(), handler));
                            Log.d(tag, "result.error:" + result.error);
                            if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                this.thread_alive = false;
                                Log.d(tag, "connection error");
                                b = new Bundle();
                                msg = handler.obtainMessage();
                                b.putString("msg", "connect_fail");
                                msg.setData(b);
                                handler.sendMessage(msg);
                            } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                                Modbus_bt_device.print_byets(result.data);
                                b = new Bundle();
                                msg = handler.obtainMessage();
                                b.putString("msg", "data_powtran_hours");
                                b.putByteArray("data", result.data);
                                msg.setData(b);
                                handler.sendMessage(msg);
                            }

                            result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetTempretureCmd(), handler));
                            Log.d(tag, "result.error:" + result.error);
                            if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                this.thread_alive = false;
                                Log.d(tag, "connection error");
                                b = new Bundle();
                                msg = handler.obtainMessage();
                                b.putString("msg", "connect_fail");
                                msg.setData(b);
                                handler.sendMessage(msg);
                            } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                                Modbus_bt_device.print_byets(result.data);
                                b = new Bundle();
                                msg = handler.obtainMessage();
                                b.putString("msg", "data_powtran_temp");
                                b.putByteArray("data", result.data);
                                msg.setData(b);
                                handler.sendMessage(msg);
                            }

                            result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetCurCmd(), handler));
                            Log.d(tag, "result.error:" + result.error);
                            if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                this.thread_alive = false;
                                Log.d(tag, "connection error");
                                b = new Bundle();
                                msg = handler.obtainMessage();
                                b.putString("msg", "connect_fail");
                                msg.setData(b);
                                handler.sendMessage(msg);
                            } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                                Modbus_bt_device.print_byets(result.data);
                                b = new Bundle();
                                msg = handler.obtainMessage();
                                b.putString("msg", "data_powtran_current");
                                b.putByteArray("data", result.data);
                                msg.setData(b);
                                handler.sendMessage(msg);
                            }

                            result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetPresCmd(), handler));
                            Log.d(tag, "result.error:" + result.error);
                            if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                this.thread_alive = false;
                                Log.d(tag, "connection error");
                                b = new Bundle();
                                msg = handler.obtainMessage();
                                b.putString("msg", "connect_fail");
                                msg.setData(b);
                                handler.sendMessage(msg);
                            } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                                Modbus_bt_device.print_byets(result.data);
                                b = new Bundle();
                                msg = handler.obtainMessage();
                                b.putString("msg", "data_powtran_presure");
                                b.putByteArray("data", result.data);
                                msg.setData(b);
                                handler.sendMessage(msg);
                            }

                            // The sleep status goes to handler2, which toasts on each change.
                            result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetSleepStatusCmd(), handler2));
                            Log.d(tag, "result.error:" + result.error);
                            if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                this.thread_alive = false;
                                Log.d(tag, "connection error");
                                b = new Bundle();
                                msg = handler2.obtainMessage();
                                b.putString("msg", "connect_fail");
                                msg.setData(b);
                                handler2.sendMessage(msg);
                            } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                                Modbus_bt_device.print_byets(result.data);
                                b = new Bundle();
                                msg = handler2.obtainMessage();
                                b.putString("msg", "data_powtran_sleep");
                                b.putByteArray("data", result.data);
                                msg.setData(b);
                                handler2.sendMessage(msg);
                            }
                        }
                    }


                    //Read frequency
                    result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetFreqCmd(),handler2));
                    // These five reads run for every brand, including brands that match neither
                    // branch above.
                    Log.d(tag, "result.error:" + result.error);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                        Modbus_bt_device.print_byets(result.data);
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "data_frequency");
                        b.putByteArray("data", result.data);
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    }

                    //Read set pressure
                    result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetPsetCmd(),handler2));
                    // handler2 turns this into set_pressure_global in the display unit.
                    Log.d(tag, "result.error:" + result.error);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                        Modbus_bt_device.print_byets(result.data);
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "data_set_pressure");
                        b.putByteArray("data", result.data);
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    }

                    //Read last error hours
                    result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetLastErrCmd(),handler2));
                    // For Powtran handler2 divides this value by 60 before showing it.
                    Log.d(tag, "result.error:" + result.error);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                        Modbus_bt_device.print_byets(result.data);
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "data_last_error");
                        b.putByteArray("data", result.data);
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    }

                    //Read output power
                    result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetPowerCmd(),handler2));
                    Log.d(tag, "result.error:" + result.error);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                        Modbus_bt_device.print_byets(result.data);
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "data_output_power");
                        b.putByteArray("data", result.data);
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    }

                    //Read error code
                    result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetErrCodeCmd(),handler2));
                    // The error code is shown and its explanation loaded by handler2; for ENC it
                    // also drives the error log below.
                    Log.d(tag, "result.error:" + result.error);
                    if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                        this.thread_alive = false;
                        Log.d(tag, "connection error");
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "connect_fail");
                        msg.setData(b);
                        handler2.sendMessage(msg);
                    } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                        Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);

                        Modbus_bt_device.print_byets(result.data);
                        b = new Bundle();
                        msg = handler2.obtainMessage();
                        b.putString("msg", "data_error_code");
                        b.putByteArray("data",result.data);
                        msg.setData(b);
                        handler2.sendMessage(msg);
                        // ENC only: decides whether to record the error registers in the local
                        // database.
                        if((Modbus_rtu_helper.Brand.ENC == Modbus_rtu_helper.DriveBrand)) {

                            // A 7-byte reply is a single register; other lengths keep the previous
                            // code.
                            if(result.data.length == 7)
                            {
                                current_inverter_error_code = (result.data[3] << 8) | (result.data[4] & 0xFF);
                            }

                            // A new error code, or the first reading once a serial is known
                            if((last_inverter_error_code >= 0 && current_inverter_error_code > 0 && last_inverter_error_code != current_inverter_error_code && !(serial == null || serial.equals("")))
                                    || (last_inverter_error_code == -1 && !(serial == null || serial.equals(""))))
                            {
                                // Records when a new nonzero code differs from the last one, or on
                                // the first reading once a serial is known; a return to 0 is never
                                // recorded. If the serial is still unknown at the first reading,
                                // last takes that code and the initial record is skipped.
                                Log.d(tag,"really error happend lastE = "+last_inverter_error_code+" currentE = " + current_inverter_error_code);
                                //read all 3 errors again and put it in error table
                                byte[] le1=null,le2=null,le3=null;
                                // Each of the three further reads fills one slot; a failed read
                                // leaves its slot null for db.addErrors.
                                result = modbus_device.send(new Modbus_rtu_request(new byte[]{}, handler2));
                                Log.d(tag, "result.error:" + result.error);
                                if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                    this.thread_alive = false;
                                    Log.d(tag, "connection error");
                                    b = new Bundle();
                                    msg = handler2.obtainMessage();
                                    b.putString("msg", "connect_fail");
                                    msg.setData(b);
                                    handler2.sendMessage(msg);
                                } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                    le1 = result.data;
                                }

                                result = modbus_device.send(new Modbus_rtu_request(new byte[]{}, handler2));
                                Log.d(tag, "result.error:" + result.error);
                                if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                    this.thread_alive = false;
                                    Log.d(tag, "connection error");
                                    b = new Bundle();
                                    msg = handler2.obtainMessage();
                                    b.putString("msg", "connect_fail");
                                    msg.setData(b);
                                    handler2.sendMessage(msg);
                                } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                    le2 = result.data;
                                }

                                result = modbus_device.send(new Modbus_rtu_request(new byte[]{}, handler2));
                                Log.d(tag, "result.error:" + result.error);
                                if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                                    this.thread_alive = false;
                                    Log.d(tag, "connection error");
                                    b = new Bundle();
                                    msg = handler2.obtainMessage();
                                    b.putString("msg", "connect_fail");
                                    msg.setData(b);
                                    handler2.sendMessage(msg);
                                } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                                    le3 = result.data;
                                }

                                // Stored locally; update_all_errors later posts the rows to the
                                // server with the serial attached.
                                db.addErrors(le1,le2,le3);
                                last_inverter_error_code = current_inverter_error_code;
                            }
                            else
                            {
                                // Tracking the code even when nothing is recorded makes only a
                                // later change count.
                                last_inverter_error_code = current_inverter_error_code;

                            }
                        }
                    }


                    try {
                        // One-second pause between poll passes; the interrupt is only logged.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


            }
            else
            {
                // Reuses the message and Bundle obtained before connecting.
                b.putString("msg", "connect_fail");
                msg.setData(b);
                default_modbus_rtu_request.response_handler.sendMessage(msg);
            }

            // Logout runs whenever the password is nonzero, also after a failed connect; the
            // device is disconnected after it.
            if(modbus_password != 0 ) {
                //Logout of the modbus inverter start here
                result = modbus_device.send(new Modbus_rtu_request(Modbus_rtu_helper.GetLogoutCmd(), handler2));

                // A successful reply goes to handler2 as data_logout, which checks for 65535.
                if (result.error == Modbus_rtu_result.CONNECTION_ERROR) {
                    this.thread_alive = false;
                    Log.d(tag, "connection error");
                    b = new Bundle();
                    msg = handler2.obtainMessage();
                    b.putString("msg", "connect_fail");
                    msg.setData(b);
                    handler2.sendMessage(msg);
                } else if (result.error == Modbus_rtu_result.NO_ERROR) {
                    Log.d(tag, "result.error:" + result.error + ":bcount" + result.data.length);
                    Modbus_bt_device.print_byets(result.data);
                    b = new Bundle();
                    msg = handler2.obtainMessage();
                    b.putString("msg", "data_logout");
                    b.putByteArray("data", result.data);
                    msg.setData(b);
                    handler2.sendMessage(msg);
                }
            }
            //Logout of the modbus inverter end here

            modbus_device.disconnect();
        }

        /* Call this from the main activity to shutdown the connection */
        public void cancel() {
            // Only clears the flag; the current pass, logout and disconnect still run afterwards.
            this.thread_alive = false;
        }
        /**
         * Safe to call from the main thread; the request is sent on a later poll pass, and not at
         * all for brands that neither ENC nor Powtran/Zonch branches drain.
         */
        public void add_request(Modbus_rtu_request req)
        {
            this.write_q.add(req);
        }
    }

    /**
     * Paces the server cycle: it only posts fetch, execute, update and update_errors messages to
     * fetch_exe_update, with 10, 30, 20 and 5 s pauses, so one cycle takes about 65 s and all work
     * runs on the main thread.
     */
    public class FetchExecuteUpdateThread extends Thread
    {

        /**
         * Cleared by cancel from onDestroy; checked only at the top of each cycle, so a cycle in
         * progress still posts its remaining messages.
         */
        boolean thread_alive = true;
        @Override
        public void run()
        {
            while (thread_alive)
            {
                // Fetch Commands
                Message msg = fetch_exe_update.obtainMessage();
                Bundle b = new Bundle();
                b.putString("msg", "fetch");
                msg.setData(b);
                fetch_exe_update.sendMessage(msg);
                try
                {
                    // Ten seconds for the fetch response to be stored before its commands are
                    // executed.
                    Thread.sleep(1000 * 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                //Execute commands
                msg = fetch_exe_update.obtainMessage();
                b = new Bundle();
                b.putString("msg", "execute");
                msg.setData(b);
                fetch_exe_update.sendMessage(msg);

                try {
                    // Thirty seconds for queued commands to run on the inverter before their
                    // results are uploaded.
                    Thread.sleep(1000 * 30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //update commands
                msg = fetch_exe_update.obtainMessage();
                b = new Bundle();
                b.putString("msg", "update");
                msg.setData(b);
                fetch_exe_update.sendMessage(msg);

                try {
                    // Twenty seconds for the command uploads before error records are sent.
                    Thread.sleep(1000 * 20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //update error
                msg = fetch_exe_update.obtainMessage();
                b = new Bundle();
                b.putString("msg", "update_errors");
                msg.setData(b);
                fetch_exe_update.sendMessage(msg);

                try {
                    Thread.sleep(1000 * 5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Only clears the loop flag; the thread may still be sleeping when the activity is
         * destroyed.
         */
        public void cancel()
        {
            this.thread_alive = false;
        }
    }

    /**
     * Pulls pending commands for the serial from the server: each row of the JSON array reply is
     * stored with db.addCommand and its CSRID kept. The request is asynchronous; the method always
     * returns 0.
     */
    public int fetch(String serial)
    {

        final String BTCNT_STR = bt_connect.getText().toString();
        // fetch_exe_update puts its own saved text back as soon as this call returns, before the
        // response arrives.
        bt_connect.setText("Checking updates...");

        Log.d(tag,"serial num : "+serial);
        // The serial goes straight onto the end of the endpoint string, and is also posted as a
        // form field.
        String url = command_json_url+serial;
        Log.d("",url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                Log.d("getnonexe", "response: "+response);

                try {
                    JSONArray responce_array = new JSONArray(response);
                    Log.d(tag,"json array len : "+responce_array.length());
                    for(int i = 0;i<responce_array.length();i++)
                    {
                        JSONObject js = responce_array.getJSONObject(i);
                        Log.d(tag,"row "+i+" "+js.toString());
                        // DatabaseHandler decides how a row already stored is treated.
                        db.addCommand(js);
                        csrid = js.getString("CSRID");
                    }
                    // Restored only after a parse that succeeds; a JSON error leaves the text as
                    // it is.
                    bt_connect.setText(BTCNT_STR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(tag,"response error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String>();
                //default post data serial number
                params.put("",serial);

                return params;

            }
        };
        // Tagged with tag so the requests share the app-wide queue held by AppSingleton.
        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, tag);
        return 0;
    }

    /**
     * Queues every non-executed command on the inverter, except those the running check holds
     * back. Called only while bt_state is true. Counters are refreshed first, so they show the
     * state before this pass.
     */
    public int execute_all()
    {
        JSONArray ar =db.getNonExecutedCommands();
        update_cmd_status();
        if(ar.length()>0)
        {
            Log.d(tag,"num of rows fetch : "+ar.length());
            for(int i = 0;i<ar.length();i++)
            {
                try {
                    Log.d(tag,"row going to execute "+i+" "+ar.getJSONObject(i).toString());
                    // A row with this Can_Exec_At_Run value is not sent while an ENC inverter
                    // runs; a dialog asks the user to stop it, and the row is not marked here, so
                    // a later execute cycle tries it again.
                    if(ar.getJSONObject(i).getString("Can_Exec_At_Run").equals("") && inverter_running_status)
                    {
                        dialog_turn_off_inverter_for_full_diagnostic();
                    }
                    else{
                        execute(ar.getJSONObject(i));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        }
        else{
            Log.d(tag,"empty array : "+ar.length());
        }
        return 0;
    }

    /**
     * Turns one command row into a Modbus frame and queues it on connectThread: READ reads one
     * register, WRITE writes Value_to_Write_to_Address to one. The reply handler writes the value
     * or "ERROR" plus a timestamp into the row and saves it with db.updateCommand. Returns 1 once
     * the type is handled, 0 on a JSON or number error.
     */
    public int execute(final JSONObject row)
    {
        // Queuing is asynchronous, so the original button text is restored as soon as the request
        // is queued.
        String BTNTXT = bt_connect.getText().toString();
        try {
            if(row.getString("Command_Type").equals("READ"))
            {
                bt_connect.setText("Reading data...");
                String reg_address = row.getString("Command_Register_Address");
                // The register must be exactly four hex characters; any other length queues
                // nothing but still returns 1.
                reg_address = reg_address.trim();
                if(reg_address.length() == 4)
                {
                    // Four hex characters give two bytes, e.g. "0C01" gives 0x0C and 0x01.
                    byte[] reg = hexStringToByteArray(reg_address);
                    Log.d(tag,"regaddress "+reg_address.charAt(0)+" "+reg_address.charAt(1)+" "+reg_address.charAt(2)+" "
                            +reg_address.charAt(3)+""+reg[0]+""+reg[1]);
                    // Function 0x03 reads holding registers; the last two bytes ask for one
                    // register. Unit id 0x01 is used for ENC and Zonch, 0x0A for Powtran.
                    byte[] data = {0x01,0x03,reg[0],reg[1],0x00,0x01};
                    switch (Modbus_rtu_helper.DriveBrand)
                    {
                        case ENC:
                            data = new byte[]{0x01,0x03,reg[0],reg[1],0x00,0x01};
                            break;
                        case Powtran:
                            data = new byte[]{0x0A,0x03,reg[0],reg[1],0x00,0x01};
                            break;
                    }
                    Modbus_rtu_request modbus_rtu_request = new Modbus_rtu_request(data, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            Bundle b = msg.getData();
                            String str = b.getString("msg");
                            byte[] res = b.getByteArray("data");
                            Log.d(tag,"response from execute handler read :"+str+"   data"+res);
                            // A one-register read reply is 7 bytes: address, function, byte count,
                            // two data bytes and two CRC bytes.
                            if(res != null && res.length == 7)
                            {
                                // The high byte is not masked, so values of 32768 and above come
                                // out negative.
                                int value = ((res[3] << 8)) | ((res[4] & 0xFF) << 0);
                                try {
                                    // The same three fields are filled on success and on failure,
                                    // so the row counts as executed either way and update_single
                                    // uploads it.
                                    row.put("Modbus_Address", Modbus_rtu_helper.GetDefaultModbusAddress());
                                    Log.d(tag,"Put row Modbus_Address with value: "+Modbus_rtu_helper.GetDefaultModbusAddress());
                                    row.put("Data_Error_Returned_1", value);
                                    row.put("Date_Command_Received", getDateTime());
                                    Log.d(tag,"Update db result "+db.updateCommand(row));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                try {
                                    row.put("Modbus_Address", Modbus_rtu_helper.GetDefaultModbusAddress());
                                    Log.d(tag,"Put row Modbus_Address with value: "+Modbus_rtu_helper.GetDefaultModbusAddress());
                                    row.put("Data_Error_Returned_1", "ERROR");
                                    row.put("Date_Command_Received", getDateTime());
                                    Log.d(tag,"Update db result "+db.updateCommand(row));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // Runs on ConnectThread's next pass; the handler below then runs on the main
                    // thread.
                    connectThread.add_request(modbus_rtu_request);
                }
                bt_connect.setText(BTNTXT);
                return 1;
            }
            if(row.getString("Command_Type").equals("WRITE"))
            {
                bt_connect.setText("Wirting data...");
                String reg_address = row.getString("Command_Register_Address");
                // Parsed before the address check, so a non-numeric value returns 0 even when the
                // address is bad; "1234" gives 0x04D2, high byte 0x04 and low 0xD2.
                int value = Integer.parseInt(row.getString("Value_to_Write_to_Address"));
                Log.d(tag,"write value to : "+value+" reg address "+reg_address);
                reg_address = reg_address.trim();
                if(reg_address.length() == 4)
                {
                    byte[] reg = hexStringToByteArray(reg_address);
                    Log.d(tag,"regaddress "+reg_address.charAt(0)+" "+reg_address.charAt(1)+" "+reg_address.charAt(2)+" "
                            +reg_address.charAt(3)+""+reg[0]+""+reg[1]);
                    byte reg_data_high = (byte)((value >>8)&0xff);
                    byte reg_data_low = (byte)((value >>0)&0xff);
                    // Function 0x06 writes a single register with the big-endian value.
                    byte[] data = {0x01,0x06,reg[0],reg[1],reg_data_high,reg_data_low};
                    switch (Modbus_rtu_helper.DriveBrand)
                    {
                        case ENC:
                            data = new byte[]{0x01,0x06,reg[0],reg[1],reg_data_high,reg_data_low};
                            break;
                        case Powtran:
                            data = new byte[]{0x0A,0x06,reg[0],reg[1],reg_data_high,reg_data_low};
                            break;
                    }
                    Modbus_rtu_request modbus_rtu_request = new Modbus_rtu_request(data, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            Bundle b = msg.getData();
                            String str = b.getString("msg");
                            byte[] res = b.getByteArray("data");
                            Log.d(tag,"response from execute handler write:"+str+"   data"+res);
                            // A successful 0x06 reply echoes the request in 8 bytes, so bytes 4
                            // and 5 hold the value the drive accepted.
                            if(res != null && res.length == 8)
                            {
                                int written = ((res[4] << 8)) | ((res[5] & 0xFF) << 0);
                                try {
                                    row.put("Modbus_Address", Modbus_rtu_helper.GetDefaultModbusAddress());
                                    Log.d(tag,"Put row Modbus_Address with value: "+Modbus_rtu_helper.GetDefaultModbusAddress());
                                    row.put("Data_Error_Returned_1", written);
                                    row.put("Date_Command_Received", getDateTime());
                                    Log.d(tag,"Update db result "+db.updateCommand(row));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                try {
                                    row.put("Modbus_Address", Modbus_rtu_helper.GetDefaultModbusAddress());
                                    Log.d(tag,"Put row Modbus_Address with value: "+Modbus_rtu_helper.GetDefaultModbusAddress());
                                    row.put("Data_Error_Returned_1", "ERROR");
                                    row.put("Date_Command_Received", getDateTime());
                                    Log.d(tag,"Update db result "+db.updateCommand(row));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    connectThread.add_request(modbus_rtu_request);
                }
                bt_connect.setText(BTNTXT);
            }
            // Also reached for types other than READ and WRITE, which queue nothing.
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // Thrown by Integer.parseInt when the write value is not an integer.
            e.printStackTrace();
        }
        return 0;
    }

    //handler for executing
    Handler handler = new Handler()
    {
        // Main-thread handler for the default request, the ENC 15-byte status block and the
        // Powtran/Zonch per-register reads. Each message names its payload in "msg"; data arrays
        // follow the Modbus reply layout with values starting at byte 3.
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();

            String str = b.getString("msg");
            Log.d(tag,"handler called : "+str);
            // These state messages switch the screen between connected, disconnected and
            // connecting layouts.
            if(str.equals("connected")) {
                gui_connected();
            }
            else if(str.equals("disconnected")) {
                gui_disconnected();
            }
            else if(str.equals("connecting")) {
                gui_connecting();
            }
            else if(str.equals("data")) {
                byte[] data = b.getByteArray("data");
                // The ENC status block carries five registers: load at bytes 3-4, pressure at 7-8,
                // run hours at 9-10, temperature at 11-12; replies of any other length are
                // ignored.
                if(data.length == 15){
                    float current_load = (((data[3] << 8)) | ((data[4] & 0xFF) << 0));
                    // Firmware above 700 reports pressure in hundredths of a bar and temperature
                    // in Celsius.
                    if(firmware_ver > 700) {

                        int pressure = ((data[7] << 8)) | ((data[8] & 0xFF) << 0);
                        // The gauge takes hundredths of a bar directly, so raw 750 means 7.5 bar.
                        gauge_pressure.setValue(pressure);

                        if(sel_p_unit.equals(""))
                        {
                            // Raw 750 gives bar_2_psi(750)/100 = 108.78, shown as 108.
                            float pres_psi = bar_2_psi(pressure)/100;
                                tv_pressure.setText(""+((int)pres_psi));

                        }
                        else
                        {
                            float pres_bar = (float)(pressure)/100;
                            tv_pressure.setText(new DecimalFormat("##.##").format(pres_bar));

                        }

                        int hours = ((data[9] << 8)) | ((data[10] & 0xFF) << 0);
                        int temp = ((data[11] << 8)) | ((data[12] & 0xFF) << 0);
                        // Colour and gauge use the Celsius value before the display conversion
                        // below.
                        change_temp_gui_color(temp);
                        // Readings of 40 or less pin the gauge to 41, the same rest value
                        // gui_disconnected uses.
                        if(temp > 40) {
                            gauge_temprature.setValue(temp);
                        }
                        else
                        {
                            gauge_temprature.setValue(41);
                        }


                        if(sel_t_unit.equals("for"))
                        {
                            temp = (int)(cen_2_for(temp));
                        }
                        // Load is in tenths of a percent: raw 655 shows 65.5 %.
                        tv_p_c_load.setText(current_load/10+" %");
                        change_current_load_gui_color(current_load/10);
                        tv_temprature.setText(new DecimalFormat("##.##").format(temp));
                        // Run hours are zero-padded to five digits, e.g. 1234 shows 01234 Hours.
                        tv_p_hours    .setText ( new DecimalFormat("00000").format(hours)+" Hours" );
                        change_hours_left_gui_color(hours);
                    }
                    else
                    {

                        // Other firmware reports pressure in tenths, in bar or psi according to
                        // firmware_p_unit.
                        float pressure = ((data[7] << 8)) | ((data[8] & 0xFF) << 0);
                        //gauge shows the pressure in bar
                        float gauge_bar = pressure;
                        // The gauge needs bar, so a psi reading is converted first.
                        if(firmware_p_unit==1)
                        {
                            gauge_bar = psi_2_bar(pressure);
                        }
                        // The cast binds before the multiplication, so tenths of a bar are
                        // truncated to whole units and then scaled by 10: raw 1088 psi tenths
                        // gives 75.02, gauge 750.
                        gauge_pressure.setValue((int)gauge_bar*10);

                        if(sel_p_unit.equals(""))
                        {
                            float pres_psi;
                            // Converting only when the firmware unit is bar avoids a double
                            // conversion for psi firmware.
                            if(firmware_p_unit==0) // change pressure to psi i.e., from bar
                            {
                                pres_psi = bar_2_psi(pressure);
                            }
                            else
                            {
                                pres_psi = pressure;
                            }
                            // The value is still in tenths, so dividing by 10 gives whole psi.
                            tv_pressure.setText(""+((int)(pres_psi/10)));

                        }
                        else
                        {
                            float pres_bar;
                            if(firmware_p_unit==1)
                            {
                                pres_bar = psi_2_bar(pressure);
                            }
                            else
                            {
                                pres_bar = pressure;
                            }
                            // Bar tenths become bar with up to two decimals: 75 shows 7.5.
                            tv_pressure.setText(new DecimalFormat("##.##").format(pres_bar/10));

                        }

                        int hours = ((data[9] << 8)) | ((data[10] & 0xFF) << 0);
                        int temp = ((data[11] << 8)) | ((data[12] & 0xFF) << 0);
                        // Celsius copy for colour and gauge; the display value below keeps the
                        // firmware unit unless conversion is needed.
                        int temp_cen = temp;
                        if(firmware_t_unit == 1) // change temp to cen
                        {
                            temp_cen = (int)(for_2_cen(temp));
                        }
                        change_temp_gui_color(temp_cen);
                        if(temp_cen > 40) {
                            gauge_temprature.setValue(temp_cen);
                        }
                        else
                        {
                            gauge_temprature.setValue(41);
                        }


                        // Converts only when the firmware unit differs from the chosen display
                        // unit.
                        if(sel_t_unit.equals("for"))
                        {
                            if(firmware_t_unit == 0) // reading was in cen
                                temp = (int)(cen_2_for(temp));
                        }
                        else if(firmware_t_unit == 1) // reading was in for
                            temp = (int)(for_2_cen(temp));
                        tv_p_c_load.setText(current_load/10+" %");
                        change_current_load_gui_color(current_load/10);
                        tv_temprature.setText(new DecimalFormat("##.##").format(temp));
                        tv_p_hours    .setText ( new DecimalFormat("00000").format(hours)+" Hours" );
                        change_hours_left_gui_color(hours);
                    }
                }
            }
            else if(str.equals("data_powtran_hours")) {
                byte[] data = b.getByteArray("data");

                // Both bytes masked, so hours stay in 0..65535.
                int hours = (((data[3]&0xff) << 8)) | ((data[4] & 0xff) << 0);

                tv_p_hours    .setText ( new DecimalFormat("00000").format(hours)+" Hours" );
                change_hours_left_gui_color(hours);
            }
            else if(str.equals("data_powtran_temp")) {
                byte[] data = b.getByteArray("data");

                // Zonch reports tenths of a degree; Powtran whole degrees.
                float temp = (((data[3]&0xff) << 8)) | ((data[4] & 0xff) << 0);
                if(Modbus_rtu_helper.DriveBrand == Modbus_rtu_helper.Brand.Zonch)
                    temp = (temp)/10;

                // Colour and gauge use the Celsius value before any display conversion.
                change_temp_gui_color((int)temp);
                if(temp > 40) {
                    gauge_temprature.setValue((int)temp);
                }
                else
                {
                    gauge_temprature.setValue(41);
                }


                // Same unit rule as the ENC path, reusing firmware_t_unit, which Powtran and Zonch
                // connections leave at its default.
                if(sel_t_unit.equals("for"))
                {
                    if(firmware_t_unit == 0)
                        temp = (int)(cen_2_for(temp));
                }
                else if(firmware_t_unit == 1)
                    temp = (int)(for_2_cen(temp));

                tv_temprature.setText(new DecimalFormat("##.##").format(temp));
            }
            else if(str.equals("data_powtran_current")) {
                byte[] data = b.getByteArray("data");

                // Both bytes masked, so current stays in 0..65535.
                int current_load = (((data[3]&0xff) << 8)) | ((data[4] & 0xFF) << 0);
                Log.d("current_load", "handleMessage: current_load = " +current_load);
                // Without a rated current the reading is taken as tenths of a percent; with one it
                // is a percentage of rated current in integer maths: raw 120 with rating 150 shows
                // 80 %.
                tv_p_c_load.setText((rated_current == 0 ? current_load/10 : current_load*100 / rated_current)+" %");
                // The colour always uses raw/10, even when the text shows the rated percentage.
                change_current_load_gui_color(current_load/10);

            }
            else if(str.equals("data_powtran_presure"))
            {
                byte[] data = b.getByteArray("data");
                // Powtran pressure arrives in tenths of a bar; Zonch in hundredths, which the next
                // line scales to tenths.
                float pressure = (((data[3]&0xff) << 8)) | ((data[4] & 0xFF));
                if(Modbus_rtu_helper.DriveBrand == Modbus_rtu_helper.Brand.Zonch)
                    pressure =(pressure)/10;

                // The gauge gets hundredths of a bar: raw 75 becomes 750.
                gauge_pressure.setValue((int)(pressure) * 10);
                if(sel_p_unit.equals(""))
                {
                    float pres_psi;
                    // Raw 75 gives bar_2_psi(75)/10 = 108.78, shown as 108.
                    pres_psi = bar_2_psi(pressure)/10;

                    tv_pressure.setText(""+((int)pres_psi));

                }
                else
                {
                    // Tenths to bar: 75 shows 7.5.
                    float pres_bar = pressure/10;

                    tv_pressure.setText(new DecimalFormat("##.##").format(pres_bar));

                }
            }
            else if(str.equals("connect_fail")) {
                // Any failed send from these reads shows the retry state.
                gui_connect_fail();
            }
        }
    };

    //handler for updating
    Handler handler2 = new Handler()
    {
        // Main-thread handler for setup replies, the common poll reads, status changes and the
        // service-hour alert. One-register replies must be exactly 7 bytes; others are ignored
        // where a length is checked.
        @Override
        public void handleMessage(Message msg) {

            // Builds a toast with the brand name each time a message arrives.
            Toast.makeText(MainActivity.this,Modbus_rtu_helper.GetBrandName(),Toast.LENGTH_LONG);
            Log.d("tag",Modbus_rtu_helper.GetBrandName());
            Bundle b = msg.getData();

            String str = b.getString("msg");
            Log.d(tag,"handler called : "+str);
            if(str.equals("connected")) {
                gui_connected();
            }
            else if(str.equals("disconnected")) {
                gui_disconnected();
            }
            else if(str.equals("connecting")) {
                gui_connecting();
            }
            else if(str.equals("data_frequency")) {
                byte[] data = b.getByteArray("data");
                // Frequency is in hundredths of a hertz: raw 5000 shows 50.
                if(data.length == 7){
                    float frequency = (((data[3] << 8)) | ((data[4] & 0xFF) << 0));
                    frequency =(frequency/100);
                    tv_p_a_frequency.setText ( new DecimalFormat("##.##").format(frequency)+""  )  ;
                }
            }
            else if(str.equals("data_set_pressure")) {
                byte[] data = b.getByteArray("data");
                if(data.length == 7){
                    // Zonch reports one more decimal place, so it is scaled down to the same units
                    // as the other brands first.
                    set_pressure_global = (((data[3] << 8)) | ((data[4] & 0xFF) << 0));
                    if(Modbus_rtu_helper.DriveBrand == Modbus_rtu_helper.Brand.Zonch){
                        set_pressure_global =set_pressure_global/10;
                    }
                    // The conversion to psi happens before the divisor, which commutes: raw 85
                    // with divisor 10 gives 8.5 bar, or bar_2_psi(85)/10 = 123.28 shown as 123.
                    if(sel_p_unit.equals("")) {
                        set_pressure_global = bar_2_psi(set_pressure_global);
                        // The divisor is 100 for ENC firmware above 700 and 10 otherwise.
                        set_pressure_global = set_pressure_global /pressure_devident;
                        tv_set_pressure.setText("PSET: " + ((int) set_pressure_global));
                    }
                    else
                    {
                        set_pressure_global = set_pressure_global /pressure_devident;

                        tv_set_pressure.setText("PSET: " +  new DecimalFormat("##.##").format(set_pressure_global) );
                    }
                }
            }
            else if(str.equals("data_last_error")) {
                byte[] data = b.getByteArray("data");
                if(data.length == 7){
                    int hours = (((data[3] << 8)) | ((data[4] & 0xFF) << 0));
                    // Powtran reports this in minutes: raw 180 shows 3 Hours.
                    if(Modbus_rtu_helper.DriveBrand == Modbus_rtu_helper.Brand.Powtran)
                        hours = hours/60;
                    tv_p_l_error.setText ( hours+" Hours"  )  ;
                }
            }
            else if(str.equals("data_error_code")) {
                byte[] data = b.getByteArray("data");
                if(data.length == 7){
                    // Zero shows the no-error text; the explanation panel is updated on every
                    // reading and loadErrorExplain skips repeats itself.
                    int err_code = (((data[3] << 8)) | ((data[4] & 0xFF) << 0));

                    if(err_code == 0)
                        tv_p_error_code.setText ( "No Errors"  )  ;
                    else
                        tv_p_error_code.setText ( err_code+""  )  ;

                    loadErrorExplain(err_code,Modbus_rtu_helper.DriveBrand);
                }
            }
            else if(str.equals("data_output_power")) {
                byte[] data = b.getByteArray("data");
                if(data.length == 7){
                    // Output power in tenths: raw 75 shows 7.5.
                    float power = (((data[3] << 8)) | ((data[4] & 0xFF) << 0));
                    Log.d("out_power", "handleMessage: " + power);
                    power =power/10;
                    tv_p_c_power.setText ( new DecimalFormat("##.#").format(power)+""  )  ;

                }
            }
            else if(str.equals("data_login"))
            {
                byte[] data = b.getByteArray("data");
                // A notification is posted whenever a login reply arrives, before its contents are
                // checked.
                sendNotification("Connected to inverter",getString(R.string.app_name)+" is connected to "+Modbus_rtu_helper.GetBrandName()+" inverter");
                if((Modbus_rtu_helper.Brand.ENC == Modbus_rtu_helper.DriveBrand)) {
                    // ENC: a login reply that is not 8 bytes shows the limited-access toast.
                    if (data.length != 8) {
                        Toast.makeText(MainActivity.this, "Limited access..", Toast.LENGTH_SHORT).show();
                    } else {
                        // Masking puts the two echoed bytes together as an unsigned 16-bit value.
                        int number = ((data[4] << 8)) & 0xFF00 | ((data[5]) & 0x00FF);
                        Log.d(tag, "login : " + number);
                        if (number == modbus_password) {
                            Log.d(tag, "login successfully");
                            modbus_login_status = true;

                        }

                    }
                }
                // The brand is saved on every login reply so the next launch starts with it.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt(LastBrand, Modbus_rtu_helper.DriveBrand.ordinal());
                editor.commit();
            }
            else if(str.equals("data_logout"))
            {
                byte[] data = b.getByteArray("data");
                if(data.length == 8){
                    // The same unsigned 16-bit join as the login reply; 65535 is only logged.
                    int number = ((data[4] << 8)) & 0xFF00 | ((data[5])&0x00FF);
                    Log.d(tag,"logout : " +number);
                    if(number == 65535)
                    {
                        Log.d(tag,"logout successfully");
                    }
                }
            }
            else if(str.equals("data_serial"))
            {
                byte[] data = b.getByteArray("data");
                Log.d(tag,"serial len : "+data.length);
                // Two lengths are accepted: 11 bytes (three registers) and 9 bytes (two); in both
                // the first two registers make up the serial.
                if(data.length == 11)
                {
                    int number_1 = ((data[3] << 8)) & 0xFF00 | ((data[4])&0x00FF);
                    int number_2 = ((data[5] << 8)) & 0xFF00 | ((data[6])&0x00FF);
                    Log.d(tag,"serial_1"+ number_1);
                    Log.d(tag,"serial_2"+ number_2);
                    // The serial is register one times 1000 plus register two: 12 and 345 give
                    // "12345".
                    update_serial((number_1*1000+number_2)+"");
                    // The max-hours request uses the serial just stored by update_serial.
                    get_max_hours_allowed_from_server();
                }
                else if(data.length == 9)
                {
                    int number_1 = ((data[3] << 8)) & 0xFF00 | ((data[4])&0x00FF);
                    int number_2 = ((data[5] << 8)) & 0xFF00 | ((data[6])&0x00FF);
                    Log.d(tag,"serial_1"+ number_1);
                    Log.d(tag,"serial_2"+ number_2);
                    update_serial((number_1*1000+number_2)+"");
                    get_max_hours_allowed_from_server();
                }
            }
            else if(str.equals("connect_fail")) {
                gui_connect_fail();
            }
            else if(str.equals("data_powtran_sleep")) {
                byte[] data = b.getByteArray("data");

                // Nonzero means running; only transitions produce a toast.
                int sleep_stat = (((data[3]) << 8)) | ((data[4] & 0xFF) << 0);

                Log.d(tag,"Running status : "+sleep_stat);
                if(sleep_stat != 0){

                    if(!inverter_sleep_status)
                    {
                        Toast.makeText(MainActivity.this, "inverter started", Toast.LENGTH_SHORT).show();

                    }
                    inverter_sleep_status = true;
                }
                else{
                    if(inverter_sleep_status)
                    {
                        Toast.makeText(MainActivity.this, "inverter slept", Toast.LENGTH_SHORT).show();
                    }
                    inverter_sleep_status = false;
                }

            }
            else if(str.equals("data_running_status")) {
                byte[] data = b.getByteArray("data");

                // ENC uses bit 0x08 of the status register's low byte; a change posts a toast and
                // a notification.
                if(Modbus_rtu_helper.DriveBrand == Modbus_rtu_helper.Brand.ENC) {
                    if (data.length == 7) {
                        int stat = (((data[3]) << 8)) | ((data[4] & 0xFF) << 0);
                        Log.d(tag, "Running status : " + stat);
                        int run_status_flag = (data[4]) & 0x08;
                        if (run_status_flag != 0) {

                            if (!inverter_running_status) {
                                Toast.makeText(MainActivity.this, Multilang.GetString("STR_INVERTER_STARTED"), Toast.LENGTH_SHORT).show();
                                sendNotification(Multilang.GetString("STR_INVERTER_STARTED") , Multilang.GetString("STR_INVERTER_STARTED"));

                            }
                            inverter_running_status = true;
                        } else {
                            if (inverter_running_status) {
                                Toast.makeText(MainActivity.this, Multilang.GetString("STR_INVERTER_STOPPED"), Toast.LENGTH_SHORT).show();
                                sendNotification(Multilang.GetString("STR_INVERTER_STOPPED") , Multilang.GetString("STR_INVERTER_STOPPED"));
                            }
                            inverter_running_status = false;


                        }
                    }
                }
                else if(Modbus_rtu_helper.DriveBrand == Modbus_rtu_helper.Brand.Powtran)
                {
                    // Powtran reports direction 1, 2 or 3; any change is shown, and the stored
                    // value gates the service-hour write. This path checks no reply length.
                    int dir_stat =  (((data[3]&0xff) << 8)) | ((data[4]&0xff) << 0);

                    if(dir_stat != inverter_running_direction)
                    {
                        inverter_running_direction = dir_stat;
                        String ind_stat_str="";
                        // Values other than 1, 2 and 3 leave the status text blank.
                        switch (inverter_running_direction)
                        {

                            case 1: ind_stat_str = Multilang.GetString("STR_POSITIVE"); break;
                            case 2: ind_stat_str = Multilang.GetString("STR_REVERSE"); break;
                            case 3: ind_stat_str = Multilang.GetString("STR_STOPPED"); break;
                        }
                        Toast.makeText(MainActivity.this, Multilang.GetString("ST_INVERTER_STATUS")+ind_stat_str, Toast.LENGTH_SHORT).show();
                        sendNotification(Multilang.GetString("ST_INVERTER_STATUS") , ind_stat_str);
                    }
                }

            }
            else if(str.equals("inverter_running"))
            {
                // Sent instead of a service-hour write while the compressor runs; the alert stays
                // until a later write succeeds.
                Log.d("cphours","Update failed");
                tv_alert.setText("The compressor is running while trying to update. Please STOP the compressor to perform update!");
                tv_alert.setVisibility(View.VISIBLE);
            }
            else if(str.equals("svc_time_reset"))
            {
                // Sent after a service-hour write succeeds; clears and hides the alert.
                Log.d("cphours","Updated");
                tv_alert.setVisibility(View.GONE);
                tv_alert.setText("");
            }
        }
    };



    //Handler for executing fetching and updating
    Handler fetch_exe_update = new Handler()
    {
        // Dispatches the server cycle steps posted by FetchExecuteUpdateThread. Each step is
        // wrapped in a catch-all so one failing step does not stop later messages, and the button
        // text saved at entry is restored at the end.
        @Override
        public void handleMessage(Message msg) {

            String BTCNT_STR = bt_connect.getText().toString();


            Bundle b = msg.getData();
            String str = b.getString("msg");
            Log.d(tag,"handler called : "+str);
            if(str.equals("fetch")) {
                Log.d("tag","handeler fetch");
                try {
                    // Commands are fetched only once a serial is known.
                    if(serial != null) {
                        Log.d("tag","Fetch");
                        fetch(serial);
                        Log.d("tag","Fetching...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(str.equals("execute"))
            {
                Log.d("tag","handeler execute");
                try {
                    Log.d("tag","Execute");
                    // Commands are only queued while connected, because execute needs
                    // connectThread.
                    if(bt_state) {
                        execute_all();
                    }
                    Log.d("tag","Executing...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if(str.equals("update"))
            {
                Log.d("tag","handeler update");
                try {
                    Log.d("tag","update");
                    // Uploads one executed command; a successful response chains to the next.
                    update_single();
                    Log.d("tag","updating...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(str.equals("update_errors"))
            {
                Log.d("tag","handeler update_errors");
                try {
                    Log.d("tag","update errors");
                    // Sends at most 10 error records in this cycle.
                    update_all_errors(10);
                    Log.d("tag","updating...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Restores the text right after the step returns, while its network request may still
            // be running.
            bt_connect.setText(BTCNT_STR);
        }
    };

    /**
     * Posts every executed command to the server with a 1 s pause before each, on whichever thread
     * calls it; each response deletes its local row.
     */
    public int update_all()
    {
        JSONArray ar =db.getExecutedCommands();
        tv_non_updated.setText(""+ar.length());
        if(ar.length()>0)
        {
            // Resets the shared pending-request counter that each response decrements.
            AppSingleton.getInstance(this).num_of_req = 0;

            Log.d(tag,"num of rows fetch : "+ar.length());
            for(int i = 0;i<ar.length();i++)
            {
                  try {
                    Thread.sleep(1000);

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

                try {
                    Log.d(tag,"row send to server "+i+" "+ar.getJSONObject(i).toString());

                    update(ar.getJSONObject(i));

                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }
        }
        else{
            Log.d(tag,"empty array : "+ar.length());
        }
        return 0;
    }

    /**
     * Posts one row to the command update endpoint, both URL-encoded in the query and as a form
     * field. On a response it deletes the local row whose id the server returns; busy is set
     * before queuing and cleared on either a response or an error.
     */
    public int update(final JSONObject obj)
    {

        final String row_string = obj.toString();
        Log.d(tag,"obj string in update : "+row_string);

        String url = null;
        try {
            // If encoding fails url stays null and the request is still built with it.
            url = command_update_url+"&data="+URLEncoder.encode(row_string,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("update",url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    AppSingleton.getInstance(MainActivity.this).num_of_req--;
                    Log.d(tag,"req que size : "+AppSingleton.getInstance(MainActivity.this).num_of_req);
                    Log.d(tag, "response: "+response);

                    try {
                        JSONObject responce_object = new JSONObject(response);
                        Log.d(tag,"update response json: "+responce_object.toString());
                        // The id read from the response identifies the local row to delete; a
                        // parse failure is caught and the row stays.
                        db.deleteCommand(responce_object.getInt(""));
                        Log.d(tag," row del success : "+responce_object.getInt(""));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    AppSingleton.getInstance(MainActivity.this).busy = false;
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(tag,"update response error");

                    AppSingleton.getInstance(MainActivity.this).busy = false;

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("data",row_string);

                    return params;

                }
            };


        AppSingleton.getInstance(this).busy = true;
        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, tag);

        return 0;
    }

    /**
     * Uploads the next executed command and, when the server confirms its deletion, calls itself
     * again, so a chain continues until no executed command remains or a request fails.
     */
    public int update_single()
    {

        // Clears Volley's cache so each chained request gets a fresh response.
        AppSingleton.getInstance(this).getRequestQueue().getCache().clear();

        final JSONObject obj = db.getExecutedCommand();

        update_cmd_status();
        // An empty object means there is nothing to upload and the chain ends.
        if(obj.length()>0)
        {
            try {
                Log.d(tag,"obj string in update without incoding : "+obj.toString());
                final String row_string = obj.toString();
                Log.d(tag,"obj string in update : "+row_string);
                String url = command_update_url+"&data="+URLEncoder.encode(row_string,"UTF-8") ;
                Log.d("update",url);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(tag,"req que size : "+AppSingleton.getInstance(MainActivity.this).num_of_req);
                            Log.d(tag, "response: "+response);
                            // An empty response ends the chain; the row remains for the next
                            // update cycle.
                            if(response.equals(""))
                            {
                                return;
                            }
                            try {
                                JSONObject responce_object = new JSONObject(response);
                                Log.d(tag,"update response json: "+responce_object.toString());
                                // The local row is deleted by the id the server returns, which
                                // lets the next getExecutedCommand return another row.
                                db.deleteCommand(responce_object.getInt(""));
                                Log.d(tag," row del success : "+responce_object.getInt(""));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A parse failure ends the chain instead of resending the same
                                // row.
                                AppSingleton.getInstance(MainActivity.this).busy = false;
                                return;

                            }
                            AppSingleton.getInstance(MainActivity.this).busy = false;
                            // Chains to the next row on the main thread as soon as this one is
                            // confirmed.
                            update_single();
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(tag,"update response error");

                            AppSingleton.getInstance(MainActivity.this).busy = false;
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String>  params = new HashMap<String, String>();
                            params.put("data",row_string);

                            return params;

                        }
                    };

                AppSingleton.getInstance(this).addToRequestQueue(stringRequest, tag);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    /**
     * Posts the first stored error row with the serial added; update_error calls back here on
     * every response with a limit one lower, so at most max_record_limit_final rows go out per
     * call. With 10, sends run with limits 9 down to 0 and the call with 0 returns: ten posts.
     */
    public int update_all_errors(final int max_record_limit_final)
    {
        if(max_record_limit_final <= 0)
        {
            return 0;
        }
        // The reduced limit is passed into the response callback, which calls back here with it.
        final int max_record_limit = max_record_limit_final-1;
        JSONArray ar =db.getErrors();

        if(ar.length()>0)
        {
            AppSingleton.getInstance(this).num_of_req = 0;

            Log.d(tag,"num of rows fetch : "+ar.length());
            // only one error is sent per call; the response handler sends the next one
            try {
                // The serial is added at send time, because error rows are stored without it.
                ar.getJSONObject(0).put("serial",serial);
                Log.d(tag,"error code row send to server 0 "+ar.getJSONObject(0).toString());

                update_error(ar.getJSONObject(0),max_record_limit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            Log.d(tag,"empty array : "+ar.length());
        }

        return 0;
    }

    /**
     * Posts one error row to the error insert endpoint; on a response it deletes the row by the
     * returned id and continues the chain through update_all_errors. A network error ends the
     * chain for this cycle.
     */
    public int update_error(final JSONObject obj, final int max_record_limit_final)
    {

        final String row_string = obj.toString();

        String url = null;
        try {
            url = error_insert_url+"&data="+URLEncoder.encode(row_string,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                AppSingleton.getInstance(MainActivity.this).num_of_req--;
                Log.d(tag,"req que size : "+AppSingleton.getInstance(MainActivity.this).num_of_req);
                Log.d(tag, "update error response: "+response);

                try {
                    JSONObject responce_object = new JSONObject(response);
                    Log.d(tag,"error insert response json: "+responce_object.toString());
                    // If the row is not deleted, the next call in the chain sends the same row
                    // again until the limit runs out.
                    db.deleteError(responce_object.getInt(""));
                    Log.d(tag," row del success : "+responce_object.getInt(""));
                } catch (Exception e) {
                    e.printStackTrace();

                }
                update_all_errors(max_record_limit_final);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(tag,"update response error");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("data",row_string);
                Log.d(tag,"string in parameter = "+row_string);
                return params;

            }
        };

        // Clears Volley's cache before each error post.
        AppSingleton.getInstance(this).getRequestQueue().getCache().clear();
        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, tag);

        return 0;
    }
    private void fetch_password()
    {
        // A fixed nonzero value, so ConnectThread always logs in and out.
        modbus_password = 2235;
    }

    /**
     * Switches the app to the serial read from the inverter: a different serial clears all stored
     * commands and errors, since they belonged to the previous inverter, saves the new one,
     * updates the title and starts the server cycle thread if it is not running. Location is
     * requested on every call.
     */
    public void update_serial(String serial_num)
    {


        // The null and reference checks catch the first serial; equals catches a change.
        if(serial == null || serial == "" || !serial.equals(serial_num)){

            db.deleteAllCommands();
            db.deleteAllErrors();
            serial = serial_num;

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(Serial, serial);
            editor.commit();

            tv_serial.setText(Multilang.GetString("STR_SERIAL")+ serial_num);

            // The thread is started at most once while it runs; onCreate may already have started
            // it for a stored serial.
            if(!fetchExecuteUpdateThread.isAlive())
            {
                fetchExecuteUpdateThread.start();
            }
        }
        // Runs for every serial reading, not only new ones, so the location is sent each time a
        // connection reads the serial.
        getLocation();


    }

    /**
     * Delegates to DatabaseHandler to dump the stored tables.
     */
    public void print_db()
    {
        db.print_db();
    }
    /**
     * Turns a string of hex digit pairs into bytes: "0C01" gives 0x0C, 0x01. An odd length throws
     * StringIndexOutOfBoundsException on the last pair; callers pass exactly four characters.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }
    /**
     * Timestamp for command results in a fixed time zone rather than the device's, formatted as
     * year-month-day hours:minutes:seconds.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        dateFormat.setTimeZone(TimeZone.getTimeZone("America/Chicago"));


        return dateFormat.format(new Date());
    }
    /**
     * Posts the serial with latitude and longitude as form fields; without a known serial nothing
     * is sent, so locations are tied to an inverter.
     */
    private void send_location(Location loc)
    {


        final String latitude_str = Double.toString(loc.getLatitude());
        final String longitude_str = Double.toString(loc.getLongitude());
        // Copies to finals so the getParams override sees the values at call time.
        final String serial_num = serial;

        if(serial_num != null && !serial_num.equals("")) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, inverter_location_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d(tag, "location response: " + response);


                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(tag, "location response error");

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("serial", serial_num);
                    params.put("latitude", latitude_str);
                    params.put("longitude", longitude_str);
                    Log.d("locationget", params.toString());

                    return params;

                }
            };


            AppSingleton.getInstance(this).getRequestQueue().getCache().clear();
            AppSingleton.getInstance(this).addToRequestQueue(stringRequest, tag);
        }
        else{
            Log.d(tag,"no serial present so no location send");
        }

    }
    /**
     * Shows the command counters and picks the button text: executed commands waiting for upload
     * win, then commands waiting to run, otherwise Connect or Disconnect from the link state. The
     * local named un_exe_cmd counts executed commands and feeds tv_non_updated; exe_cmd counts
     * non-executed ones and feeds tv_non_exe.
     */
    private void update_cmd_status()
    {
        int un_exe_cmd = db.getExecutedCommands().length();
        tv_non_updated.setText(""+un_exe_cmd);
        int exe_cmd = db.getNonExecutedCommands().length();
        tv_non_exe.setText(""+exe_cmd);
        if((un_exe_cmd)>0)
        {
            bt_connect.setText("Registering to Cloud...");
        }
        else if((exe_cmd)>0)
        {
            bt_connect.setText("Updating...");
        }
        else
        {
            // Before any connect attempt connectThread is null and the current text is left.
            if(connectThread != null)
            {
                if(connectThread.isConnected()) {
                    bt_connect.setText(Multilang.GetString("STR_DISCONNECT"));
                }
                else{
                    bt_connect.setText(Multilang.GetString("STR_CONNECT"));
                }
            }

            bt_connect.setEnabled(true);
        }
    }

    /**
     * Compares the installed versionCode with the server's; a newer server version opens the
     * update dialog, which may close the app when allow_old is not 1.
     */
    private void check_app_version_code()
    {
        int version_code = 0;
         try {
            version_code = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            Log.d(tag,"version code:"+version_code);
             final int current_version_code = version_code;
            // A GET request with no parameters; failure only logs, so the app keeps running.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, app_version_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {


                    Log.d(tag, "app_version response: "+response);


                        try {
                            JSONObject responce_object = new JSONObject(response);
                            int serevr_version_code = responce_object.getInt("version_code");
                            int old_allowed = responce_object.getInt("allow_old");
                            Log.d(tag,"new version code:"+serevr_version_code);
                            Log.d(tag,"allow_old:"+old_allowed);
                            if(serevr_version_code>current_version_code)
                            {
                                Log.d(tag,"new app version found");
                                // allow_old 1 lets the user cancel and continue; any other value
                                // makes cancel finish the activity.
                                if(old_allowed == 1)
                                {
                                    Log.d(tag,"Old version is allowed");
                                    dialog_new_app_version_update(1);
                                }
                                else
                                {
                                    Log.d(tag,"Old version is not allowed");
                                    dialog_new_app_version_update(0);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(tag,"app_version response error");

                }
            });

            AppSingleton.getInstance(this).addToRequestQueue(stringRequest, tag);
        } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
        }
    }

    /**
     * Requests the parts for the next service by serial and max hours, sums price times rounded
     * quantity into subtotal, shipping and total, takes the service year and month from the rows,
     * and fills the order frame. Any parse error is caught and leaves serviceItems as far as it
     * was built.
     */
    private void get_service_parts_list()
    {

        String url = service_part_url +"&serialnum="+serial+"&maxhours="+max_hours_allowed;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Log.d(tag, "get_service_parts_list response: "+response);


                try {
                    JSONArray response_array = new JSONArray(response);
                    float my_price = 0;
                    // A new list on each response replaces the previous one the order button
                    // reads.
                    serviceItems = new ArrayList<>();
                    for(int i = 0;i<response_array.length();i++)
                    {
                        JSONObject json_obj =  response_array.getJSONObject(i);
                        int hours = json_obj.getInt("hours");
                        String service_date = json_obj.getString("date");
                        String stsnid = json_obj.getString("stsnid");
                        // Quantities are rounded to whole units: 1.6 becomes 2.
                        float qty = Math.round(json_obj.getDouble("qty"));
                        String item_name = json_obj.getString("productname");
                        String spec1 = json_obj.getString("spec1");
                        float price = (float)json_obj.getDouble("price");
                        // Example: rows of 2 × 30.00 and 1 × 40.00 sum to 100.00, giving 8.50
                        // shipping and 108.50 total.
                        float total_price = price*qty;
                        my_price = my_price + total_price;
                        // The date is a six-digit string: the first four characters are the year,
                        // the rest the month.
                        String year_s = service_date.substring(0,4);
                        String month_s = service_date.substring(4);
                        // Overwritten per row, so the last row's date sets the service date the
                        // poll loop checks.
                        ServiceYear = Integer.parseInt(year_s);
                        ServiceMonth = Integer.parseInt(month_s);
                        NextServiceItem sv = new NextServiceItem(item_name+" "+spec1,qty,price,total_price,stsnid);
                        // The title is also reset per row, so the last row's hours and date show.
                        String title = String.format(Multilang.GetString("STR_NEXT_SVC_LIST_TITLE"),hours,GetMonth(month_s),year_s);
                        orderFrame.setTitle(title);


                        serviceItems.add(sv);



                    }
                    float shipping = (float) (my_price * ShippingFeesPercentage);
                    tv_subtotal.setText(String.format(Multilang.GetString("STR_SUBTOTAL"), my_price));
                    tv_shipping.setText(String.format(Multilang.GetString("STR_SHIPPING"), shipping));
                    tv_total.setText(String.format(Multilang.GetString("STR_TOTAL"), my_price + shipping));
                    orderFrame.setNextServiceItems(serviceItems);
                    // The frame becomes visible only with at least one item.
                    if(serviceItems.size()>0)
                        orderFrame.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(tag,"get_service_parts_list response error");
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String>();
                //default post data serial number
                params.put("serialnum",serial);
                params.put("maxhours",""+max_hours_allowed);
                Log.d(tag,params.toString());
                return params;

            }
        };
        Log.d("",stringRequest.getUrl());
        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, tag);
    }
    /**
     * Maps a month number from 1 to 12 to the label in the table; numbers outside that range keep
     * the initial value, and a non-numeric string throws NumberFormatException to the caller's
     * catch.
     */
    private static String GetMonth(String StrNumber)
    {
        int Number = Integer.parseInt(StrNumber);
        String Month = "";
        switch(Number)
        {
            case 1: Month = "";break;
            case 2: Month = "";break;
            case 3: Month = "";break;
            case 4: Month = "";break;
            case 5: Month = "May";break;
            case 6: Month = "";break;
            case 7: Month = "";break;
            case 8: Month = "";break;
            case 9: Month = "Sept";break;
            case 10: Month = "";break;
            case 11: Month = "";break;
            case 12: Month = "Dec";break;
        }
        return Month;
    }
    /**
     * Requests the service hour limit for the serial. An error_code of 0 with the overdue service
     * type sets -1 and skips the parts list; otherwise the max hours are stored and the parts list
     * requested. Other error codes leave max_hours_allowed at its previous value.
     */
    private void get_max_hours_allowed_from_server()
    {

        String url = hours_allowed_url +"&serialnum="+serial;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Log.d(tag, "hours allowed: "+response);


                try {
                    JSONObject responce_object = new JSONObject(response);
                    int error_code  = responce_object.getInt("error_code");
                    Log.d(tag, "error code:"+error_code);
                    if(error_code == 0)
                    {
                        if(responce_object.getString("service_type").equals("Service over Due"))
                        {
                            // -1 makes change_hours_left_gui_color show the overdue text and keeps
                            // the service-hour write from running.
                            max_hours_allowed = -1;
                        }
                        else{
                            int max_hours = responce_object.getInt("max_hours");
                            Log.d(tag, "max_hours:"+max_hours);
                            Log.d(tag, "max hours fetch successfully");
                            max_hours_allowed = max_hours;
                            // Chained here so the parts request carries the hour limit just
                            // received.
                            get_service_parts_list();
                        }


                    }
                    else
                    {
                        Log.d(tag, "error during max hours allowed fetch");
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(tag,"app_version response error");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String>();
                //default post data serial number
                params.put("serialnum",serial);


                return params;

            }
        };

        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, tag);

    }




    /**
     * OK opens the app's store page and finishes; Cancel only closes the dialog when allow is 1,
     * otherwise it finishes the activity too.
     */
    void dialog_new_app_version_update(final int allow)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New App release available");



        builder.setPositiveButton(Multilang.GetString("STR_OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String url = "https://play.google.com/store/apps/details?id=arpit.com.us_air_compresser2";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                finish();
            }
        });
        builder.setNegativeButton(Multilang.GetString("STR_CANCEL"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if(allow != 1) {
                    finish();
                }
            }

        });

        builder.show();
    }
    /**
     * Informational only; OK closes the dialog, and the held-back command is retried on a later
     * execute cycle.
     */
    void dialog_turn_off_inverter_for_full_diagnostic()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please Stop The Compressor For programming changes to take effect");



        builder.setPositiveButton(Multilang.GetString("STR_OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        builder.show();
    }

    private void gui_fetching_db()
    {

    }
    private void gui_fetched_db()
    {

    }
    private void gui_updating_db()
    {

    }
    private void gui_updated_db()
    {

    }
}
