/*
 * Turns the fields of a contact record into printable strings keyed by field name, and reads them
 * back through phone, name and number getters. Plain records send each field straight to
 * parseRecord. Once setPrefixed has been called, only field 0x0A is read: it is cut into segments,
 * and each segment goes through parseSegment and then parseRecord. putValue cleans every value and
 * stores it in the inherited fields map, which the getters read, and contacts sort by full name.
 */
package app.records;

import java.util.HashMap;

public final class Contact extends BaseRecord implements Comparable {
    private boolean hasPrefix = false;
    /**
     * Shared by all Contact instances; it counts calls to setPrefixed, so one contact marked twice
     * counts twice.
     */
    private static int prefixCount = 0;

    public Contact(int recordID, int category, int recordStart, int recordLength) {
        super(recordID, category, 0, recordLength);
        fields = new HashMap();
    }

    private void parseRecord(int fieldID, char[] data){
        // Every ContactField whose matches accepts the id gets the value, so one id can fill
        // several keys; image data is never stored.
        for (ContactField f : ContactField.values()) {
            if (f.matches(fieldID) && f != ContactField.Contact_Image) {
                if (f == ContactField.Categories) {
                    putValue(f, decodeString(data).replace(',', ';'));
                } else {
                    if (f == ContactField.Name && hasPrefix) {
                        putValue(f, unnamed.BlackBerryBackupParser.decodeGsmChars(data));
                    } else {
                        putValue(f, decodeString(data));
                    }
                }
            }
        }
    }

    /**
     * Must be called before parseField, since it switches parsing to the segment path and changes
     * how names are decoded and shown.
     */
    public final void setPrefixed() {
        prefixCount++;
        hasPrefix = true;
    }

    private void putValue(ContactField f, String value) {
        try {
            // Keeps only printable ASCII (0x20 to 0x7e), then drops every "8z" pair; a null value
            // throws here, the exception is swallowed, and null is stored.
            value = value.replaceAll("[^\\x20-\\x7e]", "");
            value = value.replaceAll("8z", "");
        } catch (Exception e) {}
        String key = f.toString();
        // Repeated names are joined with a space, so "Ann" then "Lee" gives "Ann Lee". Other
        // repeats get a numeric suffix starting at 2, so a third value for key K lands under K3.
        if (f == ContactField.Name) {
            String cat;
            if ((cat = (String) fields.get(key)) == null) {
                fields.put(key, value);
            } else {
                fields.put(key, cat + " " + value);
            }
        } else {
            if (fields.containsKey(key)) {
                int append = 2;
                while (fields.containsKey(key + append)) {
                    append++;
                }
                fields.put(key + append, value);
            } else {
                fields.put(key, value);
            }
        }
    }

    public final void parseField(int fieldID, char[] data) {
        if (hasPrefix) {
            switch (fieldID) {
                case 0x0A:
                    // Walks the packed segments; the segment length is kept in recordLength
                    int block = 2;
                    recordLength = data[0];
                    int segmentType = 0x20;
                    while (block + recordLength <= data.length) {
                        parseSegment(segmentType, data.clone(), block, recordLength);
                        block += recordLength;
                        // A zero char after a segment starts a four-char header whose next two
                        // chars hold a little-endian length: 0x10, 0x00 gives 16 and type 0x6F,
                        // while lengths of 255 or more get type -1, which parseSegment skips.
                        // Otherwise, with at least four chars left, a three-char header gives the
                        // length first and the type third.
                        if (block + recordLength < data.length && data[block] == 0) {
                            block += 4;
                            recordLength = data[block-3] | data[block-2] << 8;
                            if (recordLength < 255) {
                                segmentType = 0x6F;
                            } else {
                                segmentType = -0x1;
                            }
                        } else if (block < data.length-3) {
                            recordLength = data[block];
                            segmentType = data[block+2];
                            block += 3;
                        } else if (recordLength == 0) {
                            // No header is left and the segment is empty, so block cannot advance.
                            break;
                        }
                    }
                    // The header read last is parsed once more after the loop; parseSegment's
                    // bounds checks drop it when it runs past the data.
                    parseSegment(segmentType, data.clone(), block, recordLength);
                    break;
                // In prefixed mode every id other than 0x0A is ignored.
                case 0x05:
                    break;
                case 0x03:
                    break;
                case 0x02:
                    break;
            }
        } else {
            parseRecord(fieldID, data);
        }
    }

    private void parseSegment(int fieldID, char[] data, int ndx, int length) {
        switch (fieldID) {
            case 0x6F:
                // Type 0x6F segments must end before the last char, and are skipped when they are
                // exactly eight (char)255 chars.
                if (length+ndx < data.length && (length+ndx > 0 && !String.valueOf(data).substring(ndx, length+ndx).equals("" + (char)255 + (char)255 + (char)255 + (char)255 + (char)255 + (char)255 + (char)255 + (char)255))){
                    parseRecord(fieldID, String.valueOf(data).substring(ndx, length+ndx).toCharArray());
                }
                break;
            case -1:
                break;
            default:
                if (length+ndx <= data.length) {
                    parseRecord(fieldID, String.valueOf(data).substring(ndx, length+ndx).toCharArray());
                }
                break;
        }
    }

    public final String getHomePhone() {
        // Falls back to the second home number when the first is absent or empty; the mobile and
        // work getters do the same.
        return getValue(ContactField.Home_Phone).equals("") ? getValue(ContactField.Home_Phone2) : getValue(ContactField.Home_Phone);
    }

    public final String getHomePhoneAlt() {
        return getValue(ContactField.Home_Phone2);
    }

    public final String getMobilePhone() {
        return getValue(ContactField.Mobile_Phone).equals("") ? getValue(ContactField.Mobile_Phone2) : getValue(ContactField.Mobile_Phone);
    }

    public final String getMobilePhoneAlt() {
        return getValue(ContactField.Mobile_Phone2);
    }

    public final String getFullName() {
        if (hasPrefix) {
            // Prefixed names carry a leading char, which is cut off here; an empty name stays empty.
            String name = getValue(ContactField.Name);
            return (name.isEmpty() ? name : name.substring(1)) + " " + getValue(ContactField.Last);
        }
        // With neither part set, the result is a single space.
        return getValue(ContactField.Name) + " " + getValue(ContactField.Last);
    }

    public final String getOtherNumber() { return getValue(ContactField.Other_Number); }

    public final String getPin() {
        return getValue(ContactField.PIN);
    }

    public final String getPager() {
        return getValue(ContactField.Pager);
    }

    public final String getWorkFax() {
        return getValue(ContactField.WorkFax);
    }

    public final String getHomeFax() {
        return getValue(ContactField.HomeFax);
    }

    public final String getWorkPhone() {
        return getValue(ContactField.Work_Phone).equals("") ? getValue(ContactField.Work_Phone2) : getValue(ContactField.Work_Phone);
    }

    public final String getWorkPhoneOnly() {
        return getValue(ContactField.Work_Phone);
    }

    public final String toString() { return getFullName(); }

    private String getValue(ContactField f){
        String key = f.toString();
        return (fields.containsKey(key)) ? (String) fields.get(key) : "";
    }

    public final boolean isPrefixed() { return hasPrefix; }

    /**
     * Throws ClassCastException for a non-Contact argument; the order follows getFullName, so
     * prefix trimming changes the sort.
     */
    @Override
    public final int compareTo(Object o) { return this.getFullName().compareTo(((Contact)o).getFullName()); }
}
