/*
 * Reads the volume serial number of drive C by writing a small VBScript to a temp file and running
 * it with cscript, which needs Windows. The result is cached in a static field, so later calls
 * skip the process. If the script prints nothing or any step throws, the whole JVM exits with
 * status 1.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

public final class DriveSerialReader
{
	/**
	 * "false" marks the cache as empty; any other value is returned as is.
	 */
	private static String cachedSerial = "false";

	protected static
	String getDriveSerial()
	{
		if ( !cachedSerial.equalsIgnoreCase("false") )
			return cachedSerial;
		else
			cachedSerial = queryDriveSerial("C");

		return cachedSerial;
	}

	private static
	String queryDriveSerial(String driveLetter)
	{
        try
        {
            File file = File.createTempFile("tmp", ".vbs");

            file.deleteOnExit();

            FileWriter fileWriter = new FileWriter(file);

            String VBS = "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n" +
                    "Set colDrives = objFSO.Drives\n" +
                    "Set objDrive = colDrives.item(\"" + driveLetter + "\")\n" +
                    "Wscript.Echo objDrive.SerialNumber";

            fileWriter.write(VBS);
            fileWriter.close();

            Process process = Runtime.getRuntime().exec("cscript //NoLogo " + file.getPath());
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;

            String result = "";

            // Output lines are joined with no separator, so multi-line output becomes one string.
            while ((line = input.readLine()) != null)
                result += line;

            input.close();

            if (result.trim().length() < 1)
            {
                System.exit(1);
            }

            return result.trim();
        }
        catch (Exception e)
        {
            System.out.println("Foo bar " + e);

            System.exit(1);
        }

        // Java needs a return statement here because System.exit is not known to end the method.
        return "";
	}
}
