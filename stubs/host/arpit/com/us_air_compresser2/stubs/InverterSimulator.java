package arpit.com.us_air_compresser2.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the inverter (a device that can't be had here), at the far end of Robolectric's
 * Bluetooth socket for the device: a Modbus RTU slave at one address (ENC 1, Powtran 10, Zonch 20)
 * that answers function 3 (read holding registers) from its register map and function 6 (write
 * one register) by storing the value and echoing the frame. It stays silent for another address,
 * another function or a bad CRC. Whoever runs it sets its registers; an unset register reads 0.
 */
public class InverterSimulator extends Thread {
    public final int address;
    public final Map<Integer, Integer> registers = new ConcurrentHashMap<>();
    /** every frame received, answered or not */
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();
    private final InputStream fromApp;
    private final OutputStream toApp;

    public InverterSimulator(BluetoothDevice device, int address) throws IOException {
        this.address = address;
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket shadow = shadowOf(socket);
        fromApp = shadow.getOutputStreamSink();
        toApp = shadow.getInputStreamFeeder();
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        try {
            while (true) {
                // a frame ends with a pause on the line
                byte[] frame = new byte[0];
                do {
                    int n = fromApp.available();
                    if (n > 0) {
                        byte[] more = new byte[frame.length + n];
                        System.arraycopy(frame, 0, more, 0, frame.length);
                        fromApp.read(more, frame.length, n);
                        frame = more;
                    }
                    Thread.sleep(10);
                } while (frame.length == 0 || fromApp.available() > 0);
                frames.add(frame);
                byte[] reply = answer(frame);
                if (reply != null) {
                    toApp.write(reply);
                    toApp.flush();
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app's end of the link is gone
        }
    }

    private byte[] answer(byte[] f) {
        if (f.length != 8 || (f[0] & 0xFF) != address || crc(f, 6) != ((f[6] & 0xFF) | (f[7] & 0xFF) << 8))
            return null;
        int reg = (f[2] & 0xFF) << 8 | (f[3] & 0xFF), value = (f[4] & 0xFF) << 8 | (f[5] & 0xFF);
        if (f[1] == 6) {
            registers.put(reg, value);
            return f;
        }
        if (f[1] != 3)
            return null;
        byte[] r = new byte[5 + 2 * value];
        r[0] = f[0];
        r[1] = 3;
        r[2] = (byte) (2 * value);
        for (int i = 0; i < value; i++) {
            int v = registers.getOrDefault(reg + i, 0);
            r[3 + 2 * i] = (byte) (v >> 8);
            r[4 + 2 * i] = (byte) v;
        }
        int c = crc(r, r.length - 2);
        r[r.length - 2] = (byte) c;
        r[r.length - 1] = (byte) (c >> 8);
        return r;
    }

    /** CRC-16/Modbus, worked out here on its own so that the app's is checked against it */
    static int crc(byte[] b, int len) {
        int c = 0xFFFF;
        for (int i = 0; i < len * 8; i++) {
            if (i % 8 == 0)
                c ^= b[i / 8] & 0xFF;
            c = (c >>> 1) ^ ((c & 1) * 0xA001);
        }
        return c;
    }
}
