/*
 * Lists the paired Bluetooth devices and the available languages in two spinners and preselects
 * the saved choices. On save, it writes the chosen MAC address and the language's standard name to
 * the shared preferences and finishes with RESULT_OK.
 */
package arpit.com.us_air_compresser2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks one of the paired Bluetooth devices and a language, saved in MyPrefs under the keys that
 * MainActivity reads (Bt_mac, Lang).
 */
public class Setting extends AppCompatActivity {

    private Spinner sp_bt, sp_lang;
    /**
     * Parallel to the spinner's labels: index i of bt_macs is the address shown at position i, so
     * the selected position maps straight to a MAC.
     */
    private final ArrayList<String> bt_macs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(Multilang.GetString("STR_SETTINGS"));
        final SharedPreferences sharedpreferences = getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);

        ((TextView) findViewById(R.id.tv_sel_bt)).setText(Multilang.GetString("STR_SEL_BT"));
        sp_bt = findViewById(R.id.sp_bt);
        ArrayList<String> bt_names = new ArrayList<>();
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            bt_names.add(device.getName() + " (" + device.getAddress() + ")");
            bt_macs.add(device.getAddress());
        }
        sp_bt.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, bt_names));
        // A saved MAC that is no longer paired, or no saved MAC at all, gives indexOf -1, which
        // Math.max turns into the first entry.
        sp_bt.setSelection(Math.max(0, bt_macs.indexOf(sharedpreferences.getString(MainActivity.Bt_mac, ""))));

        sp_lang = findViewById(R.id.sp_lang);
        String[] langs = Multilang.GetAvaliableLanguages();
        // Sorting the codes before building the labels keeps both arrays in the same order, so the
        // selected label converts back to its code on save.
        Arrays.sort(langs);
        String[] lang_names = new String[langs.length];
        for (int i = 0; i < langs.length; i++)
            lang_names[i] = Multilang.GetReadableName(langs[i]);
        sp_lang.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, lang_names));
        sp_lang.setSelection(Math.max(0, Arrays.asList(langs).indexOf(Multilang.CurLangName)));

        Button btn_save = findViewById(R.id.btn_save);
        btn_save.setText(Multilang.GetString("STR_SAVE"));
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // With no paired devices the spinner has no selection, so the stored MAC is left
                // unchanged.
                if (!bt_macs.isEmpty())
                    editor.putString(MainActivity.Bt_mac, bt_macs.get(sp_bt.getSelectedItemPosition()));
                editor.putString(MainActivity.Lang, Multilang.GetStanderdName((String) sp_lang.getSelectedItem()));
                // commit writes synchronously, so the new values are stored before the activity
                // returns its result.
                editor.commit();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
