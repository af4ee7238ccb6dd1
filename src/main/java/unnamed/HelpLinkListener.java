package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

/**
 * Opens the website the frame shows in the desktop browser when its label is clicked. The other
 * link listeners reuse this and change only the address.
 */
public class HelpLinkListener extends MouseAdapter
{
	protected static final String WEBSITE = "http://www.examplesoft.example/encryptedrecovery";

	protected final RecoveryFrame frame;

	protected
	HelpLinkListener(RecoveryFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * Subclasses override only this; an address beginning "mailto:" opens the mail client instead
	 * of the browser.
	 */
	protected
	String getAddress()
	{
		return WEBSITE;
	}

	@Override
	public final
	void mouseClicked(MouseEvent e)
	{
		String address = getAddress();

		try
		{
			URI uri = new URI(address);

			if (address.startsWith("mailto:"))
				Desktop.getDesktop().mail(uri);
			else
				Desktop.getDesktop().browse(uri);
		}
		catch (Exception ex)
		{
			// Failures, such as a malformed address or no desktop support, are only logged.
			Logger.log("Could not open " + address + ": " + ex);
		}
	}
}
