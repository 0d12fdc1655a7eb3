/*
 * Builds the Modbus RTU request frames for three drive brands and works out which brand is
 * connected. Login probes the device with each brand's frames in a fixed order and stores the
 * match in the static DriveBrand. Every Get/Set method then switches on DriveBrand and returns
 * that brand's frame, null, or an empty array. Frames carry address, function code, register and
 * count or value, with no CRC; Modbus_rtu_request appends the CRC when a frame is wrapped for
 * dev.send. Call Login before any getter, because while DriveBrand is Unknown most getters return
 * null.
 */
package arpit.com.us_air_compresser2;

import android.os.Handler;
import android.util.Log;

public class Modbus_rtu_helper {
	/**
	 * fromInt maps by declaration order, so ENC is 0, Powtran 1, Zonch 2 and Unknown 3. Reordering
	 * the constants changes that mapping, and a value outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public enum Brand {ENC, Powtran, Zonch, Unknown; public static Brand fromInt(int x) { return values()[x]; } }

	/**
	 * Must stay declared above the login frame, whose value bytes are computed from it once when
	 * the class loads. Login compares the reply against this field, so the two have to agree.
	 */
	private static int modbus_enc_password = 2235;
	/**
	 * Writes the password into one register, high byte first: shifted right 8 and masked for the
	 * first byte, masked with 0xff for the second. The casts turn values above 127 into negative
	 * bytes.
	 */
	private static byte[] modbus_enc_logincmd = new byte[] {1,6,27,0,(byte) ((modbus_enc_password>>8) & 0xff),(byte) (modbus_enc_password & 0xff)};
	/**
	 * Same register as the login frame, written with both value bytes set to 0xFF.
	 */
	private static byte[] modbus_enc_logoutcmd = new byte[] {1,6,27,0,-1,-1};
	/**
	 * Read frames have six bytes: slave address 1, function code 3, register address high and low,
	 * then the number of registers high and low. Here that number is one register.
	 */
	private static byte[] modbus_enc_getpsetcmd = new byte[] {1,3,12,1,0,1};//период обслуживания
	private static byte[] modbus_enc_getfwvercmd = new byte[] {1,3,12,6,0,1};//версия прошивки
	private static byte[] modbus_enc_getpowercmd = new byte[] {1,3,17,0,0,1};
	private static byte[] modbus_enc_getfreqcmd = new byte[] {1,3,17,7,0,1};
	/**
	 * Asks for three registers, so the reply carries six data bytes instead of two.
	 */
	private static byte[] modbus_enc_getserialcmd = new byte[] {1,3,18,17,0,3};//серийный номер
	private static byte[] modbus_enc_getlerrcmd = new byte[] {1,3,19,34,0,1};
	private static byte[] modbus_enc_defaultcmd = new byte[] {1,3,28,1,0,5};
	private static byte[] modbus_enc_getstatuscmd = new byte[] {1,3,30,2,0,1};
	private static byte[] modbus_enc_geterrcodecmd = new byte[] {1,3,30,3,0,1};
	private static byte[] modbus_enc_getcphourscmd = new byte[] {1,3,12,13,0,1};//счетчик наработки
	/**
	 * Function 6 writes the value 0 to the register read by the frame above, using the same
	 * address bytes.
	 */
	private static byte[] modbus_enc_setcphourscmd = new byte[] {1,6,12,13,0,0};//сброс счетчика наработки
	private static byte[] modbus_enc_getkwcmd = new byte[] {1,3,15,1,0,1};


	/**
	 * Powtran frames start with slave address 10; login and logout write 8 and 4 to the same
	 * register.
	 */
	private static byte[] modbus_powtran_logincmd = new byte[] {10,6,-127,0,0,8};
	private static byte[] modbus_powtran_logoutcmd = new byte[] {10,6,-127,0,0,4};
	private static byte[] modbus_powtran_getfreqcmd = new byte[] {10,3,112,33,0,1};
	private static byte[] modbus_powtran_getstatuscmd = new byte[] {10,3,48,0,0,1};
	private static byte[] modbus_powtran_getsleepcmd = new byte[] {10,3,112,34,0,1};
	private static byte[] modbus_powtran_getpsetcmd = new byte[] {10,3,-4,16,0,1};//период обслуживания
	private static byte[] modbus_powtran_getlerrcmd = new byte[] {10,3,-63,10,0,1};//последняя ошибка
	private static byte[] modbus_powtran_geterrcodecmd = new byte[] {10,3,-128,0,0,1};//код ошибки
	private static byte[] modbus_powtran_getpowercmd = new byte[] {10,3,112,5,0,1};//потребление мощности
	private static byte[] modbus_powtran_getratedcurcmd = new byte[] {10,3,-80,3,0,1};//номинальный ток
	private static byte[] modbus_powtran_gettempcmd = new byte[] {10,3,112,41,0,1};
	private static byte[] modbus_powtran_getcurcmd = new byte[] {10,3,16,1,0,1};
	private static byte[] modbus_powtran_gethourscmd = new byte[] {10,3,-10,7,0,1};
	private static byte[] modbus_powtran_getprescmd = new byte[] {10,3,112,40,0,1};
	private static byte[] modbus_powtran_getserialcmd = new byte[] {10,3,-4,0,0,2};
	private static byte[] modbus_powtran_getcphourscmd = new byte[] {10,3,15,-64,0,1};//счетчик наработки
	/**
	 * Writes 0 to the register read by the frame above, in the same way as the ENC reset.
	 */
	private static byte[] modbus_powtran_setcphourscmd = new byte[] {10,6,15,-64,0,0};//сброс счетчика наработки
	private static byte[] modbus_powtran_getkwcmd = new byte[] {10,3,-80,1,0,1};
	private static byte[] modbus_powtran_getratedfreqcmd = new byte[] {10,3,-80,4,0,1};//rated freq

	private static byte[] modbus_zonch_logincmd = new byte[] {20,6,-127,0,0,8};
	private static byte[] modbus_zonch_logoutcmd = new byte[] {20,6,-127,0,0,4};
	private static byte[] modbus_zonch_getfreqcmd = new byte[] {20,3,0,2,0,1};
	private static byte[] modbus_zonch_getstatuscmd = new byte[] {20,3,0,28,0,1};
	private static byte[] modbus_zonch_getpsetcmd = new byte[] {20,3,1,-12,0,1};//период обслуживания
	private static byte[] modbus_zonch_geterrcodecmd = new byte[] {20,3,0,27,0,1};//код ошибки
	private static byte[] modbus_zonch_getpowercmd = new byte[] {20,3,0,20,0,1};//потребление мощности
	private static byte[] modbus_zonch_gettempcmd = new byte[] {20,3,0,13,0,1};
	private static byte[] modbus_zonch_getcurcmd = new byte[] {20,3,0,3,0,1};
	private static byte[] modbus_zonch_gethourscmd = new byte[] {20,3,0,22,0,1};
	private static byte[] modbus_zonch_getprescmd = new byte[] {20,3,0,7,0,1};
	private static byte[] modbus_zonch_getserialcmd = new byte[] {20,3,0,-40,0,2};
	private static byte[] modbus_zonch_getsleepcmd = new byte[] {20,3,112,34,0,1};
	private static byte[] modbus_zonch_getlerrcmd = new byte[] {20,3,-63,10,0,1};//последняя ошибка

	/**
	 * The only state shared by the class. Login sets it on a successful probe and every getter
	 * reads it; because it is public, other code can also assign it.
	 */
	public static Brand DriveBrand = Brand.Unknown;

	public static String GetBrandName() {
		String _bname = "";
		switch (DriveBrand) {
			case ENC:				_bname = "ENC"; break;
			case Zonch:				_bname = "Zonch"; break;
			case Powtran:			_bname = "Powtran"; break;
			case Unknown:			_bname = "Unknown"; break;
		}
		return _bname;
	}
	/**
	 * The string matches the first byte of the brand's frames, 1, 10 or 20, and is a dash while
	 * the brand is unknown.
	 */
	public static String GetDefaultModbusAddress() {
		String _baddr = "";
		switch (DriveBrand) {
			case ENC:				_baddr = "1"; break;
			case Zonch:				_baddr = "20"; break;
			case Powtran:			_baddr = "10"; break;
			case Unknown:			_baddr = "-"; break;
		}
		return _baddr;
	}
	/**
	 * Probes ENC, then Powtran, then Zonch, and stops at the first brand that answers correctly,
	 * setting DriveBrand. Returns the login reply for ENC and Powtran and the status reply for
	 * Zonch. If nothing answers, it returns the failed Zonch reply with its error forced to
	 * CONNECTION_ERROR, and DriveBrand keeps its previous value.
	 */
	public static Modbus_rtu_result Login(Modbus_bt_device dev, Handler h) {
		//ENC login
		Log.d("login","Trying ENC...");
		// A device that accepts a single-register write echoes the written value, so ENC is
		// recognised by that echo and not just by a missing error.
		Modbus_rtu_result r = dev.send(new Modbus_rtu_request(modbus_enc_logincmd,h));
		if (r.error == Modbus_rtu_result.NO_ERROR) {
			// Rebuilds the 16-bit value from reply bytes 4 and 5, high byte then low. Masking the
			// low byte stops sign extension: data[4] = 0x12 and data[5] = -1 give 0x1200 | 0xFF =
			// 0x12FF, not -1.
			int pas = (r.data[4] << 8)&0xff00;
			pas = pas | (r.data[5]&0xff);
			Log.d("tag","login : "+pas);
			if (pas == modbus_enc_password) {//is ENC
				DriveBrand = Brand.ENC;
				Log.d("tag","Login to ENC device.");
				return r;//login ok result
			}
			else {Log.d("tag","Try login to ENC device failed.");}
		}

		//Powtran login
		Log.d("login","Trying Powtran...");
		r = dev.send(new Modbus_rtu_request(modbus_powtran_logincmd,h));
		if (r.error == Modbus_rtu_result.NO_ERROR) {
			// A successful login write alone is not enough; the status read must succeed too. Only
			// the login reply r is returned, not this status reply.
			if (dev.send(new Modbus_rtu_request(modbus_powtran_getstatuscmd,h)).error == Modbus_rtu_result.NO_ERROR) {
				DriveBrand = Brand.Powtran;
				Log.d("tag","Login to Powtran device.");
				return r;//login ok result
			}
			else {Log.d("tag","Try login to Powtran device failed.");}
		}
		else {
			// The error code is logged only when the login write itself fails. A failed status
			// read above falls through to Zonch with just the earlier message.
			Log.d("error","Error code:"+r.error);
		}

		//Zonch login
		Log.d("login","Trying Zonch...");
		// Zonch is detected by a status read alone, with no login write before it.
		r = dev.send(new Modbus_rtu_request(modbus_zonch_getstatuscmd,h));
		if (r.error == Modbus_rtu_result.NO_ERROR) {
			DriveBrand = Brand.Zonch;
			Log.d("tag","Login to Zonch device.");
		}
		else {
			Log.d("tag","Try login to Zonch device failed.");
			Log.d("error","Error code:"+r.error);
			// Replaces the last probe's error, so callers see a single failure code when no brand
			// answered.
			r.error = Modbus_rtu_result.CONNECTION_ERROR;
		}

		return r;
	}

	/**
	 * Zonch and Unknown both get null, and a caller must check for it: the Modbus_rtu_request
	 * constructor reads d.length and would throw NullPointerException.
	 */
	public static byte [] GetLoginCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC: 				res = modbus_enc_logincmd; break;
			case Powtran: 			res = modbus_powtran_logincmd; break;
			case Zonch:				res = null; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	/**
	 * Starts from an empty array instead of null, so Zonch and Unknown get a zero-length frame.
	 */
	public static byte [] GetLogoutCmd() {
		byte[] res = new byte[]{};
		switch (DriveBrand) {
			case ENC: 				res = modbus_enc_logoutcmd; break;
			case Powtran: 			res = modbus_powtran_logoutcmd; break;
			case Zonch:				break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	/**
	 * Returns the shared static array, not a copy. Modbus_rtu_request copies it before appending
	 * the CRC, so pass it there unchanged instead of editing it.
	 */
	public static byte [] GetStatusCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC: 				res = modbus_enc_getstatuscmd; break;
			case Powtran: 			res = modbus_powtran_getstatuscmd; break;
			case Zonch:				res = modbus_zonch_getstatuscmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}

	/**
	 * Starts from the ENC frame and no case replaces it, so every brand, Unknown included, gets
	 * the ENC default frame.
	 */
	public static byte [] GetDefaultCmd(){
		byte[] res = modbus_enc_defaultcmd;
		switch (DriveBrand) {
			case ENC: 				res = modbus_enc_defaultcmd; break;
			case Powtran: 			break;
			case Zonch:				break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	public static byte [] GetFreqCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC: 				res = modbus_enc_getfreqcmd; break;
			case Powtran: 			res = modbus_powtran_getfreqcmd; break;
			case Zonch:				res = modbus_zonch_getfreqcmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	public static byte [] GetPsetCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC: return modbus_enc_getpsetcmd;
			case Powtran: return modbus_powtran_getpsetcmd;
			case Zonch: res = modbus_zonch_getpsetcmd;break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	public static byte [] GetLastErrCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC:				res = modbus_enc_getlerrcmd; break;
			case Powtran:			res = modbus_powtran_getlerrcmd; break;
			// Zonch reads the Powtran register at its own address, 20.
			case Zonch:				res = modbus_zonch_getlerrcmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}

	public static byte [] GetPowerCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC: 				res = modbus_enc_getpowercmd; break;
			case Powtran: 			res= modbus_powtran_getpowercmd; break;
			case Zonch:				res = modbus_zonch_getpowercmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	public static byte [] GetErrCodeCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC: 				res = modbus_enc_geterrcodecmd; break;
			case Powtran: 			res = modbus_powtran_geterrcodecmd; break;
			case Zonch:				res = modbus_zonch_geterrcodecmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	/**
	 * ENC has no case here and gets null; GetCurCmd, GetHoursCmd and GetPresCmd behave the same
	 * way.
	 */
	public static byte [] GetTempretureCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case Powtran: 			res = modbus_powtran_gettempcmd; break;
			case Zonch:				res = modbus_zonch_gettempcmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	public static byte [] GetCurCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case Powtran: 			res = modbus_powtran_getcurcmd; break;
			case Zonch:				res = modbus_zonch_getcurcmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	public static byte [] GetHoursCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case Powtran: 			res = modbus_powtran_gethourscmd; break;
			case Zonch:				res = modbus_zonch_gethourscmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	public static byte [] GetPresCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case Powtran: 			res = modbus_powtran_getprescmd; break;
			case Zonch:				res = modbus_zonch_getprescmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	public static byte [] GetSerialCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC: 				res = modbus_enc_getserialcmd; break;
			case Powtran: 			res = modbus_powtran_getserialcmd; break;
			case Zonch:				res = modbus_zonch_getserialcmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	/**
	 * Only ENC gets a frame; Powtran, Zonch and Unknown return null.
	 */
	public static byte [] GetFwverCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC:				res = modbus_enc_getfwvercmd; break;
			case Powtran:			break;
			case Zonch:				break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}

	public static byte [] GetSleepStatusCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			// Both brands read the Powtran register, each at its own address. ENC gets null.
			case Zonch: 			res = modbus_zonch_getsleepcmd; break;
			case Powtran:			res = modbus_powtran_getsleepcmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}

	/**
	 * Zonch has no such register: it gets an empty frame here and in GetKwCmd, like GetLogoutCmd,
	 * and null in SetCPHoursCmd.
	 */
	public static byte [] GetCPHoursCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC: 				res = modbus_enc_getcphourscmd; break;
			case Powtran: 			res = modbus_powtran_getcphourscmd; break;
			case Zonch:				res = new byte[]{}; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}

	/**
	 * Writes zero to the counter register that GetCPHoursCmd reads for the same brand.
	 */
	public static byte [] SetCPHoursCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC: 				res = modbus_enc_setcphourscmd; break;
			case Powtran: 			res = modbus_powtran_setcphourscmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	public static byte [] GetKwCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case ENC: 				res = modbus_enc_getkwcmd; break;
			case Powtran: 			res = modbus_powtran_getkwcmd; break;
			case Zonch:				res = new byte[]{}; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}
	/**
	 * Only Powtran is handled; every other brand, Unknown included, returns null without the log
	 * line the other getters write.
	 */
	public static byte [] GetRatedFreqCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case Powtran: 			res = modbus_powtran_getratedfreqcmd; break;
		}
		return res;
	}
	/**
	 * Powtran only: ENC and Zonch get null silently, while Unknown logs first.
	 */
	public static byte [] GetRatedCurCmd() {
		byte[] res = null;
		switch (DriveBrand) {
			case Powtran: 			res = modbus_powtran_getratedcurcmd; break;
			case Unknown:			Log.d("tag","Unknown brand"); break;
		}
		return res;
	}

}
