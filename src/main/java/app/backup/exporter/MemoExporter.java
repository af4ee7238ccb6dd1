/*
 * Writes the source's memos to text, CSV and HTML files in a Memo folder under the target
 * directory, one record per memo with its title and body, all three in a single pass. Demo runs
 * write only the first memo; failure shows as a false return.
 */
package app.backup.exporter;

import java.io.File;
import java.io.FileWriter;

import app.data.BackupData;
import app.records.Note;

/**
 * Exports memos.
 */
public final class MemoExporter extends ExportBase {

    public MemoExporter(BackupData data) {
        super(data);
    }

    /**
     * 0 without a source, else the size of the memo list.
     */
    public final int getCount() {
        if (source != null) {
            return source.getMemos().size();
        }
        return 0;
    }

    /**
     * Returns false when a file could not be written.
     */
    public final boolean export(String targetDir, boolean isDemo) {
        // No memos: nothing is created and the result is true.
        if ((source.getMemos() != null) && (source.getMemos().size() > 0)) {
            File dir = new File(targetDir + ExportConstants.FILE_SEPARATOR + "Memo");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            int i = 1;
            // All three writers close on exit, and each replaces any file already at its path.
            try (FileWriter txtFw = new FileWriter(targetDir + ExportConstants.FILE_SEPARATOR + "Memo" + ExportConstants.FILE_SEPARATOR + "Memo-backup.txt");
                    FileWriter csvFw = new FileWriter(targetDir + ExportConstants.FILE_SEPARATOR + "Memo" + ExportConstants.FILE_SEPARATOR + "Memo-backup.csv");
                    FileWriter htmlFw = new FileWriter(targetDir + ExportConstants.FILE_SEPARATOR + "Memo" + ExportConstants.FILE_SEPARATOR + "Memo-backup.html")) {

                // Two columns; each row below must add the same two quoted cells.
                csvFw.append("Title, Memo");
                csvFw.append(ExportConstants.LINE_SEPARATOR);

                htmlFw.append("<html><head><title>Memo recovery by Recovra</title></head><body>");
                htmlFw.append("<h1 style=\'text-align: center;\'>Memo recovery by Recovra</h1>");
                htmlFw.append("<div style=\'text-align: center; font-size: 16px;\'><a href=\'http://www.recovra.example/blackberry\' target=\'_blank\'>www.recovra.example/blackberry</a></div>");
                htmlFw.append("<table width=\'100%\'  cellspacing=\'0px\' cellpadding=\'10px\' border=\'1\' style=\'margin: 0 auto; margin-top: 50px;\'><tr><td><b>Title</b></td><td><b>Memo</b></td></tr>");

                for (Note memo : source.getMemos()) {
                    // only write the first one if this is a demo run.
                    if (isDemo && (i > 1)) {
                        // continue keeps iterating without writing, so i stays at 2 for the rest
                        // of a demo run.
                        continue;
                    }
                    txtFw.append("----------- Memo " + i + "----------- ");
                    txtFw.append(ExportConstants.LINE_SEPARATOR);

                    // Quoting keeps commas, quotes and line breaks of the memo body inside one
                    // cell.
                    csvFw.append(escapeCsv(memo.getTitle()) + "," + escapeCsv(memo.getMemo()));

                    txtFw.append("Title: " + memo.getTitle());
                    txtFw.append(ExportConstants.LINE_SEPARATOR);
                    txtFw.append("Memo: " + memo.getMemo());
                    txtFw.append(ExportConstants.LINE_SEPARATOR);

                    // HTML output
                    htmlFw.append("<tr><td>" + escapeHtml(memo.getTitle()) + "</td><td>" + escapeHtml(memo.getMemo()) + "</td></tr>");

                    txtFw.append(ExportConstants.LINE_SEPARATOR);
                    txtFw.append(ExportConstants.LINE_SEPARATOR);
                    // The CSV row ends only after the other two outputs have the memo.
                    csvFw.append(ExportConstants.LINE_SEPARATOR);
                    i++;
                }

                htmlFw.append("</body></html>");

            } catch (Exception e) {
                // Any exception, such as a folder that could not be created, ends the export with
                // false and leaves partial files.
                return false;
            }
        }
        return true;
    }
}
