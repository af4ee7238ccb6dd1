/*
 * Writes every task of a backup into three files at once, a plain-text listing, a CSV table and an
 * HTML table, in the task list's order. The caller can ask getCount first; it returns 0 when there
 * is no source. Rows are escaped for CSV and HTML through the base class, while the text file gets
 * the raw values. When a demo run is requested, only the first task reaches any of the three
 * files.
 */
package app.backup.exporter;

import java.io.File;
import java.io.FileWriter;

import app.data.BackupData;
import app.records.Task;

/**
 * Exports tasks to TXT, CSV and HTML files under "Tasks", replacing earlier output.
 */
public final class TaskExtractor extends ExportBase {

    public TaskExtractor(BackupData data) {
        super(data);
    }

    /**
     * Unlike export, this guards against a null source, so it can be asked before any data is
     * attached.
     */
    public final int getCount() {
        if (source != null) {
            return source.getTasks().size();
        }
        return 0;
    }

    /**
     * Returns false when a file could not be written.
     */
    public final boolean export(String targetFile, boolean isDemo) {
        // With no tasks, no folder or file is created.
        if ((source.getTasks() != null) && (source.getTasks().size() > 0)) {
            // The folder is created under targetFile. If targetFile is an existing regular file,
            // mkdirs cannot succeed, the first FileWriter throws, and export returns false.
            String folder = targetFile + ExportConstants.FILE_SEPARATOR + "Tasks";
            new File(folder).mkdirs();
            String base = folder + ExportConstants.FILE_SEPARATOR + "Tasks-backup";
            // This counts written tasks from 1. It numbers the text blocks and drives the demo
            // cut-off.
            int i = 1;
            // All three writers are closed by try-with-resources, whether the loop ends normally
            // or by exception.
            try (FileWriter txtFw = new FileWriter(base + ".txt");
                    FileWriter csvFw = new FileWriter(base + ".csv");
                    FileWriter htmlFw = new FileWriter(base + ".html")) {

                // The header separates columns with a comma and a space, but the rows use bare
                // commas.
                csvFw.append("Title, Notes, Status, Due Date");
                csvFw.append(ExportConstants.LINE_SEPARATOR);

                htmlFw.append("<html><head><title>Task recovery by Recovra</title></head><body>");
                htmlFw.append("<h1 style=\'text-align: center;\'>Task recovery by Recovra</h1>");
                htmlFw.append("<div style=\'text-align: center; font-size: 16px;\'><a href=\'http://www.recovra.example/blackberry\' target=\'_blank\'>www.recovra.example/blackberry</a></div>");
                htmlFw.append("<table width=\'100%\'  cellspacing=\'0px\' cellpadding=\'10px\' border=\'1\' style=\'margin: 0 auto; margin-top: 50px;\'><tr><td><b>Title</b></td><td><b>Notes</b></td><td><b>Status</b></td><td><b>Due Date</b></td></tr>");

                // For example, a demo run over three tasks writes task 1, raises i to 2, then
                // breaks on the second pass.
                for (Task task : source.getTasks()) {
                    // only write the first one if this is a demo run.
                    if (isDemo && (i > 1)) {
                        break;
                    }
                    // A task without its due-date flag gives null here, so all three files show an
                    // empty due date. Otherwise the text is Date.toString in the default time
                    // zone.
                    String due = (task.getDueDate() != null) ? task.getDueDate().toString() : "";

                    // Each cell is quoted, and inner quotes are doubled. A task with only a title
                    // becomes "Call, Bob","","Not Started","".
                    csvFw.append(escapeCsv(task.getTitle()) + "," + escapeCsv(task.getNotes()) + "," + escapeCsv(task.getStatus()) + "," + escapeCsv(due));
                    csvFw.append(ExportConstants.LINE_SEPARATOR);

                    txtFw.append("----------- Task " + i + "----------- " + ExportConstants.LINE_SEPARATOR
                            + "Title: " + task.getTitle() + ExportConstants.LINE_SEPARATOR
                            + "Notes: " + task.getNotes() + ExportConstants.LINE_SEPARATOR
                            + "Status: " + task.getStatus() + ExportConstants.LINE_SEPARATOR
                            + "Due Date: " + due + ExportConstants.LINE_SEPARATOR
                            + ExportConstants.LINE_SEPARATOR + ExportConstants.LINE_SEPARATOR);

                    htmlFw.append("<tr><td>" + escapeHtml(task.getTitle()) + "</td><td>" + escapeHtml(task.getNotes()) + "</td><td>" + escapeHtml(task.getStatus()) + "</td><td>" + escapeHtml(due) + "</td></tr>");
                    i++;
                }

                htmlFw.append("</table></body></html>");
            } catch (Exception e) {
                // Any failure to open or write a file ends here, so the caller only learns that
                // something was not written.
                return false;
            }
        }
        // This is also reached when there are no tasks, so an empty backup counts as success.
        return true;
    }
}
