/*
 * Runs a whole recovery through the shared window. The recover helper writes the sample backup
 * into a temporary folder and picks it and an output folder through the file choosers. It then
 * clicks Recover and returns the text of the result dialog. Tests check the files written under
 * out, that an unwritable kind is reported while the other kinds are still written, and that an
 * empty or missing folder is refused. The window lives across tests, so after each test the
 * controls the recovery disabled are enabled again.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecoverTest
{
	/**
	 * JUnit gives each test a fresh temporary folder, so outputs from one test never reach the
	 * next.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void enableTheControlsTheRecoveryLeftDisabled() throws Exception
	{
		// The next test reuses the same frame and could not click a disabled button.
		GuiDriver.onEdt(() -> GuiDriver.frame().setControlsEnabled(true));
	}

	private String read(String file) throws Exception
	{
		// Paths are resolved under out in the temporary folder.
		return Files.readString(dir.resolve("out").resolve(file));
	}

	/** Recovers the sample backup into out and returns the text of the result dialog. */
	private String recover() throws Exception
	{
		File ipd = BackupFiles.write(dir.resolve("backup.ipd"), BackupFiles.sampleIpd()).toFile();
		// createDirectories also succeeds when out already exists, as in the unwritable-kind test.
		File out = Files.createDirectories(dir.resolve("out")).toFile();
		GuiDriver.selectBackup(ipd);
		GuiDriver.click("browseButton");
		GuiDriver.choose(out);
		// choose only approves the chooser, so this waits until the chosen path reaches the text
		// field.
		GuiDriver.waitFor(() -> GuiDriver.<JTextField>field("recoverToField").getText().equals(out.getPath()), "the folder");

		GuiDriver.click("recoverButton");
		// The result dialog is found by waiting for any showing dialog holding a JLabel and taking
		// its top-level window.
		ResultDialog result = (ResultDialog) GuiDriver.showing(JLabel.class).getTopLevelAncestor();
		String message = GuiDriver.find(result, JLabel.class).getText();
		// Disposing closes the dialog so a later showing lookup cannot find it again.
		GuiDriver.onEdt(result::dispose);
		return message;
	}

	@Test
	void recoverWritesTheFirstItemOfEachKindAndShowsTheResult() throws Exception
	{
		String message = recover();

		assertTrue(message.contains("The recovery has finished") && message.contains(dir.resolve("out").toString()), message);
		// The run is unregistered, so the message says only the first item of each kind was
		// written.
		assertTrue(message.contains("only the first item of each kind"), message);

		List<String> csv = Files.readAllLines(dir.resolve("out/Contacts/contacts-backup.csv"));
		// Exactly two lines show that the second contact is not written.
		assertEquals(2, csv.size(), "header and the first contact");
		// Empty columns sit between the values, and the second email is absent.
		assertEquals("\"John Doe\",,\"555 0100\",,\"+1 555 0199\",,\"john@example.com\",,\"Engineer\",\"Acme\"", csv.get(1));
		String[] vcards = dir.resolve("out/Contacts/vCards").toFile().list();
		assertEquals(1, vcards.length);
		assertTrue(read("Contacts/vCards/" + vcards[0]).contains("FN;CHARSET=UTF-8:John Doe"));

		String sms = read("SMS/sms-backup.txt");
		assertTrue(sms.contains("Contact: John Doe  (M)"), sms);
		assertTrue(sms.contains("Status: Received") && sms.contains("SMS Text: Hello <there> & bye"), sms);
		// No "SMS 2" means only the first message was written.
		assertFalse(sms.contains("SMS 2"), sms);
		// The HTML output escapes the angle brackets and ampersand.
		assertTrue(read("SMS/sms-backup.html").contains("Hello &lt;there&gt; &amp; bye"));
		assertTrue(read("SMS/sms-backup.csv").contains("\"John Doe  (M)\",\"Received\""));

		String calls = read("Call-History/call-history-backup.txt");
		assertTrue(calls.contains("Contact: John Doe") && calls.contains("Status: Placed") && calls.contains("Duration: 125"), calls);
		assertTrue(read("Call-History/call-history-backup.csv").contains("\"Placed\",\"125\""));
		assertTrue(read("Call-History/call-history-backup.html").contains("<td>Placed</td>"));

		assertTrue(read("Memo/Memo-backup.txt").contains("Memo: Milk & <eggs>"));
		assertFalse(read("Memo/Memo-backup.csv").contains("Second memo"));
		assertTrue(read("Memo/Memo-backup.html").contains("Milk &amp; &lt;eggs&gt;"));

		String tasks = read("Tasks/Tasks-backup.txt");
		assertTrue(tasks.contains("Title: Call Bob") && tasks.contains("Notes: About the plan") && tasks.contains("Status: Completed"), tasks);
		assertFalse(tasks.contains("Second task"), tasks);
		assertTrue(read("Tasks/Tasks-backup.csv").startsWith("Title, Notes, Status, Due Date"));
		assertTrue(read("Tasks/Tasks-backup.html").contains("<td>Call Bob</td><td>About the plan</td><td>Completed</td>"));
	}

	@Test
	void aKindThatCannotBeWrittenIsReported() throws Exception
	{
		Files.createDirectories(dir.resolve("out"));
		// A plain file named SMS keeps the recovery from creating a folder of that name.
		Files.createFile(dir.resolve("out/SMS"));

		String message = recover();

		assertTrue(message.contains("Some of your data could not be written"), message);
		assertTrue(read("Memo/Memo-backup.txt").contains("Milk"), "the other kinds are still written");
	}

	@Test
	void recoverRefusesAnEmptyOrMissingFolder() throws Exception
	{
		File ipd = BackupFiles.write(dir.resolve("backup.ipd"), BackupFiles.sampleIpd()).toFile();
		GuiDriver.selectBackup(ipd);
		JTextField recoverTo = GuiDriver.field("recoverToField");

		// Both an empty path and a path that does not exist must give the same refusal.
		for (String folder : new String[] {"", dir.resolve("missing").toString()})
		{
			GuiDriver.onEdt(() -> recoverTo.setText(folder));
			GuiDriver.click("recoverButton");
			assertEquals("Please select a folder to extract the data to", GuiDriver.answerMessage());
			// The folder label turns red after the refusal.
			assertEquals(java.awt.Color.RED, GuiDriver.<JLabel>field("recoverToLabel").getForeground());
		}
	}
}
