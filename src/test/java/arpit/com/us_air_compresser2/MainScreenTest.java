package arpit.com.us_air_compresser2;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void opens() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Version: 1.0", a.getSupportActionBar().getSubtitle());
        assertEquals("CONNECT", ((TextView) a.findViewById(R.id.bt_connect)).getText().toString());
    }
}
