/*
 * Checks what the main screen shows once it is started: the version subtitle, label texts, the
 * ends of the pressure and temperature scales, the connect button and the pressure placeholder.
 * Each language test sets the Lang preference before startMain. They cover a built-in language,
 * one read from a file of KEY=value lines, and a file with a malformed line. Every test first
 * calls startCloud with an empty JSON object.
 */
package arpit.com.us_air_compresser2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The main screen, in the chosen language. */
public class MainScreenTest extends AppTestBase {
    @Test
    public void opensWithLabelsScalesVersionAndConnectButton() throws Exception {
        startCloud("{}");
        startMain();
        assertEquals("Version: 1.0", activity.getSupportActionBar().getSubtitle());
        assertEquals("Hours Left to Service", text(R.id.textView2));
        assertEquals("Current Load", text(R.id.tv_p_c_load_heading));
        assertEquals("Error Code", text(R.id.textView10));
        assertEquals("0", text(R.id.tv_p_min));
        assertEquals("16", text(R.id.tv_p_max));
        assertEquals("40", text(R.id.tv_t_min));
        assertEquals("150", text(R.id.tv_t_max));
        assertEquals("CONNECT", text(R.id.bt_connect));
        // Nothing is connected in this test, so the pressure reading still shows "??".
        assertEquals("??", text(R.id.tv_pressure));
    }

    @Test
    public void aBuiltInLanguageIsShown() throws Exception {
        startCloud("{}");
        // commit() saves the preference before it returns, so "TR" is already set when startMain
        // runs.
        prefs().edit().putString(MainActivity.Lang, "TR").commit();
        startMain();
        assertEquals("Bağlan", text(R.id.bt_connect));
        assertEquals("Çalışma saatı", text(R.id.textView5));
    }

    /**
     * Writes <code>.txt as UTF-8 into the app's external files folder, then makes that code the
     * chosen language; both have to be done before startMain.
     */
    private void languageFile(String code, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), code + ".txt");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        prefs().edit().putString(MainActivity.Lang, code).commit();
    }

    @Test
    public void aLanguageFromItsFileIsShown() throws Exception {
        startCloud("{}");
        languageFile("ZU", "STR_CONNECT=XHUMANISA\nSTR_HOURS=Amahora\n");
        startMain();
        assertEquals("XHUMANISA", text(R.id.bt_connect));
        assertEquals("Amahora", text(R.id.textView5));
        // STR_ERROR_CODE is not in the file, and a missing key shows as "STR_NOT_FOUND: " plus the
        // key rather than the English text.
        assertEquals("STR_NOT_FOUND: STR_ERROR_CODE", text(R.id.textView10));
    }

    @Test
    public void aBrokenLanguageFileFallsBackToEnglish() throws Exception {
        startCloud("{}");
        // The second line has no "=", and the whole file is refused: even the well-formed
        // STR_CONNECT falls back to English.
        languageFile("ZU", "STR_CONNECT=XHUMANISA\nSTR_HOURS\n");
        startMain();
        assertEquals("CONNECT", text(R.id.bt_connect));
        assertEquals("Hours", text(R.id.textView5));
    }
}
