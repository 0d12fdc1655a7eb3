/*
 * Holds reply bytes and an error code that stays EMPTY_ERROR until something sets it.
 */
package arpit.com.us_air_compresser2;

public class Modbus_rtu_result {
	public static final int NO_ERROR = 0;
	public static final int CONNECTION_ERROR = 1;
	public static final int EMPTY_ERROR = 2;
	public static final int CRC_ERROR = 3;
	public int error = EMPTY_ERROR;
	public byte data[];
}
