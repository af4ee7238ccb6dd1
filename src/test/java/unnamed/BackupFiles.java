/*
 * Assembles synthetic backup bytes for the tests. A builder collects record bytes in a shared
 * buffer through chained record calls. bytes() puts the header and the database name table in
 * front of them only when it is called, so records can be added in any order before that. Static
 * helpers encode little-endian integers and byte lists and build the SMS metadata block. Others
 * add two sample records per data kind, combine them into one full sample, and write the result to
 * a file or a zip.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds small backups in the IPD layout: the header, the database names, then records of
 * fields. A field's data is a String (written with a trailing NUL) or raw bytes.
 */
public final class BackupFiles
{
	public static final long SMS_DATE = 1262304000000L; // 2010-01-01 00:00 UTC

	/**
	 * The header lists these names in the order given, so the database ids passed to record should
	 * follow that order.
	 */
	private final List<String> names;

	private final ByteArrayOutputStream records = new ByteArrayOutputStream();

	public BackupFiles(String... names)
	{
		this.names = Arrays.asList(names);
	}

	/** Adds one record of the database with this id, from type and data pairs. */
	public BackupFiles record(int dbId, Object... typeAndData)
	{
		// Each field is a 2-byte little-endian length, a type byte, then the data. A String gains
		// a NUL, so "Doe" of type 0x20 becomes 04 00, 20, then D o e and 00.
		ByteArrayOutputStream fields = new ByteArrayOutputStream();
		// Arguments come in type, data pairs: an odd count makes typeAndData[i + 1] throw, and a
		// type that is not an Integer fails the cast.
		for (int i = 0; i < typeAndData.length; i += 2)
		{
			byte[] data = typeAndData[i + 1] instanceof String
					? (typeAndData[i + 1] + "\0").getBytes(StandardCharsets.ISO_8859_1) : (byte[]) typeAndData[i + 1];
			fields.writeBytes(le(data.length, 2));
			// ByteArrayOutputStream.write keeps only the low 8 bits of the type.
			fields.write((Integer) typeAndData[i]);
			fields.writeBytes(data);
		}
		records.writeBytes(le(dbId, 2));
		// The length counts the 7 bytes of version, handle and unique id written next, plus the
		// fields; one field with 5 data bytes gives 7 + 3 + 5 = 15.
		records.writeBytes(le(7 + fields.size(), 4));
		records.write(0);                  // version
		records.writeBytes(le(0, 2));      // handle
		records.writeBytes(le(dbId, 4));   // unique id
		records.writeBytes(fields.toByteArray());
		// Returning this lets record calls chain, as the per-kind helpers below do.
		return this;
	}

	public byte[] bytes()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("Inter@ctive Pager Backup/Restore File\n".getBytes(StandardCharsets.US_ASCII));
		// The database count that follows is big-endian, high byte first, unlike le; seven names
		// give 00 07.
		out.write(2);
		out.write(names.size() >> 8);
		out.write(names.size());
		out.write(0);
		for (String name : names)
		{
			// The length includes the trailing NUL, so "Memos" gives 06 00.
			out.writeBytes(le(name.length() + 1, 2));
			out.writeBytes(name.getBytes(StandardCharsets.US_ASCII));
			out.write(0);
		}
		// Records follow the name table in the order record was called.
		out.writeBytes(records.toByteArray());
		return out.toByteArray();
	}

	public static byte[] le(long value, int size)
	{
		byte[] b = new byte[size];
		// Byte i holds bits 8i to 8i+7, so le(0x1234, 2) gives 34 12; bits beyond size bytes are
		// dropped.
		for (int i = 0; i < size; i++)
			b[i] = (byte) (value >> (8 * i));
		return b;
	}

	public static byte[] bytes(int... values)
	{
		byte[] b = new byte[values.length];
		// The cast keeps the low 8 bits, so 255 and -1 both give 0xFF, and a char such as 'm'
		// passes as its code.
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	/** The 0x40-byte SMS metadata: direction at 0, date at 13, body encoding at 29. */
	public static byte[] smsMeta(int direction, long date, int encoding)
	{
		// Every byte not set below stays zero.
		byte[] meta = new byte[0x40];
		meta[0] = (byte) direction;
		System.arraycopy(le(date, 8), 0, meta, 13, 8);
		meta[29] = (byte) encoding;
		return meta;
	}

	// Two records of each kind; the first is the one an unregistered recovery writes.

	public static BackupFiles contacts(BackupFiles b, int db)
	{
		// The first contact has two 0x20 name fields and two 0x01 email fields; the second has
		// only names and one number.
		return b.record(db, 0x20, "John", 0x20, "Doe", 0x06, "555 0100", 0x08, "+1 555 0199", 0x01, "john@example.com",
						0x01, "jd@example.com", 0x2A, "Engineer", 0x21, "Acme")
				.record(db, 0x20, "Mary", 0x20, "Major", 0x08, "+15550123");
	}

	public static BackupFiles sms(BackupFiles b, int db)
	{
		// The first message has an ASCII body, encoding byte 0 and direction 1. The second, one
		// minute later, has UTF-16BE bytes with encoding byte 2. Each 0x02 field is four bytes and
		// then a NUL-ended number.
		return b.record(db, 0x01, smsMeta(1, SMS_DATE, 0), 0x02, concat(bytes(3, 0, 0, 0), "+15550199\0"), 0x04,
						"Hello <there> & bye".getBytes(StandardCharsets.US_ASCII))
				.record(db, 0x01, smsMeta(0, SMS_DATE + 60000, 2), 0x02, concat(bytes(0, 0, 0, 0), "+15550777\0"), 0x04,
						"Hi \u20ac".getBytes(StandardCharsets.UTF_16BE));
	}

	public static BackupFiles calls(BackupFiles b, int db)
	{
		// Duration and date are raw little-endian bytes of 4 and 8; only the first call carries a
		// 0x1F name.
		return b.record(db, 0x02, bytes(1, 0, 0, 0), 0x03, le(125, 4), 0x04, le(SMS_DATE, 8), 0x0C, "+15550199", 0x1F, "John Doe")
				.record(db, 0x02, bytes(3, 0, 0, 0), 0x03, le(0, 4), 0x04, le(SMS_DATE, 8), 0x0C, "+15550777");
	}

	public static BackupFiles memos(BackupFiles b, int db)
	{
		// The third field is a single raw byte with no NUL.
		return b.record(db, 0x01, "Shopping", 0x02, "Milk & <eggs>", 0x03, bytes('m'))
				.record(db, 0x01, "Second memo", 0x02, "not in a demo");
	}

	public static BackupFiles tasks(BackupFiles b, int db)
	{
		return b.record(db, 0x01, bytes('t'), 0x02, "Call Bob", 0x03, "About the plan", 0x05, le(60000000, 4),
						0x08, bytes(1), 0x09, bytes(2, 0, 0, 0))
				.record(db, 0x01, bytes('t'), 0x02, "Second task");
	}

	/** One .ipd holding every kind, a time zone and a database of no known kind. */
	public static byte[] sampleIpd()
	{
		// The database ids 0 to 6 used below follow the order of these seven names.
		BackupFiles b = new BackupFiles("Address Book", "SMS Messages", "Phone Call Logs", "Memos", "Tasks",
				"Time Zones", "Phone History");
		contacts(b, 0);
		sms(b, 1);
		calls(b, 2);
		memos(b, 3);
		tasks(b, 4);
		b.record(5, 0x01, le(0x23, 4), 0x02, "Eastern");
		// Ids 5 and 6 get one record each, so the sample holds seven databases and twelve records.
		b.record(6, 0x01, "ignored");
		return b.bytes();
	}

	public static Path write(Path file, byte[] data) throws IOException
	{
		// Files.write creates the file or truncates an existing one.
		Files.write(file, data);
		return file;
	}

	public static Path zip(Path file, Map<String, byte[]> entries) throws IOException
	{
		// Closing the stream finishes the archive; entries go in the map's iteration order, so a
		// LinkedHashMap keeps the caller's order.
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file)))
		{
			for (Map.Entry<String, byte[]> entry : entries.entrySet())
			{
				zip.putNextEntry(new ZipEntry(entry.getKey()));
				zip.write(entry.getValue());
				zip.closeEntry();
			}
		}
		return file;
	}

	private static byte[] concat(byte[] a, String s)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(a);
		// The string is encoded as ASCII with no NUL added, so any terminator must already be in
		// s.
		out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
		return out.toByteArray();
	}
}
