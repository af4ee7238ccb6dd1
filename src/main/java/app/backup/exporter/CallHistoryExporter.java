/*
 * Writes the source's call records to three files at once, plain text, CSV and an HTML table, in a
 * Call-History folder under the target directory. Each record is appended to all three writers in
 * one pass, sharing a running number for the text headings. Demo runs write only the first record,
 * and export reports failure only as a false return.
 */
package app.backup.exporter;

import java.io.File;
import java.io.FileWriter;

import app.data.BackupData;
import app.records.CallRecord;

/**
 * Exports Call History.
 */
public final class CallHistoryExporter extends ExportBase {

    public CallHistoryExporter(BackupData data) {
        super(data);
    }

    /**
     * Reads the size from the source's call-record list each time; 0 when there is no source.
     */
    public final int getCount() {
        if (source != null) {
            return source.getCallRecords().size();
        }
        return 0;
    }

    /**
     * Returns false when a file could not be written.
     */
    public final boolean export(String targetDir, boolean isDemo) {
        // A null or empty list skips all work, creates no folder and still returns true.
        if ((source.getCallRecords() != null) && (source.getCallRecords().size() > 0)) {
            File dir = new File(targetDir + ExportConstants.FILE_SEPARATOR + "Call-History");
            if (!dir.exists()) {
                // The mkdirs result is not checked; if the folder cannot be made, opening a writer
                // below throws and export returns false.
                dir.mkdirs();
            }
            int i = 1;
            // Try-with-resources closes all three writers on exit or failure; each FileWriter
            // replaces any existing file of that name.
            try (FileWriter txtFw = new FileWriter(targetDir + ExportConstants.FILE_SEPARATOR + "Call-History" + ExportConstants.FILE_SEPARATOR + "call-history-backup.txt");
                    FileWriter csvFw = new FileWriter(targetDir + ExportConstants.FILE_SEPARATOR + "Call-History" + ExportConstants.FILE_SEPARATOR + "call-history-backup.csv");
                    FileWriter htmlFw = new FileWriter(targetDir + ExportConstants.FILE_SEPARATOR + "Call-History" + ExportConstants.FILE_SEPARATOR + "call-history-backup.html")) {

                csvFw.append("Date, Contact, Status, Duration");
                csvFw.append(ExportConstants.LINE_SEPARATOR);

                htmlFw.append("<html><head><title>Call History recovery by Recovra</title></head><body>");
                htmlFw.append("<h1 style=\'text-align: center;\'>Call History recovery by Recovra</h1>");
                htmlFw.append("<div style=\'text-align: center; font-size: 16px;\'><a href=\'http://www.recovra.example/blackberry\' target=\'_blank\'>www.recovra.example/blackberry</a></div>");
                // The four header cells must stay in the same order as the cells appended per
                // record.
                htmlFw.append("<table width=\'100%\'  cellspacing=\'0px\' cellpadding=\'10px\' border=\'1\' style=\'margin: 0 auto; margin-top: 50px;\'><tr><td><b>Date</b></td><td><b>Contact</b></td><td><b>Status</b></td><td><b>Duration</b></td></tr>");

                for (CallRecord callRecord : source.getCallRecords()) {
                    // only write the first one if this is a demo run.
                    if (isDemo && (i > 1)) {
                        // continue, not break: later records are still visited but nothing is
                        // written and i stays at 2.
                        continue;
                    }
                    txtFw.append("----------- Call " + i + "----------- ");
                    txtFw.append(ExportConstants.LINE_SEPARATOR);

                    String contact = callRecord.getContactName();
                    String date = callRecord.getDate().toString();
                    String status = callRecord.getStatus();

                    // CSV output;
                    csvFw.append(escapeCsv(date) + "," + escapeCsv(contact) + "," + escapeCsv(status) + "," + escapeCsv(callRecord.getDuration()));

                    // TXT output
                    txtFw.append("Date: " + date);
                    txtFw.append(ExportConstants.LINE_SEPARATOR);
                    txtFw.append("Contact: " + contact);
                    txtFw.append(ExportConstants.LINE_SEPARATOR);
                    txtFw.append("Status: " + status);
                    txtFw.append(ExportConstants.LINE_SEPARATOR);
                    txtFw.append("Duration: " + callRecord.getDuration());
                    txtFw.append(ExportConstants.LINE_SEPARATOR);

                    // HTML output
                    htmlFw.append("<tr><td>" + escapeHtml(date) + "</td><td>" + escapeHtml(contact) + "</td><td>" + escapeHtml(status) + "</td><td>" + escapeHtml(callRecord.getDuration()) + "</td></tr>");

                    // Two blank lines end each text entry; the CSV row is ended only after every
                    // writer has its record.
                    txtFw.append(ExportConstants.LINE_SEPARATOR);
                    txtFw.append(ExportConstants.LINE_SEPARATOR);
                    csvFw.append(ExportConstants.LINE_SEPARATOR);
                    i++;
                }

                htmlFw.append("</body></html>");

            } catch (Exception e) {
                // Any exception ends the export with false, leaving files as partly written.
                return false;
            }
        }
        return true;
    }
}
