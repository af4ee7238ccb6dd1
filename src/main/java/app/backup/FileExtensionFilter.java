/*
 * Swing file-chooser filter that shows every directory and any file whose extension is in a
 * normalized, case-insensitive list.
 */
package app.backup;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public final class FileExtensionFilter extends FileFilter {
	private List extensions;
	private String description;

	public FileExtensionFilter(String[] extensionsParam, String sDescription) {
		if (extensionsParam != null) {
			for (int i = 0; i < extensionsParam.length; i++) {
				// Normalizes in place, so the caller's array changes: ".CSV " becomes "csv".
				extensionsParam[i] = (extensionsParam[i].replace(".", "").trim().toLowerCase());
			}
			this.extensions = Arrays.asList(extensionsParam);
		}
		this.description = sDescription != null ? sDescription.trim() : "Custom File List";
	}

	@Override
	public final boolean accept(File f) {
		if (f != null) {
			if (f.isDirectory()) {
				return true;
			}
			String extension = null;
			String s = f.getName();
			int i;
			// i > 0 rejects names whose only dot comes first, like ".txt", and a trailing dot
			// yields no extension; "a.TXT" gives "txt".
			if (((i = s.lastIndexOf('.')) > 0) && (i < s.length() - 1)) {
				extension = s.substring(i + 1).toLowerCase();
			}
			// With no extension list, files are always rejected.
			if (extension != null && this.extensions != null) {
				return this.extensions.contains(extension);
			}
		}
		return false;
	}

	@Override
	public final String getDescription() {
		return this.description;
	}
}
