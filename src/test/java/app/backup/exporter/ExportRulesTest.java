/*
 * Checks the exporters' file rules: the demo limit, suffixes on clashing vCard names, labelling
 * SMS senders with contacts, CSV quoting, a false result on write failure, HTML escaping, and no
 * output for kinds with no items. Data is built either directly through BackupData.createRecord
 * and parseField, or written as a backup file with BackupFiles and read back by the parser.
 */
package app.backup.exporter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.backup.ContactLabelResolver;
import app.data.BackupData;
import app.records.Contact;
import unnamed.BackupFiles;
import unnamed.BlackBerryBackupParser;

class ExportRulesTest
{
	@TempDir
	Path dir;

	/**
	 * The arguments alternate between a field id (read by Integer.decode, so "0x20" works) and its
	 * text, so there must be an even count. Each text gets a trailing NUL, as the records' string
	 * fields end with one.
	 */
	private static Contact contact(BackupData data, int db, String... typeAndText)
	{
		Contact c = (Contact) data.createRecord(db, 0, 10);
		for (int i = 0; i < typeAndText.length; i += 2)
			c.parseField(Integer.decode(typeAndText[i]), (typeAndText[i + 1] + "\0").toCharArray());
		return c;
	}

	private static BackupData twoJohns()
	{
		BackupData data = new BackupData(2, '\n', false);
		data.addDatabase("Address Book");
		// The two 0x20 fields are joined into the name "John Doe". This contact has a mobile and a
		// home number.
		contact(data, 0, "0x20", "John", "0x20", "Doe", "0x08", "+1 555 0199", "0x07", "555 0200");
		// This contact has the same name, so its vCard file name clashes with the first one's. Its
		// only number is an "other" number.
		contact(data, 0, "0x20", "John", "0x20", "Doe", "0x12", "555!0300");
		return data;
	}

	@Test
	void aDemoRunWritesOnlyTheFirstContact() throws Exception
	{
		new ContactsExporter(twoJohns()).export(dir.toString(), true);
		// A header line plus one row gives 2 lines.
		assertEquals(2, Files.readAllLines(dir.resolve("Contacts/contacts-backup.csv")).size());
		assertEquals(1, dir.resolve("Contacts/vCards").toFile().list().length);
	}

	@Test
	void vCardNameClashGetsASuffix() throws Exception
	{
		new ContactsExporter(twoJohns()).export(dir.toString(), false);
		// A header line plus both rows gives 3 lines.
		assertEquals(3, Files.readAllLines(dir.resolve("Contacts/contacts-backup.csv")).size());
		String[] names = dir.resolve("Contacts/vCards").toFile().list();
		Arrays.sort(names);
		assertArrayEquals(new String[] {"John-Doe .vcf", "John-Doe-1.vcf"}, names);
	}

	@Test
	void smsSendersAreLabelledWithTheMatchingContact()
	{
		BackupData data = twoJohns();
		// Index 1 now names the prefixed address book, so the next contact is a prefixed one.
		data.addDatabase("Address Book - All");
		// A prefixed contact is passed over.
		contact(data, 1, "0x0A", "");
		ContactLabelResolver labels = new ContactLabelResolver(data);
		// The stored number "+1 555 0199" matches "+15550199", so spaces do not count in the
		// comparison. The letter in brackets gives the number's kind.
		assertEquals("John Doe  (M)", labels.labelFor("+15550199"));
		assertEquals("John Doe  (H)", labels.labelFor("555 0200"));
		assertEquals("John Doe  (O)", labels.labelFor("5550300"), "'!' in a stored number is dropped");
		assertEquals("+44 20", labels.labelFor("+44 20"), "an unknown number stays as it is");
	}

	/** One item of each kind, each with a comma, quote or line break in a text. */
	private BackupData punctuated() throws Exception
	{
		// The databases are indexed 0 to 4 in this order, and the first argument of each record
		// call picks one of them.
		BackupFiles b = new BackupFiles("Address Book", "SMS Messages", "Phone Call Logs", "Memos", "Tasks");
		b.record(0, 0x20, "Ann", 0x21, "Acme, Inc.");
		// The metadata marks the message as received. The address has four prefix bytes before "5"
		// and its NUL.
		b.record(1, 0x01, BackupFiles.smsMeta(1, 0, 0), 0x02, BackupFiles.bytes(0, 0, 0, 0, '5', 0), 0x04, "Hi, \"you\"".getBytes());
		// This call has no direction or duration field, so the CSV shows "Unknown" and "0".
		b.record(2, 0x04, BackupFiles.le(0, 8), 0x0C, "5", 0x1F, "Lee, Ann");
		b.record(3, 0x01, "Milk, eggs", 0x02, "2 \"large\"\nboxes");
		b.record(4, 0x02, "Call, Bob");
		return new BlackBerryBackupParser(BackupFiles.write(dir.resolve("b.ipd"), b.bytes()).toString(), 1).parse();
	}

	private String csv(String file) throws Exception
	{
		// Index 1 is the first row after the header.
		return Files.readAllLines(dir.resolve(file)).get(1);
	}

	@Test
	void csvCellsKeepCommasQuotesAndLineBreaks() throws Exception
	{
		BackupData data = punctuated();
		new ContactsExporter(data).export(dir.toString(), false);
		new SmsExporter(data, true).export(dir.toString(), false);
		new CallHistoryExporter(data).export(dir.toString(), false);
		new MemoExporter(data).export(dir.toString(), false);
		new TaskExtractor(data).export(dir.toString(), false);

		assertEquals("\"Ann\",,,,,,,,,\"Acme, Inc.\"", csv("Contacts/contacts-backup.csv"));
		assertTrue(csv("SMS/sms-backup.csv").endsWith(",\"5\",\"Received\",\"Hi, \"\"you\"\"\""));
		assertTrue(csv("Call-History/call-history-backup.csv").endsWith(",\"Lee, Ann\",\"Unknown\",\"0\""));
		// The memo cell holds a raw line break inside quotes, which readAllLines would split, so
		// the whole file is compared instead.
		assertEquals("Title, Memo" + ExportConstants.LINE_SEPARATOR + "\"Milk, eggs\",\"2 \"\"large\"\"\nboxes\"" + ExportConstants.LINE_SEPARATOR,
				Files.readString(dir.resolve("Memo/Memo-backup.csv")));
		// Empty notes and due date are still quoted, and the missing status field reads "Not
		// Started".
		assertEquals("\"Call, Bob\",\"\",\"Not Started\",\"\"", csv("Tasks/Tasks-backup.csv"));
	}

	@Test
	void anExportSaysWhenItCannotWrite() throws Exception
	{
		BackupData data = punctuated();
		// A regular file used as the target folder makes every exporter fail to create its files.
		String file = Files.createFile(dir.resolve("file")).toString();
		assertFalse(new ContactsExporter(data).export(file, false));
		assertFalse(new SmsExporter(data, true).export(file, false));
		assertFalse(new CallHistoryExporter(data).export(file, false));
		assertFalse(new MemoExporter(data).export(file, false));
		assertFalse(new TaskExtractor(data).export(file, false));
	}

	@Test
	void htmlEscapesEveryMarkupCharacter()
	{
		// All five markup characters are replaced. A null input gives the text "null".
		assertEquals("&lt;b&gt; &amp; &quot;q&quot; &#39;s&#39;", ExportBase.escapeHtml("<b> & \"q\" 's'"));
		assertEquals("null", ExportBase.escapeHtml(null));
	}

	@Test
	void noFilesForAKindWithNoItems()
	{
		BackupData empty = new BackupData(2, '\n', false);
		new TaskExtractor(empty).export(dir.toString(), true);
		new MemoExporter(empty).export(dir.toString(), true);
		// Demo or not, a kind with no items creates no folder at all.
		assertEquals(0, new File(dir.toString()).list().length);
	}
}
