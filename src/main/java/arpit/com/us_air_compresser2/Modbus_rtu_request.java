package arpit.com.us_air_compresser2;

import android.os.Handler;

import java.util.Arrays;

public class Modbus_rtu_request {
	public byte data[];
	public Handler response_handler;

	/**
	 * Copies d and appends the two CRC bytes, so the caller's array stays without CRC and can be
	 * reused.
	 */
	public Modbus_rtu_request(byte [] d,Handler h){
		int[] crc = Modbus_bt_device.calculateCRC(d,0,d.length);
		data = Arrays.copyOf(d,d.length+2);
		data[d.length] = (byte)crc[0];
		data[d.length+1] = (byte)crc[1];
		response_handler = h;
	}


	//// CRC
	public static int ModRTU_CRC(byte[] buf, int len)
	{
		// CRC-16/Modbus: start 0xFFFF, reflected polynomial 0xA001. len must not exceed
		// buf.length.
		int crc = 0xFFFF;

		for (int pos = 0; pos < len; pos++) {
			crc ^= buf[pos] & 0xFF;    // XOR byte into least sig. byte of crc

			for (int i = 8; i != 0; i--) {    // Loop over each bit
				if ((crc & 0x0001) != 0) {      // If the LSB is set
					crc >>= 1;                    // Shift right and XOR 0xA001
					crc ^= 0xA001;
				}
				else                            // Else LSB is not set
					crc >>= 1;                    // Just shift right
			}
		}
		return crc;
	}

	/**
	 * Big-endian low 16 bits, e.g. 2235 -> {0x08, 0xBB}. Higher bits are dropped.
	 */
	public static byte[] intToByteArray(int value) {
		byte[] b = new byte[2];
			b[1]  = (byte) (value & 0xFF);
			b[0] = (byte) ((value >> 8) & 0xFF);
		return b;
	}
}
