/*
 * Appends timestamped lines to a log file and silently ignores any write error. The static
 * initializer runs the private constructor once. On systems other than Windows, that constructor
 * moves the log into an application folder under the user's home. If that folder can't be created,
 * the log stays at ./log.txt in the working directory.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger
{
	private static String logPath = "./log.txt";

	static { new Logger(); }

	private
	Logger()
	{
		String userHome = System.getProperty("user.home");
		
		if ( !SerialManager.isWindows() )
		{
			File logDir;
			
			boolean logDirCreated = false;
			
			// mkdir creates only the last folder, so the folders above it must already exist or
			// the path stays unchanged.
			if ( !( logDir = new File ( userHome + "/Library/Application Support/ExampleSoft/BlackberryExtractor" ) ).exists() )
				logDirCreated = logDir.mkdir();
			else
				logDirCreated = true;				

			if (logDirCreated)								
				logPath = logDir + "/log.txt";
		}			
	}
	
	protected
	static void log(String text)
	{
		try
		{
			FileWriter out = new FileWriter(logPath, true);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			String dateOutput = dateFormat.format(new Date());
	
			// Leading and trailing separators leave a blank line between consecutive entries.
			out.write(SerialManager.lineSeparator + dateOutput + " | " + text + SerialManager.lineSeparator);

			out.flush();
			
			out.close();
		}
		catch (Exception e)
		{

		}
	}
}
