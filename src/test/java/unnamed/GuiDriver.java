package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the one window of the test run as a user would: it starts the frame as Launcher does,
 * clicks buttons, answers file choosers and reads and closes the dialogs.
 */
public final class GuiDriver
{
	/**
	 * One window serves every test in the run, so state left by one test is seen by the next.
	 */
	private static RecoveryFrame frame;

	/** The object the window's listeners belong to; its fields are the window's controls. */
	public static synchronized RecoveryFrame frame()
	{
		// Created on first use only; later calls return the same window.
		if (frame == null)
		{
			frame = new RecoveryFrame();
			frame.start();
		}
		return frame;
	}

	public static RecoveryFrame shownWindow()
	{
		// Makes sure a window exists before searching for it.
		frame();
		for (Window w : Window.getWindows())
			if (w instanceof RecoveryFrame && w.isShowing())
				return (RecoveryFrame) w;
		throw new AssertionError("no window shows");
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(String name)
	{
		try
		{
			Field f = RecoveryFrame.class.getDeclaredField(name);
			// The controls are private fields; a wrong name fails as an AssertionError.
			f.setAccessible(true);
			return (T) f.get(frame());
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	public static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks later on the event thread, so that a modal dialog the click opens does not block. */
	public static void click(String buttonField)
	{
		AbstractButton button = field(buttonField);
		SwingUtilities.invokeLater(button::doClick);
	}

	public static void waitFor(BooleanSupplier condition, String what)
	{
		// Polls every 50 ms for at most 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Depth-first, in component order; the first match wins, null if none.
	 */
	public static <T extends Component> T find(Container root, Class<T> type)
	{
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container)
			{
				T found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The showing dialog that holds a component of this type. */
	public static <T extends Component> T showing(Class<T> type)
	{
		List<T> found = new ArrayList<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
			{
				// Only showing dialogs are searched, never the main window.
				T c = (w instanceof JDialog && w.isShowing()) ? find((JDialog) w, type) : null;
				if (c != null)
					return found.add(c);
			}
			return false;
		}, "a dialog with " + type.getSimpleName());
		return found.get(0);
	}

	/** Picks the file in the chooser that shows, as a user's Open would. */
	public static void choose(File file) throws Exception
	{
		JFileChooser chooser = showing(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Reads the text of the message dialog that shows, and closes it with OK. */
	public static String answerMessage() throws Exception
	{
		JOptionPane pane = showing(JOptionPane.class);
		Object message = pane.getMessage();
		StringBuilder text = new StringBuilder();
		// A panel message must hold only JLabels, one line each; other components throw
		// ClassCastException.
		if (message instanceof Container)
			for (Component c : ((Container) message).getComponents())
				text.append(((JLabel) c).getText()).append('\n');
		else
			text.append(message);
		onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
		// Waits for the dialog to close so the next lookup cannot find it again.
		waitFor(() -> !pane.isShowing(), "the message to close");
		return text.toString();
	}

	/** Selects the backup through the chooser and waits for the scan to end. */
	public static void selectBackup(File backup) throws Exception
	{
		frame();
		// Clears the count so the wait below sees this scan's result and not one left by an
		// earlier scan.
		onEdt(() -> RecoveryFrame.tasksCountValue.setText(""));
		click("selectBackupButton");
		choose(backup);
		JButton select = field("selectBackupButton");
		// The scan has ended once the count is set and the button is enabled again.
		waitFor(() -> !RecoveryFrame.tasksCountValue.getText().isEmpty() && select.isEnabled(), "the scan");
	}
}
