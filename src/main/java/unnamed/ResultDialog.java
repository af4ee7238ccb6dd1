/*
 * Builds a modal dialog that reports where recovered data went. The header is split into the
 * folder and the way to open it, which is either the Explorer.exe process or the desktop's default
 * handler. Both buttons close the dialog. The constructor only lays out and places the dialog;
 * showing it is up to the caller.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tells the user where the recovered data went and offers to open that folder. The header is
 * the folder, or on Windows the "Explorer.exe folder" command line that opens it.
 */
public final class ResultDialog extends JDialog
{
	private static final String EXPLORER = "Explorer.exe ";

	protected
	ResultDialog(JFrame owner, String header, boolean registered, boolean showMessage)
	{
		super(owner, "ExampleSoft - Recovery", true);

		// For example, the header "Explorer.exe D:\Out" gives explorer true and folder "D:\Out".
		// Any other header is used whole as the folder.
		final boolean explorer = header.startsWith(EXPLORER);

		final String folder = explorer ? header.substring(EXPLORER.length()) : header;

		// When showMessage is false, the first line becomes the write-failure notice, but the
		// folder is still shown.
		String text = "<html>" + (showMessage ? "The recovery has finished.<br/>" : "Some of your data could not be written.<br/>")
				+ "Your data was recovered to:<br/>" + folder;

		if (!registered)
			text += "<br/><br/>This copy is unregistered, so only the first item of each kind was recovered.<br/>Register to recover all of your data.";

		// The closing tag is added after the optional note, so the note stays inside the HTML
		// label text.
		JLabel message = new JLabel(text + "</html>");
		message.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		JButton openButton = new JButton("Open folder");
		// The lambda can use explorer and folder only because both are final.
		openButton.addActionListener(e -> {
			try
			{
				if (explorer)
					new ProcessBuilder("Explorer.exe", folder).start();
				else
					Desktop.getDesktop().open(new File(folder));
			}
			catch (Exception ex)
			{
				Logger.log("Could not open " + folder + ": " + ex);
			}
			// The dialog closes even when opening the folder failed; the error only goes to the
			// log.
			dispose();
		});

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(e -> dispose());

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(openButton);
		buttons.add(closeButton);

		getContentPane().add(message, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// pack runs before setLocationRelativeTo so that centring uses the final size.
		pack();
		setLocationRelativeTo(owner);
	}
}
