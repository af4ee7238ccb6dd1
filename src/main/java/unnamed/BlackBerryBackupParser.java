/*
 * Reads a phone backup into a BackupData, either from a zipped .bbb archive or from a single .ipd
 * file, chosen by the file extension and the type given to the constructor. parse extracts an
 * archive into an mpd folder beside it. It then either points parseIpdFile at the extracted
 * Databases.ipd, or feeds several per-database files listed by BackupReader through
 * parseDatabaseFile, each call adding records to the same database field. Both parsers walk their
 * file as a byte-level state machine: header, linefeed, version, database names, then repeated
 * records made of a small header and length-prefixed fields, each handed to the record's
 * parseField. Record counters and progress values live on the instance, so each parse overwrites
 * what the previous one left, and getProgress reports how much of the current file has been
 * consumed. Static helpers cover text decoding, blank checks, archive extraction and a
 * per-character table remap.
 */
package unnamed;

import app.data.BackupData;
import app.records.BaseRecord;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BlackBerryBackupParser {

	/**
	 * File being parsed. In the manifest-less archive case parse replaces it with the extracted
	 * Databases.ipd path, so a later parse on the same instance sees an .ipd path with fileType 0
	 * and returns null.
	 */
	private String path;
	/**
	 * Folder the archive is extracted into: the backup path with ".bbb" removed, then the
	 * separator and mpd.
	 */
	private String extractDir;
	/**
	 * Raw map from database name to the path of its extracted file, filled by
	 * BackupReader.readDatabases; values are cast to String when read.
	 */
	private HashMap contents;
	// 0 = .bbb backup archive, 1 = .ipd file
	private int fileType = -1;
	private boolean unusedFlag = false;
	/**
	 * Set when any parsed header carries the extra block. Nothing resets it, so it stays true for
	 * later files on this instance and is passed to every BackupData built afterwards.
	 */
	private boolean hasExtraHeader = false;
	/**
	 * Result shared across calls: parseIpdFile builds it once, and parseDatabaseFile builds it
	 * when needed and then keeps appending records to it.
	 */
	private BackupData database = null;
	/**
	 * Channel position just after a record's 4-byte length, used to jump to the record's end.
	 */
	private long recordStart;
	/**
	 * Bytes of the current record consumed so far, counted from the record version byte; compared
	 * with the record length to decide whether another field follows.
	 */
	private int recordBytesRead = 0;
	/**
	 * Length of the field being read, carried from the FIELD_LENGTH state to the FIELD_DATA state.
	 */
	private int fieldLength = 0;
	private int totalFieldLength = 0;
	/**
	 * Progress numerator and denominator for getProgress; they are floats so the division keeps
	 * its fraction.
	 */
	private float bytesProcessed = 0;
	private float fileLength = 0;
	/**
	 * Whether parseDatabaseFile has built the database yet, which lets a later file build it when
	 * the build=true file was missing or failed first.
	 */
	private boolean databaseCreated = false;
	
	// Constructor
	public BlackBerryBackupParser(String p, int type) {
		// The type must agree with the extension: parse acts only on 0 with .bbb or 1 with .ipd,
		// and returns null for any other pairing.
		this.path = p;
		this.fileType = type;
		this.database = null;
	}
	
	
	
	/**
	 * Chooses the parse path from the extension and type, and returns the filled database. It
	 * returns null when extraction fails, when readDatabases gives null, when neither case
	 * matches, or when an exception escapes. Example: /data/phone.bbb with type 0 is extracted
	 * into /data/phone/mpd.
	 */
	public final BackupData parse() 
	{
		try
		{
			// Cleared so a failed run never reads the map left by a previous call.
			this.contents = null;
			
			if(this.path.endsWith(".bbb") && this.fileType == 0)
			{
				
				// Extract the archive next to the backup file
				if(BlackBerryBackupParser.unzip(this.path, this.path.replace(".bbb", "") 
							+ SerialManager.fileSeparator 
							+ "mpd"
					))
				{
					// String.replace removes every occurrence of ".bbb" in the path, not just the
					// suffix, so a folder elsewhere in the path containing that text is altered
					// too.
					this.extractDir = this.path.replace(".bbb", "") 
					+ SerialManager.fileSeparator 
					+ "mpd";			
					
					// No manifest but a BlackBerry_Backup.xml: read Databases.ipd directly
					File f = new File(
							this.extractDir 
							+ SerialManager.fileSeparator
							+ "Manifest.xml");
					File fBB = new File(
							this.extractDir 
							+ SerialManager.fileSeparator
							+ "BlackBerry_Backup.xml");
					if(!f.exists() && fBB.exists())
					{
						// path is overwritten on the instance because parseIpdFile reads this.path
						// rather than taking an argument.
						this.path = this.extractDir + SerialManager.fileSeparator
						+ "Databases" + SerialManager.fileSeparator
						+ "Databases.ipd";
						return parseIpdFile();
					}
					else    
					{
						// DEFAULT CASE: Read databases from mpd
						this.contents = BackupReader.readDatabases(this.extractDir);
						
						// A null map skips all parsing and falls through to the final return null.
						if(this.contents != null)
						{		
							// The first file builds the database, the others add to it
							this.database = null;
							
							// Only this call passes build=true, so a fresh BackupData replaces any
							// earlier one. A missing map entry gives a null path, which makes the
							// FileInputStream constructor throw; parseDatabaseFile catches that
							// and leaves the database unchanged.
							this.database =  parseDatabaseFile( 
									(String)this.contents.get("Address Book - All"),
									true
									);
							
							// Later files reuse the database unless none was built yet. Each call
							// returns this.database even when it fails, so records already added
							// are kept.
							this.database = parseDatabaseFile( 
									(String)this.contents.get("SMS Messages"),
									false
									);
							
							this.database = parseDatabaseFile( 
									(String)this.contents.get("Memos"),
									false
									);
							
							this.database = parseDatabaseFile( 
									(String)this.contents.get("Phone Call Logs"),
									false
									);
							
							this.database = parseDatabaseFile( 
									(String)this.contents.get("Tasks"),
									false
									);
							
							
							this.database = parseDatabaseFile( 
									(String)this.contents.get("BBM Conversations"),			
									false
									);
							
							// Returns whatever the six calls accumulated; this is null if none of
							// them got past its version byte.
							return this.database;
						}	
					}
				}
				else
				{					
					return null;
				}
			}
			else if(this.path.endsWith(".ipd")  
					&& this.fileType == 1)
			{
				// Parse Databases.ipd
				return parseIpdFile();
			}
		}
		catch(Exception pe)
		{
			// Any exception reaching here is logged by its message, and the method returns null
			// even if some records were parsed.
			Logger.log(pe.getMessage());
		}
		
		return null;
		
	}
	

	
	/**
	 * Parses the combined file at this.path, whose header lists every database name, then reads
	 * records until the channel position reaches the file size. It returns the database built so
	 * far, also when an exception stops it part way; that result is null if the failure comes
	 * before the version byte.
	 */
	private BackupData parseIpdFile()
	{
		try (FileInputStream fis = new FileInputStream(this.path))
		{
			char linefeed = 0;
			int numDBs = 0;
			int nameLen = 0;
			int dbVer = 0;
			int fType = 0;
			int dbIndex = 0;
			int recLen = 0;
			BaseRecord rec = null;
			
			// Parser State
			ParseState state = ParseState.HEADER;
			
			// The channel shares the stream's position, so fc.position() follows every read and
			// skip on fis and serves both the loop test and the record offsets.
			FileChannel fc = fis.getChannel();			
			
			// Resets the progress denominator to this file's size.
			this.fileLength = fc.size();
			int read = -1;
			char currentChar;
			
			while(fc.position() < fc.size())
			{
				switch(state)
				{
					case HEADER:
						
						// The first 37 header bytes are consumed and ignored.
						for(int i = 0; i < 37; i++)
						{
							currentChar = (char)fis.read();
						}					
						
						// Check for extra header bytes
						read = fis.read();
						// If the next byte is 0x20, the header has 11 more bytes (this one plus
						// the 10 skipped). Otherwise the stream steps back one byte so that byte
						// is read again as the linefeed.
						if(read	== 0x20)
						{
							this.hasExtraHeader = true;
							// Read remaining bytes
							fis.skip(10);
						}
						else
						{
							// Reset
							fis.skip(-1);
						}
						
						state = ParseState.LINEFEED;
						// mark takes a start and an end offset; -1 is passed for the side not
						// being set, here only the end of the header is recorded.
						ParseState.HEADER.mark(-1, fc.position());
	
						
						break;						
						
					case LINEFEED:
						
						ParseState.LINEFEED.mark(fc.position(), -1); // MARK START OF STATE
						// Kept only to pass to the BackupData constructor in the next state.
						linefeed = (char)fis.read();
						state = ParseState.VERSION;
						ParseState.LINEFEED.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case VERSION:
						ParseState.VERSION.mark(fc.position(), -1); // MARK START OF STATE
						int ver = fis.read(); // up to 255 supported
						// The database is created here, after the header, from the version byte
						// (0–255), the linefeed char and the extra-header flag; every later state
						// adds to it.
						this.database = new BackupData(ver, linefeed, this.hasExtraHeader);
						state = ParseState.DATABASE_FILE_COUNT;
						ParseState.VERSION.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATABASE_FILE_COUNT:
						ParseState.DATABASE_FILE_COUNT.mark(fc.position(), -1); // MARK START OF STATE
						// The database count is two bytes with the high byte first, unlike the
						// little-endian lengths after it: 0x00,0x03 gives 3.
						numDBs = fis.read();
						numDBs = numDBs << 8;
						numDBs |= fis.read();
						state = ParseState.DATA_BASE_NAME_SEPARATOR;
						ParseState.DATABASE_FILE_COUNT.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATA_BASE_NAME_SEPARATOR:
						ParseState.DATA_BASE_NAME_SEPARATOR.mark(fc.position(), -1); // MARK START OF STATE
						// One separator byte, read and ignored.
						read = fis.read();
						state = ParseState.DATA_BASE_NAME_LENGTH;
						ParseState.DATA_BASE_NAME_SEPARATOR.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATA_BASE_NAME_LENGTH:
						ParseState.DATA_BASE_NAME_LENGTH.mark(fc.position(), -1); // MARK START OF STATE
						// The name length is little-endian: bytes 0x08,0x00 give 8.
						nameLen = fis.read();
						nameLen |= (fis.read() << 8);
						state = ParseState.DATA_BASE_NAME;
						ParseState.DATA_BASE_NAME_LENGTH.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATA_BASE_NAME:
						ParseState.DATA_BASE_NAME.mark(fc.position(), -1); // MARK START OF STATE
						StringBuilder name = new StringBuilder();
						// nameLen counts a trailing byte. With 8, seven bytes become the name,
						// each byte turned into one char unchanged, and the eighth is consumed as
						// padding below.
						for(int i = 0; i < nameLen - 1; i++)
						{
							currentChar = (char)fis.read();
							name.append(currentChar);
						}
						
						this.database.addDatabase(name.toString());
						// Padding
						fis.read();
						
						// Start next database?
						if(this.database.getDatabases().size() < numDBs)
						{
							state = ParseState.DATA_BASE_NAME_LENGTH;
						}
						else
						{
							state = ParseState.DATA_BASE_ID;
						}
						
						ParseState.DATA_BASE_NAME.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATA_BASE_ID:
						ParseState.DATA_BASE_ID.mark(fc.position(), -1); // MARK START OF STATE
						// The record's database index is little-endian; 0xFFFF maps to the last
						// name added, for example index 4 when five names were read.
						dbIndex = fis.read();
						dbIndex |= (fis.read() << 8);
						
						// 0xFFFF refers to the last database
						if (dbIndex == 0xFFFF) 
						{ 
							dbIndex = this.database.getDatabases().size() -1; 
						}
						
						state = ParseState.RECORD_LENGTH;
						ParseState.DATA_BASE_ID.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case RECORD_LENGTH:
						ParseState.RECORD_LENGTH.mark(fc.position(), -1); // MARK START OF STATE
						// The record length is 4 bytes little-endian and covers everything after
						// itself: version, handle, unique ID and all fields.
						recLen = fis.read();
						recLen |= (fis.read() << 8);
						recLen |= (fis.read() << 16);
						recLen |= (fis.read() << 24);
						
						// Start record
						this.recordBytesRead = 0;
						// This is the offset just past the length, so recordStart + recLen is the
						// first byte of the next record.
						this.recordStart = fc.position();
						
						
						state = ParseState.RECORD_DB_VERSION;
						ParseState.RECORD_LENGTH.mark(-1, fc.position()); // MARK END OF STATE
						
						break;
						
					case RECORD_DB_VERSION:
						ParseState.RECORD_DB_VERSION.mark(fc.position(), -1); // MARK START OF STATE
						// Counting starts here; the 1 + 2 + 4 header bytes bring recordBytesRead
						// to 7 before the first field.
						this.recordBytesRead += 1;
						dbVer = fis.read();
						state = ParseState.DATA_BASE_RECORD_HANDLE;
						ParseState.RECORD_DB_VERSION.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATA_BASE_RECORD_HANDLE:
						ParseState.DATA_BASE_RECORD_HANDLE.mark(fc.position(), -1); // MARK START OF STATE
						// The two handle bytes are read but not kept.
						fis.read();
						fis.read();
						this.recordBytesRead += 2;
						state = ParseState.RECORD_UNIQUE_ID;
						ParseState.DATA_BASE_RECORD_HANDLE.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case RECORD_UNIQUE_ID:
						ParseState.RECORD_UNIQUE_ID.mark(fc.position(), -1); // MARK START OF STATE
						// The 4-byte unique ID is skipped, not stored.
						fis.skip(4);
						this.recordBytesRead += 4;
						
						// Start record
						rec = this.database.createRecord(dbIndex, dbVer, recLen);	
						
						// From here the record built from the header receives each field of this
						// record through parseField.
						state = ParseState.FIELD_LENGTH;
						ParseState.RECORD_UNIQUE_ID.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case FIELD_LENGTH:
						ParseState.FIELD_LENGTH.mark(fc.position(), -1); // MARK START OF STATE
						// Field length is little-endian and is followed by one type byte; together
						// they add 3 to recordBytesRead.
						this.fieldLength = fis.read();
						this.fieldLength |= (fis.read() << 8);
						this.totalFieldLength += this.fieldLength;
						this.recordBytesRead += 2;
						state = ParseState.FIELD_TYPE;
						ParseState.FIELD_LENGTH.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case FIELD_TYPE:
						ParseState.FIELD_TYPE.mark(fc.position(), -1); // MARK START OF STATE
						fType = fis.read();
						this.recordBytesRead += 1;
						state = ParseState.FIELD_DATA;
						ParseState.FIELD_TYPE.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case FIELD_DATA:
						ParseState.FIELD_DATA.mark(fc.position(), -1); // MARK START OF STATE
						
						// Error check
						if((this.fieldLength > recLen)
									&&	(fc.position() - (recLen) - this.recordBytesRead) > 0)
						{
							
							this.fieldLength = this.fieldLength - this.recordBytesRead;
						}							
						
						// Each byte is stored as one char holding 0–255, or 0xFFFF where read hit
						// the end of the stream; parseField decides how to decode them.
						char[] fieldData = new char[this.fieldLength];
						for(int i = 0; i < this.fieldLength; i++)
						{							
							fieldData[i] = (char)fis.read();
						}
						
						this.database.getDatabases().size();
						
						rec.parseField(fType, fieldData);					
						
						// The data bytes are counted after parsing. With recLen 20, a field of
						// length 10 brings the count to 7 + 3 + 10 = 20, which ends the record.
						this.recordBytesRead += this.fieldLength;
						
						// Error check
						if((this.recordBytesRead > recLen)
									&&	(fc.position() - (recLen) - this.recordBytesRead) > 0)
						{
							
							fis.skip(recLen - this.recordBytesRead);
						}
						
						
						// Progress is the channel position after each field.
						this.bytesProcessed = fc.position();
						
						// More fields left in this record?
						if((this.recordBytesRead < recLen))
						{
							// While the count is below recLen, another field header follows
							// directly.
							state = ParseState.FIELD_LENGTH;
						}
						else
						{
							// Fast-forward to the end of the record
							fis.skip((this.recordStart + recLen) - fc.position());
							
							// The skip distance is 0 when the fields filled the record exactly.
							// After the jump the next bytes are another record's database index,
							// and records continue until the file ends.
							state = ParseState.DATA_BASE_ID;
						}
						ParseState.FIELD_DATA.mark(-1, fc.position()); // MARK END OF STATE
						break;		
						
				}
			}
			
			// All done
			
			return this.database;
		}
		catch(Exception ex)
		{
			// Returns whatever was built before the failure, so callers can receive a partial
			// database.
			Logger.log("Exception occured: " + ex.getMessage());
			return this.database;
		}
	}
	
	/**
	 * Parses one single-database file at dbPath into the shared database, using the same record
	 * layout as parseIpdFile. The header's count and name are read and discarded, because the
	 * database names come from BackupReader.databaseNames. build forces a new BackupData;
	 * otherwise one is made only if none exists yet. On any exception, including a null dbPath, it
	 * logs and returns the current database.
	 */
	private BackupData parseDatabaseFile(String dbPath, boolean build)
	{
		try (FileInputStream fis = new FileInputStream(dbPath))
		{
			char linefeed = 0;
			int nameLen = 0;
			int dbVer = 0;
			int fType = 0;
			int dbIndex = 0;
			int recLen = 0;
			BaseRecord rec = null;
			
			// Parser State
			ParseState state = ParseState.HEADER;
			
			FileChannel fc = fis.getChannel();			
			
			// Progress restarts for each file, since the denominator is replaced here.
			this.fileLength = fc.size();
			int read = -1;
			char currentChar;
			
			while(fc.position() < fc.size())
			{
				switch(state)
				{
					case HEADER:
						
						for(int i = 0; i < 37; i++)
						{
							currentChar = (char)fis.read();
						}					
						
						// Check for extra header bytes
						read = fis.read();
						// Same 0x20 test as the combined parser; a match here also sets the shared
						// flag for any database built afterwards.
						if(read	== 0x20)
						{
							this.hasExtraHeader = true;
							// Read remaining bytes
							fis.skip(10);
						}
						else
						{
							// Reset
							fis.skip(-1);
						}
						
						state = ParseState.LINEFEED;
						ParseState.HEADER.mark(-1, fc.position());
	
						
						break;						
						
					case LINEFEED:
						
						ParseState.LINEFEED.mark(fc.position(), -1); // MARK START OF STATE
						linefeed = (char)fis.read();
						state = ParseState.VERSION;
						ParseState.LINEFEED.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case VERSION:
						ParseState.VERSION.mark(fc.position(), -1); // MARK START OF STATE
						int ver = fis.read(); // up to 255 supported
						// With build=false and a database already made, this file's version,
						// linefeed and header flag are read but not used.
						if(build || !this.databaseCreated)
						{
							// Build the database once, or again when requested
							this.database = new BackupData(ver, linefeed, this.hasExtraHeader);
							this.databaseCreated = true;
							// Names are added in BackupReader.databaseNames order, so the record
							// indexes below refer to positions in that list.
							for(String db : (ArrayList<String>) BackupReader.databaseNames)
							{
								this.database.addDatabase(db);
							}
						}
						state = ParseState.DATABASE_FILE_COUNT;
						ParseState.VERSION.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATABASE_FILE_COUNT:
						ParseState.DATABASE_FILE_COUNT.mark(fc.position(), -1); // MARK START OF STATE
						// The two count bytes are consumed and ignored, since a single file
						// carries one name.
						fis.read();
						fis.read();
						state = ParseState.DATA_BASE_NAME_SEPARATOR;
						ParseState.DATABASE_FILE_COUNT.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATA_BASE_NAME_SEPARATOR:
						ParseState.DATA_BASE_NAME_SEPARATOR.mark(fc.position(), -1); // MARK START OF STATE
						read = fis.read();
						state = ParseState.DATA_BASE_NAME_LENGTH;
						ParseState.DATA_BASE_NAME_SEPARATOR.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATA_BASE_NAME_LENGTH:
						ParseState.DATA_BASE_NAME_LENGTH.mark(fc.position(), -1); // MARK START OF STATE
						nameLen = fis.read();
						nameLen |= (fis.read() << 8);
						state = ParseState.DATA_BASE_NAME;
						ParseState.DATA_BASE_NAME_LENGTH.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATA_BASE_NAME:
						ParseState.DATA_BASE_NAME.mark(fc.position(), -1); // MARK START OF STATE
						StringBuilder name = new StringBuilder();
						// The name is assembled with the same nameLen - 1 rule but then dropped.
						for(int i = 0; i < nameLen - 1; i++)
						{
							currentChar = (char)fis.read();
							name.append(currentChar);
						}
						
						// Padding
						fis.read();
						
						// Only one name exists, so records start right after it.
						state = ParseState.DATA_BASE_ID;

						ParseState.DATA_BASE_NAME.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATA_BASE_ID:
						ParseState.DATA_BASE_ID.mark(fc.position(), -1); // MARK START OF STATE
						// Indexes in these files are 1-based: raw 3 becomes position 2 in the name
						// list, and raw 0xFFFF still means the last name.
						dbIndex = fis.read();
						dbIndex |= (fis.read() << 8);
						// Uses different index value in single database file
						dbIndex = dbIndex - 1;
						
						// 0xFFFF refers to the last database
						if (dbIndex + 1 == 0xFFFF) 
						{ 
							// The test adds 1 back so it compares the raw value before the
							// subtraction.
							dbIndex = this.database.getDatabases().size() -1; 
						}
						
						state = ParseState.RECORD_LENGTH;
						ParseState.DATA_BASE_ID.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case RECORD_LENGTH:
						ParseState.RECORD_LENGTH.mark(fc.position(), -1); // MARK START OF STATE
						recLen = fis.read();
						recLen |= (fis.read() << 8);
						recLen |= (fis.read() << 16);
						recLen |= (fis.read() << 24);
						
						// Start record
						this.recordBytesRead = 0;
						// recordStart and recordBytesRead are instance fields shared with
						// parseIpdFile and reset at each record, so values from an earlier file
						// never carry into this one.
						this.recordStart = fc.position();
						
						
						state = ParseState.RECORD_DB_VERSION;
						ParseState.RECORD_LENGTH.mark(-1, fc.position()); // MARK END OF STATE
						
						break;
						
					case RECORD_DB_VERSION:
						ParseState.RECORD_DB_VERSION.mark(fc.position(), -1); // MARK START OF STATE
						this.recordBytesRead += 1;
						dbVer = fis.read();
						state = ParseState.DATA_BASE_RECORD_HANDLE;
						ParseState.RECORD_DB_VERSION.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case DATA_BASE_RECORD_HANDLE:
						ParseState.DATA_BASE_RECORD_HANDLE.mark(fc.position(), -1); // MARK START OF STATE
						fis.read();
						fis.read();
						this.recordBytesRead += 2;
						state = ParseState.RECORD_UNIQUE_ID;
						ParseState.DATA_BASE_RECORD_HANDLE.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case RECORD_UNIQUE_ID:
						ParseState.RECORD_UNIQUE_ID.mark(fc.position(), -1); // MARK START OF STATE
						fis.skip(4);
						this.recordBytesRead += 4;
						
						// Start record
						rec = this.database.createRecord(dbIndex, dbVer, recLen);	
						
						// Each record is created against the database that was built at VERSION,
						// in this call or an earlier one.
						state = ParseState.FIELD_LENGTH;
						ParseState.RECORD_UNIQUE_ID.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case FIELD_LENGTH:
						ParseState.FIELD_LENGTH.mark(fc.position(), -1); // MARK START OF STATE
						this.fieldLength = fis.read();
						this.fieldLength |= (fis.read() << 8);
						this.totalFieldLength += this.fieldLength;
						this.recordBytesRead += 2;
						state = ParseState.FIELD_TYPE;
						ParseState.FIELD_LENGTH.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case FIELD_TYPE:
						ParseState.FIELD_TYPE.mark(fc.position(), -1); // MARK START OF STATE
						fType = fis.read();
						this.recordBytesRead += 1;
						state = ParseState.FIELD_DATA;
						ParseState.FIELD_TYPE.mark(-1, fc.position()); // MARK END OF STATE
						break;
						
					case FIELD_DATA:
						ParseState.FIELD_DATA.mark(fc.position(), -1); // MARK START OF STATE
						
						// Error check
						if((this.fieldLength > recLen)
									&&	(fc.position() - (recLen) - this.recordBytesRead) > 0)
						{
							
							this.fieldLength = this.fieldLength - this.recordBytesRead;
						}							
						
						char[] fieldData = new char[this.fieldLength];
						for(int i = 0; i < this.fieldLength; i++)
						{							
							fieldData[i] = (char)fis.read();
						}
						
						this.database.getDatabases().size();
						
						
						// Records go into the database passed from one per-file call to the next,
						// so each file adds to the same result.
						rec.parseField(fType, fieldData);					
						
						this.recordBytesRead += this.fieldLength;
						
						// Error check
						if((this.recordBytesRead > recLen)
									&&	(fc.position() - (recLen) - this.recordBytesRead) > 0)
						{
							
							fis.skip(recLen - this.recordBytesRead);
						}
						
						// bytesProcessed is measured against this file's size set above, so the
						// reported progress restarts near 0 for each file.
						this.bytesProcessed = fc.position();
						
						// More fields left in this record?
						if((this.recordBytesRead < recLen))
						{
							// Fields repeat until the count reaches recLen; then the stream jumps
							// to recordStart + recLen and reads the next record index.
							state = ParseState.FIELD_LENGTH;
						}
						else
						{
							// Fast-forward to the end of the record
							fis.skip((this.recordStart + recLen) - fc.position());
							
							
							state = ParseState.DATA_BASE_ID;
						}
						ParseState.FIELD_DATA.mark(-1, fc.position()); // MARK END OF STATE
						break;		
						
				}
			}
			
			// All done
			
			return this.database;
		}
		catch(Exception ex)
		{
			Logger.log("Exception occured: " + ex.getMessage());
			// Returns the database as it stood, so parse keeps records from earlier files even
			// when this one fails.
			return this.database;
		}
	}

	
	/**
	 * Returns the percent of the current file consumed, truncated: 512 of 2048 bytes gives 25.
	 * Before any file has been opened fileLength is 0 and -1 is returned; -2 covers any exception.
	 */
	public final synchronized int getProgress()
	{
		try
		{
			// Special case
			if(this.fileLength == 0f)
			{
				return -1;
			}
			else
			{
				return (int)((this.bytesProcessed / this.fileLength) * 100.0);
			}
		}
		catch(Exception err)
		{
			return -2;
		}
	}
	
	
	
	// Decodes the low bytes of the given chars as UNICODE text
	public static String bytesToUnicodeString(char[] byteArray)
	{
		if(byteArray != null)
		{
			// Only the low 8 bits of each char are kept, so chars holding bytes 0–255, as the
			// parsers produce, return to the same bytes.
			byte[] b = new byte[byteArray.length];
			for(int i = 0; i < byteArray.length; i++)
			{
				b[i] = (byte)byteArray[i];
			}
			
			try
			{
				// The bytes are decoded with the charset named UNICODE. An unsupported name or a
				// decode error prints the trace and returns "ERROR", as does a null array.
				return new String(b, "UNICODE");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return "ERROR";
			}
		}
		else
		{
			return "ERROR";
		}
	}
	
	protected static boolean isBlank(String str)
	{
		// True for null, for the text "null" in any casing, or for a string that is empty after
		// trim.
		return str==null || "null".equalsIgnoreCase(str) || str.trim().length()==0;
	}
	
	
	/**
	 * Extracts each zip entry at zipFilePath beneath destDir, creating folders as needed, and
	 * returns true after the last entry, or false with the message logged on any IOException.
	 * Entries whose canonical path does not start with the canonical destDir plus a separator are
	 * passed over without being written. Existing files are overwritten.
	 */
	private static boolean unzip(String zipFilePath, String destDir){
		
		byte[] buffer = new byte[1024];

		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath)))
		{
			
			//create output directory is not exists
			File folder = new File(destDir);
			if(!folder.exists()){
				folder.mkdirs();
			}
			// The trailing separator makes the prefix test match only paths inside the folder, not
			// a sibling such as mpd2 next to mpd.
			String folderPath = folder.getCanonicalPath() + File.separator;
	 
			//get the zipped file list entry
			ZipEntry ze = zis.getNextEntry();
			while(ze!=null){
	 
				String fileName = ze.getName();
		       
				File newFile = new File(destDir + SerialManager.fileSeparator + fileName);
				
				// Skip entries that would end up outside the output directory
				if (!newFile.getCanonicalPath().startsWith(folderPath))
				{
					// The next entry must be fetched before continue, or the loop would test the
					// same entry forever.
					ze = zis.getNextEntry();
					continue;
				}
		                
		        if (ze.isDirectory())
		        {
		            if (!newFile.exists())
		            {
		                newFile.mkdirs();
		            } 
		            else
		            {
		                // Error: requires directory, but is a file
		                if (!newFile.isDirectory())
	                    {
	                        newFile.delete();
	                        newFile.mkdirs();
	                    }
		            }              
		        } 
		        else
		        {
		            // Ensure directory exists
		            new File(newFile.getParent()).mkdirs();
		                 
		            // The parent folder is created first because entries can arrive without their
		            // directory entries. Data is copied in 1024-byte chunks until read returns -1
		            // at the end of the entry.
		            try (FileOutputStream fos = new FileOutputStream(newFile))
		            {
		                int len;
		                while ((len = zis.read(buffer)) > 0) {
		       		    fos.write(buffer, 0, len);
		                }
		            }
		        }
		                 
	            ze = zis.getNextEntry();
			}
	    
			zis.closeEntry();
	    
	    return true;
	    
		}catch(IOException e){
			Logger.log(e.getMessage());
			return false;
		}
		
	 
	}
	
	/**
	 * Rewrites each char in place through a fixed table of replacements and returns the result as
	 * a String, so the caller's array is changed too. Each char is tested against the branches in
	 * order and the first match wins. Chars matching no branch, and the three branches left empty,
	 * keep their value. Example from the table: 0x5B becomes 0xc4, while 0x41 stays 0x41.
	 */
	public static String decodeGsmChars(char[] bytes) {
		
		for(int i = 0; i < bytes.length; i++)
		{
			if(bytes[i] == '@')
			{
				bytes[i] = (char)0x40;
			}
			else if(bytes[i] == 0)
			{
				// A zero char is given the same value as the '@' branch above.
				bytes[i] = (char)0x40;
			}
			else if(bytes[i] == 0x80)
			{
				bytes[i] = (char)0x20ac;
			}
			else if(bytes[i] == 0x01)
			{
				bytes[i] = (char)0xa3;
			}
			else if(bytes[i] == 0x02)
			{
				bytes[i] = (char)0x24;
			}
			else if(bytes[i] == 0x03)
			{
				bytes[i] = (char)0xa5;
			}
			else if(bytes[i] == 0x04)
			{
				bytes[i] = (char)0xe8;
			}
			else if(bytes[i] == 0x05)
			{
				bytes[i] = (char)0xe9;
			}
			else if(bytes[i] == 0x06)
			{
				bytes[i] = (char)0xf9;
			}
			else if(bytes[i] == 0x07)
			{
				bytes[i] = (char)0xec;
			}
			else if(bytes[i] == 0x08)
			{
				bytes[i] = (char)0xf2;
			}
			else if(bytes[i] == 0x09)
			{
				bytes[i] = (char)0xc7;
			}
			else if(bytes[i] == 0x0A)
			{
				bytes[i] = (char)0xA;
			}
			else if(bytes[i] == 0x0B)
			{
				bytes[i] = (char)0xd8;
			}
			else if(bytes[i] == 0x0C)
			{
				bytes[i] = (char)0xf8;
			}
			else if(bytes[i] == 0x0D)
			{
				bytes[i] = (char)0xd;
			}
			else if(bytes[i] == 0x0E)
			{
				bytes[i] = (char)0xc5;
			}
			else if(bytes[i] == 0x0F)
			{
				bytes[i] = (char)0xe5;
			}
			else if(bytes[i] == 0x10)
			{
				bytes[i] = (char)0x394;
			}
			else if(bytes[i] == 0x11)
			{
				bytes[i] = (char)0x5f;
			}
			else if(bytes[i] == 0x12)
			{
				bytes[i] = (char)0x3a6;
			}
			else if(bytes[i] == 0x13)
			{
				bytes[i] = (char)0x393;
			}
			else if(bytes[i] == 0x14)
			{
				bytes[i] = (char)0x39b;
			}
			else if(bytes[i] == 0x15)
			{
				bytes[i] = (char)0x3a9;
			}
			else if(bytes[i] == 0x16)
			{
				bytes[i] = (char)0x3a0;
			}
			else if(bytes[i] == 0x17)
			{
				bytes[i] = (char)0x3a8;
			}
			else if(bytes[i] == 0x18)
			{
				bytes[i] = (char)0x3a3;
			}
			else if(bytes[i] == 0x19)
			{
				bytes[i] = (char)0x398;
			}
			else if(bytes[i] == 0x1A)
			{
				bytes[i] = (char)0x39e;
			}
			else if(bytes[i] == 0x1B)
			{
				// left unchanged
			}
			else if(bytes[i] == 0x1C)
			{
				bytes[i] = (char)0xc6;
			}
			else if(bytes[i] == 0x1D)
			{
				bytes[i] = (char)0xe6;
			}
			else if(bytes[i] == 0x1E)
			{
				// left unchanged
			}
			else if(bytes[i] == 0x1F)
			{
				bytes[i] = (char)0xc9;
			}
			else if(bytes[i] == 0x20)
			{
				bytes[i] = (char)0x20;
			}
			else if(bytes[i] == 0x21)
			{
				bytes[i] = (char)0x21;
			}
			else if(bytes[i] == 0x22)
			{
				bytes[i] = (char)0x22;
			}
			else if(bytes[i] == 0x23)
			{
				bytes[i] = (char)0x23;
			}
			else if(bytes[i] == 0x24)
			{
				bytes[i] = (char)0xa4;
			}
			else if(bytes[i] == 0x25)
			{
				bytes[i] = (char)0x25;
			}
			else if(bytes[i] == 0x26)
			{
				bytes[i] = (char)0x26;
			}
			else if(bytes[i] == 0x27)
			{
				bytes[i] = (char)0x27;
			}
			else if(bytes[i] == 0x28)
			{
				bytes[i] = (char)0x28;
			}
			else if(bytes[i] == 0x29)
			{
				bytes[i] = (char)0x29;
			}
			else if(bytes[i] == 0x2A)
			{
				bytes[i] = (char)0x2a;
			}
			else if(bytes[i] == 0x2B)
			{
				bytes[i] = (char)0x2b;
			}
			else if(bytes[i] == 0x2C)
			{
				bytes[i] = (char)0x2c;
			}
			else if(bytes[i] == 0x2D)
			{
				bytes[i] = (char)0x2d;
			}
			else if(bytes[i] == 0x2E)
			{
				bytes[i] = (char)0x2e;
			}
			else if(bytes[i] == 0x2F)
			{
				bytes[i] = (char)0x2f;
			}
			else if(bytes[i] == 0x30)
			{
				bytes[i] = (char)0x30;
			}
			else if(bytes[i] == 0x31)
			{
				bytes[i] = (char)0x31;
			}
			else if(bytes[i] == 0x32)
			{
				bytes[i] = (char)0x32;
			}
			else if(bytes[i] == 0x33)
			{
				bytes[i] = (char)0x33;
			}
			else if(bytes[i] == 0x34)
			{
				bytes[i] = (char)0x34;
			}
			else if(bytes[i] == 0x35)
			{
				bytes[i] = (char)0x35;
			}
			else if(bytes[i] == 0x36)
			{
				bytes[i] = (char)0x36;
			}
			else if(bytes[i] == 0x37)
			{
				bytes[i] = (char)0x37;
			}
			else if(bytes[i] == 0x38)
			{
				bytes[i] = (char)0x38;
			}
			else if(bytes[i] == 0x39)
			{
				bytes[i] = (char)0x39;
			}
			else if(bytes[i] == 0x3A)
			{
				bytes[i] = (char)0x3a;
			}
			else if(bytes[i] == 0x3B)
			{
				bytes[i] = (char)0x3b;
			}
			else if(bytes[i] == 0x3C)
			{
				bytes[i] = (char)0x3c;
			}
			else if(bytes[i] == 0x3D)
			{
				bytes[i] = (char)0x3d;
			}
			else if(bytes[i] == 0x3E)
			{
				bytes[i] = (char)0x3e;
			}
			else if(bytes[i] == 0x3F)
			{
				bytes[i] = (char)0x3f;
			}
			else if(bytes[i] == 0x40)
			{
				bytes[i] = (char)0xa1;
			}
			else if(bytes[i] == 0x41)
			{
				bytes[i] = (char)0x41;
			}
			else if(bytes[i] == 0x42)
			{
				bytes[i] = (char)0x42;
			}
			else if(bytes[i] == 0x43)
			{
				bytes[i] = (char)0x43;
			}
			else if(bytes[i] == 0x44)
			{
				bytes[i] = (char)0x44;
			}
			else if(bytes[i] == 0x45)
			{
				bytes[i] = (char)0x45;
			}
			else if(bytes[i] == 0x46)
			{
				bytes[i] = (char)0x46;
			}
			else if(bytes[i] == 0x47)
			{
				bytes[i] = (char)0x47;
			}
			else if(bytes[i] == 0x48)
			{
				bytes[i] = (char)0x48;
			}
			else if(bytes[i] == 0x49)
			{
				bytes[i] = (char)0x49;
			}
			else if(bytes[i] == 0x4A)
			{
				bytes[i] = (char)0x4a;
			}
			else if(bytes[i] == 0x4B)
			{
				bytes[i] = (char)0x4b;
			}
			else if(bytes[i] == 0x4C)
			{
				bytes[i] = (char)0x4c;
			}
			else if(bytes[i] == 0x4D)
			{
				bytes[i] = (char)0x4d;
			}
			else if(bytes[i] == 0x4E)
			{
				bytes[i] = (char)0x4e;
			}
			else if(bytes[i] == 0x4F)
			{
				bytes[i] = (char)0x4f;
			}
			else if(bytes[i] == 0x50)
			{
				bytes[i] = (char)0x50;
			}
			else if(bytes[i] == 0x51)
			{
				bytes[i] = (char)0x51;
			}
			else if(bytes[i] == 0x52)
			{
				bytes[i] = (char)0x52;
			}
			else if(bytes[i] == 0x53)
			{
				bytes[i] = (char)0x53;
			}
			else if(bytes[i] == 0x54)
			{
				bytes[i] = (char)0x54;
			}
			else if(bytes[i] == 0x55)
			{
				bytes[i] = (char)0x55;
			}
			else if(bytes[i] == 0x56)
			{
				bytes[i] = (char)0x56;
			}
			else if(bytes[i] == 0x57)
			{
				bytes[i] = (char)0x57;
			}
			else if(bytes[i] == 0x58)
			{
				bytes[i] = (char)0x58;
			}
			else if(bytes[i] == 0x59)
			{
				bytes[i] = (char)0x59;
			}
			else if(bytes[i] == 0x5A)
			{
				bytes[i] = (char)0x5a;
			}
			else if(bytes[i] == 0x5B)
			{
				bytes[i] = (char)0xc4;
			}
			else if(bytes[i] == 0x5C)
			{
				bytes[i] = (char)0xd6;
			}
			else if(bytes[i] == 0x5D)
			{
				bytes[i] = (char)0xd1;
			}
			else if(bytes[i] == 0x5E)
			{
				bytes[i] = (char)0xdc;
			}
			else if(bytes[i] == 0x5F)
			{
				bytes[i] = (char)0x5f;
			}
			else if(bytes[i] == 0x60)
			{
				// left unchanged
			}
			else if(bytes[i] == 0x61)
			{
				bytes[i] = (char)0x61;
			}
			else if(bytes[i] == 0x62)
			{
				bytes[i] = (char)0x62;
			}
			else if(bytes[i] == 0x63)
			{
				bytes[i] = (char)0x63;
			}
			else if(bytes[i] == 0x64)
			{
				bytes[i] = (char)0x64;
			}
			else if(bytes[i] == 0x65)
			{
				bytes[i] = (char)0x65;
			}
			else if(bytes[i] == 0x66)
			{
				bytes[i] = (char)0x66;
			}
			else if(bytes[i] == 0x67)
			{
				bytes[i] = (char)0x67;
			}
			else if(bytes[i] == 0x68)
			{
				bytes[i] = (char)0x68;
			}
			else if(bytes[i] == 0x69)
			{
				bytes[i] = (char)0x69;
			}
			else if(bytes[i] == 0x6A)
			{
				bytes[i] = (char)0x6a;
			}
			else if(bytes[i] == 0x6B)
			{
				bytes[i] = (char)0x6b;
			}
			else if(bytes[i] == 0x6C)
			{
				bytes[i] = (char)0x6c;
			}
			else if(bytes[i] == 0x6D)
			{
				bytes[i] = (char)0x6d;
			}
			else if(bytes[i] == 0x6E)
			{
				bytes[i] = (char)0x6e;
			}
			else if(bytes[i] == 0x6F)
			{
				bytes[i] = (char)0x6f;
			}
			else if(bytes[i] == 0x70)
			{
				bytes[i] = (char)0x70;
			}
			else if(bytes[i] == 0x71)
			{
				bytes[i] = (char)0x71;
			}
			else if(bytes[i] == 0x72)
			{
				bytes[i] = (char)0x72;
			}
			else if(bytes[i] == 0x73)
			{
				bytes[i] = (char)0x73;
			}
			else if(bytes[i] == 0x74)
			{
				bytes[i] = (char)0x74;
			}
			else if(bytes[i] == 0x75)
			{
				bytes[i] = (char)0x75;
			}
			else if(bytes[i] == 0x76)
			{
				bytes[i] = (char)0x76;
			}
			else if(bytes[i] == 0x77)
			{
				bytes[i] = (char)0x77;
			}
			else if(bytes[i] == 0x78)
			{
				bytes[i] = (char)0x78;
			}
			else if(bytes[i] == 0x79)
			{
				bytes[i] = (char)0x79;
			}
			else if(bytes[i] == 0x7A)
			{
				bytes[i] = (char)0x7a;
			}
			else if(bytes[i] == 0x7B)
			{
				bytes[i] = (char)0xe4;
			}
			else if(bytes[i] == 0x7C)
			{
				bytes[i] = (char)0xf6;
			}
			else if(bytes[i] == 0x7D)
			{
				bytes[i] = (char)0xf1;
			}
			else if(bytes[i] == 0x7E)
			{
				bytes[i] = (char)0xfc;
			}
			else if(bytes[i] == 0xa3)
			{
				bytes[i] = (char)0xa3;
			}
			else if(bytes[i] == 0xa4)
			{
				bytes[i] = (char)0xa4;
			}
			else if(bytes[i] == 0xa5)
			{
				bytes[i] = (char)0xa5;
			}
			else if(bytes[i] == 0xa7)
			{
				bytes[i] = (char)0xa7;
			}
			else if(bytes[i] == 0x9b)
			{
				bytes[i] = (char)0x203a;
			}
			else if(bytes[i] == 0x86)
			{
				bytes[i] = (char)0x2020;
			}
			else if(bytes[i] == 0x97)
			{
				bytes[i] = (char)0x2014;
			}
			else if(bytes[i] == 0x95)
			{
				bytes[i] = (char)0x2022;
			}
			else if(bytes[i] == 0x91)
			{
				bytes[i] = (char)0x2018;
			}
			else if(bytes[i] == 0x94)
			{
				bytes[i] = (char)0x201d;
			}
			else if(bytes[i] == 0xa1)
			{
				bytes[i] = (char)0x385;
			}
		}
		
		// Built from the changed array, so the String has the same length as the input.
		return new String(bytes);
	}
}
