/*
 * Exercises the app's Modbus RTU link to a drive over Robolectric's Bluetooth: the CRC a request
 * carries, how Login tells the brand by which address answers, and the errors a send reports.
 * connected() pairs a drive at one address and opens the app's device on it; addresses 1, 10 and
 * 20 find ENC, Powtran and Zonch, and 5 finds none. The bad-CRC test plays the drive itself on the
 * far socket so that it can send a corrupted reply.
 */
package arpit.com.us_air_compresser2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;


/** The rules that the link to the drive rests on: CRC, brand login, reply errors. */
public class ModbusLinkTest extends AppTestBase {
    /** a link to a drive at the address */
    private Modbus_bt_device connected(int address) throws Exception {
        AppStart.pairInverter(address);
        Modbus_bt_device device = new Modbus_bt_device(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AppStart.INVERTER_MAC), 300);
        device.connect();
        return device;
    }

    @Test
    public void crcIsModbusCrc16LowByteFirst() {
        // Worked example: 01 03 00 00 00 01 has the CRC 0x0A84, and calculateCRC returns it low
        // byte first, 0x84 then 0x0A, the order Modbus RTU sends it in.
        assertArrayEquals(new int[]{0x84, 0x0A}, Modbus_bt_device.calculateCRC(new byte[]{1, 3, 0, 0, 0, 1}, 0, 6));
        // Building a request appends the CRC to its 6 bytes, so data holds 8, here ending in 0xC8
        // then 0x9D.
        assertArrayEquals(new byte[]{1, 6, 27, 0, 8, (byte) 0xBB, (byte) 0xC8, (byte) 0x9D}, new Modbus_rtu_request(new byte[]{1, 6, 27, 0, 8, (byte) 0xBB}, null).data);
    }

    private void assertLoginFinds(int address, Modbus_rtu_helper.Brand brand) throws Exception {
        // Login reports its outcome in result.error and records the brand it found in the static
        // DriveBrand.
        Modbus_rtu_result result = Modbus_rtu_helper.Login(connected(address), null);
        assertEquals(Modbus_rtu_result.NO_ERROR, result.error);
        assertEquals(brand, Modbus_rtu_helper.DriveBrand);
    }

    @Test
    public void loginFindsEncByItsPasswordEcho() throws Exception {
        assertLoginFinds(1, Modbus_rtu_helper.Brand.ENC);
    }

    @Test
    public void loginFindsPowtranByLoginAndStatus() throws Exception {
        assertLoginFinds(10, Modbus_rtu_helper.Brand.Powtran);
    }

    @Test
    public void loginFindsZonchByItsStatus() throws Exception {
        assertLoginFinds(20, Modbus_rtu_helper.Brand.Zonch);
    }

    @Test
    public void noDriveAnsweringIsAConnectionErrorAndKeepsTheBrand() throws Exception {
        // No brand answers at address 5, so Login fails with CONNECTION_ERROR and DriveBrand is
        // left Unknown.
        Modbus_rtu_result result = Modbus_rtu_helper.Login(connected(5), null);
        assertEquals(Modbus_rtu_result.CONNECTION_ERROR, result.error);
        assertEquals(Modbus_rtu_helper.Brand.Unknown, Modbus_rtu_helper.DriveBrand);
    }

    @Test
    public void aReplyWithABadCrcIsACrcError() throws Exception {
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AppStart.INVERTER_MAC);
        // The test plays the drive through the shadow of a socket for the same device and
        // serial-port UUID: it reads the app's request from the output sink and writes the reply
        // into the input feeder.
        ShadowBluetoothSocket far = shadowOf(remote.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        Modbus_bt_device device = new Modbus_bt_device(remote, 1000);
        device.connect();
        // send waits for a reply, so it runs on another thread while this one answers.
        CompletableFuture<Modbus_rtu_result> result = CompletableFuture.supplyAsync(
                () -> device.send(new Modbus_rtu_request(new byte[]{1, 3, 30, 3, 0, 1}, null)));
        InputStream request = far.getOutputStreamSink();
        // Reads all 8 bytes of the request (6 plus the CRC) before the reply is written.
        for (int i = 0; i < 8; i++)
            request.read();
        // A well-formed read reply (address 1, function 3, 2 data bytes, value 8) whose last two
        // bytes, 0x12 0x34, are not its CRC.
        far.getInputStreamFeeder().write(new byte[]{1, 3, 2, 0, 8, 0x12, 0x34});
        assertEquals(Modbus_rtu_result.CRC_ERROR, result.get().error);
        // Even on a CRC error the result keeps all 7 bytes it received.
        assertEquals(7, result.get().data.length);
    }

    @Test
    public void aBrokenLinkIsAConnectionError() throws Exception {
        Modbus_bt_device device = connected(1);
        // After disconnect, send reports CONNECTION_ERROR in its result instead of throwing.
        device.disconnect();
        assertEquals(Modbus_rtu_result.CONNECTION_ERROR, device.send(new Modbus_rtu_request(new byte[]{1, 3, 30, 3, 0, 1}, null)).error);
    }
}
