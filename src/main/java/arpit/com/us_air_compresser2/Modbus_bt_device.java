package arpit.com.us_air_compresser2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Modbus RTU master over a Bluetooth SPP (RFCOMM) link to the drive. One request is on the link
 * at a time: send writes the frame, then collects the reply until it is complete or gap ms pass.
 */
public class Modbus_bt_device {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothDevice device;
	private final int gap;
	private BluetoothSocket socket;
	private InputStream in;
	private OutputStream out;
	private volatile boolean connected = false;

	public Modbus_bt_device(BluetoothDevice device, int gap) {
		this.device = device;
		this.gap = gap;
	}

	public boolean connect() {
		try {
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			in = socket.getInputStream();
			out = socket.getOutputStream();
			connected = true;
		} catch (IOException e) {
			Log.d("bt", "connect failed: " + e);
			connected = false;
		}
		return connected;
	}

	public void disconnect() {
		connected = false;
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Log.d("bt", "close failed: " + e);
		}
	}

	public boolean isDeviceConnected() {
		return connected;
	}

	/**
	 * data of the result is the whole reply, CRC included. EMPTY_ERROR when nothing complete came
	 * within gap ms, CRC_ERROR when the reply's CRC is wrong, CONNECTION_ERROR when the link broke.
	 */
	public synchronized Modbus_rtu_result send(Modbus_rtu_request request) {
		Modbus_rtu_result result = new Modbus_rtu_result();
		if (!connected) {
			result.error = Modbus_rtu_result.CONNECTION_ERROR;
			return result;
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try {
			// a late reply to an earlier request must not be taken for this one
			while (in.available() > 0)
				in.read();
			out.write(request.data);
			out.flush();
			long end = System.currentTimeMillis() + gap;
			while (reply.size() < replyLength(reply.toByteArray()) && System.currentTimeMillis() < end) {
				if (in.available() > 0)
					reply.write(in.read());
				else
					Thread.sleep(2);
			}
		} catch (IOException e) {
			Log.d("bt", "link broken: " + e);
			connected = false;
			result.error = Modbus_rtu_result.CONNECTION_ERROR;
			return result;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		result.data = reply.toByteArray();
		if (result.data.length < replyLength(result.data)) {
			result.error = Modbus_rtu_result.EMPTY_ERROR;
		} else {
			int[] crc = calculateCRC(result.data, 0, result.data.length - 2);
			boolean crc_ok = (byte) crc[0] == result.data[result.data.length - 2] && (byte) crc[1] == result.data[result.data.length - 1];
			result.error = crc_ok ? Modbus_rtu_result.NO_ERROR : Modbus_rtu_result.CRC_ERROR;
		}
		return result;
	}

	/**
	 * Length of a complete reply, known once the function code (and for function 3 the byte count)
	 * has come: an exception reply is 5 bytes, a read 5 plus the byte count, a write echo 8.
	 */
	private static int replyLength(byte[] r) {
		if (r.length < 2)
			return 5;
		if ((r[1] & 0x80) != 0)
			return 5;
		if (r[1] == 3)
			return r.length < 3 ? 5 : 5 + (r[2] & 0xFF);
		return 8;
	}

	/**
	 * CRC-16/Modbus of len bytes from off: {low byte, high byte}, in the order they are sent.
	 */
	public static int[] calculateCRC(byte[] data, int off, int len) {
		int crc = Modbus_rtu_request.ModRTU_CRC(Arrays.copyOfRange(data, off, off + len), len);
		return new int[]{crc & 0xFF, (crc >> 8) & 0xFF};
	}

	public static void print_byets(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02X ", b));
		Log.d("bytes", sb.toString());
	}
}
