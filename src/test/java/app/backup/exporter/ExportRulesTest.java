package app.backup.exporter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.backup.ContactLabelResolver;
import app.data.BackupData;
import app.records.Contact;

class ExportRulesTest
{
	@TempDir
	Path dir;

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
		contact(data, 0, "0x20", "John", "0x20", "Doe", "0x08", "+1 555 0199", "0x07", "555 0200");
		contact(data, 0, "0x20", "John", "0x20", "Doe", "0x12", "555!0300");
		return data;
	}

	@Test
	void aDemoRunWritesOnlyTheFirstContact() throws Exception
	{
		new ContactsExporter(twoJohns()).export(dir.toString(), true);
		assertEquals(2, Files.readAllLines(dir.resolve("Contacts/contacts-backup.csv")).size());
		assertEquals(1, dir.resolve("Contacts/vCards").toFile().list().length);
	}

	@Test
	void vCardNameClashGetsASuffix() throws Exception
	{
		new ContactsExporter(twoJohns()).export(dir.toString(), false);
		assertEquals(3, Files.readAllLines(dir.resolve("Contacts/contacts-backup.csv")).size());
		String[] names = dir.resolve("Contacts/vCards").toFile().list();
		Arrays.sort(names);
		assertArrayEquals(new String[] {"John-Doe .vcf", "John-Doe-1.vcf"}, names);
	}

	@Test
	void smsSendersAreLabelledWithTheMatchingContact()
	{
		BackupData data = twoJohns();
		data.addDatabase("Address Book - All");
		// A prefixed contact is passed over: read, its empty name would throw.
		contact(data, 1, "0x0A", "");
		ContactLabelResolver labels = new ContactLabelResolver(data);
		assertEquals("John Doe  (M)", labels.labelFor("+15550199"));
		assertEquals("John Doe  (H)", labels.labelFor("555 0200"));
		assertEquals("John Doe  (O)", labels.labelFor("5550300"), "'!' in a stored number is dropped");
		assertEquals("+44 20", labels.labelFor("+44 20"), "an unknown number stays as it is");
	}

	@Test
	void htmlEscapesEveryMarkupCharacter()
	{
		assertEquals("&lt;b&gt; &amp; &quot;q&quot; &#39;s&#39;", ExportBase.escapeHtml("<b> & \"q\" 's'"));
		assertEquals("null", ExportBase.escapeHtml(null));
	}

	@Test
	void noFilesForAKindWithNoItems()
	{
		BackupData empty = new BackupData(2, '\n', false);
		new TaskExtractor(empty).export(dir.toString(), true);
		new MemoExporter(empty).export(dir.toString(), true);
		assertEquals(0, new File(dir.toString()).list().length);
	}
}
