/*
 * Checks how BackupData picks a record class from the database name, and how SmsRecord,
 * CallRecord, Contact and Task decode their fields. Fields are fed as char arrays holding one byte
 * each, or as NUL-terminated text, in the form parseField receives them.
 */
package app.records;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import app.data.BackupData;
import unnamed.BackupFiles;

class RecordRulesTest
{
	private static char[] chars(byte[] bytes)
	{
		char[] c = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			c[i] = (char) (bytes[i] & 0xFF);
		return c;
	}

	private static char[] text(String s)
	{
		return (s + "\0").toCharArray();
	}

	private static BackupData backup()
	{
		BackupData data = new BackupData(2, '\n', false);
		// The indexes are 0 to 6 in this order. "Phone History" is not a known kind, so it yields
		// a Marker.
		for (String name : new String[] {"Address Book", "Address Book - All", "SMS Messages", "Phone Call Logs", "Tasks", "Time Zones", "Phone History"})
			data.addDatabase(name);
		return data;
	}

	@Test
	void recordsAreMadeByTheirDatabaseName()
	{
		BackupData data = backup();
		assertFalse(((Contact) data.createRecord(0, 0, 10)).isPrefixed());
		assertTrue(((Contact) data.createRecord(1, 0, 10)).isPrefixed());
		assertTrue(data.createRecord(5, 0, 10) instanceof Location);
		assertTrue(data.createRecord(6, 0, 10) instanceof Marker);
		// Both ids fall outside the list, so the name is empty and no named kind matches.
		assertTrue(data.createRecord(-1, 0, 10) instanceof Marker, "a DB id before the first name");
		assertTrue(data.createRecord(0xFFFE, 0, 10) instanceof Marker, "a DB id past the names");
		assertEquals(2, data.getContacts().size());
		// All six createRecord calls add to the record list, whatever class each one makes.
		assertEquals(6, data.getRecords().size());
		assertEquals(6, new HashSet<>(data.getRecords()).size(), "no two records are equal");
	}

	@Test
	void smsDirectionDateAddressAndBodyEncoding()
	{
		SmsRecord sms = (SmsRecord) backup().createRecord(2, 0, 10);
		// The body may come before the metadata that names its encoding.
		sms.parseField(0x04, chars("Hi \u20ac".getBytes(StandardCharsets.UTF_16BE)));
		sms.parseField(0x01, chars(BackupFiles.smsMeta(0, BackupFiles.SMS_DATE, 2)));
		// The four leading bytes are skipped as prefix, and the NUL ends "555".
		sms.parseField(0x02, chars(BackupFiles.bytes(1, 0, 0, 0, '5', '5', '5', 0)));
		assertTrue(sms.isSent());
		assertEquals(BackupFiles.SMS_DATE, sms.getDate().getTime());
		assertEquals("555", sms.getAddress());
		assertEquals("Hi \u20ac", sms.getText());

		// New metadata replaces direction, date and encoding, so the next body goes through the
		// 7-bit path.
		sms.parseField(0x01, chars(BackupFiles.smsMeta(1, 0, 0)));
		sms.parseField(0x04, chars(BackupFiles.bytes(0, 'a', 0x01)));
		assertFalse(sms.isSent());
		assertEquals("@a\u00a3", sms.getText(), "7-bit bodies go through the GSM table");
		// This holds because getText hands the decoder a copy of the body, so the stored body is
		// left unchanged.
		assertEquals("@a\u00a3", sms.getText(), "decoding twice gives the same text");
	}

	@Test
	void callStatusDurationAndName()
	{
		String[] expected = {"Received", "Placed", "Missed (voicemail)", "Missed", "Unknown"};
		// 9 lies past the four names, so it expects "Unknown".
		int[] directions = {0, 1, 2, 3, 9};
		for (int i = 0; i < directions.length; i++)
		{
			CallRecord call = (CallRecord) backup().createRecord(3, 0, 10);
			call.parseField(0x02, chars(BackupFiles.bytes(directions[i], 0, 0, 0)));
			assertEquals(expected[i], call.getStatus());
		}
		CallRecord call = (CallRecord) backup().createRecord(3, 0, 10);
		// 3723 seconds is 1 h 2 min 3 s, and getDuration returns it unchanged.
		call.parseField(0x03, chars(BackupFiles.le(3723, 4)));
		call.parseField(0x0C, text("+15550199"));
		assertEquals(3723, call.getDuration());
		assertEquals("+15550199", call.getContactName(), "the number without a name");
		// Once a name is present, it wins over the number.
		call.parseField(0x1F, text("John Doe"));
		assertEquals("John Doe", call.getContactName());
	}

	@Test
	void contactKeysAndRepeatedValues()
	{
		Contact c = (Contact) backup().createRecord(0, 0, 10);
		c.parseField(0x20, text("John"));
		c.parseField(0x20, text("Doe"));
		c.parseField(0x10, text("111"));
		c.parseField(0x13, text("222"));
		c.parseField(0x2A, text("Engineer"));
		// The commas between categories come back as semicolons.
		c.parseField(0x3B, text("Work,Golf"));
		// Repeated email fields are stored under Email, Email2 and Email3 in arrival order.
		for (String mail : new String[] {"a@x.org", "b@x.org", "c@x.org"})
			c.parseField(0x01, text(mail));

		assertEquals("John Doe", c.getFields().get("Name"));
		assertEquals("111", c.getFields().get("Work Phone2"));
		assertEquals("222", c.getFields().get("Mobile Phone2"));
		assertEquals("Engineer", c.getFields().get("Job Title"));
		assertEquals("Work;Golf", c.getFields().get("Categories"));
		assertEquals("a@x.org", c.getFields().get("Email"));
		assertEquals("b@x.org", c.getFields().get("Email2"));
		assertEquals("c@x.org", c.getFields().get("Email3"));
		assertEquals("111", c.getWorkPhone(), "work phone 2 stands in for a missing work phone");
		assertEquals(null, c.getFields().get("Last"), "no field id is a last name");
	}

	@Test
	void prefixedContactWithAnEmptyLastSegmentOrNoName()
	{
		Contact empty = (Contact) backup().createRecord(1, 0, 10);
		// A zero segment length with no header after it.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> empty.parseField(0x0A, new char[] {0, 0, 1}));
		Contact noName = (Contact) backup().createRecord(1, 0, 10);
		Contact[] sorted = {empty, noName};
		// Sorting must cope with contacts that never received a name.
		Arrays.sort(sorted);
		assertEquals(" ", noName.toString());
	}

	@Test
	void taskDueDateNeedsItsFlagAndCountsMinutes()
	{
		Task task = (Task) backup().createRecord(4, 0, 10);
		// The date is set but the flag is absent, so getDueDate must give null.
		task.parseField(0x05, chars(BackupFiles.le(60000000, 4)));
		task.parseField(0x09, chars(BackupFiles.bytes(4, 0, 0, 0)));
		assertNull(task.getDueDate());
		assertEquals("Deferred", task.getStatus());

		// The flag value 1 makes the stored date visible.
		task.parseField(0x08, chars(BackupFiles.bytes(1)));
		long due = task.getDueDate().getTime();
		task.parseField(0x05, chars(BackupFiles.le(60000001, 4)));
		// Raising the field by 1 moves the date by 60000 ms, which is one minute.
		assertEquals(60000L, task.getDueDate().getTime() - due);
	}
}
