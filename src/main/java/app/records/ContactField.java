package app.records;

/**
 * Address book fields and their record field ids. toString() gives the key a Contact stores the
 * value under, with underscores as spaces ("Work_Phone2" is kept as "Work Phone2").
 */
public enum ContactField {
    // Both 0x20 name fields land in Name, which Contact joins; no field id is a separate last name.
    Name(0x20),
    /**
     * Its id is -1, so matches() is true for it only when -1 is passed.
     */
    Last(-1),
    Email(0x01),
    Work_Phone(0x06),
    Work_Phone2(0x10),
    Home_Phone(0x07),
    Home_Phone2(0x11),
    Mobile_Phone(0x08),
    Mobile_Phone2(0x13),
    Pager(0x09),
    PIN(0x0A),
    WorkFax(0x03),
    HomeFax(0x14),
    Other_Number(0x12),
    Company(0x21),
    Job_Title(0x2A),
    Categories(0x3B),
    Contact_Image(0x4D);

    private final int fieldId;

    ContactField(int fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * Every id in this enum is distinct, so at most one constant matches a given field id.
     */
    public boolean matches(int fieldId) {
        return this.fieldId == fieldId;
    }

    @Override
    public String toString() {
        // Mobile_Phone2 gives "Mobile Phone2"; WorkFax has no underscore and stays "WorkFax".
        return name().replace('_', ' ');
    }
}
