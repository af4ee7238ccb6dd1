package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the Manifest.xml of an unpacked .bbb archive. Each Database element, wherever it stands,
 * names a database whose records are in Databases/uid.dat.
 */
public final class BackupReader
{
	/**
	 * Every database name of the last manifest read, in manifest order. A record of the Kth name
	 * (K from 1) carries DB id K.
	 */
	protected static ArrayList databaseNames = new ArrayList();

	/**
	 * Returns database name -> path of its file, or null when the manifest cannot be read or
	 * names no database.
	 */
	protected static
	HashMap readDatabases(String extractDir)
	{
		// Cleared first, so names from an earlier manifest never mix with these, even when this
		// read fails.
		databaseNames.clear();

		try
		{
			// getElementsByTagName finds Database elements at any depth, in document order.
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(extractDir + SerialManager.fileSeparator + "Manifest.xml"))
					.getElementsByTagName("Database");

			HashMap contents = new HashMap();

			for (int i = 0; i < list.getLength(); i++)
			{
				Element db = (Element) list.item(i);

				String name = db.getTextContent().trim();

				databaseNames.add(name);

				// A repeated name is listed twice in databaseNames but maps to the file of its
				// last occurrence.
				contents.put(name, extractDir + SerialManager.fileSeparator + "Databases"
						+ SerialManager.fileSeparator + db.getAttribute("uid") + ".dat");
			}

			// An empty manifest is reported the same way as an unreadable one.
			return contents.isEmpty() ? null : contents;
		}
		catch (Exception e)
		{
			Logger.log("Could not read the backup manifest: " + e.getMessage());

			return null;
		}
	}
}
