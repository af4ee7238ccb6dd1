/*
 * Holds one task's values as its fields are parsed in any order. The due date is only reported
 * while a separate flag field marks it as set, and the status byte is turned into a name when it
 * is read.
 */
package app.records;

import java.util.Date;

/**
 * A "Tasks" record: 0x02 title, 0x03 notes, 0x05 due date (minutes), 0x08 due-date flag, 0x09
 * status.
 */
public final class Task extends BaseRecord {

    // Indexed by the status byte.
    private static final String[] STATUSES = {"Not Started", "In Progress", "Completed", "Waiting", "Deferred"};

    private String title = "";
    private String notes = "";
    private Date dueDate;
    private boolean hasDueDate = false;
    /**
     * This defaults to 0, so a task with no 0x09 field reads "Not Started".
     */
    private int status = 0;

    public Task(int recordID, int category, int recordStart, int recordLength) {
        super(recordID, category, 0, recordLength);
    }

    @Override
    public final void parseField(int fieldID, char[] data) {
        switch (fieldID) {
            case 0x02:
                title = decodeString(data);
                break;
            case 0x03:
                notes = decodeString(data);
                break;
            case 0x05:
                // Each unit of this field is one minute: raising it by 1 moves the date by 60000
                // ms.
                dueDate = decodeMacDate(data);
                break;
            case 0x08:
                // Only the exact value 1 sets the flag. A later 0x08 field replaces an earlier
                // one.
                hasDueDate = data[0] == 1;
                break;
            case 0x09:
                // The value comes from a char, so it is never negative; getStatus only has to
                // check the upper end.
                status = data[0];
                break;
        }
    }

    public final String getTitle() {
        return title;
    }

    public final String getNotes() {
        return notes;
    }

    /**
     * Null unless the due-date flag is set.
     */
    public final Date getDueDate() {
        return hasDueDate ? dueDate : null;
    }

    public final String getStatus() {
        // Status values 5 and above fall outside the five names and give "Unknown".
        return (status < STATUSES.length) ? STATUSES[status] : "Unknown";
    }
}
