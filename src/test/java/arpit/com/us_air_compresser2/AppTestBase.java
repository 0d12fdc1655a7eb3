/*
 * Base class for the Robolectric tests. Before each test it resets the app's static state; after
 * each test it stops the activity's worker threads and the local servers. Subclasses start a cloud
 * server with their own store data, pair a simulated inverter and start MainActivity. They then
 * drive the app by clicking views and posting handler messages. Between steps they call waitFor or
 * settle, which run queued main-looper work and give background replies time to arrive.
 */
package arpit.com.us_air_compresser2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.subethamail.wiser.Wiser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import arpit.com.us_air_compresser2.stubs.CloudServer;
import arpit.com.us_air_compresser2.stubs.InverterSimulator;

/** The app under Robolectric with the stand-ins: the servers of a test's own data, the inverter. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected CloudServer cloud;
    protected Wiser[] mail = new Wiser[1];
    protected MainActivity activity;

    @Before
    public void resetApp() throws Exception {
        // The singleton outlives a test in its static field, so it is read and cleared by
        // reflection; stopping its queue keeps an earlier test's requests from delivering into
        // this one.
        Field instance = AppSingleton.class.getDeclaredField("mAppSingletonInstance");
        instance.setAccessible(true);
        AppSingleton old = (AppSingleton) instance.get(null);
        if (old != null)
            old.getRequestQueue().stop();
        instance.set(null, null);
        // DriveBrand is static and may have been set by an earlier test's drive, so it is put back
        // to Unknown.
        Modbus_rtu_helper.DriveBrand = Modbus_rtu_helper.Brand.Unknown;
        AppStart.prepareHost();
    }

    @After
    public void stopAll() throws Exception {
        if (activity != null) {
            for (String name : new String[]{"connectThread", "fetchExecuteUpdateThread"}) {
                Field f = MainActivity.class.getDeclaredField(name);
                f.setAccessible(true);
                Thread t = (Thread) f.get(activity);
                if (t == null)
                    continue;
                // Each thread is cancelled through its own cancel method, then interrupted every
                // 20 ms for at most 100 rounds, about 2 seconds, so it does not run on into the
                // next test.
                t.getClass().getMethod("cancel").invoke(t);
                for (int i = 0; i < 100 && t.isAlive(); i++) {
                    t.interrupt();
                    Thread.sleep(20);
                }
            }
        }
        if (cloud != null)
            cloud.stop();
        if (mail[0] != null)
            mail[0].stop();
    }

    /** store: a JSON text whose parts are added to an empty store; www: the file server's files */
    protected CloudServer startCloud(String store) throws Exception {
        // Defaults that a test's store overrides key by key at the top level; a given key replaces
        // the whole default value, so "{}" keeps version 1 with old versions allowed.
        JSONObject s = new JSONObject("{\"app_version\":{\"version_code\":1,\"allow_old\":1},\"hours\":{},\"parts\":{},\"companies\":{},\"commands\":[]}");
        JSONObject own = new JSONObject(store);
        for (java.util.Iterator<String> it = own.keys(); it.hasNext(); ) {
            String k = it.next();
            s.put(k, own.get(k));
        }
        cloud = AppStart.startServers(s, new File(tmp.getRoot(), "www"), mail);
        return cloud;
    }

    /** a small PDF of the test's own under the file server's www folder */
    protected File serverFile(String path, String text) throws Exception {
        File f = new File(tmp.getRoot(), "www/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("%PDF-1.4\n% " + text + "\n%%EOF\n").getBytes());
        return f;
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    protected MainActivity startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /** a paired drive at the brand's address, chosen in the settings */
    protected InverterSimulator inverter(int address, int... registerValuePairs) throws Exception {
        InverterSimulator sim = AppStart.pairInverter(address);
        // Arguments alternate register and value; an odd count makes the last lookup read past the
        // end of the array.
        for (int i = 0; i < registerValuePairs.length; i += 2)
            sim.registers.put(registerValuePairs[i], registerValuePairs[i + 1]);
        // The inverter is saved as the chosen device, with US_EN as the language, so MainActivity
        // finds it on start.
        prefs().edit().putString(MainActivity.Bt_mac, AppStart.INVERTER_MAC).putString(MainActivity.Lang, "US_EN").commit();
        return sim;
    }

    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // Before each check, runs the main-looper work due within the next 20 ms and then
            // gives background threads 20 ms; the test fails after 30 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** sends one of FetchExecuteUpdateThread's messages ("fetch", "execute", "update", "update_errors") */
    protected void send(android.os.Handler handler, String what, byte[] data) {
        android.os.Message msg = handler.obtainMessage();
        android.os.Bundle b = new android.os.Bundle();
        b.putString("msg", what);
        b.putByteArray("data", data);
        msg.setData(b);
        handler.sendMessage(msg);
        // Idling here runs the handler at once, so its effects can be asserted as soon as send
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a reply frame from the drive, CRC appended */
    protected static byte[] frame(int... bytes) {
        byte[] d = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            d[i] = (byte) bytes[i];
        // The request constructor appends the CRC, so frame(1, 3, 2, 0, 5) gives seven bytes.
        return new Modbus_rtu_request(d, null).data;
    }

    /** the file that a PDFView was last given to load */
    protected static File pdfFile(View pdfView) {
        try {
            Object decoding = field(pdfView, "decodingAsyncTask");
            // Null until the view has started decoding a document.
            return decoding == null ? null : (File) field(field(decoding, "docSource"), "file");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** lets answers on their way arrive */
    protected static void settle() throws InterruptedException {
        // About one second in all: 25 rounds of idling 20 ms of main-looper time and sleeping 20
        // ms of real time.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // Running the looper lets the click's posted work finish before the test checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
