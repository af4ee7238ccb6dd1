package app.data;

import java.util.ArrayList;
import java.util.List;

import app.records.BaseRecord;
import app.records.CallRecord;
import app.records.Contact;
import app.records.Location;
import app.records.Marker;
import app.records.Note;
import app.records.SmsRecord;
import app.records.Task;

/**
 * Everything read from one backup: the database names in file order, every record, and the
 * records of each kind the exporters read.
 */
public final class BackupData {
    private final int version;

    /**
     * Database names in the order added; createRecord's dbIndex is a position in this list,
     * counted from 0.
     */
    private final List<String> databases = new ArrayList<String>();
    /**
     * Every record created, of any kind, in creation order; each record is also in at most one of
     * the lists below.
     */
    private final List<BaseRecord> records = new ArrayList<BaseRecord>();
    private final List<Contact> contacts = new ArrayList<Contact>();
    private final List<SmsRecord> smsRecords = new ArrayList<SmsRecord>();
    private final List<CallRecord> callRecords = new ArrayList<CallRecord>();
    private final List<Note> memos = new ArrayList<Note>();
    private final List<Task> tasks = new ArrayList<Task>();

    /**
     * Only the version is kept; the line feed and the extra-header flag play no part after the
     * header is read.
     */
    public BackupData(int version, char linefeed, boolean extraHeader) {
        this.version = version;
    }

    public void addDatabase(String name) {
        databases.add(name);
    }

    /**
     * Makes the record for a database index of getDatabases(); the class follows the database's
     * name. An index outside the list, or a database of no known kind, gives a Marker.
     */
    public BaseRecord createRecord(int dbIndex, int dbVersion, int recordLength) {
        // An out-of-range index gives the empty name, which matches no kind and so yields a
        // Marker.
        String name = (dbIndex >= 0 && dbIndex < databases.size()) ? databases.get(dbIndex) : "";
        BaseRecord record;
        // Names are matched exactly, including case and spacing.
        if (name.equals("Address Book") || name.equals("Address Book - All")) {
            // The database index becomes the record id and the database version the category;
            // every record starts at offset 0.
            Contact contact = new Contact(dbIndex, dbVersion, 0, recordLength);
            // Only "Address Book - All" contacts are marked prefixed; the label resolver passes
            // them over.
            if (name.equals("Address Book - All")) {
                contact.setPrefixed();
            }
            contacts.add(contact);
            record = contact;
        } else if (name.equals("SMS Messages")) {
            SmsRecord sms = new SmsRecord(dbIndex, dbVersion, 0, recordLength);
            smsRecords.add(sms);
            record = sms;
        } else if (name.equals("Phone Call Logs")) {
            CallRecord call = new CallRecord(dbIndex, dbVersion, 0, recordLength);
            callRecords.add(call);
            record = call;
        } else if (name.equals("Memos")) {
            Note memo = new Note(dbIndex, dbVersion, 0, recordLength);
            memos.add(memo);
            record = memo;
        } else if (name.equals("Tasks")) {
            Task task = new Task(dbIndex, dbVersion, 0, recordLength);
            tasks.add(task);
            record = task;
        } else if (name.equals("Time Zones")) {
            // Time zone records are kept only in the full record list.
            record = new Location(dbIndex, dbVersion, 0, recordLength);
        } else {
            record = new Marker(dbIndex, dbVersion, 0, recordLength);
        }
        // Every record, Markers included, joins the full list.
        records.add(record);
        return record;
    }

    public int getVersion() {
        return version;
    }

    /**
     * These getters return the live lists, so changes made by callers show in this object.
     */
    public List<String> getDatabases() {
        return databases;
    }

    public List<BaseRecord> getRecords() {
        return records;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public List<SmsRecord> getSmsRecords() {
        return smsRecords;
    }

    public List<CallRecord> getCallRecords() {
        return callRecords;
    }

    public List<Note> getMemos() {
        return memos;
    }

    public List<Task> getTasks() {
        return tasks;
    }
}
