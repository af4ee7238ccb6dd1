/*
 * Writes the source's SMS records to text, CSV and HTML files in an SMS folder under the target
 * directory, in one pass over the list. The contact column shows either the raw address or, when
 * resolveNames is set, the label ContactLabelResolver finds for it. Demo runs write only the first
 * message; failure shows as a false return.
 */
package app.backup.exporter;

import java.io.File;
import java.io.FileWriter;

import app.backup.ContactLabelResolver;
import app.data.BackupData;
import app.records.SmsRecord;

/**
 * Exports SMS messages.
 */
public final class SmsExporter extends ExportBase {
	
	private boolean resolveNames = false;
	/**
	 * Built in the constructor on the same source the exporter reads messages from.
	 */
	private ContactLabelResolver labeler;

	public SmsExporter(BackupData data, boolean resolveContacts) {
		super(data);
		this.resolveNames = resolveContacts;
		labeler = new ContactLabelResolver(this.source);
	}

	public final int getCount() {
		if (source != null) {
			// 0 without a source, else the size of the SMS list.
			return source.getSmsRecords().size();
		}
		return 0;
	}

	/**
	 * Returns false when a file could not be written.
	 */
	public final boolean export(String targetDir, boolean isDemo) {
		// No messages: nothing is created and the result is true.
		if ((source.getSmsRecords() != null) && (source.getSmsRecords().size() > 0)) {
			File dir = new File(targetDir + ExportConstants.FILE_SEPARATOR + "SMS");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			int i = 1;
			// All three writers close on exit, and each replaces any file already at its path.
			try (FileWriter txtFw = new FileWriter(targetDir + ExportConstants.FILE_SEPARATOR + "SMS" + ExportConstants.FILE_SEPARATOR + "sms-backup.txt");
					FileWriter csvFw = new FileWriter(targetDir + ExportConstants.FILE_SEPARATOR + "SMS" + ExportConstants.FILE_SEPARATOR + "sms-backup.csv");
					FileWriter htmlFw = new FileWriter(targetDir + ExportConstants.FILE_SEPARATOR + "SMS" + ExportConstants.FILE_SEPARATOR + "sms-backup.html")) {

				csvFw.append("Date, Contact, Status, Text");
				csvFw.append(ExportConstants.LINE_SEPARATOR);

				htmlFw.append("<html><head><title>Text Message recovery by Recovra</title></head><body>");
				htmlFw.append("<h1 style=\'text-align: center;\'>Text Message recovery by Recovra</h1>");
				htmlFw.append("<div style=\'text-align: center; font-size: 16px;\'><a href=\'http://www.recovra.example/blackberry\' target=\'_blank\'>www.recovra.example/blackberry</a></div>");
				htmlFw.append("<table width=\'100%\'  cellspacing=\'0px\' cellpadding=\'10px\' border=\'1\' style=\'margin: 0 auto; margin-top: 50px;\'><tr><td><b>Date</b></td><td><b>Contact</b></td><td><b>Status</b></td><td><b>Text</b></td></tr>");

				for (SmsRecord smsRecord : source.getSmsRecords()) {
					// only write the first one if this is a demo run.
					if (isDemo && (i > 1)) {
						// continue keeps iterating without writing, so i stays at 2 for the rest
						// of a demo run.
						continue;
					}
					txtFw.append("----------- SMS " + i + "----------- ");
					txtFw.append(ExportConstants.LINE_SEPARATOR);

					String contact = null;
					if (resolveNames) {
						// Falls back to the raw address when no contact matches, since labelFor
						// returns its input then.
						contact = labeler.labelFor(smsRecord.getAddress());
					} else {
						contact = smsRecord.getAddress();
					}
					String date = smsRecord.getDate().toString();
					// Only two states exist here: sent, or else received.
					String status = (smsRecord.isSent()) ? "Sent" : "Received";

					// CSV output;
					csvFw.append(escapeCsv(date) + "," + escapeCsv(contact) + "," + escapeCsv(status) + "," + escapeCsv(smsRecord.getText()));

					// TXT output
					txtFw.append("Date: " + date);
					txtFw.append(ExportConstants.LINE_SEPARATOR);
					txtFw.append("Contact: " + contact);
					txtFw.append(ExportConstants.LINE_SEPARATOR);
					txtFw.append("Status: " + status);
					txtFw.append(ExportConstants.LINE_SEPARATOR);
					txtFw.append("SMS Text: " + smsRecord.getText());
					txtFw.append(ExportConstants.LINE_SEPARATOR);

					// HTML output
					htmlFw.append("<tr><td>" + escapeHtml(date) + "</td><td>" + escapeHtml(contact) + "</td><td>" + escapeHtml(status) + "</td><td>" + escapeHtml(smsRecord.getText()) + "</td></tr>");

					txtFw.append(ExportConstants.LINE_SEPARATOR);
					txtFw.append(ExportConstants.LINE_SEPARATOR);
					// The CSV row ends only after the other two outputs have the message.
					csvFw.append(ExportConstants.LINE_SEPARATOR);
					i++;
				}

				htmlFw.append("</body></html>");

			} catch (Exception e) {
				// Any exception, including a null address during name lookup, ends the export with
				// false and leaves partial files.
				return false;
			}
		}
		return true;
	}
}
