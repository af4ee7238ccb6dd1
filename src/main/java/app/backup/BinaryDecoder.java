package app.backup;

import java.util.Date;
import java.util.TimeZone;

import unnamed.BlackBerryBackupParser;

public class BinaryDecoder {

    /**
     * Decodes a string and drops its last character.
     */
    public static String decodeString(final char[] data) {
	// An empty decode returns "", so substring never sees a length of zero.
	String decodedString;
	if ((decodedString = BlackBerryBackupParser.decodeGsmChars(data))
		.length() > 0) {
	    decodedString = decodedString.substring(0,
		    decodedString.length() - 1);
	} else {
	    decodedString = "";
	}
	return decodedString;
    }

    /**
     * Decodes a four-char count of minutes into a java date.
     */
    protected static Date decodeMacDate(final char[] data) {
	// Assembles four chars as a little-endian count of minutes, low char first.
	long minutes = data[0] | data[1] << 8 | data[2] << 16 | data[3] << 24;
	long millis = minutes * 60000L;
	// Shifts the minute-based count onto the Java epoch by this fixed millisecond amount before
	// building the Date.
	long time = millis - 2208970740000L;
	TimeZone localTimeZone = TimeZone.getDefault();
	// The local zone offset is applied, less a fixed 3,660,000 ms (61 minutes).
	int offset = localTimeZone.getOffset(time) - 3660000;
	return new Date(time + offset);
    }

    /**
     * Decodes eight little-endian chars of milliseconds into a java date.
     */
    protected static Date decodeLongDate(final char[] data) {
	long value;
	long time = 0x0;
	for (int i = 0; i < 8; i++) {
	    value = data[i];
	    // Char i fills bits 8*i to 8*i+7, so chars {1,0,0,0,0,0,0,0} give 1 ms after the epoch.
	    time |= value << (i << 3);
	}
	return new Date(time);
    }

    /**
     * Decodes a little-endian int from four or eight chars, -1000 for any
     * other length.
     */
    protected static int decodeInt(final char[] data) {
	int result = -1000;

	// Any length other than 4 or 8 yields the -1000 sentinel; callers must test for it.
	if (data.length == 4) {
	    int value = data[0];
	    value |= data[1] << 8;
	    value |= data[2] << 16;
	    result = value | data[3] << 24;
	} else if (data.length == 8) {
	    long value = data[0];
	    value |= data[1] << 8;
	    value |= data[2] << 16;
	    value |= data[3] << 24;
	    // Long shifts keep chars 4 to 7 in the high half, which the int result drops.
	    value |= (long) data[4] << 32;
	    value |= (long) data[5] << 40;
	    value |= (long) data[6] << 48;
	    result = (int) (value | (long) data[7] << 56);
	}
	return result;
    }
}
