package app.records;

import java.util.Date;

/**
 * A "Phone Call Logs" record: 0x02 direction, 0x03 duration in seconds, 0x04 call time, 0x0C
 * number, 0x1F contact name.
 */
public final class CallRecord extends BaseRecord {

    // Indexed by the direction byte.
    private static final String[] DIRECTIONS = {"Received", "Placed", "Missed (voicemail)", "Missed"};

    /**
     * Stays -1 until field 0x02 is read, and then reads as "Unknown".
     */
    private int direction = -1;
    private int duration = 0;
    private Date date;
    private String number = "";
    private String name = "";

    public CallRecord(int recordID, int category, int recordStart, int recordLength) {
        // The start argument is not passed on; the record always starts at 0.
        super(recordID, category, 0, recordLength);
    }

    @Override
    public final void parseField(int fieldID, char[] data) {
        switch (fieldID) {
            case 0x02:
                // The raw byte indexes DIRECTIONS: 0 is Received, 3 Missed, and anything above 3
                // gives Unknown.
                direction = data[0];
                break;
            case 0x03:
                duration = decodeInt(data);
                break;
            case 0x04:
                date = decodeLongDate(data);
                break;
            case 0x0C:
                number = decodeString(data);
                break;
            case 0x1F:
                name = decodeString(data);
                break;
        }
    }

    /**
     * The address book name the device stored with the call, else the number.
     */
    public final String getContactName() {
        // An empty name falls back to the number, which is itself empty when field 0x0C never
        // came.
        return name.length() > 0 ? name : number;
    }

    public final Date getDate() {
        return date;
    }

    public final String getStatus() {
        return (direction >= 0 && direction < DIRECTIONS.length) ? DIRECTIONS[direction] : "Unknown";
    }

    /**
     * The length of the call in seconds.
     */
    public final int getDuration() {
        return duration;
    }
}
