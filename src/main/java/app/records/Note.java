/*
 * Holds a note's title (field 1) and memo (field 2), each kept both in fields and in a plain
 * string that the getters, toString and the ordering read.
 */
package app.records;

public final class Note extends BaseRecord implements Comparable {

    private String memo = "";
    /**
     * Stays "ERROR" until field 1 arrives, so notes lacking a title sort by that string.
     */
    private String title = "ERROR";

    public Note(int recordID, int category, int recordStart, int recordLength) {
        super(recordID, category, 0, recordLength);
    }

    @Override
    public final void parseField(int fieldID, char[] data) {
        switch (fieldID) {
            case 0x01:
                title = decodeString(data);
                fields.put("Title", title);
                break;
            case 0x02:
                memo = decodeString(data);
                fields.put("Memo", memo);
                break;
        }
    }

    public final String getMemo() {
        return memo;
    }

    public final String getTitle() {
        return title;
    }

    public final String toString() {
        return this.title + ": " + this.memo;
    }

    @Override
    public final int compareTo(Object o) { return this.title.compareTo(((Note)o).title); }
}
