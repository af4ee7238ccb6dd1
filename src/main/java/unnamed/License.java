package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

/**
 * Keeps the registered email and serial key in a file beside sid.txt. A key counts only while
 * SerialManager.isValidSerial accepts it for this machine, on registration and at every check.
 */
public final class License
{
	/**
	 * Relative to the working directory until initLicensePath runs on a system other than Windows.
	 */
	private static String licenseFilePath = "./license.txt";

	/**
	 * Same folder rule as SerialManager.initSidPath. The folder is created here, since the
	 * licence and sid files are written into it.
	 */
	protected static
	void initLicensePath()
	{
		// On Windows the path stays relative to the working directory.
		if (!SerialManager.isWindows())
		{
			File dir = new File(System.getProperty("user.home") + "/Library/Application Support/ExampleSoft/BlackberryExtractor");

			dir.mkdirs();

			licenseFilePath = dir + "/license.txt";
		}
	}

	/**
	 * True only when the licence file holds a key that is valid for this machine.
	 */
	protected static
	boolean hasValidLicense()
	{
		try
		{
			List<String> lines = Files.readAllLines(new File(licenseFilePath).toPath());

			// The second line holds the key and the email is not checked; a missing file or one
			// with fewer lines counts as unlicensed.
			return lines.size() > 1 && SerialManager.isValidSerial(lines.get(1).trim());
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Writes email and key to the licence file when the key is valid; a refused key writes
	 * nothing.
	 */
	protected static
	boolean generateLicense(String email, String serialKey)
	{
		if (!SerialManager.isValidSerial(serialKey))
			return false;

		try
		{
			// With append false, an earlier licence is replaced.
			FileWriter out = new FileWriter(licenseFilePath, false);

			// The email is trimmed and the key written as given; hasValidLicense trims the key
			// when it reads it.
			out.write(email.trim() + SerialManager.lineSeparator + serialKey + SerialManager.lineSeparator);

			out.close();

			return true;
		}
		catch (Exception e)
		{
			Logger.log("Could not write the licence file: " + e.getMessage());

			return false;
		}
	}
}
