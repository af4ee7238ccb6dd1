package unnamed;

/**
 * Reads the platform serial number from the macOS hardware registry (ioreg) once per run and
 * caches it.
 */
public final class MacSerialReader
{
	/**
	 * "false" marks "not read yet"; it is also what the validators treat as a failed read.
	 */
	private static String cachedSerial = "false";

	protected static
	String getSerial()
	{
		// While the last read failed, the stored value is still "false", so each call runs ioreg
		// again.
		if (cachedSerial.equalsIgnoreCase("false"))
			cachedSerial = SystemSerialReader.readValue("IOPlatformSerialNumber", "ioreg", "-rd1", "-c", "IOPlatformExpertDevice");

		return cachedSerial;
	}
}
