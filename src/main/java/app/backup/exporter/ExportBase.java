package app.backup.exporter;

import app.data.BackupData;

public abstract class ExportBase {
    protected BackupData source;

    public ExportBase(BackupData data) {
        this.source = data;
    }

    /**
     * Escapes a value for use as HTML text.
     */
    protected static String escapeHtml(Object value) {
        // String.valueOf makes a null value print as "null" instead of failing.
        String text = String.valueOf(value);
        // The ampersand is replaced first so the entities added after it are not escaped twice.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Quotes a value as one CSV cell: a comma, quote or line break in it stays inside the cell.
     */
    protected static String escapeCsv(Object value) {
        return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
    }
}
