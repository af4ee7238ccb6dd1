/*
 * Drives the registration panel of the shared window. A blank email is refused first, then a blank
 * key. A wrong key gets an unsuccessful message and leaves no licence file, no valid licence and
 * the unregistered title. A text field's right-click menu cuts, pastes and undoes. Field text is
 * set on the event thread, and the popup is reached by reflection through the field's
 * TextContextMenu listener.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class RegistrationTest
{
	private static void type(String field, String text) throws Exception
	{
		JTextField f = GuiDriver.field(field);
		// Setting the text on the event thread keeps Swing state changes off the test thread.
		GuiDriver.onEdt(() -> f.setText(text));
	}

	@Test
	void blankEmailAndKeyAreRefused() throws Exception
	{
		// A single space counts as blank, so the email check fails before the key is looked at.
		type("emailField", " ");
		type("serialKeyField", "");
		GuiDriver.click("registerButton");
		assertEquals("Please enter your email address", GuiDriver.answerMessage());

		// With a valid email the key check comes next.
		type("emailField", "user@example.com");
		GuiDriver.click("registerButton");
		assertEquals("Please enter the Serial Key", GuiDriver.answerMessage());
	}

	@Test
	void aWrongKeyIsRefusedAndNoLicenceIsWritten() throws Exception
	{
		type("emailField", "user@example.com");
		type("serialKeyField", "0123456789ABCDEF0123456789ABCDEF");
		GuiDriver.click("registerButton");

		assertTrue(GuiDriver.answerMessage().contains("Registration unsuccessful"));
		// This is the licence file location under the user's home folder that a wrong key must not
		// create.
		File licence = new File(System.getProperty("user.home"), "Library/Application Support/ExampleSoft/BlackberryExtractor/license.txt");
		assertFalse(licence.exists());
		assertFalse(License.hasValidLicense());
		assertEquals("ExampleSoft - Blackberry Extractor (Unregistered) v10.7", GuiDriver.shownWindow().getTitle());
	}

	private static void rightClickAndChoose(JTextField field, String item) throws Exception
	{
		GuiDriver.onEdt(() -> {
			// A synthetic button-3 click at (5, 5) with the popup-trigger flag set is sent
			// straight to the field.
			field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			try
			{
				for (Object listener : field.getMouseListeners())
					if (listener instanceof TextContextMenu)
					{
						// The menu is a private popupMenu field of the listener, read by
						// reflection.
						Field popup = TextContextMenu.class.getDeclaredField("popupMenu");
						popup.setAccessible(true);
						JPopupMenu menu = (JPopupMenu) popup.get(listener);
						assertTrue(menu.isVisible());
						for (java.awt.Component c : menu.getComponents())
							if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item))
							{
								assertTrue(c.isEnabled(), item + " is offered");
								((JMenuItem) c).doClick();
							}
						// Hiding the menu leaves the next call to open it afresh.
						menu.setVisible(false);
					}
			}
			catch (ReflectiveOperationException e)
			{
				throw new AssertionError(e);
			}
		});
	}

	@Test
	void theTextMenuCutsPastesAndUndoes() throws Exception
	{
		JTextField key = GuiDriver.field("serialKeyField");
		GuiDriver.onEdt(() -> {
			key.setText("ABC-123");
			// This selects "ABC", so Cut leaves "-123".
			key.select(0, 3);
		});
		rightClickAndChoose(key, "Cut");
		assertEquals("-123", key.getText());
		rightClickAndChoose(key, "Undo");
		assertEquals("ABC-123", key.getText());

		// The clipboard is filled before all seven characters are selected, so Paste replaces the
		// whole text.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("XYZ"), null);
		GuiDriver.onEdt(() -> key.select(0, 7));
		rightClickAndChoose(key, "Paste");
		assertEquals("XYZ", key.getText());
		// One Undo reverts the paste back to the earlier text.
		rightClickAndChoose(key, "Undo");
		assertEquals("ABC-123", key.getText());
	}
}
