package unnamed;

/**
 * Opens the website in the desktop browser.
 */
public final class BuyLinkListener extends HelpLinkListener
{
	protected
	BuyLinkListener(RecoveryFrame frame)
	{
		// Inherits getAddress unchanged, so a click opens WEBSITE.
		super(frame);
	}
}
