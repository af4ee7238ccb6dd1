package app.records;

import app.backup.BinaryDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRecord extends BinaryDecoder {
    protected int recordLength;

    private int kind;
    protected Map fields = new HashMap();

    /**
     * The argument order is category, recordId, kind, while subclasses pass recordID, category, 0.
     */
    public BaseRecord(int category, int recordId, int kind, int recordLength) {
        this.kind = kind;
        this.recordLength = recordLength;
    }

    public abstract void parseField(int fieldID, char[] data);

    public boolean equals(Object o) {
        if (o instanceof BaseRecord) {
            // Every subclass passes 0 as kind, which tells no two records apart, so a record equals
            // only itself, as hashCode does.
            return this == o;
        }
        return false;
    }

    public final Map getFields(){
        // Callers get a read-only view; changes go through subclasses.
        return Collections.unmodifiableMap(fields);
    }

    public int hashCode() {
        return System.identityHashCode(this);
    }

    protected final String getField(String key) {
        return (fields.containsKey(key)) ? (String) fields.get(key) : "";
    }
}
