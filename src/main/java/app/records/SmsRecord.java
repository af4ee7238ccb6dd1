package app.records;

import java.util.Arrays;
import java.util.Date;

import unnamed.BlackBerryBackupParser;

/**
 * An "SMS Messages" record: 0x01 metadata (direction, date, body encoding), 0x02 address, 0x04
 * body.
 */
public final class SmsRecord extends BaseRecord {

    /**
     * Until field 0x01 is read, the message counts as received, with no date and encoding 0.
     */
    private boolean sent = false;
    private Date date;
    private String address = "";
    private int encoding = 0;
    private char[] body = new char[0];

    public SmsRecord(int recordID, int category, int recordStart, int recordLength) {
        super(recordID, category, 0, recordLength);
    }

    @Override
    public final void parseField(int fieldID, char[] data) {
        switch (fieldID) {
            case 0x01:
                // Byte 0 is 0 for sent or draft, 1 for received; the device time is the u64 at 13
                // and the body encoding (0 7-bit, 2 UCS-2) the byte at 29.
                sent = data[0] == 0;
                // copyOfRange's end is exclusive, so this takes the eight chars 13 to 20.
                date = decodeLongDate(Arrays.copyOfRange(data, 13, 21));
                // The metadata must be at least 30 chars long, since the char at 29 is read.
                encoding = data[29];
                break;
            case 0x02:
                // Four prefix bytes come before the number.
                address = decodeString(Arrays.copyOfRange(data, 4, data.length));
                break;
            case 0x04:
                // Kept raw as a copy, since decoding needs the encoding, which may come in a later
                // field.
                body = data.clone();
                break;
        }
    }

    public final String getAddress() {
        return address;
    }

    public final Date getDate() {
        return date;
    }

    public final boolean isSent() {
        return sent;
    }

    /**
     * Decodes the body by the metadata's encoding, whichever field came first.
     */
    public final String getText() {
        if (encoding == 2) {
            // Any encoding but 2 is decoded as GSM 7-bit characters.
            return BlackBerryBackupParser.bytesToUnicodeString(body);
        }
        // A copy goes to the decoder, so the stored body stays as read whatever is done to the
        // array.
        return BlackBerryBackupParser.decodeGsmChars(body.clone());
    }
}
