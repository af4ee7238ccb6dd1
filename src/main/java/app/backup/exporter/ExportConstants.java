package app.backup.exporter;

import java.io.File;

/**
 * The system's separators, used in every exported path and file.
 */
public final class ExportConstants {
    /**
     * Taken from the running system, so exported paths and line endings differ between Windows and
     * other platforms.
     */
    public static final String FILE_SEPARATOR = File.separator;
    public static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * Holds only constants, so it is never instantiated.
     */
    private ExportConstants() {
    }
}
