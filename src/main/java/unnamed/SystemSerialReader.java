package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the BIOS serial number on Windows once per run and caches it.
 */
public final class SystemSerialReader
{
	/**
	 * "false" marks "not read yet"; it is also what the validators treat as a failed read.
	 */
	private static String cachedSerial = "false";

	protected static
	String getSerial()
	{
		// A failed read leaves "false", so the next call runs the command again.
		if (cachedSerial.equalsIgnoreCase("false"))
			cachedSerial = readValue("SerialNumber", "wmic", "bios", "get", "serialnumber");

		return cachedSerial;
	}

	/**
	 * Runs the command and returns the value named by key: the text after '=' on the key's line,
	 * without quotes ("key" = "value"), or else the next non-blank line (a heading over its
	 * value). "false" when the command cannot run or prints no value.
	 */
	static
	String readValue(String key, String... command)
	{
		try
		{
			// Error output joins standard output, so it is scanned too and no second pipe is left
			// unread.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();

			BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line;

			boolean keySeen = false;

			String value = "";

			// Stops at the first value found.
			while ((line = input.readLine()) != null && value.isEmpty())
			{
				// Here the key was a heading, as with wmic, so the next line is the value; a blank
				// line keeps the search going.
				if (keySeen)
					value = line.trim();
				else if (line.contains(key))
				{
					keySeen = true;

					// An ioreg line reads "key" = "value", and removing the quotes leaves only the
					// value.
					if (line.contains("="))
						value = line.substring(line.indexOf('=') + 1).replace("\"", "").trim();
				}
			}

			input.close();

			// Ends the process in case it is still running after its output has been read.
			process.destroy();

			return value.isEmpty() ? "false" : value;
		}
		catch (Exception e)
		{
			Logger.log("Could not read the machine serial: " + e.getMessage());

			return "false";
		}
	}
}
