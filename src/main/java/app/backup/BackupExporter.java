/*
 * Builds, from one BackupData source, a contact-label resolver, an SMS exporter set to resolve
 * contact names, and a call-history exporter, all inside the constructor.
 */
package app.backup;

import app.backup.exporter.CallHistoryExporter;
import app.backup.exporter.SmsExporter;
import app.data.BackupData;

public final class BackupExporter {

    @SuppressWarnings("unused")
    public BackupExporter(final BackupData source, boolean alsoRunSilent) {
	StringBuilder report = new StringBuilder();

	ContactLabelResolver labeler = new ContactLabelResolver(source);

	SmsExporter smsExporter = new SmsExporter(source, true);

	CallHistoryExporter callExporter = new CallHistoryExporter(source);
    }

}
