/*
 * Checks the first window shown: the unregistered title, a size of 515 by 590, and the
 * registration panel in view. The software id must be twenty uppercase hex digits plus a fixed
 * suffix and must equal SerialManager's value. The copy button puts that id on the system
 * clipboard.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class StartTest
{
	@Test
	void launcherShowsTheUnregisteredWindowWithTheSoftwareId() throws Exception
	{
		RecoveryFrame window = GuiDriver.shownWindow();

		assertEquals("ExampleSoft - Blackberry Extractor (Unregistered) v10.7", window.getTitle());
		assertEquals(515, window.getWidth());
		assertEquals(590, window.getHeight());
		assertTrue(GuiDriver.<JTextField>field("emailField").isShowing(), "the registration panel shows");

		String id = GuiDriver.<JTextField>field("softwareIdField").getText();
		assertTrue(id.matches("[0-9A-F]{20}B107OSX"), id);
		// A second call must return the same id the window shows.
		assertEquals(id, SerialManager.getSerial(), "the id is stable");
	}

	@Test
	void copySoftwareIdPutsTheIdOnTheClipboard() throws Exception
	{
		GuiDriver.frame();
		// The click runs directly on the event thread, since it opens no modal dialog.
		GuiDriver.onEdt(() -> GuiDriver.<javax.swing.JButton>field("copySoftwareIdButton").doClick());

		assertEquals(SerialManager.getSerial(),
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}
}
