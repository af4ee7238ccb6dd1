/*
 * Selects backups through the window and checks the device, header byte, database count and item
 * counts it shows. The backups are a plain .ipd, a zip whose Manifest.xml names one .dat file per
 * database, and a zip that holds the sample .ipd as Databases/Databases.ipd. Some backups are also
 * parsed directly to check field values. Files that are not backups are refused with messages,
 * after which Recover has nothing to recover. A last test checks that repeated backup-file checks
 * leave no descriptors open.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.data.BackupData;
import app.records.CallRecord;
import app.records.Contact;
import app.records.SmsRecord;

class SelectBackupTest
{
	@TempDir
	Path dir;

	/**
	 * Every sample here has two items of each kind other than contacts, so only the contact count
	 * varies.
	 */
	private static void assertCounts(String device, String firmware, String databases, String contacts)
	{
		assertEquals(device, RecoveryFrame.backupDeviceValue.getText());
		assertEquals(firmware, RecoveryFrame.backupFirmwareValue.getText());
		assertEquals(databases, RecoveryFrame.backupDatabasesValue.getText());
		assertEquals(contacts, RecoveryFrame.contactsCountValue.getText());
		assertEquals("2", RecoveryFrame.textCountValue.getText());
		assertEquals("2", RecoveryFrame.historyCountValue.getText());
		assertEquals("2", RecoveryFrame.memosCountValue.getText());
		assertEquals("2", RecoveryFrame.tasksCountValue.getText());
	}

	@Test
	void anIpdFileShowsItsDetailsAndCounts() throws Exception
	{
		File ipd = BackupFiles.write(dir.resolve("backup.ipd"), BackupFiles.sampleIpd()).toFile();

		GuiDriver.selectBackup(ipd);

		// The header's byte 2 shows as the firmware value, with seven databases and two contacts.
		assertCounts("Blackberry", "2", "7", "2");
		assertEquals(true, GuiDriver.<javax.swing.JButton>field("recoverButton").isEnabled());

		BackupData data = new BlackBerryBackupParser(ipd.getPath(), 1).parse();
		Contact john = data.getContacts().get(0);
		assertEquals("John Doe", john.getFullName().trim());
		assertEquals("+1 555 0199", john.getMobilePhone());
		SmsRecord received = data.getSmsRecords().get(0);
		assertEquals("Hello <there> & bye", received.getText());
		// The second message's UTF-16BE body decodes to the euro sign.
		assertEquals("Hi \u20ac", data.getSmsRecords().get(1).getText());
		CallRecord call = data.getCallRecords().get(0);
		assertEquals("John Doe", call.getContactName());
		// The call date is the millisecond value written as 8 little-endian bytes.
		assertEquals(BackupFiles.SMS_DATE, call.getDate().getTime());
		assertEquals("Second task", data.getTasks().get(1).getTitle());
	}

	@Test
	void aBbbWithManifestReadsEachDatabaseFile() throws Exception
	{
		// Database K of the manifest (from 1) is Databases/<uid>.dat, and its records carry DB id K.
		String manifest = "<?xml version=\"1.0\"?><BlackBerryBackup><Databases>"
				+ "<Database uid=\"12\" recordcount=\"2\">SMS Messages</Database>"
				+ "<Database uid=\"31\" recordcount=\"2\">Phone Call Logs</Database>"
				+ "<Database uid=\"125\" recordcount=\"1\">Address Book - All</Database>"
				+ "<Database uid=\"140\" recordcount=\"2\">Memos</Database>"
				+ "<Database uid=\"7\" recordcount=\"2\">Tasks</Database>"
				+ "<Database uid=\"9\" recordcount=\"0\">Phone History</Database>"
				+ "</Databases></BlackBerryBackup>";
		// A LinkedHashMap keeps the zip entries in insertion order.
		Map<String, byte[]> entries = new LinkedHashMap<>();
		entries.put("Manifest.xml", manifest.getBytes("UTF-8"));
		// Each .dat file is a full backup with its own header and a single database name.
		entries.put("Databases/12.dat", BackupFiles.sms(new BackupFiles("SMS Messages"), 1).bytes());
		entries.put("Databases/31.dat", BackupFiles.calls(new BackupFiles("Phone Call Logs"), 2).bytes());
		// "Address Book - All": one container field 0x0A holding the contact's sub-fields.
		byte[] container = new BackupFiles().record(0, 0x20, "Jane", 0x20, "Roe", 0x06, "555 0101", 0x01, "jane@example.com").bytes();
		// Each field adds 3 bytes of length and type to its NUL-ended data: 5, 4, 9 and 17. The
		// slice keeps the last 8 + 7 + 12 + 20 = 47 bytes, which are the four fields without the
		// record header.
		byte[] subFields = java.util.Arrays.copyOfRange(container, container.length - (3 + 5) - (3 + 4) - (3 + 9) - (3 + 17), container.length);
		// Id 3 matches the address book's third place in the manifest.
		entries.put("Databases/125.dat", new BackupFiles("Address Book - All").record(3, 0x0A, subFields).bytes());
		entries.put("Databases/140.dat", BackupFiles.memos(new BackupFiles("Memos"), 4).bytes());
		entries.put("Databases/7.dat", BackupFiles.tasks(new BackupFiles("Tasks"), 5).bytes());
		File bbb = BackupFiles.zip(dir.resolve("manifest.bbb"), entries).toFile();

		GuiDriver.selectBackup(bbb);

		// The manifest lists six databases, and the address book holds one contact.
		assertCounts("Blackberry", "2", "6", "1");
		BackupData data = new BlackBerryBackupParser(bbb.getPath(), 0).parse();
		Contact jane = data.getContacts().get(0);
		assertEquals(true, jane.isPrefixed());
		assertEquals("Jane", jane.getFullName().trim());
		assertEquals("jane@example.com", jane.getFields().get("Email"));
		assertEquals("Hello <there> & bye", data.getSmsRecords().get(0).getText());
	}

	@Test
	void aBbbWithBackupXmlReadsDatabasesIpd() throws Exception
	{
		Map<String, byte[]> entries = new LinkedHashMap<>();
		entries.put("BlackBerry_Backup.xml", "<BlackBerry_Backup/>".getBytes("UTF-8"));
		// The inner .ipd is the full sample, so the counts match the plain .ipd test.
		entries.put("Databases/Databases.ipd", BackupFiles.sampleIpd());
		File bbb = BackupFiles.zip(dir.resolve("mac.bbb"), entries).toFile();

		GuiDriver.selectBackup(bbb);

		assertCounts("Blackberry", "2", "7", "2");
	}

	@Test
	void filesThatAreNoBackupAreRefused() throws Exception
	{
		GuiDriver.frame();
		File txt = BackupFiles.write(dir.resolve("notes.txt"), "hello".getBytes()).toFile();
		// Sixty-four zero bytes lack the backup header line.
		File badHeader = BackupFiles.write(dir.resolve("bad.ipd"), new byte[64]).toFile();
		// The manifest lists no databases, which draws a different message than the two files
		// above.
		File emptyBbb = BackupFiles.zip(dir.resolve("empty.bbb"), Map.of("Manifest.xml", "<x/>".getBytes())).toFile();

		for (File file : new File[] {txt, badHeader})
		{
			GuiDriver.click("selectBackupButton");
			GuiDriver.choose(file);
			// The file name is passed as the assertion message.
			assertEquals("Please select a blackberry backup file", GuiDriver.answerMessage(), file.getName());
		}

		GuiDriver.click("selectBackupButton");
		GuiDriver.choose(emptyBbb);
		assertEquals("Please select a valid blackberry backup file", GuiDriver.answerMessage());

		// Recover has nothing to recover from the refused backup, nor from one scanned before it.
		GuiDriver.onEdt(() -> GuiDriver.<JTextField>field("recoverToField").setText(dir.toString()));
		// The scan thread enables the controls again only after the error dialog has closed.
		JButton recover = GuiDriver.field("recoverButton");
		GuiDriver.waitFor(recover::isEnabled, "the controls");
		GuiDriver.click("recoverButton");
		assertEquals("Please select a blackberry backup file", GuiDriver.answerMessage());
	}

	@Test
	void checkingAFileLeavesItClosed() throws Exception
	{
		File ipd = BackupFiles.write(dir.resolve("backup.ipd"), BackupFiles.sampleIpd()).toFile();
		// On Linux each entry under /proc/self/fd is one open descriptor of this process.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++)
			assertTrue(SerialManager.isBackupFile(ipd));
		// Twenty checks may add fewer than ten descriptors, so a descriptor left open by each call
		// would exceed the limit.
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}
}
