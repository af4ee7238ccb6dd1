/*
 * A record whose parseField discards every field; reset clears dirty and returns the same record
 * for chaining.
 */
package app.records;

public final class Marker extends BaseRecord {
    private boolean dirty = false;

    public Marker(int recordID, int category, int recordStart, int recordLength) {
        super(recordID, category, 0, recordLength);
    }

    @Override
    public final void parseField(int fieldID, char[] data) {
    }

    public final BaseRecord reset() { dirty = false; return this; }
}
