/*
 * Builds a serial tied to this computer's hardware and checks entered codes against it. The
 * hardware ID is the drive serial plus the system serial on Windows, or the Mac serial elsewhere.
 * getSerial scrambles that ID, hashes it through Registration, truncates the hash and adds a
 * platform suffix. It saves the result in a sid file and reuses it while it still matches the
 * hardware. Each validation method rebuilds the code from the current hardware, compares it
 * ignoring case and returns false on any exception. The class also holds the separators and the OS
 * check used by other classes.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

import org.apache.commons.codec.binary.Base64;

public final class SerialManager
{
	protected static String lineSeparator = System.getProperty("line.separator"); // Windows = \r\n, *Nux = \n

	protected static String fileSeparator = System.getProperty("file.separator");

	/**
	 * Relative to the working directory until initSidPath runs on a system other than Windows.
	 */
	private static String sidFilePath = "./sid.txt";

	/**
	 * Holds the sid file's whole first line, uppercased, once readStoredPlatform has accepted it;
	 * readStoredSerial checks and returns it.
	 */
	private static String platformSuffix = "";

	private static String fallbackSerial = "Yjc1YmZhMGI3NTRkZTYzNzllNmI0NjR";

	private static String userHome = System.getProperty("user.home");


	/**
	 * Until this runs, getSerial reads and writes ./sid.txt in the working directory on every
	 * platform.
	 */
	protected static
	void initSidPath()
	{
		if (!isWindows())
			sidFilePath = userHome + "/Library/Application Support/ExampleSoft/BlackberryExtractor/sid.txt";
	}


	protected static
	String getSerial()
	{
		boolean sidFileExists;		

		String storedSerial;
		
		// The checks stop at the first false. readStoredPlatform must load platformSuffix before
		// readStoredSerial compares it with the code rebuilt from the current hardware, so a sid
		// file made on other hardware is not reused.
		if ( (sidFileExists = readStoredPlatform() ) && (!(storedSerial = readStoredSerial()).equalsIgnoreCase("false") ) && (!platformSuffix.equalsIgnoreCase("") ) )
			return storedSerial;
		
		String serial;

		try
		{
			String hardwareId = "";
			
			if (isWindows())
				hardwareId = DriveSerialReader.getDriveSerial() + SystemSerialReader.getSerial();
			else
				hardwareId = MacSerialReader.getSerial();
			
			String temp = "";

			// n alternates so even positions take the i-th character and odd positions the
			// character at len - i: "ABCD" gives A, D, C, B, that is "ADCB".
			short n = 1;
			int len = hardwareId.length();

			// Interleave characters from the front with characters from the back
			for (int i = 0; i < len; i++)
			{
				if (n != 0)
				{		
					n = 0;
					temp = temp + hardwareId.charAt(i);
				}
				else
				{				
					n = 1;
					temp = temp + hardwareId.charAt(len - i);
				}	
			}

			// These steps match buildSerialCode, so the value saved below is what
			// isStoredSerialValid rebuilds on the next call.
			hardwareId = temp + "SERIAL_SALT_PLACEHOLDER";

			serial = Registration.hash(hardwareId);
		}
		catch (Exception e)
		{
			Logger.log(e.getMessage());

			return "Error identifying the computer";
		}

		try
		{
			File sidFile = new File( sidFilePath);

			// createNewFile throws if the parent folder is missing, which sends control to the
			// catch branch below.
			sidFile.createNewFile();

			FileWriter fileWriter = new FileWriter(sidFile, false);

			BufferedWriter output = new BufferedWriter(fileWriter);

			// Hashes longer than 20 characters keep their first 20 and then get the 7-character
			// suffix, 27 in total; shorter hashes keep their full length.
			if ( (serial != null) && (serial.length() > 20) )
			{
				if (isWindows())
				{
					output.write( serial.substring(0, 20).concat("B107WIN").toUpperCase());	

					output.close();

					return serial.substring(0, 20).concat("").concat("B107WIN").toUpperCase();
				}
				else
				{
					output.write( serial.substring(0, 20).concat("B107OSX").toUpperCase());	

					output.close();

					return serial.substring(0, 20).concat("").concat("B107OSX").toUpperCase();
				}
			}
			else
			{
				if (isWindows())
				{
					output.write( serial.concat("B107WIN").toUpperCase());	

					output.close();

					return serial.concat("B107WIN").toUpperCase();
				}
				else
				{
					output.write( serial.concat("B107OSX").toUpperCase());	

					output.close();

					return serial.concat("B107OSX").toUpperCase();
				}
			}
		}
		catch (Exception e)
		{
			try
			{
				Logger.log(e.getMessage());

				// When writing fails, a hash 11 to 23 characters long is still returned with its
				// suffix. Otherwise fallbackSerial gets the suffix, and if this branch itself
				// throws, fallbackSerial is returned alone, uppercased.
				if ( (serial != null) && (serial.length() > 10) && (serial.length() <= 23) )
				{
					if (isWindows())
						return serial.substring(0, 20).concat("B107WIN").toUpperCase();			
					else
						return serial.substring(0, 20).concat("B107OSX").toUpperCase();
				}
				else
				{
					if (isWindows())
						return fallbackSerial.concat("B107WIN").toUpperCase();
					else
						return fallbackSerial.concat("B107OSX").toUpperCase();
				}
			}
			catch (Exception ex)
			{
				Logger.log(ex.getMessage());

				return fallbackSerial.toUpperCase();			
			}
		}
	}

	/**
	 * Returns true only when the sid file exists and its first line ends in OSX or WIN, ignoring
	 * case. Any other first line gets the file emptied. A missing or empty file, or any exception,
	 * gives false, and lines after the first are read but ignored.
	 */
	private static
	boolean readStoredPlatform()
	{
		boolean strLoop = false;

		try
		{
			File sidFile = new File( sidFilePath );

			String strLine;

			if ( sidFile.exists())
			{
				FileInputStream fileInput = new FileInputStream(sidFile);

				DataInputStream in = new DataInputStream(fileInput);

				BufferedReader br = new BufferedReader(new InputStreamReader(in));

				int count = 0;

				while ( (strLine = br.readLine()) != null)
				{
					count++;

					if (count == 1)
					{
						if ( ( strLine.toUpperCase().endsWith("OSX") ) || ( strLine.toUpperCase().endsWith("WIN")) )
						{
							platformSuffix = strLine.toUpperCase();

							strLoop = true;
						}
						else
						{
							FileWriter fileWriter = new FileWriter(sidFile, false);

							BufferedWriter output = new BufferedWriter(fileWriter);

							output.write("");

							output.close();
						}
					}
				}

				br.close();

				return strLoop;
			}
			else
				return strLoop; 
		}
		catch (Exception e)
		{
			return strLoop;
		}
	}

	private static
	String readStoredSerial()
	{
		boolean valid;

		// "false" is the not-found value that getSerial tests for.
		String serial = "false";

		try
		{
			if ( valid = isStoredSerialValid(platformSuffix) )
				serial = platformSuffix;
		}
		catch (Exception e)
		{

		}		

		return serial;
	}

	private static
	boolean isStoredSerialValid(String subSerial)
	{
		try
		{
			String hardwareId;

			if (isWindows())
				hardwareId = DriveSerialReader.getDriveSerial() + SystemSerialReader.getSerial();
			else
				hardwareId = MacSerialReader.getSerial();

			// The stored line must equal buildSerialCode of the current hardware, ignoring case.
			if ( (hardwareId.equalsIgnoreCase("false")) || (!subSerial.equalsIgnoreCase( buildSerialCode(hardwareId) ) ) )
				return false;

			return true;
		}
		catch (Exception e)
		{

		}

		return false;
	}

	protected static
	boolean isValidSerial(String serialNumber)
	{
		try
		{
			String hardwareId;

			if (isWindows())
				hardwareId = DriveSerialReader.getDriveSerial() + SystemSerialReader.getSerial();
			else
				hardwareId = MacSerialReader.getSerial();

			if ( (hardwareId.equalsIgnoreCase("false")) || (!serialNumber.equalsIgnoreCase( Registration.hash(buildSerialCode(hardwareId) ) ) ) )
				return false;

			return true;

		}
		catch (Exception e)
		{

		}

		return false;
	}

	protected static
	boolean isValidEncodedSerial(String subPlatformSerial)
	{
		try
		{
			String hardwareId;

			if (isWindows())
				hardwareId = DriveSerialReader.getDriveSerial() + SystemSerialReader.getSerial();
			else
				hardwareId = MacSerialReader.getSerial();

			// Unlike isValidSerial, the fixed suffix string is appended to the hardware code
			// before hashing.
			if ( (hardwareId.equalsIgnoreCase("false")) || (!subPlatformSerial.equalsIgnoreCase( Registration.hash( buildSerialCode(hardwareId) + "SERIAL_SALT_PLACEHOLDER" ) ) ) )
				return false;

			return true;
		}
		catch (Exception e)
		{

		}

		return false;
	}

	protected static
	boolean isSerialValidFor(String subPlatformSerial, String serialNumber)
	{
		try
		{
			String hardwareId;

			if (isWindows())
				hardwareId = DriveSerialReader.getDriveSerial() + SystemSerialReader.getSerial();
			else
				hardwareId = MacSerialReader.getSerial();

			// The expected value depends on both serialNumber and the hardware, through
			// deriveActivationCode.
			if ( (hardwareId.equalsIgnoreCase("false")) || (!subPlatformSerial.equalsIgnoreCase( Registration.hash( deriveActivationCode(serialNumber, hardwareId) ) ) ) )
				return false;

			return true;
		}
		catch (Exception e)
		{

		}

		return false;
	}

	protected static
	boolean isBackupFile(File ipdFile)
	{
		boolean strLoop = false;

		// 37 bytes is the length of the header text below; a shorter file makes readFully throw
		// and yields false.
		byte[] headBuffer = new byte[37];

		try (DataInputStream in2 = new DataInputStream(new FileInputStream( ipdFile)))
		{
			in2.readFully(headBuffer);

			String headString = new String(headBuffer);

			if (headString.equalsIgnoreCase("Inter@ctive Pager Backup/Restore File"))
				strLoop = true;

			return strLoop;
		}
		catch (Exception e)
		{

		}

		return false;
	}

	/**
	 * Joins the mobile serial, the fixed suffix string and the hardware code, then interleaves two
	 * Registration results into 31 characters, which are uppercased and Base64-encoded. digest
	 * needs at least 31 characters and checksum at least 30.
	 */
	private static
	String deriveActivationCode(String mobileSerial, String hardwareId)
	{
		String combined = mobileSerial + "SERIAL_SALT_PLACEHOLDER" + buildSerialCode(hardwareId);

		String digest = Registration.digest(combined);
		String checksum = Registration.checksum(combined);

		String temp = "";

		// With digest "abcd..." and checksum "wxyz...", i = 1 to 4 take a, x, c and z, giving
		// "AXCZ" after uppercasing.
		short n2 = 1;

		// Alternate characters of the two digests
		for (int i = 1; i < 32; i++)
			if (n2 != 0)
			{
				n2 = 0;

				temp = temp + digest.charAt(i-1);
			}
			else
			{				
				n2 = 1;

				temp = temp + checksum.charAt(i-1);
			}

		temp = temp.toUpperCase();

		byte[] tempBytes = Base64.encodeBase64(temp.getBytes());

		String activationCode = new String(tempBytes);

		return activationCode;
	}

	/**
	 * Produces the same scrambled, truncated and suffixed hash as getSerial, without touching the
	 * sid file; each shown caller passes the hardware ID as serialNumber.
	 */
	private static
	String buildSerialCode(String serialNumber)
	{
		// If Registration.hash throws, platformSerial still holds this literal; it is longer than
		// 23 characters, so the catch block returns fallbackSerial with the suffix.
		String platformSerial = "Yjc1YmZhMGI3NTRkZTYzNzllNmI0NjRiZDMzYmQ4Mg==";

		try
		{
			String temp = "";

			short n = 1;
			int len = serialNumber.length();

			// Interleave characters from the front with characters from the back
			for (int i = 0; i < len; i++)
			{
				if (n != 0)
				{		
					n = 0;
					temp = temp + serialNumber.charAt(i);
				}
				else
				{				
					n = 1;
					temp = temp + serialNumber.charAt(len - i);
				}	
			}

			temp = temp + "SERIAL_SALT_PLACEHOLDER";

			platformSerial = Registration.hash(temp);
		}
		catch (Exception e)
		{
			try
			{
				Logger.log(e.getMessage());

				if ( (platformSerial != null) && (platformSerial.length() > 10) && (platformSerial.length() <= 23) )
				{
					if (isWindows())
						return platformSerial.substring(0, 20).concat("B107WIN").toUpperCase();
					else
						return platformSerial.substring(0, 20).concat("B107OSX").toUpperCase();
				}
				else
				{
					if (isWindows())
						return fallbackSerial.concat("B107WIN").toUpperCase();
					else
						return fallbackSerial.concat("B107OSX").toUpperCase();
				}
			}
			catch (Exception ex)
			{
				Logger.log(ex.getMessage());

				return fallbackSerial.toUpperCase();
			}
		}

		if ( (platformSerial != null) && (platformSerial.length() > 20) )
		{
			if (isWindows())
				return platformSerial.substring(0, 20).concat("B107WIN").toUpperCase();
			else
				return platformSerial.substring(0, 20).concat("B107OSX").toUpperCase();
		}
		else
		{
			if (isWindows())
				return platformSerial.concat("B107WIN").toUpperCase();
			else
				return platformSerial.concat("B107OSX").toUpperCase();
		}
	}

	/**
	 * True when "win" occurs anywhere in the lowercased os.name, as in "Windows 10".
	 */
	protected static
	boolean isWindows()
	{
		String myOS = System.getProperty("os.name").toLowerCase();

		if (myOS.indexOf("win") >= 0)
			return true;	

		return false;
	}
}
