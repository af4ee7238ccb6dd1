/*
 * Holds a time-zone entry: field 1 is decoded as an int id, field 2 is kept as raw chars for the
 * place name, and field 3 is decoded as the offset. Locations sort by place name plus offset.
 */
package app.records;

public final class Location extends BaseRecord implements Comparable {

    private double offset;

    public Location(int recordID, int category, int recordStart, int recordLength) {
        super(recordID, category, 0, recordLength);
    }

    @Override
    public final void parseField(int fieldID, char[] data) {
        switch (fieldID) {
            case 0x01:
                int tzID = decodeInt(data);
                fields.put("TimeZoneID", String.valueOf(tzID));
                break;
            case 0x02:
                fields.put("PlaceName", String.valueOf(data));
                break;
            case 0x03:
                offset = decodeInt(data);
                fields.put("TimeZoneOffset", String.valueOf(offset));
                break;
        }
    }

    private String describe(){
        // An offset of 90 gives "Home 1.5h"; the double keeps the fraction.
        return getField("PlaceName") + " " + (offset / 60) + "h";
    }

    @Override
    public final String toString() { return fields.toString(); }

    @Override
    public final int compareTo(Object o) { return this.describe().compareTo(((Location)o).describe()); }
}
