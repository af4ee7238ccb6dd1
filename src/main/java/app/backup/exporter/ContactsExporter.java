/*
 * Writes each contact of the source twice: as a row in Contacts/contacts-backup.csv and as its own
 * vCard 3.0 file in Contacts/vCards. Both outputs read the same keys from each contact's field
 * map, so the CSV columns and vCard lines depend on those key names. A failed vCard marks the
 * result false but the loop goes on, while a CSV failure ends the export. Demo runs limit both
 * outputs to one contact through two counters.
 */
package app.backup.exporter;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.data.BackupData;
import app.records.Contact;

public final class ContactsExporter extends ExportBase {

    @SuppressWarnings("unused")
    private int contactCount = 0;
    /**
     * Both counters live on the instance and export never resets them, so a second demo export
     * with the same exporter writes no CSV row and no vCard.
     */
    private int vcardCount = 0;
    /**
     * Target of the vCard being written; only the existence check inside export reads it.
     */
    private File vcfFile;

    public ContactsExporter(BackupData data) {
        super(data);
    }

    public final int getCount() {

        if (source != null) {
            // 0 without a source, else the size of the source's contact list.
            return source.getContacts().size();
        }
        return 0;
    }

    /**
     * Returns false when the CSV file or a vCard could not be written.
     */
    @SuppressWarnings("unused")
    public final boolean export(String targetDir, boolean isDemo) {
        boolean written = true;
        // No contacts means no folders, no files and a true result.
        if ((source.getContacts() != null) && (source.getContacts().size() > 0)) {
            File dir = new File(targetDir + ExportConstants.FILE_SEPARATOR + "Contacts");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try (FileWriter csvFw = new FileWriter(targetDir + "/Contacts/contacts-backup.csv")) {
                Set<String> uniqueHeader = new TreeSet<String>();
                for (Contact contact : source.getContacts()) {
                    uniqueHeader.addAll(contact.getFields().keySet());
                }
                // Lookup keys into each contact's field map, in the same order as the titles of
                // the header line below; key and title differ, e.g. key "Name" fills the First
                // Name column.
                List<String> header = new ArrayList<String>();
                header.add("Name");
                header.add("Last");
                header.add("Work Phone");
                header.add("Work Phone2");
                header.add("Mobile Phone");
                header.add("Mobile Phone2");
                header.add("Email");
                header.add("PIN");
                header.add("Job Title");
                header.add("Company");
                csvFw.append("First Name, Last Name, Work Phone, Work Phone2, Mobile Phone, Mobile Phone2, Email, Blackberry PIN, Job Title, Company");
                csvFw.append(ExportConstants.LINE_SEPARATOR);
                for (Contact contact : source.getContacts()) {
                    // in a demo run only the first contact goes into the CSV file
                    if (!isDemo || (contactCount <= 0)) {
                        contactCount++;
                        boolean firstIt = true;
                        Map<String, String> fields = contact.getFields();
                        for (String field : header) {
                            // A comma goes before every cell but the first, so each row has ten
                            // cells even when a field is missing and its cell stays empty.
                            if (firstIt) {
                                firstIt = false;
                            } else {
                                csvFw.append(",");
                            }
                            String value = fields.get(field);
                            if (value != null) {
                                csvFw.append(escapeCsv(value.trim()));
                            }
                        }
                        csvFw.append(ExportConstants.LINE_SEPARATOR);
                    }
                    // The inner try keeps one failing vCard from stopping the rest of the
                    // contacts; it only sets written to false.
                    try {

                        Map<String, String> fields = contact.getFields();
                        File vcardDir = new File(targetDir + "/Contacts/vCards");
                        if (!vcardDir.exists()) {
                            vcardDir.mkdirs();
                        }
                        // Demo runs stop after one vCard; this counter is separate from the CSV
                        // one, though both allow only the first contact.
                        if ((isDemo == true) && (vcardCount > 0)) {
                            continue;
                        }
                        // assign a unique file name.
                        vcardCount++;
                        // First and last name are sanitized and joined by a space: Name "A.B" and
                        // Last "X Y" give "A.B X-Y.vcf".
                        String uniqueFileName = targetDir + ExportConstants.FILE_SEPARATOR + "Contacts" + ExportConstants.FILE_SEPARATOR + "vCards" + ExportConstants.FILE_SEPARATOR
                                + sanitizeFileName(ContactsExporter.getValue(fields, "Name")) + " "
                                + sanitizeFileName(ContactsExporter.getValue(fields, "Last")) + ".vcf";
                        // With both names empty the path ends in the separator plus a space; once
                        // trimmed it ends in a backslash and becomes .../vCards/Unknown.vcf. Only
                        // a backslash separator is checked here.
                        if (uniqueFileName.split(".vcf")[0].trim().endsWith("\\")) {
                            uniqueFileName = uniqueFileName.split(".vcf")[0].trim() + "Unknown.vcf";
                        }
                        vcfFile = new File(uniqueFileName);

                        if (vcfFile.exists()) {
                            // An existing file is never overwritten; a numbered name such as "A.B
                            // X-Y-1.vcf" is used instead.
                            uniqueFileName = ContactsExporter.uniqueFileName(uniqueFileName);
                        }
                        // Every property line is written even when its value is empty, since
                        // getValue returns an empty string for missing fields.
                        try (FileWriter vCardFw = new FileWriter(uniqueFileName)) {
                            vCardFw.write("BEGIN:VCARD" + ExportConstants.LINE_SEPARATOR);
                            vCardFw.write("VERSION:3.0" + ExportConstants.LINE_SEPARATOR);
                            vCardFw.write("N;CHARSET=UTF-8:" + ContactsExporter.getValue(fields, "Last") + ";" + ContactsExporter.getValue(fields, "Name") + ExportConstants.LINE_SEPARATOR);
                            vCardFw.write("FN;CHARSET=UTF-8:" + ContactsExporter.getValue(fields, "Name") + " " + ContactsExporter.getValue(fields, "Last") + ExportConstants.LINE_SEPARATOR);
                            vCardFw.write("ORG;CHARSET=utf-8;ENCODING=QUOTED-PRINTABLE:" + ContactsExporter.getValue(fields, "Company") + ";" + ExportConstants.LINE_SEPARATOR);
                            vCardFw.write("TITLE;CHARSET=UTF-8:" + ContactsExporter.getValue(fields, "Job Title") + ExportConstants.LINE_SEPARATOR);
                            vCardFw.write("TEL;CHARSET=UTF-8;TYPE=WORK:" + ContactsExporter.getValue(fields, "Work Phone") + ExportConstants.LINE_SEPARATOR);
                            vCardFw.write("TEL;CHARSET=UTF-8;TYPE=WORK:" + ContactsExporter.getValue(fields, "Work Phone2") + ExportConstants.LINE_SEPARATOR);
                            vCardFw.write("TEL;CHARSET=UTF-8;TYPE=CELL:" + ContactsExporter.getValue(fields, "Mobile Phone") + ExportConstants.LINE_SEPARATOR);
                            vCardFw.write("TEL;CHARSET=UTF-8;TYPE=OTHER:" + ContactsExporter.getValue(fields, "Mobile Phone2") + ExportConstants.LINE_SEPARATOR);
                            vCardFw.write("EMAIL;CHARSET=UTF-8;TYPE=WORK:" + ContactsExporter.getValue(fields, "Email") + ExportConstants.LINE_SEPARATOR);
                            vCardFw.write("END:VCARD" + ExportConstants.LINE_SEPARATOR);
                        }
                    } catch (Exception e) {
                        written = false;
                    }
                }
            } catch (Exception e) {
                // Reached when the CSV file cannot be opened or written; remaining contacts are
                // then skipped.
                written = false;
            }
        }
        return written;
    }

    /**
     * Utility method returning the trimmed field value, or an empty string when the field is missing, null or just ','.
     *
     * @param fields the fields of a contact
     * @param field the field name
     *
     * @return the value of desired field
     */
    private static String getValue(Map<String, String> fields, String field) {
        if (fields.containsKey(field) && (fields.get(field) != null)) {
            if (!fields.get(field).equalsIgnoreCase(",")) {
                return fields.get(field).trim();
            }
            return "";
        }
        return "";
    }

    /**
     * Utility method to resolve file name conflicts
     *
     * @param name the file name which is used at the time of file creation
     *
     * @return a new unique value of the file name
     */
    private static String uniqueFileName(final String name) {
        // Counts up from 1 until "<base>-n.vcf" is free; the first check is on the given name,
        // which the caller has already seen exist. Example: with Ann.vcf and Ann-1.vcf present,
        // the result is Ann-2.vcf.
        int duplicant = 0;
        File file = new File(name);
        String folderPath = file.getParent();
        String fileName = file.getName();
        boolean parsed = true;
        while (parsed) {
            if (file.exists()) {
                duplicant++;
                file = new File(folderPath + ExportConstants.FILE_SEPARATOR + fileName.split(".vcf")[0].trim() + "-" + duplicant + ".vcf");
            } else {
                parsed = false;
            }
        }

        // Rebuilt from the final count, this is the same path as the last file tested, the first
        // one found missing.
        return folderPath + ExportConstants.FILE_SEPARATOR + fileName.split(".vcf")[0].trim() + "-" + duplicant + ".vcf";
    }

    /**
     * Sanitize a given file name, by replacing all the offensive characters in it with '-'.
     *
     * @param sourceTitle a file name to work with
     *
     * @return the sanitized file name
     */
    private static String sanitizeFileName(final String sourceTitle) {
        // Keeps '.' and Java identifier characters, everything else becomes '-'.
        StringBuilder builder = new StringBuilder();
        // isJavaIdentifierPart keeps letters, digits, '_' and '$' among others, so spaces and '/'
        // turn into '-' and no separator can enter the name; a null title would throw, but
        // getValue never returns null.
        for (char ch : sourceTitle.toCharArray()) {
            if (ch == '.') {
                builder.append(ch);
            } else if (Character.isJavaIdentifierPart(ch)) {
                builder.append(ch);
            } else {
                builder.append("-");
            }
        }

        return builder.toString();
    }
}
