package arpit.com.us_air_compresser2;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.subethamail.smtp.server.SMTPServer;
import org.subethamail.wiser.Wiser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import arpit.com.us_air_compresser2.stubs.CloudServer;
import arpit.com.us_air_compresser2.stubs.InverterSimulator;
import arpit.com.us_air_compresser2.stubs.StubTls;

/**
 * The start (not a test): runs the app in its host, Robolectric, with the stand-ins of stubs/ (the
 * app's servers on ports 80 and 443, an SMTP server on 587 that takes mail over STARTTLS only,
 * the simulated inverter of stubs/data/inverter.json paired), creates and resumes MainActivity,
 * writes its screen to target/start/main_screen.png and prints the screen's visible texts.
 * README: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {
    static final String INVERTER_MAC = "00:11:22:33:44:55";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * What a device has and Robolectric leaves out: the manifest's providers created when the app's
     * process starts, and free space on the disk (okdownload checks it).
     */
    static void prepareHost() {
        Robolectric.setupContentProvider(OkDownloadProvider.class, "arpit.com.us_air_compresser2.com.liulishuo.okdownload");
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
    }

    /** the app's servers and the mail server, on this machine */
    static CloudServer startServers(JSONObject store, File www, Wiser[] mail) throws IOException {
        mail[0] = Wiser.create(SMTPServer.port(587).bindAddress(InetAddress.getByName("127.0.0.1"))
                .requireTLS().startTlsSocketFactory(StubTls.context()));
        mail[0].start();
        return new CloudServer(store, www, 80, 443);
    }

    /** the simulated inverter, paired under INVERTER_MAC */
    static InverterSimulator pairInverter(int address) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(INVERTER_MAC);
        shadowOf(device).setName("Inverter");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        return new InverterSimulator(device, address);
    }

    static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printTexts(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void start() throws Exception {
        Wiser[] mail = new Wiser[1];
        CloudServer cloud = startServers(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/cloud.json")))),
                new File("stubs/data/www"), mail);
        JSONObject drive = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/inverter.json"))));
        InverterSimulator inverter = pairInverter(drive.getInt("address"));
        JSONObject registers = drive.getJSONObject("registers");
        for (Iterator<String> it = registers.keys(); it.hasNext(); ) {
            String reg = it.next();
            inverter.registers.put(Integer.decode(reg), registers.getInt(reg));
        }

        prepareHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target/start").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start/main_screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(screen);
        System.out.println("screen written to target/start/main_screen.png");
        cloud.stop();
        mail[0].stop();
    }
}
